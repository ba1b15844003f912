/*
 * Contract for the logger behind Logger2: settings per tag, tag and method-count overrides that
 * return a Logger for chaining, raw logging at a given priority, formatted messages per level with
 * varargs, and helpers for objects, JSON and exceptions.
 */
package com.ralvodor.logger;

/**
 * 日志
 */
public interface Logger {
    LogSettings settings(String tag);
    LogSettings settings();

    Logger methodCount(String tag, int methodCount);
    void clear();
    /**
     * priority takes an android.util.Log level, such as the LEVEL_ constants in Logger2.
     */
    void log(int priority, String tag, String message, Throwable t);
    void debug(String message, Object... args);
    void warn(String message, Object... args);
    void info(String message, Object... args);
    void info2(String message, Object... args);
    void warn(Object object);
    void warn(String json);

    void wtf(String message, Object... args);
    void verbose(String message, Object... args);
    void verbose(Object object);
    void json(String json);
    void exception(Throwable throwable, String message, Object... args);
    void debug(Object object);
    void info(Object object);
    void json(Object json);
}
