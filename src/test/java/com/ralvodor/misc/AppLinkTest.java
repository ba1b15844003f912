package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.LinkActivity;
import com.ralvodor.activity.LostInformationActivity;
import com.ralvodor.activity.WelcomeActivity;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.module.coupon.activity.CouponCenterActivity;
import com.ralvodor.module.home.topic.HotTopicDetailActivity;
import com.ralvodor.backend.Backend;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import prefs.LocalPrefs;

/** An ibeiliao:// link: LinkActivity → WelcomeActivity → home screen, then the page the link names (AppLinkRouter). */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        // LocalPrefs is initialised on the application before the flags are written to it.
        LocalPrefs.init(RuntimeEnvironment.getApplication());
        LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
    }

    @Test
    public void anOpenUrlLinkEndsOnTheWebPageItNames() throws Exception {
        // The page's own ? and = are URL-encoded so they stay inside the url parameter instead of
        // splitting the outer link's query.
        String page = "http://127.0.0.1:18089/h5/activity?id=7";
        Uri link = Uri.parse("ibeiliao://openURL?url=" + URLEncoder.encode(page, "utf-8"));

        // it finishes in onCreate, so on a device it is never started or resumed (Robolectric's setup() would resume it)
        LinkActivity entry = Robolectric.buildActivity(LinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).create().get();
        Intent toWelcome = shadowOf(entry).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
        // The link is handed on unchanged as the intent's data.
        assertEquals(link, toWelcome.getData());

        Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup();
        Intent web = Misc.started(WebviewAct.class);
        // The extra holds the page decoded back to its plain form.
        assertEquals(page, web.getStringExtra("weburl"));
    }

    @Test
    public void aLinkEndingInAnEmptyQueryOpensThePageItNames() {
        // A ? with nothing after it, so the query is present but empty.
        Uri link = Uri.parse("ibeiliao://couponCenter?");
        LinkActivity entry = Robolectric.buildActivity(LinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).create().get();
        Robolectric.buildActivity(WelcomeActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        // The only check here is that the coupon center was started.
        Misc.started(CouponCenterActivity.class);
    }

    @Test
    public void aHotTopicLinkOpensTheTopicScreenUnderItsTitle() throws Exception {
        // as a #topic# in a post's text makes it (ExpressionUtil)
        Uri link = Uri.parse("ibeiliao://hotTopicDetail?name=入园第一周");
        LinkActivity entry = Robolectric.buildActivity(LinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).create().get();
        Robolectric.buildActivity(WelcomeActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        Intent topic = Misc.started(HotTopicDetailActivity.class);
        // The non-ASCII name arrives in the topicName extra exactly as written.
        assertEquals("入园第一周", topic.getStringExtra("topicName"));

        HotTopicDetailActivity screen = Robolectric.buildActivity(HotTopicDetailActivity.class, topic).setup().get();
        TextView title = screen.findViewById(R.id.title_bar_center_text);
        // The title is the fixed string resource, not the topic's name.
        assertEquals(screen.getString(R.string.bm_hottopic_title), title.getText().toString());
        Thread.sleep(550); // taps within half a second of the last are dropped
        screen.findViewById(R.id.btn_topic_back).performClick();
        org.junit.Assert.assertTrue(screen.isFinishing());
    }

    /** A link parsed and built again reads as it was written. */
    @Test
    public void aParsedLinkBuildsBackToTheSameLink() {
        // The non-ASCII name stays unescaped through both parse and build.
        assertEquals("ibeiliao://hotTopicDetail?name=入园第一周",
                com.ralvodor.link.LinkUrl.parse("ibeiliao://hotTopicDetail?name=入园第一周").build());
    }

    @Test
    public void aLostChildLinkOpensTheReportWithOneLabelledRowAFact() {
        // The report's type and item number travel as query parameters.
        Uri link = Uri.parse("ibeiliao://loseBaby?type=1&item_number=L20261214");
        LinkActivity entry = Robolectric.buildActivity(LinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).create().get();
        Robolectric.buildActivity(WelcomeActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        Intent report = Misc.started(LostInformationActivity.class);
        assertEquals("L20261214", report.getStringExtra("item_number"));

        LostInformationActivity screen = Robolectric.buildActivity(LostInformationActivity.class, report).setup().get();
        // Each row is an included layout with its own R.id.name, so the label is looked up inside
        // each row's container.
        assertEquals(screen.getString(R.string.real_name_name),
                ((TextView) screen.findViewById(R.id.real_name).findViewById(R.id.name)).getText().toString());
        assertEquals(screen.getString(R.string.phone_number_name),
                ((TextView) screen.findViewById(R.id.phone_number).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theReportsSubmitTimeAndChildsNameEachKeepTheirOwnRow() {
        // Started directly with the extras the link would give, type as the string "1", without
        // going through the link routing.
        Intent report = new Intent(RuntimeEnvironment.getApplication(), LostInformationActivity.class)
                .putExtra("item_number", "L20261214").putExtra("type", "1");
        LostInformationActivity screen = Robolectric.buildActivity(LostInformationActivity.class, report).setup().get();
        assertEquals(screen.getString(R.string.submit_time_name),
                ((TextView) screen.findViewById(R.id.submit_time).findViewById(R.id.name)).getText().toString());
        assertEquals(screen.getString(R.string.lose_baby_name_name),
                ((TextView) screen.findViewById(R.id.lose_baby_name).findViewById(R.id.name)).getText().toString());
    }
}
