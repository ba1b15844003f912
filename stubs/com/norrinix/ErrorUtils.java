/* The Reaper ad aggregator's error text helper: the message a failure is reported with. */
package com.norrinix;

public final class ErrorUtils {
    private ErrorUtils() {
    }

    /** The throwable's class and message, e.g. "IllegalStateException: not initialized". */
    public static String getErrorMessage(Throwable e) {
        if (e == null) {
            return "";
        }
        String msg = e.getMessage();
        return msg == null ? e.getClass().getSimpleName() : e.getClass().getSimpleName() + ": " + msg;
    }
}
