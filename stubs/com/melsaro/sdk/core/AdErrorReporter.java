/* Stand-in for the Mercury ad SDK's error reporter: no ad server in this build, so errors go to the log. */
package com.melsaro.sdk.core;

import com.melsaro.sdk.util.ADError;
import com.melsaro.sdk.util.LogUtil;

public final class AdErrorReporter {
    private AdErrorReporter() {
    }

    public static void report(ADError error) {
        if (error != null) {
            LogUtil.error("ad error " + error.code + ": " + error.msg);
        }
    }
}
