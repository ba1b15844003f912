/* Stand-in for the Mercury ad SDK's string helper used by the BC ad views. */
package com.melsaro.sdk;

public final class StringUtils {
    private static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    public static StringUtils getInstance() {
        return INSTANCE;
    }

    /** Null, empty, blank or the literal "null" count as empty. */
    public boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** The text to put in a view: "" for an empty value. */
    public String toDisplayText(String s) {
        return isEmpty(s) ? "" : s;
    }
}
