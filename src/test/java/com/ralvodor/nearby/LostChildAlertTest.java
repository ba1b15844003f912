/*
 * Walks the lost-child alert through its screens against the backend and a preset device location.
 * setUp creates a verified mother who owns a child, with the father added as a member of that
 * child. open follows the intents that Robolectric queues and builds the next screen from the
 * matching one. ask handles screens started for a result and feeds their result back to the asking
 * form. The main test files a report, shares the poster, posts a clue, reads the progress and
 * calls the report off. The other tests cover the unverified father's identity check, photo
 * removal, date and time picking rules, history row reuse, photo widths, and sharing when a photo
 * fails to load.
 */
package com.ralvodor.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.CertificationActivity;
import com.ralvodor.activity.ChoiceChildrenActivity;
import com.ralvodor.activity.InformationPreviewActivity;
import com.ralvodor.activity.LoseChildrenDataActivity;
import com.ralvodor.activity.MissingLocationActivity;
import com.ralvodor.activity.MissingTimeActivity;
import com.ralvodor.activity.WarningContactPersonActivity;
import com.ralvodor.activity.MyHelpHistoryActiivity;
import com.ralvodor.activity.ProvideThreadActivity;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.activity.SearchforProgressActivity;
import com.ralvodor.activity.SubmitSuccessfulActivity;
import com.ralvodor.activity.WarningHelpInformationActivity;
import com.ralvodor.activity.WarningPlanActivity;
import com.ralvodor.activity.WarningShareToOtherActivity;
import com.ralvodor.bean.Image;
import com.google.gson.JsonObject;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.bean.CertificationBabyBean;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.backend.NearbyApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * From the start: the me tab's alert plan; a parent reports the lost child with time, place and contact,
 * shares the poster, a clue comes in, the parent follows the progress, and finds the report in "my help" history.
 */
