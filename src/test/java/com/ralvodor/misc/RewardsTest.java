/*
 * Exercises the points feature against the backend. setUp signs a fresh parent into the me tab,
 * and tasks() reaches the task screen through that tab's points entry. The helpers build each
 * screen from its queued intent and wait for the task screen's data before its sign button is
 * used. The tests cover a daily sign-in and its refusal from a stale second task screen, the older
 * points screen and its logs, an update download started from the mall entry, and the filters of
 * both task list adapters. The points total is read back from the backend by the account's openid,
 * to prove that only one sign-in counted.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.MiniProgramActivity;
import com.ralvodor.R;
import com.ralvodor.activity.v3.MyBeiMiaoAty;
import com.ralvodor.activity.v3.MyBeiMiaoTaskLogsAty;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.backend.StartApi;
import com.ralvodor.backend.UploadApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.integral.activity.IntegralHomeActivity;
import com.ralvodor.module.integral.activity.IntegralTaskActivity;
import com.ralvodor.module.integral.adapter.IntegralTaskListAdapter;
import com.ralvodor.module.integral.adapter.TaskAdapter;
import com.ralvodor.module.integral.bean.TaskListBean;
import com.ralvodor.parseBean.RewardTaskHistoryParseBean;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Points: the task screen signs in once a day (a second time is refused), the points home and history show it; its mall button opens the mall's mini program. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /**
     * The account made in setUp; its openid is the key for reading the points total from the
     * backend.
     */
    private AccountApi.Account mum;
    /**
     * The main screen, opened on the me tab; tasks() clicks the points entry inside that tab's
     * fragment.
     */
    private ClassGuideFragmentAty main;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13900000031", "pass01", "朵朵妈妈");
        main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
    }

    /** The me tab's points entry (我的贝苗) starts the task screen. */
    private Intent tasks() {
        // The click only queues the start; Misc.started then returns the queued intent for
        // IntegralTaskActivity.
        main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_USER_HOME).getView().findViewById(R.id.userhome_my_beimiao).performClick();
        return Misc.started(IntegralTaskActivity.class);
    }

    /**
     * Each call builds a new screen, so reusing one intent gives two independent task screens.
     */
    private static IntegralTaskActivity open(Intent tasks) {
        return Robolectric.buildActivity(IntegralTaskActivity.class, tasks).setup().get();
    }

    /** The points home has no entry in the app's views: opened as its own starter does. */
    private static IntegralHomeActivity pointsHome() {
        // The static starter queues its intent from the application context, and the screen is
        // built from that queued intent, so any extras the starter adds are kept.
        IntegralHomeActivity.startActivity(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(IntegralHomeActivity.class, Misc.started(IntegralHomeActivity.class)).setup().get();
    }

    private static Button signButton(IntegralTaskActivity task) {
        // The streak text is filled once the task data arrives, so a non-empty text marks the sign
        // button as ready.
        Misc.await(() -> ((TextView) task.findViewById(R.id.tv_number)).getText().length() > 0);
        return task.findViewById(R.id.btn_sign);
    }

    @Test
    public void signInOnTheTaskScreenOnceADayAndThePointsHomeShowsIt() {
        // The balance of the new account is first seen as 0, so the 5 seen later can only come
        // from this sign-in.
        IntegralHomeActivity home = pointsHome();
        TextView points = home.findViewById(R.id.tv_integral);
        Misc.await(() -> "0".contentEquals(points.getText()));

        Intent entry = tasks();
        IntegralTaskActivity task = open(entry);
        IntegralTaskActivity stale = open(entry); // a second task screen, opened before the sign-in
        Button sign = signButton(task);
        // Before signing in, the button is enabled, reads 签到, and the streak shows 0 of 7 days.
        assertTrue(sign.isEnabled());
        assertEquals("签到", sign.getText().toString());
        assertEquals("已连续签到 0/7 天", ((TextView) task.findViewById(R.id.tv_number)).getText().toString());
        sign.performClick();
        // Signing in must disable the button and show 5 points; the streak then reads 1 of 7 and
        // the backend total is 5.
        Misc.await(() -> !sign.isEnabled() && "5".contentEquals(((TextView) task.findViewById(R.id.tv_integral)).getText()));
        Misc.await(() -> "已连续签到 1/7 天".contentEquals(((TextView) task.findViewById(R.id.tv_number)).getText()));
        assertEquals(5, RewardsApi.rewardOf(mum.openid));

        // The stale screen loaded before the sign-in, so its button is still enabled; its click
        // must reach the backend, get the already-signed toast, and leave the total at 5.
        Button staleSign = signButton(stale);
        assertTrue(staleSign.isEnabled());
        staleSign.performClick();
        Misc.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, RewardsApi.rewardOf(mum.openid));

        // A freshly built points home must read the new balance, and its roll text must mention
        // day 1 of the streak.
        IntegralHomeActivity again = pointsHome();
        Misc.await(() -> "5".contentEquals(((TextView) again.findViewById(R.id.tv_integral)).getText()));
        TextView roll = again.findViewById(R.id.tv_roll);
        Misc.await(() -> roll.getText().toString().contains("连续签到第1天"));

        task.findViewById(R.id.btn_my_reward).performClick(); // 积分商城: the mall is a WeChat mini program, opened 500 ms later
        // Moves the main looper on by 500 ms so the delayed start of the mini program screen runs;
        // only then does Misc.started find its intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("YOUR_MINI_PROGRAM_ID", Misc.started(MiniProgramActivity.class).getStringExtra("MINI_PROGRAM_NAME"));
    }

    /** The older points screen (no entry in the app's views): balance and today's gain, then its points log and today's tasks. */
    @Test
    public void theOlderPointsScreenShowsTheBalanceTheLogAndTodaysTasks() {
        // Signs in first, so the older screen has one log entry and a gain of 5 today to show.
        IntegralTaskActivity taskScreen = open(tasks());
        signButton(taskScreen).performClick();
        Misc.await(() -> "5".contentEquals(((TextView) taskScreen.findViewById(R.id.tv_integral)).getText()));
        assertEquals(5, RewardsApi.rewardOf(mum.openid));
        // Built without an intent, as nothing in the app's views starts this screen.
        MyBeiMiaoAty screen = Robolectric.buildActivity(MyBeiMiaoAty.class).setup().get();
        TextView amount = screen.findViewById(R.id.tv_beimiao_amount_value);
        Misc.await(() -> "5".contentEquals(amount.getText()));
        assertEquals("今日 +5", ((TextView) screen.findViewById(R.id.tv_beimiao_amount_add)).getText().toString());

        // Each of these clicks starts the log screen. The balance opens the points log, which has
        // one row (day 1 of the streak); today's gain opens the task log, which has four rows,
        // with the daily sign-in first.
        screen.findViewById(R.id.tv_beimiao_amount).performClick();
        assertEquals("连续签到第1天", firstRow(screen, 1).name);
        screen.findViewById(R.id.tv_beimiao_amount_add).performClick();
        RewardTaskHistoryParseBean.TaskLogs task = firstRow(screen, 4);
        assertEquals("每日签到", task.name);
        assertEquals(1, task.times);
        assertEquals(5, task.delta);
    }

    /**
     * Builds the log screen from the intent the source screen started last. It waits until the
     * list holds exactly rows data items, with headers and footers subtracted, then returns the
     * first data item, which sits just after the headers.
     */
    private static RewardTaskHistoryParseBean.TaskLogs firstRow(Activity from, int rows) {
        Intent next = shadowOf(from).getNextStartedActivity();
        MyBeiMiaoTaskLogsAty logs = Robolectric.buildActivity(MyBeiMiaoTaskLogsAty.class, next).setup().get();
        ListView list = logs.findViewById(R.id.lv_beimiao);
        // Example: one header, no footer and one log entry give getCount 2, and 2 - 1 - 0 == 1
        // matches rows = 1.
        Misc.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return (RewardTaskHistoryParseBean.TaskLogs) list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    /** With the prize shop open, the older points screen's shop entry checks for a newer app; its update is downloaded and handed to the installer. */
    @Test
    public void theShopEntryDownloadsANewerReleaseForInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the package goes to the (test's own) SD card
        byte[] apk = "PK-release-9.9.9".getBytes("UTF-8");
        // The largest possible version code, so no installed build can count as newer than this
        // release.
        StartApi.publishRelease(Integer.MAX_VALUE, "9.9.9", UploadApi.store("release/parent-9.9.9.apk", apk));
        // The mall is opened before the screen is built, so its state text reads 积分商城已开放.
        RewardsApi.openMall();
        MyBeiMiaoAty screen = Robolectric.buildActivity(MyBeiMiaoAty.class).setup().get();
        TextView mall = screen.findViewById(R.id.tv_integral_mall_state);
        Misc.await(() -> "积分商城已开放".contentEquals(mall.getText()));
        mall.performClick();
        // The wait is for a dialog that holds the confirm button; a dialog without that view does
        // not count.
        Misc.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.check_result_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.check_result_sure).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        // Each read takes the next started activity off the queue, so passes go on until a VIEW
        // intent, the hand-off to the installer, comes out.
        Misc.await(() -> (install[0] = shadowOf(screen).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file name is built from the release's version name, and its bytes must equal what
        // was stored for the release, so the whole package was written.
        assertArrayEquals(apk, Files.readAllBytes(new File(StorageUtils.getCommonFileDir(), "beiliaoparent9.9.9.apk").toPath()));
    }

    /** The task lists' filter leaves out the tasks named with its text; changed or cleared, it shows the others again. */
    @Test
    public void aChangedOrClearedTaskFilterShowsTheTasksAgain() throws Exception {
        // signButton waits for the task data, so the adapter holds the task list before it is
        // copied.
        IntegralTaskActivity task = open(tasks());
        signButton(task);
        // The screen's adapter is read by reflection, and the second adapter gets a copy of the
        // same data, so both filters start from identical lists.
        Field f = IntegralTaskActivity.class.getDeclaredField("taskAdapter");
        f.setAccessible(true);
        TaskAdapter screen = (TaskAdapter) f.get(task);
        IntegralTaskListAdapter other = new IntegralTaskListAdapter(task, null);
        other.setData(new ArrayList<>(screen.getData()));
        Filter[] filters = {screen.getFilter(), other.getFilter()};
        List<?>[] shown = {screen.getData(), other.getData()};
        // Filters run one after another on the same adapter, so each expected list also shows that
        // the previous filter's removals were undone. For example, 点赞 leaves 回复动态 发布动态; 回复 then
        // brings 点赞动态 back and hides 回复动态; the empty text shows all three tasks.
        for (int i = 0; i < 2; i++) {
            assertEquals("回复动态 发布动态", filtered(filters[i], shown[i], "点赞"));
            assertEquals("点赞动态 发布动态", filtered(filters[i], shown[i], "回复"));
            assertEquals("点赞动态 回复动态 发布动态", filtered(filters[i], shown[i], ""));
        }
    }

    /** The names of the tasks shown once the filter has run on the text. */
    private static String filtered(Filter filter, List<?> shown, String text) {
        // Filter publishes its results on the main looper and calls the listener afterwards; done
        // flips only then, so the list is read after publishing.
        boolean[] done = {false};
        filter.filter(text, count -> done[0] = true);
        Misc.await(() -> done[0]);
        StringBuilder names = new StringBuilder();
        // Reads the adapter's own data list, which the filter is expected to change in place;
        // names are joined with spaces and the trailing one is trimmed.
        for (Object t : shown) names.append(((TaskListBean.TaskItemBean) t).getName()).append(' ');
        return names.toString().trim();
    }
}
