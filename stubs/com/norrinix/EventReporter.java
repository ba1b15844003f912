/* Stand-in for the Reaper ad aggregator's event reporter the wrappers call: hands each event to the tracker (EventBus), which reports it by its kind. */
package com.norrinix;

import android.content.Context;

public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, BaseRequestParams event) {
        EventBus.getInstance().post(context, event);
    }
}
