/* Stand-in for the JD ad SDK's report manager: errors go to the log (no ad server in this build). */
package com.jd.ad.sdk.report;

import com.jd.ad.sdk.logger.Logger;

public final class ReportManager {
    private ReportManager() {
    }

    public static void reportError(String requestId, int code, String message) {
        Logger.e("error " + code + " " + message + " request=" + requestId);
    }
}
