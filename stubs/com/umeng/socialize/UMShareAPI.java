/* Stand-in for the Umeng share SDK's entry point (not served; sharing needs the WeChat/QQ apps and Umeng's
 * servers). Screens hand their activity results to it so a share started from them can finish; no share is ever
 * in flight here, so a result is not for it and it says so. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** Read by the served common library (UMConfigure.init): it looks for this declared field by reflection as the
     * mark of a share SDK new enough for it, and without it logs and toasts a library-version notice. */
    private static boolean isZyb;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** True when the result belonged to a share this SDK started; none is started here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // This stub always returns false; the Umeng SDK's onActivityResult returns nothing and
        // passes the result on to the share or sign-in waiting for it.
        return false;
    }

    /**
     * Shares a link (url, title, image, text) to the platform. The share service can't be reached from here,
     * so the share starts and then fails, and the listener hears both.
     */
    public void share(Activity activity, SHARE_MEDIA platform, String url, String title, String image, String text,
                      UMShareListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, new IllegalStateException("share service can't be reached: " + platform));
    }
}
