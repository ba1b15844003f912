/*
 * Output sink for log lines: one method per level, each taking a tag and the final message text.
 */
package com.ralvodor.logger;

public interface LogPrinter {

     void debug(String tag, String msg);

     void error(String tag, String msg);

     void warn(String tag, String msg);

     void info(String tag, String msg);

     void verbose(String tag, String msg);

     void wtf(String tag, String msg);
}
