package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.v3.MyBeiMiaoAty;
import com.ralvodor.activity.v3.MyBeiMiaoTaskLogsAty;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.integral.activity.IntegralHomeActivity;
import com.ralvodor.module.integral.activity.IntegralTaskActivity;
import com.ralvodor.module.integral.bean.SignInBean;
import com.ralvodor.parseBean.RewardTaskHistoryParseBean;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Points: the task screen signs in once a day (a second time is refused), the points home and history show it. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private AccountApi.Account mum;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = Misc.login("13900000031", "朵朵妈妈");
    }

    private SignInBean signIn() {
        Misc.Reply r = new Misc.Reply();
        ApiClient.getInstance().getApi3(R.string.parent_reward_task_signin, new RequestParam(), r);
        Misc.await(r::done);
        assertNotNull(String.valueOf(r.error), r.json);
        return GsonUtil.fromJson(r.json, SignInBean.class);
    }

    private static <T extends Activity> T open(Class<T> type, Runnable starter) {
        starter.run();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static Button signButton(IntegralTaskActivity task) {
        Misc.await(() -> ((TextView) task.findViewById(R.id.tv_number)).getText().length() > 0);
        return task.findViewById(R.id.btn_sign);
    }

    @Test
    public void signInOnTheTaskScreenOnceADayAndThePointsHomeShowsIt() {
        Context app = RuntimeEnvironment.getApplication();
        IntegralHomeActivity home = open(IntegralHomeActivity.class, () -> IntegralHomeActivity.startActivity(app));
        TextView points = home.findViewById(R.id.tv_integral);
        Misc.await(() -> "0".contentEquals(points.getText()));

        IntegralTaskActivity task = open(IntegralTaskActivity.class, () -> IntegralTaskActivity.startActivity(home));
        IntegralTaskActivity stale = open(IntegralTaskActivity.class, () -> IntegralTaskActivity.startActivity(home));
        Button sign = signButton(task);
        assertTrue(sign.isEnabled());
        assertEquals("签到", sign.getText().toString());
        assertEquals("已连续签到 0/7 天", ((TextView) task.findViewById(R.id.tv_number)).getText().toString());
        sign.performClick();
        Misc.await(() -> !sign.isEnabled() && "5".contentEquals(((TextView) task.findViewById(R.id.tv_integral)).getText()));
        Misc.await(() -> "已连续签到 1/7 天".contentEquals(((TextView) task.findViewById(R.id.tv_number)).getText()));
        assertEquals(5, RewardsApi.rewardOf(mum.openid));

        Button staleSign = signButton(stale);
        assertTrue(staleSign.isEnabled());
        staleSign.performClick();
        Misc.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, RewardsApi.rewardOf(mum.openid));

        IntegralHomeActivity again = open(IntegralHomeActivity.class, () -> IntegralHomeActivity.startActivity(app));
        Misc.await(() -> "5".contentEquals(((TextView) again.findViewById(R.id.tv_integral)).getText()));
        TextView roll = again.findViewById(R.id.tv_roll);
        Misc.await(() -> roll.getText().toString().contains("连续签到第1天"));
    }

    /** The older points screen: balance and today's gain, then its points log and today's tasks. */
    @Test
    public void theOlderPointsScreenShowsTheBalanceTheLogAndTodaysTasks() {
        assertEquals(5, signIn().delta);
        MyBeiMiaoAty screen = Robolectric.buildActivity(MyBeiMiaoAty.class).setup().get();
        TextView amount = screen.findViewById(R.id.tv_beimiao_amount_value);
        Misc.await(() -> "5".contentEquals(amount.getText()));
        assertEquals("今日 +5", ((TextView) screen.findViewById(R.id.tv_beimiao_amount_add)).getText().toString());

        screen.findViewById(R.id.tv_beimiao_amount).performClick();
        assertEquals("连续签到第1天", firstRow(screen, 1).name);
        screen.findViewById(R.id.tv_beimiao_amount_add).performClick();
        RewardTaskHistoryParseBean.TaskLogs task = firstRow(screen, 4);
        assertEquals("每日签到", task.name);
        assertEquals(1, task.times);
        assertEquals(5, task.delta);
    }

    private static RewardTaskHistoryParseBean.TaskLogs firstRow(Activity from, int rows) {
        Intent next = shadowOf(from).getNextStartedActivity();
        MyBeiMiaoTaskLogsAty logs = Robolectric.buildActivity(MyBeiMiaoTaskLogsAty.class, next).setup().get();
        ListView list = logs.findViewById(R.id.lv_beimiao);
        Misc.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return (RewardTaskHistoryParseBean.TaskLogs) list.getAdapter().getItem(list.getHeaderViewsCount());
    }
}
