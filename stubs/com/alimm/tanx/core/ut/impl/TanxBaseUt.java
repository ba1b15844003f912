/* Stand-in for the Tanx SDK's tracking: errors go to the Android log (no tracking server). */
package com.alimm.tanx.core.ut.impl;

import android.util.Log;

public final class TanxBaseUt {
    private TanxBaseUt() {
    }

    public static void utError(int code, String tag, String message, String extra) {
        Log.w(tag, "utError " + code + ": " + message + (extra == null || extra.isEmpty() ? "" : " " + extra));
    }
}
