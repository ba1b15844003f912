/*
 * Static logging facade whose methods return at once unless debugEnabled is set, then forward to
 * Logger2, either directly or through Logger2.tag(tag) in the Tagged variants. Logger2 is
 * configured once in the static initializer, so the tag, stack depth and offset apply before the
 * first call. The Throwable variants pass the exception first and the message second, matching the
 * argument order of Logger2.exception.
 */
package com.ralvodor.util;

import android.os.Environment;

import com.ralvodor.logger.Logger2;

import java.io.File;

public class AppLog {
    public static final String LOG_TAG = "Baby->";

    /**
     * STACK_DEPTH and STACK_OFFSET are read only by initLogger, which hands them to setMethodCount
     * and setMethodOffset.
     */
    public static final int STACK_DEPTH = 1;

    public static final int STACK_OFFSET = 1;

    /**
     * Read by every public method; setting it to false turns all of them into no-ops, and as a
     * plain static field the change applies from the next call.
     */
    public static boolean debugEnabled = true;            //是否是调试模式

    static {
        // Looks for debug.txt at the external storage root; if it exists, the flag is set to true.
        File f = new File(Environment.getExternalStorageDirectory(), "debug.txt");
        if (f.exists()) {
            debugEnabled = true;
        }
        // Runs on class load, so the first AppLog call of any kind triggers Logger2 setup.
        initLogger();
    }

    private static void initLogger() {
        Logger2.init(LOG_TAG)
                .setMethodCount(STACK_DEPTH)
                .hideThreadInfo().setMethodOffset(STACK_OFFSET);
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private AppLog() {
    }

    public static void logVerboseTagged(String tag, String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        // Goes through Logger2.tag(tag) so the given tag is attached; message and arguments are
        // passed on unchanged.
        Logger2.tag(tag).verbose(message, arguments);
    }

    public static void logVerbose(Object message) {
        if (!debugEnabled) {
            return;
        }


        Logger2.verbose(message);
    }

    public static void logVerboseThrowableTagged(String tag, String message, Throwable t) {
        if (!debugEnabled) {
            return;
        }


        Logger2.tag(tag).exception(t, message);
    }

    public static void logVerboseMessage(String message) {
        if (!debugEnabled) {
            return;
        }


        Logger2.info(message);
    }

    public static void logVerboseFormat(String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        Logger2.verbose(message, arguments);
    }

    public static void logVerboseThrowable(String message, Throwable t) {
        if (!debugEnabled) {
            return;
        }


        Logger2.exception(t, message);
    }


    public static void logDebugTagged(String tag, String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        Logger2.tag(tag).debug(message, arguments);
    }

    public static void logDebugThrowableTagged(String tag, String message, Throwable t) {
        if (!debugEnabled) {
            return;
        }


        Logger2.tag(tag).exception(t, message);
    }

    public static void logDebugMessage(String message) {
        if (!debugEnabled) {
            return;
        }


        Logger2.verbose(message);
    }

    public static void logDebugFormat(String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        Logger2.debug(message, arguments);
    }

    public static void logDebug(Object message) {
        if (!debugEnabled) {
            return;
        }


        Logger2.debug(message);
    }

    public static void logDebugThrowable(String message, Throwable t) {
        if (!debugEnabled) {
            return;
        }


        Logger2.exception(t, message);
    }

    public static void logInfoTagged(String tag, String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        Logger2.tag(tag).info(message, arguments);
    }

    public static void logInfoThrowableTagged(String tag, String message, Throwable t) {
        if (!debugEnabled) {
            return;
        }


        Logger2.tag(tag).exception(t, message);
    }

    public static void logInfoFormat(String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        Logger2.info2(message, arguments);
    }

    public static void logInfo(Object message) {
        if (!debugEnabled) {
            return;
        }


        Logger2.info(message);
    }

    public static void logInfoThrowable(String message, Throwable t) {
        if (!debugEnabled) {
            return;
        }


        Logger2.exception(t, message);
    }


    public static void logWarnTagged(String tag, String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        Logger2.tag(tag).warn(message, arguments);
    }

    public static void logWarnThrowableTagged(String tag, String message, Throwable t) {
        if (!debugEnabled) {
            return;
        }


        Logger2.tag(tag).exception(t, message);
    }

    public static void logWarn(Object message) {
        if (!debugEnabled) {
            return;
        }


        Logger2.warn(message);
    }

    public static void logWarnFormat(String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        Logger2.warn(message, arguments);
    }

    public static void logWarnThrowable(String message, Throwable t) {
        if (!debugEnabled) {
            return;
        }


        Logger2.exception(t, message);
    }


    public static void logErrorTagged(String tag, String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        // No throwable is given, so Logger2.exception receives null together with the message and
        // arguments.
        Logger2.tag(tag).exception(null, message, arguments);
    }

    public static void logError(Object message) {
        if (!debugEnabled) {
            return;
        }


        // String.valueOf turns a null message into the text "null" and any other object into its
        // toString before it reaches Logger2.
        Logger2.exception(String.valueOf(message));
    }

    public static void logVerboseThrowableArgs(String tag, String message, Throwable t, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        // Same as logVerboseThrowableTagged, but it also forwards the format arguments.
        Logger2.tag(tag).exception(t, message,arguments);
    }

    public static void logErrorFormat(String message, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        // Uses the exception overload without a Throwable and treats message as a format filled
        // from arguments.
        Logger2.exception(message, arguments);
    }

    public static void logVerboseThrowableFormat(String message, Throwable t, Object ... arguments) {
        if (!debugEnabled) {
            return;
        }


        // Throwable first, then message and arguments: the widest exception overload used here.
        Logger2.exception(t, message,arguments);
    }
}
