/*
 * Stand-in for the China Merchants Bank secure keyboard SDK (cmb.pb.util), which can't be had here: a bank
 * page's calls for the bank's own keyboard are what HandleUrlCall would take over. Without the SDK no call is
 * the bank keyboard's, so it answers false and the web page handles the url itself.
 */
package cmb.pb.util;

import android.app.Activity;

public class CMBKeyboardFunc {

    private final Activity activity;

    public CMBKeyboardFunc(Activity activity) {
        this.activity = activity;
    }

    /** True when url was a call for the bank keyboard and was handled; never, without the SDK. */
    public boolean HandleUrlCall(Object webView, String url) {
        return false;
    }
}
