/* Stand-in for the Reaper ad aggregator's registry of outside event reporters: none registers in this app, so a notified event is only logged. */
package com.norrinix;

public final class ReporterRegistry {
    private static final ReporterRegistry INSTANCE = new ReporterRegistry();

    public static ReporterRegistry getInstance() {
        return INSTANCE;
    }

    public void notifyEvent(String eventType, BaseRequestParams event) {
        AdLog.debug("ReporterRegistry", "notifyEvent " + eventType);
    }
}
