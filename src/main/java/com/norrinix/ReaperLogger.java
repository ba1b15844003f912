/*
 * Static logging facade whose three levels map one-to-one onto AdLog's debug, log and error.
 */
package com.norrinix;

/**
 * The aggregator's second log front (the GroMore glue logs through it); lines go to AdLog.
 */
public final class ReaperLogger {
    private ReaperLogger() {
    }

    public static void debug(String tag, String msg) {
        AdLog.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        AdLog.log(tag, msg);
    }

    public static void error(String tag, String msg) {
        AdLog.error(tag, msg);
    }
}