@RunWith(RobolectricTestRunner.class)
public class LostChildAlertTest {
    /**
     * The verified parent who owns the child and files the main report.
     */
    private AccountApi.Account mum;
    /**
     * A member of the child who is not verified: the report's contact in the main test, and the
     * parent who goes through the identity check.
     */
    private AccountApi.Account dad;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000041", "pass41", "小米妈妈");
        dad = AccountApi.createAccount("13800000042", "pass42", "小米爸爸");
        // The child is added to the mother, and the father is put in its member map, so he appears
        // among the contacts and can report the child too.
        FamilyApi.addBaby(mum, "小米", "2").members.put(dad.openid, "1");
        NearbyApi.setVerifyStatus(mum, 1);
        // Every location request returns this place; the report's lost address must equal its
        // address string.
        BDLocation fix = new BDLocation();
        fix.setLatitude(22.540);
        fix.setLongitude(114.050);
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setAddrStr("广东省深圳市福田区人民公园南门");
        LocationClient.setCurrentLocation(fix);
    }

    /** The screen the activity starts next (waiting for it), built and shown. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // the screens started are queued app-wide: those asked for results earlier are passed over
        Intent[] next = new Intent[1];
        // Reads started intents one by one and drops any that lack a component or name another
        // class, until the wanted class comes out; each read removes the intent from the queue.
        Await.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                        && next[0].getComponent() != null && cls.getName().equals(next[0].getComponent().getClassName()),
                cls.getSimpleName() + " not started from " + from.getClass().getSimpleName());
        // The screen is built with the intent that was found, so it sees its extras.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** Clicks the form's row, lets the screen it opens answer (act), and hands the answer back to the form. */
    private static <T extends Activity> void ask(Activity form, int row, Class<T> cls, java.util.function.Consumer<T> act) {
        form.findViewById(row).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, asked.intent).setup().get();
        act.accept(screen);
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void pick(ListView list, int position) {
        // Rows exist only once the list's data arrives, so the wait is for enough child views to
        // hold the position.
        Await.until(() -> list.getChildCount() > position, "nothing to pick");
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void reportShareGiveAClueFollowTheProgressAndFindItInMyHelp() throws Exception {
        // Shared by the date step and the later check of the shown time, so it is set inside the
        // lambda before the form's text is read.
        Calendar day = Calendar.getInstance();
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
        View entry = main.findViewById(R.id.userhome_warningplan);
        Await.until(() -> entry.isShown(), "no alert plan entry on the me tab");
        entry.performClick();
        WarningPlanActivity plan = open(main, WarningPlanActivity.class);
        plan.findViewById(R.id.btn_need_help).performClick();
        LoseChildrenDataActivity form = open(plan, LoseChildrenDataActivity.class);

        // The first child in the picker list becomes the lost child.
        ask(form, R.id.lose_name, ChoiceChildrenActivity.class, s -> pick(s.findViewById(R.id.listview), 0));
        ask(form, R.id.lose_time, MissingTimeActivity.class, s -> {
            s.findViewById(R.id.date).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // yesterday, as the app's clock has it (the dialog opens on today)
            day.set(date.getDatePicker().getYear(), date.getDatePicker().getMonth(), date.getDatePicker().getDayOfMonth());
            // Calendar rolls across month and year boundaries, so stepping back one day from the
            // first of a month lands on the previous month's last day.
            day.add(Calendar.DAY_OF_MONTH, -1);
            date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The button's handler may post work to the main looper; idling runs it, so the date
            // is stored before the time dialog opens.
            shadowOf(Looper.getMainLooper()).idle();
            s.findViewById(R.id.time).performClick();
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // Half past nine, which the expected text later matches as its " 09:30" part.
            time.updateTime(9, 30);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The confirm button sets the result and finishes the screen, which ask then checks.
            s.findViewById(R.id.btnShare).performClick();
        });
        ask(form, R.id.lose_position, MissingLocationActivity.class, s -> {
            // the fix centres the map; the search round there ends with the places nearby (none known here)
            Await.until(() -> "很抱歉,未找到结果!".equals(ShadowToast.getTextOfLatestToast()), "the place was not looked up");
            s.findViewById(R.id.btnShare).performClick();
        });
        // The row at index 1 must be the father; the form's contact row is checked for his name
        // just below.
        ask(form, R.id.lose_parent_name, WarningContactPersonActivity.class, s -> pick(s.findViewById(R.id.listview), 1));
        ((EditText) form.findViewById(R.id.describe)).setText("红色外套，蓝色鞋子");
        assertEquals("小米爸爸", ((TextView) form.findViewById(R.id.lose_parent_name).findViewById(R.id.tv_right)).getText().toString());
        // Locale.ROOT keeps the pattern's output the same whatever the default locale is.
        String when = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime()) + " 09:30";
        assertTrue(((TextView) form.findViewById(R.id.lose_time).findViewById(R.id.tv_right)).getText().toString().startsWith(when));

        // No photo: the form's own check asks for the child's features and photo.
        form.findViewById(R.id.btnShare).performClick();
        // With no photo, the form refuses to go on and shows the prompt for the child's features
        // and photo.
        assertEquals(form.getString(R.string.write_feature), ShadowToast.getTextOfLatestToast());

        // The photo's upload goes to the image cloud, which has no stand-in here: its answer (the photo's address)
        // is put where the upload callback keeps it; then the preview sends the report.
        photosOf(form).add(NearbyApi.putPhoto("xiaomi", 40, 40, 0xCC3333));
        form.findViewById(R.id.btnShare).performClick();
        // With a photo present, the same button now opens the preview instead of the prompt.
        InformationPreviewActivity preview = open(form, InformationPreviewActivity.class);
        preview.findViewById(R.id.btn_commit).performClick();
        open(preview, SubmitSuccessfulActivity.class);
        // The report as the backend received it: the address comes from the location set in setUp,
        // and the contact from the father picked above.
        JsonObject sent = FamilyApi.lostReports().get(0);
        assertEquals("广东省深圳市福田区人民公园南门", sent.get("lost_addr").getAsString());
        assertEquals(dad.openid, sent.get("contact_member_id").getAsString());
        assertEquals("红色外套，蓝色鞋子", sent.get("lost_desc").getAsString());
        String item = sent.get("item_number").getAsString();
        // The report is published by its item number; after this, the me tab entry opens the
        // notice instead of the plan.
        NearbyApi.publish(item);

        // The me tab's entry now opens the notice: share the poster, give a clue, follow the progress.
        Thread.sleep(600); // a tap within a moment of the last one is dropped (CheckUtil.isRapidClick)
        entry.performClick();
        WarningHelpInformationActivity notice = open(main, WarningHelpInformationActivity.class);
        notice.findViewById(R.id.help_spread).performClick();
        WarningShareToOtherActivity poster = open(notice, WarningShareToOtherActivity.class);
        // The item number reaches the poster through its intent, and the shared text must end with
        // it.
        assertEquals(item, poster.getIntent().getStringExtra("item_number"));
        assertTrue(((TextView) poster.findViewById(R.id.lose_location)).getText().toString().contains("人民公园南门附近走失"));
        assertTrue(((TextView) poster.findViewById(R.id.phone)).getText().toString().startsWith(dad.mobile));
        // Early clicks may only start saving the poster picture, so clicking repeats until a
        // chooser is started whose wrapped text ends with the item number.
        Await.until(() -> {
            poster.findViewById(R.id.btnShare).performClick(); // the poster is saved as a picture first, then shared
            Intent shared = shadowOf(poster).getNextStartedActivity();
            return shared != null && Intent.ACTION_CHOOSER.equals(shared.getAction())
                    && ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(item);
        }, "the poster was not shared");

        notice.findViewById(R.id.provide_thread).performClick();
        ProvideThreadActivity clue = open(notice, ProvideThreadActivity.class);
        // The clue screen's bottom bar opens quick reply for a result; sending there finishes it.
        ask(clue, R.id.rel_bottom_text, QuickReplyActivity.class, s -> {
            ((EditText) s.findViewById(R.id.edit_reply_content)).setText("在公园东门看到穿红外套的孩子");
            s.findViewById(R.id.btn_reply_send).performClick();
        });
        // The clue is stored asynchronously, so the wait is on the backend's clue list for this
        // item.
        Await.until(() -> NearbyApi.cluesOf(item).size() == 1, "the clue did not arrive");
        assertEquals("在公园东门看到穿红外套的孩子", NearbyApi.cluesOf(item).get(0).get("clue_desc").getAsString());

        notice.findViewById(R.id.search_for_progress).performClick();
        SearchforProgressActivity progress = open(notice, SearchforProgressActivity.class);
        ListView clues = progress.findViewById(R.id.lv_clue);
        // Headers and footers are subtracted, so at least one clue row must be shown.
        Await.until(() -> clues.getAdapter() != null && clues.getAdapter().getCount() > clues.getHeaderViewsCount() + clues.getFooterViewsCount(),
                "the progress shows no clue");

        // Called off: the plan screen then offers "my help", which lists the report.
        notice.findViewById(R.id.btn_commit).performClick();
        // Picking the dialog's first option calls the report off, after which the notice starts
        // the plan screen again.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_1).performClick();
        WarningPlanActivity after = open(notice, WarningPlanActivity.class);
        after.findViewById(R.id.btnShare).performClick();
        MyHelpHistoryActiivity history = open(after, MyHelpHistoryActiivity.class);
        ListView mine = history.findViewById(R.id.lv_clues);
        // Exactly one data row: the report filed in this test.
        assertEquals(1, mine.getAdapter().getCount() - mine.getHeaderViewsCount() - mine.getFooterViewsCount());
        // The stored status is now 6, the same value the history row reuse test gives its
        // called-off report.
        assertEquals(6, FamilyApi.lostReports().get(0).get("status").getAsInt());
    }

    @Test
    public void anUnverifiedParentChecksTheirIdentityThenFillsTheReport() {
        ClassGuideFragmentAty main = AppStart.mainScreen(dad.mobile, dad.password, AppKeys.TAB_USER_HOME);
        View entry = main.findViewById(R.id.userhome_warningplan);
        Await.until(() -> entry.isShown(), "no alert plan entry on the me tab");
        entry.performClick();
        WarningPlanActivity plan = open(main, WarningPlanActivity.class);
        plan.findViewById(R.id.btn_need_help).performClick();
        // The father is not verified, so the help button opens the identity check rather than the
        // form.
        CertificationActivity check = open(plan, CertificationActivity.class);
        // Both fields use the same inner edit_content id, so each is looked up inside its own row.
        EditText name = check.findViewById(R.id.edit_text1).findViewById(R.id.edit_content);
        EditText idCard = check.findViewById(R.id.edit_text2).findViewById(R.id.edit_content);
        assertEquals(check.getString(R.string.real_name), name.getHint().toString());

        idCard.setText("110105194912310021");
        name.setText("李大米");
        check.findViewById(R.id.btnShare).performClick();
        assertTrue(check.findViewById(R.id.btnShare).isEnabled()); // a wrong check digit is refused on the screen
        idCard.setText("11010519491231002X");
        check.findViewById(R.id.btnShare).performClick();
        // The accepted check starts the form, passing the family's children in the
        // CertificationBabyBean extra, and closes itself.
        LoseChildrenDataActivity form = open(check, LoseChildrenDataActivity.class);
        assertTrue(check.isFinishing());
        assertEquals("小米", ((CertificationBabyBean) form.getIntent().getParcelableExtra("CertificationBabyBean")).babys.get(0).nick);
        ask(form, R.id.lose_name, ChoiceChildrenActivity.class, s -> pick(s.findViewById(R.id.listview), 0));
        assertTrue(((TextView) form.findViewById(R.id.lose_name).findViewById(R.id.tv_right)).getText().toString().startsWith("小米"));
        try {
            Thread.sleep(600); // the me tab drops a tap that comes within 500 ms of the one before
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        entry.performClick(); // under review now: the plan's help goes straight to the form
        WarningPlanActivity again = open(main, WarningPlanActivity.class);
        again.findViewById(R.id.btn_need_help).performClick();
        open(again, LoseChildrenDataActivity.class);
    }

    @Test
    public void aPhotoTakenOffTheFormTakesOnlyItsOwnAddressAlong() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the picture is compressed there
        AppStart.signInByApi(mum);
        // Built bare, since the form needs nothing here beyond the signed-in account.
        LoseChildrenDataActivity form = Robolectric.buildActivity(LoseChildrenDataActivity.class).setup().get();
        LinearLayout tiles = form.findViewById(R.id.view_add_photo);
        addPhoto(form, tiles, 0xCC3333);
        addPhoto(form, tiles, 0x3333CC);
        // The second photo's address, kept to show that removing the first photo leaves exactly
        // this one.
        String second = photosOf(form).get(1);
        // the add tile comes first, then the photos in the order they were added: the first photo is taken off
        AppStart.tap(tiles.getChildAt(1).findViewById(R.id.is_delete));
        // Exactly one address must remain, and it must be the second photo's.
        assertEquals(Collections.singletonList(second), photosOf(form));
    }

    /** A date more than three days back, picked after a good one, is refused: the screen hands back no date. */
    @Test
    public void aDateTooFarBackPickedAfterAGoodOneIsNotHandedBack() {
        MissingTimeActivity s = Robolectric.buildActivity(MissingTimeActivity.class).setup().get();
        // A date one day back is picked first and accepted, then a date five days back, which must
        // be refused.
        for (int back : new int[]{1, 5}) {
            s.findViewById(R.id.date).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar day = Calendar.getInstance();
            day.set(date.getDatePicker().getYear(), date.getDatePicker().getMonth(), date.getDatePicker().getDayOfMonth());
            day.add(Calendar.DAY_OF_MONTH, -back);
            date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The refusal shows the missing-date message as the latest toast.
        assertEquals(s.getString(R.string.missing_data), ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.btnShare).performClick();
        // Confirming must not finish the screen: the refused date leaves no date to hand back,
        // even though an earlier one was accepted.
        assertFalse(s.isFinishing());
    }

    /** A time picked before the date goes back as picked, with the date. */
    @Test
    public void aTimePickedBeforeTheDateIsHandedBackAsPicked() {
        MissingTimeActivity s = Robolectric.buildActivity(MissingTimeActivity.class).setup().get();
        s.findViewById(R.id.time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set first; picking the date afterwards must not reset it.
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.set(date.getDatePicker().getYear(), date.getDatePicker().getMonth(), date.getDatePicker().getDayOfMonth());
        day.add(Calendar.DAY_OF_MONTH, -1);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.btnShare).performClick();
        Calendar back = Calendar.getInstance();
        // The result carries one timestamp holding both the date and the time.
        back.setTimeInMillis(shadowOf(s).getResultIntent().getLongExtra("timeInMillis", 0));
        // Hour and minute are joined without padding, so the expected text is 9:30 rather than
        // 09:30.
        assertEquals("9:30", back.get(Calendar.HOUR_OF_DAY) + ":" + back.get(Calendar.MINUTE));
        assertEquals(day.get(Calendar.DAY_OF_MONTH), back.get(Calendar.DAY_OF_MONTH));
    }

    /** A help row the list reuses for a report still open keeps no revoke mark of the called-off one before it. */
    @Test
    public void aReusedHelpRowKeepsNoMarkOfTheReportBefore() {
        // A template for one report record; status is filled with 6 for the called-off report and
        // 1 for the report still open.
        String lost = "{\"baby\":{\"nick\":\"小米\"},\"contact_member\":{\"name\":\"小米妈妈\"},\"status\":%d}";
        WarningHistoryBabyBean mine = GsonUtil.fromJson("{\"babyLosts\":[" + String.format(lost, 6) + ","
                + String.format(lost, 1) + "]}", WarningHistoryBabyBean.class);
        MyHelpHistoryActiivity history = Robolectric.buildActivity(MyHelpHistoryActiivity.class,
                new Intent().putExtra("WarningHistoryBabyBean", (android.os.Parcelable) mine)).setup().get();
        ListView list = history.findViewById(R.id.lv_clues);
        // Positions start at 1, past the list's single header, so 1 is the called-off report and 2
        // the open one.
        View row = list.getAdapter().getView(1, null, list);
        ImageView mark = row.findViewById(R.id.progress_indicator);
        assertNotNull(mark.getDrawable());
        // Passing the row back as convertView must return the same view, so the mark from the
        // first report has to be cleared when the row is reused.
        assertEquals(row, list.getAdapter().getView(2, row, list));
        assertNull(mark.getDrawable());
    }

    /** A help row with three photos shows them side by side, each a third of the row's width. */
    @Test
    public void threePhotosOfAHelpRowShareItsWidth() {
        String photos = "\"baby_img\":[\"http://127.0.0.1:18089/a.png\",\"http://127.0.0.1:18089/b.png\",\"http://127.0.0.1:18089/c.png\"]";
        WarningHistoryBabyBean mine = GsonUtil.fromJson("{\"babyLosts\":[{\"baby\":{\"nick\":\"小米\"},"
                + "\"contact_member\":{\"name\":\"小米妈妈\"},\"status\":1," + photos + "}]}", WarningHistoryBabyBean.class);
        MyHelpHistoryActiivity history = Robolectric.buildActivity(MyHelpHistoryActiivity.class,
                new Intent().putExtra("WarningHistoryBabyBean", (android.os.Parcelable) mine)).setup().get();
        ListView list = history.findViewById(R.id.lv_clues);
        LinearLayout row = list.getAdapter().getView(1, null, list).findViewById(R.id.img_content);
        // Expected width: 1080 less 18 dp on each side, split three ways. For example, if 18 dp is
        // 54 px, the width is (1080 - 108) / 3 = 324.
        int third = (1080 - 2 * com.ralvodor.util.DisplayUtil.dipToPx(history, 18f)) / 3;
        assertEquals(3, row.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(third, row.getChildAt(i).getLayoutParams().width);
        }
    }

    /** A child photo that can't be loaded does not keep the poster from being shared. */
    @Test
    public void aPhotoThatFailsToLoadLetsThePosterBeShared() {
        // The image address names a file that does not exist, so loading it fails.
        WarningHistoryBabyBean.MyBabyLostBean lost = GsonUtil.fromJson("{\"baby\":{\"nick\":\"小米\"},\"contact_member\":{},"
                + "\"baby_img\":[\"file:///nowhere/xiaomi.png\"]}", WarningHistoryBabyBean.MyBabyLostBean.class);
        WarningShareToOtherActivity poster = Robolectric.buildActivity(WarningShareToOtherActivity.class,
                new Intent().putExtra("item_number", "7").putExtra("MyBabyLostBean", lost)).setup().get();
        // Clicking repeats until a chooser is started, so the share must go ahead once the failed
        // load has been handled.
        Await.until(() -> {
            poster.findViewById(R.id.btnShare).performClick();
            Intent shared = shadowOf(poster).getNextStartedActivity();
            return shared != null && Intent.ACTION_CHOOSER.equals(shared.getAction());
        }, "the poster was not shared");
    }

    /** Picks a picture of one colour on the add tile, lets the crop screen answer and waits for the upload. */
    private static void addPhoto(LoseChildrenDataActivity form, LinearLayout tiles, int rgb) throws Exception {
        // One PNG per colour in the cache directory, so two calls write two separate files.
        File file = new File(form.getCacheDir(), "lost" + rgb + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            // Alpha is forced to opaque; rgb carries only the colour.
            b.eraseColor(0xFF000000 | rgb);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The count taken here lets the wait tell when this photo's upload has landed.
        int before = photosOf(form).size();
        // The add tile sits first in the row.
        AppStart.tap(tiles.getChildAt(0));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(file.getPath()));
        // The picked file is handed back to the form under selectImages.
        shadowOf(form).receiveResult(pick.intent, 999, new Intent().putParcelableArrayListExtra("selectImages", picked));
        // Accepting the picked picture makes the form start the crop screen for a result; that
        // result goes straight back to the form.
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload adds the returned address to imageUrls, so the list growing by one marks this
        // photo done.
        Await.until(() -> photosOf(form).size() == before + 1, "the photo was not uploaded");
    }

    @SuppressWarnings("unchecked")
    private static List<String> photosOf(LoseChildrenDataActivity form) {
        try {
            // imageUrls is private to the form; the field read gives the form's own list, so the
            // tests both read it and add to it.
            Field f = LoseChildrenDataActivity.class.getDeclaredField("imageUrls");
            f.setAccessible(true);
            return (List<String>) f.get(form);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
