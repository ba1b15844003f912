/* Stand-in for the Reaper ad aggregator's event reporter the wrappers call: hands each event to the Tracker, which reports it by its kind. */
package com.norrinix;

import android.content.Context;

public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, BaseRequestParams event) {
        Tracker.getInstance().post(context, event);
    }
}
