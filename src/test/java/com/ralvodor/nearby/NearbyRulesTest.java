/*
 * Checks rules of the nearby, card, lost-child and clue features at two levels. Screen tests open
 * activities and inspect the intents they start. Server tests send requests through the app's own
 * API client while signed in as a chosen account, then read errcode from the JSON reply. Each test
 * seeds one signed-up parent with one child. The call helper blocks on the callback, so requests
 * run in order and later ones see the backend state earlier ones left.
 */
package com.ralvodor.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.ApplicationProgressAty;
import com.ralvodor.activity.GpsGuideAty;
import com.ralvodor.activity.NearbyKindergartenAty;
import com.ralvodor.activity.SearchforProgressActivity;
import com.ralvodor.adapter.EnrollBindAdapter;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.EnrollBindInfoParseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

/** The rules the nearby, attendance and alert jobs rest on, beyond the screens' own checks. */
@RunWith(RobolectricTestRunner.class)
public class NearbyRulesTest {
    private AccountApi.Account mum;
    private FamilyApi.Baby baby;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000051", "pass51", "朵朵妈妈");
        // Gives the card and lost-report tests a child that belongs to this parent.
        baby = FamilyApi.addBaby(mum, "朵朵", "2");
    }

    /** A request as the app's screens send it, for the account signed in last; the reply as JSON. */
    private static JsonObject call(int endpoint, String... params) {
        RequestParam p = new RequestParam();
        // Caching is off, so a repeated identical request reaches the server. The duplicate card
        // bind below needs this.
        p.setLoadCache(false);
        // Parameters come as name, value pairs. An odd count throws when the last name has no
        // value.
        for (int i = 0; i < params.length; i += 2) p.addParam(params[i], params[i + 1]);
        AtomicReference<String> reply = new AtomicReference<>();
        ApiClient.getInstance().getApi3(endpoint, p, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                reply.set(json);
            }

            @Override
            public void onFailure(int id, Throwable e) {
                // A failed request becomes a reply with errcode -1, so the test fails on the
                // errcode check instead of timing out.
                reply.set("{\"errcode\":-1,\"errmsg\":\"" + e + "\"}");
            }
        });
        Await.until(() -> reply.get() != null, "no reply");
        return new JsonParser().parse(reply.get()).getAsJsonObject();
    }

    @Test
    public void withLocationOffTheNearbyEntryOpensTheGpsGuide() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off; turning off GPS alone is not what this test exercises.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_CLASS_HOME);
        main.findViewById(R.id.tv_nearbykingdergarten).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GpsGuideAty.class.getName(), next.getComponent().getClassName());
        // The guide is told it was opened from the main screen's fragment.
        assertEquals(true, next.getBooleanExtra("IS_FRAGMENT_GPS", false));
    }

    /** The guide opens the location settings in its own task, so their result comes back when the parent returns. */
    @Test
    public void theGpsGuideWaitsForTheLocationSettingsToReturn() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GpsGuideAty.class).putExtra("IS_FRAGMENT_GPS", true);
        GpsGuideAty guide = Robolectric.buildActivity(GpsGuideAty.class, open).setup().get();
        guide.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(guide).getNextStartedActivityForResult();
        // Started for a result, so the guide learns when the settings screen returns.
        assertEquals(1002, asked.requestCode);
        // Masking the flags shows FLAG_ACTIVITY_NEW_TASK is not set.
        assertEquals(0, asked.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aCardBoundAlreadyOrNotTenDigitsIsRefusedByTheServer() {
        AppStart.signIn(mum.mobile, mum.password);
        String id = String.valueOf(baby.id);
        assertEquals(0, call(R.string.parent_card_bind_card, "cardnum", "0012345678", "babyid", id).get("errcode").getAsInt());
        // The same number a second time gets 4101, and the five-digit number gets 4102. Neither
        // adds a card.
        assertEquals(4101, call(R.string.parent_card_bind_card, "cardnum", "0012345678", "babyid", id).get("errcode").getAsInt());
        assertEquals(4102, call(R.string.parent_card_bind_card, "cardnum", "12345", "babyid", id).get("errcode").getAsInt());
        assertEquals(1, baby.cards.size());
    }

    @Test
    public void onlyTheFamilyMayReportTheChildAndOnlyTheReporterCallItOff() {
        AccountApi.Account stranger = AccountApi.createAccount("13800000052", "pass52", "陌生人");
        AppStart.signIn(stranger.mobile, stranger.password);
        // The stranger is not in the child's family, so the report gets 2001 and nothing is
        // stored.
        assertEquals(2001, call(R.string.parent_littleChicken_addLost, "babyid", String.valueOf(baby.id),
                "lost_addr", "人民公园", "lost_time", "2026-12-13 09:30").get("errcode").getAsInt());
        assertEquals(0, FamilyApi.lostReports().size());

        AppStart.signIn(mum.mobile, mum.password);
        JsonObject sent = call(R.string.parent_littleChicken_addLost, "babyid", String.valueOf(baby.id),
                "lost_addr", "人民公园", "lost_time", "2026-12-13 09:30", "contact_member_id", mum.openid);
        // The item number returned identifies the report for cancel and clue calls.
        String item = sent.get("item_number").getAsString();
        AppStart.signIn(stranger.mobile, stranger.password);
        assertEquals(2007, call(R.string.parent_littleChicken_alarm_cancel, "item_number", item, "oper_desc", "1").get("errcode").getAsInt());
        // Status 0 shows the report is still open after the stranger's refused cancel.
        assertEquals(0, FamilyApi.lostReports().get(0).get("status").getAsInt());
    }

    /** Loading the progress's second page of clues adds them below the first page's. */
    @Test
    public void theSecondPageOfCluesIsAddedToTheFirst() {
        AppStart.signIn(mum.mobile, mum.password);
        String item = call(R.string.parent_littleChicken_addLost, "babyid", String.valueOf(baby.id), "lost_addr", "人民公园",
                "lost_time", "2026-12-13 09:30", "contact_member_id", mum.openid).get("item_number").getAsString();
        // 21 clues, one more than the 20 data rows the first page is awaited to hold.
        for (int i = 0; i < 21; i++) call(R.string.parent_littleChicken_addClue, "item_number", item, "clue_desc", "线索" + i);
        SearchforProgressActivity progress = Robolectric.buildActivity(SearchforProgressActivity.class,
                new Intent().putExtra("item_number", item)).setup().get();
        ListView clues = progress.findViewById(R.id.lv_clue);
        Await.until(() -> clues.getAdapter() != null && clues.getAdapter().getCount() > 20, "no first page");
        // The footer is the adapter's last view; clicking it requests the next page.
        clues.getAdapter().getView(clues.getAdapter().getCount() - 1, null, clues).performClick(); // the footer's 加载更多
        // Header and footer views are excluded so only clue rows are counted.
        Await.until(() -> clues.getAdapter().getCount() - clues.getHeaderViewsCount() - clues.getFooterViewsCount() != 20, "no second page");
        assertEquals(21, clues.getAdapter().getCount() - clues.getHeaderViewsCount() - clues.getFooterViewsCount());
    }

    /** With location off, the progress's nearby link opens the GPS guide the first time, then the nearby list. */
    @Test
    public void theProgressNearbyLinkOpensTheGpsGuideOnlyOnce() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ApplicationProgressAty progress = Robolectric.buildActivity(ApplicationProgressAty.class).setup().get();
        // The adapter gets one type-1 item whose content is tied to a title and the nearby link.
        EnrollBindAdapter adapter = new EnrollBindAdapter(progress, GsonUtil.fromJson("{\"data\":{\"list\":[{\"type\":1,"
                + "\"fcontent\":\"看看#L0#\",\"ftitle\":[\"附近的幼儿园\"],\"links\":[\"nearby\"]}]}}", EnrollBindInfoParseBean.class));
        // The adapter needs the activity so its link can start screens from it.
        adapter.setActivity(progress);
        TextView row = adapter.getView(0, null, (ListView) progress.findViewById(R.id.lv_application_progress)).findViewById(R.id.tv_content);
        // The first clickable span in the rendered content is the nearby link.
        ClickableSpan link = ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class)[0];
        link.onClick(row);
        assertEquals(GpsGuideAty.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        // The second click with location still off goes straight to the list, so the guide is
        // shown only once.
        link.onClick(row);
        assertEquals(NearbyKindergartenAty.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
    }
}
