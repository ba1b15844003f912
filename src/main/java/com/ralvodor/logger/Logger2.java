/*
 * Static facade that forwards every call to one shared Logger, created as a LoggerPrinter. init
 * swaps in a fresh LoggerPrinter and returns its settings for the given tag so configuration can
 * be chained. Calls made before init go to the instance created when the class loads. tag and
 * methodCount return a Logger, so an override and a log call fit in one chained expression.
 */
package com.ralvodor.logger;

/**
 * 对日志系统进行了封装
 */
public final class Logger2 {
    /**
     * These equal android.util.Log's VERBOSE through ASSERT, 2 to 7, and are meant as the priority
     * argument of log.
     */
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 5;
    public static final int LEVEL_ERROR = 6;
    public static final int LEVEL_ASSERT = 7;
    private static final String DEFAULT_TAG = "PRETTYLOGGER";
    /**
     * Replaced on every init call, so configuration applied to the earlier instance no longer
     * takes effect.
     */
    private static Logger logger = new LoggerPrinter();

    private Logger2() {
    }

    public static LogSettings init() {
        return init(DEFAULT_TAG);
    }

    public static LogSettings init(String tag) {
        logger = new LoggerPrinter();
        return logger.settings(tag);
    }

    public static void clear() {
        logger.clear();
    }

    public static Logger tag(String tag) {
        // Changes only the tag and keeps the current method count; e.g. if settings report 2, this
        // equals methodCount(tag, 2).
        return logger.methodCount(tag, logger.settings().getMethodCount());
    }


    public static Logger methodCount(int count) {
        // Passes a null tag and leaves the choice of tag to the logger.
        return logger.methodCount(null, count);
    }

    public static Logger methodCount(String tag, int count) {
        return logger.methodCount(tag, count);
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        logger.log(priority, tag, message, throwable);
    }

    public static void debug(String message, Object... args) {
        logger.debug(message, args);
    }

    public static void debug(Object object) {
        logger.debug(object);
    }
    public static void exception(String message, Object... args) {
        // Same as the Throwable overload called with no throwable.
        logger.exception(null, message, args);
    }
    public static void json(Object json) {
        logger.json(json);
    }
    public static void exception(Throwable throwable, String message, Object... args) {
        logger.exception(throwable, message, args);
    }

    public static void info2(String message, Object... args) {
        logger.info2(message, args);
    }
    public static void info(Object object) {
        logger.info(object);
    }

    public static void json(String json) {
        logger.json(json);
    }

    public static void verbose(Object object) {
        logger.verbose(object);
    }

    public static void verbose(String message, Object... args) {
        logger.verbose(message, args);
    }

    public static void warn(String message, Object... args) {
        logger.warn(message, args);
    }

    /**
     * A single argument that is not a String picks this overload.
     */
    public static void warn(Object object) {
        logger.warn(object);
    }

    public static void wtf(String message, Object... args) {
        logger.wtf(message, args);
    }
    /**
     * With one String argument Java picks this non-varargs overload over both warn(Object) and
     * warn(String, Object...).
     */
    public static void warn(String json) {
        logger.warn(json);
    }

}
