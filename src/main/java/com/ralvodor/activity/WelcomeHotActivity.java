/*
 * Decides when to show the hot-start ad screen, a WelcomeActivity subclass, by comparing the
 * current time with a last-ad time cached in a static field and stored in LocalPrefs. startIfNeed
 * loads the cache from prefs when it is 0 and launches this activity only once the configured
 * interval has passed. saveLastAdTime writes only the stored value, refreshLastAdTime only the
 * in-memory one.
 */
package com.ralvodor.activity;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.ad.DspConfigBean;
import com.ralvodor.util.StringUtils;

import prefs.LocalPrefs;

/**
 * 热启动广告
 */
public class WelcomeHotActivity extends WelcomeActivity {

    private static final String LAST_AD_TIME_KEY = "com.ralvodor.activity.WelcomeHotActivity.last_ad_time";
    private static long lastAdTime;

    @Override
    protected boolean shouldFinishWelcome() {
        return true;
    }

    /**
     * 记录上次广告时间
     */
    public static void saveLastAdTime() {
        LocalPrefs.putString(LAST_AD_TIME_KEY, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 重新刷新上一次广告时间为当前时间
     */
    public static void refreshLastAdTime() {
        lastAdTime = System.currentTimeMillis();
    }

    /**
     * 距上次广告超过间隔时间时弹出热启动广告页
     *
     * @param context 上下文
     */
    public static void startIfNeed(Context context) {
        //不能是正式启动页
        if (context instanceof WelcomeActivity) {
            // No ad is started from a WelcomeActivity context, and that includes
            // WelcomeHotActivity itself.
            return;
        }
        if (context == null) {
            return;
        }
        //初始化缓存
        if (lastAdTime == 0) {
            lastAdTime = StringUtils.parseLongOrZero(LocalPrefs.getString(LAST_AD_TIME_KEY, ""));
        }
        long current = System.currentTimeMillis();
        //默认10分钟
        long validLoginTime = 600000L;
        DspConfigBean config = DspAdSwitch.getConfig();
        // Interval in milliseconds: 600000 (10 minutes) by default, replaced by the configured
        // seconds times 1000, so 300 gives 300000 ms.
        if (config != null) {
            //后台配置时间
            validLoginTime = config.hotStartAdIntervalTime * 1000;
        }
        // lastAdTime moves to now even when no ad is shown, so the interval counts from the latest
        // call: with 10 minutes, an ad at 0 and calls at 5 and 12 minutes show nothing at 12,
        // because 12 - 5 = 7.
        if (current - lastAdTime < validLoginTime) {
            //记录上次广告时间
            lastAdTime = current;
            return;
        }
        //记录上次广告时间
        lastAdTime = current;
        //保存
        LocalPrefs.putString(LAST_AD_TIME_KEY, String.valueOf(current));
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
        Intent launcherIntent = new Intent(context, WelcomeHotActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launcherIntent);
    }

}
