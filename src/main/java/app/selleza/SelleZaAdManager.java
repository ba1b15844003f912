package app.selleza;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralvodor.util.DisplayUtil;

/**
 * Decides, on each warm return to the foreground, whether to request an interstitial ad. The
 * interval state is kept in SelleZaPrefs.
 */
public class SelleZaAdManager {
    private final String tag = "SelleZaAdManager";
    // 热启动广告展示间隔
    public static long selleZaGapMs = 10 * 1000;

    private static Context appContext;
    private static SelleZaAdManager instance;
    public SelleZaAdManager() {
    }

    public static SelleZaAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SelleZaAdManager.class) {
                if (instance == null) {
                    instance = new SelleZaAdManager();
                }
            }
        }
        // Every call replaces the stored context with the caller's, so appContext is whatever
        // context was passed last.
        appContext = context;
        return instance;
    }

    public void checkSelleZa(Activity activity) {
        // The switch defaults to enabled when it has never been stored.
        boolean allowSelleZa = getInstance(appContext).isSelleZaEnabled();
        if (!allowSelleZa) {
            Log.i(tag, "disable hot launch");
            return;
        }

        // With the debug property set to "true", the gap is forced back to 10 s even if
        // selleZaGapMs was changed at runtime.
        String debugGap = DisplayUtil.getProperty("debug.hot.launch.gap", "false");
        if ("true".equals(debugGap)) {
            selleZaGapMs = 10 * 1000;
        }

        long now = System.currentTimeMillis();
        long lastHotLoadTime = SelleZaPrefs.getInstance(appContext).getLong(SelleZaPrefs.KEY_LAST_HOT_LOAD_TIME, 0);
        boolean selleZaValid = SelleZaPrefs.getInstance(appContext).getBoolean(SelleZaPrefs.KEY_LAST_HOT_LOAD_VALID, false);
        boolean interactionLaunchValid = SelleZaPrefs.getInstance(appContext).getBoolean(SelleZaPrefs.KEY_INTERACTION_LOAD_FLAG, false);
        Log.i(tag, "onEnterForeground selleZaValid last:" + selleZaValid);
        // A valid flag left over from an earlier check, cleared only when an ad closes, skips the
        // interval test. Otherwise the app must have been in the background longer than the gap.
        // Example: left at t=100000, back at t=105000, a 5000 ms gap is not more than 10000, so it
        // is not valid.
        if (!selleZaValid) {
            // 距上次进入后台需超过间隔时间
            selleZaValid = now - lastHotLoadTime > selleZaGapMs;
        }
        // 更新状态
        SelleZaPrefs.getInstance(appContext).setBoolean(SelleZaPrefs.KEY_LAST_HOT_LOAD_VALID, selleZaValid);

        boolean insertAdShown = SelleZaInsertAdManager.getInstance().isAdShowing();
        Log.i(tag, "insertAdShown:" + insertAdShown);

        Log.i(tag, "onEnterForeground selleZaValid interactionLaunchValid:" + interactionLaunchValid);
        Log.i(tag, "onEnterForeground selleZaValid insertAdShown:" + insertAdShown);

        // No new request while an ad is on screen or the interaction flag is set. The
        // selleZaValid result is stored but does not gate the request.
        if (insertAdShown || interactionLaunchValid) {
            return;
        }
        // 请求开屏插屏广告
        SelleZaInsertAdManager.getInstance().requestInsertAd(activity);
    }

    public void recordLastHotLoadTime() {
        SelleZaPrefs.getInstance(appContext).setLong(SelleZaPrefs.KEY_LAST_HOT_LOAD_TIME, System.currentTimeMillis());
    }

    public void setHotLoadValid(boolean valid) {
        SelleZaPrefs.getInstance(appContext).setBoolean(SelleZaPrefs.KEY_LAST_HOT_LOAD_VALID, valid);
    }

    public void setHotLoadFlag(int flag) {
        SelleZaPrefs.getInstance(appContext).setInt(SelleZaPrefs.KEY_HOT_LOAD_FLAG, flag);
    }

    public void setSelleZaSwitch(boolean allow) {
        SelleZaPrefs.getInstance(appContext).setBoolean(SelleZaPrefs.KEY_HOT_LAUNCH_SWITCH, allow);
    }

    public boolean isSelleZaEnabled() {
        return SelleZaPrefs.getInstance(appContext).getBoolean(SelleZaPrefs.KEY_HOT_LAUNCH_SWITCH, true);
    }
}
