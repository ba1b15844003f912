/* Stand-in for the Reaper ad aggregator's upload of tracking events: no tracker server is reachable here, so each event is written to the log with its parameters. */
package com.norrinix;

import android.content.Context;

public final class ReportDispatcher {
    private ReportDispatcher() {
    }

    public static void send(Context context, String eventType, BaseRequestParams event) {
        AdLog.log("ReportDispatcher", "send " + eventType + ": " + event.getParams());
    }
}
