/*
 * Mutable, fluent configuration for the logger: each setter returns this so calls can be chained.
 * Defaults are a method count of 2, thread info shown, a method offset of 0 and LogLevel.FULL.
 */
package com.ralvodor.logger;

/**
 * 日志配置类
 */
public final class LogSettings {

    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private int methodOffset = 0;
    private LogPrinter printer;
    private LogLevel logLevel = LogLevel.FULL;

    public LogSettings hideThreadInfo() {
        showThreadInfo = false;
        return this;
    }

    public LogSettings setMethodCount(int methodCount) {
        // Negative counts are clamped, e.g. setMethodCount(-3) stores 0.
        if (methodCount < 0) {
            methodCount = 0;
        }
        this.methodCount = methodCount;
        return this;
    }

    public LogSettings setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogSettings setMethodOffset(int offset) {
        this.methodOffset = offset;
        return this;
    }
    public LogSettings setPrinter(LogPrinter printer) {
        this.printer = printer;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    public LogPrinter getPrinter() {
        // Lazily falls back to an AndroidLogPrinter and keeps it for later calls.
        if (printer == null) {
            printer = new AndroidLogPrinter();
        }
        return printer;
    }

    /**
     * Restores the defaults but keeps any printer set earlier.
     */
    public void reset() {
        methodCount = 2;
        methodOffset = 0;
        showThreadInfo = true;
        logLevel = LogLevel.FULL;
    }
}
