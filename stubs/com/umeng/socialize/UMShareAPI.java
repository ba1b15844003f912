/* Stand-in for the Umeng share SDK's entry point (not served; sharing needs the WeChat/QQ apps and Umeng's
 * servers). Screens hand their activity results to it so a share started from them can finish; no share is ever
 * in flight here, so a result is not for it and it says so. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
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
        return false;
    }
}
