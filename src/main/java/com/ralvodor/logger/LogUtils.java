/*
 * Static helpers for the logger package that test strings for emptiness and equality and turn a
 * throwable into its stack trace text; the private constructor prevents instances.
 */
package com.ralvodor.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class LogUtils {

    private LogUtils() {

    }

    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Compares contents: the same reference, or both null, gives true, and a single null gives
     * false. Two Strings use equals, and other CharSequences are compared char by char after a
     * length check, so a StringBuilder holding "ab" equals the String "ab".
     */
    static boolean isEqual(CharSequence a, CharSequence b) {
        int length;
        if (a == b)
            return true;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i))
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A null throwable gives an empty string.
     */
    static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // No stack trace when any cause is an UnknownHostException.
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        // Otherwise the full trace, causes included, is printed into a string; flush pushes the
        // PrintWriter's buffer into the StringWriter before it is read.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
