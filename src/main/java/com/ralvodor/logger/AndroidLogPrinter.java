/*
 * Default LogPrinter that sends each level to the matching android.util.Log method with the given
 * tag and message; LogSettings creates it when no printer has been set.
 */
package com.ralvodor.logger;

import android.util.Log;

class AndroidLogPrinter implements LogPrinter {

    @Override public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override public void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override public void wtf(String tag, String msg) {
        Log.wtf(tag, msg);
    }
}
