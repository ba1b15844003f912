/*
 * Thin static wrappers that forward tagged log messages to BuglyLog, one method per level
 * (verbose, debug, info, warn, error), plus an error variant that also passes along a Throwable.
 */
package com.ralvodor.crashreport;

import com.tencent.bugly.crashreport.BuglyLog;

/**
 * 为异常报告、日志打印,提供日志输出
 */
public class CrashLogger {

    public static void info(String tag, String msg) {
        BuglyLog.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        BuglyLog.v(tag, msg);
    }

    public static void error(String tag, String msg) {
        BuglyLog.e(tag, msg);
    }

    public static void errorWithException(String tag, String msg, Throwable e) {
        BuglyLog.e(tag, msg, e);
    }

    public static void debug(String tag, String msg) {
        BuglyLog.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        BuglyLog.w(tag, msg);
    }
}
