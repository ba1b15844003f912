/*
 * Read by LoggerPrinter.log, where NONE drops every call before formatting.
 */
package com.ralvodor.logger;

/**
 * How much the logger prints: FULL prints every level, NONE prints nothing.
 */
public enum LogLevel {
    FULL,
    NONE
}
