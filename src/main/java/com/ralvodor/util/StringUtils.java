/*
 * Static, stateless string helpers: lenient number and colour parsing that returns a fallback
 * instead of throwing, URL detection, query building, badge and count text, and escaping for a
 * JavaScript call. The number parsers trim first and catch only the parse error, so null,
 * malformed and out-of-range text all give the fallback.
 */
package com.ralvodor.util;

import java.util.regex.Pattern;

/**
 * String parsing helpers: numbers that fall back to 0 when missing or malformed, and URL checks.
 */
public class StringUtils {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+", Pattern.CASE_INSENSITIVE);

    public static long parseLongOrZero(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            // Example: " 42 " gives 42; "4.2", "" and a value past the long range throw, so the
            // result is 0.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int parseIntOrZero(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True for an http(s)/ftp link. */
    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s.trim()).find();
    }
    /**
     * The url with the parameters appended as a query string (names and values URL-encoded, after '?' or
     * '&' as the url already has a query); the url unchanged when there are none.
     */
    public static String appendQueryString(String url, java.util.Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // An existing '?' means a query is already there, so the first pair joins with '&'; after
        // the first appended pair, the separator is always '&'.
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            // A pair with a null name or a null value is skipped and does not change the
            // separator.
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            try {
                // Example: url "a?x=1" with {q: "a b"} gives "a?x=1&q=a+b", since URLEncoder
                // writes a space as '+'.
                sb.append(sep).append(java.net.URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ex) {
                // Every Java platform supports UTF-8, so this branch does not run; the error
                // stands in for a return the compiler would otherwise require.
                throw new AssertionError(ex);
            }
            sep = '&';
        }
        return sb.toString();
    }

    /** The number in s, or def when s is missing or not a number. */
    public static int parseIntOrDefault(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The number in s, or def when s is missing or not a number. */
    public static long parseLongOrDefault(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The colour written in s ("#rrggbb" or "#aarrggbb"), or def when s is missing or not a colour. */
    public static int parseColorOrDefault(String s, int def) {
        // Blank text returns def before parseColor is reached; the catch below covers only
        // IllegalArgumentException.
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        try {
            // parseColor also accepts some colour names, such as "red"; other unknown text throws
            // IllegalArgumentException, so the result is def.
            return android.graphics.Color.parseColor(s.trim());
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /** The number in s, or 0 when s is missing or not a number. */
    public static double parseDoubleOrZero(String s) {
        if (s == null) {
            return 0d;
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN", which come back as
            // numbers, not 0.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** s itself, or "" for null. */
    public static String toStringOrEmpty(String s) {
        return s == null ? "" : s;
    }

    /** The first http(s) link in the text, or "" when it has none. */
    public static String extractHttpUrl(String text) {
        if (text == null) {
            return "";
        }
        java.util.regex.Matcher m = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+",
                Pattern.CASE_INSENSITIVE).matcher(text);
        return m.find() ? m.group() : "";
    }

    /** Unread badge text: "" for none, "99+" above 99, else the number. */
    public static String formatBadgeCount(int count) {
        if (count <= 0) {
            return "";
        }
        // Example: 5 gives "5", and 100 gives "99+".
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /** As formatBadgeCount(int) for a count held as text; text that is not a number counts as none. */
    public static String formatBadgeCount(String count) {
        return formatBadgeCount(parseIntOrZero(count));
    }

    /** Like counts: "" for none, the number below 10000, else tens of thousands with one decimal ("1.2万"). */
    public static String formatBadgeNumber(int count) {
        if (count <= 0) {
            return "";
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Example: 12345 gives "1.2万"; 99999 gives "10.0万" because rounding to one decimal carries
        // over. Locale.US keeps the decimal mark a dot.
        return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
    }

    /** name with suffix appended unless it already ends with it. */
    public static String appendSuffixIfMissing(String name, String suffix) {
        if (name == null) {
            // A null name gives the suffix alone.
            return suffix;
        }
        // Example: ("photo", ".jpg") gives "photo.jpg"; ("photo.jpg", ".jpg") is returned as it
        // is.
        return name.endsWith(suffix) ? name : name + suffix;
    }

    /**
     * A "javascript:" URL calling the page's callback with the message as one string argument: window.method(...)
     * in the new style, window.ibeiliao.method(...) otherwise, with quotes, backslashes and line breaks escaped.
     */
    public static String buildJsCall(boolean isNewStyle, String methodName, String message) {
        // Backslashes are doubled first, so the backslashes later added before quotes and line
        // breaks are not doubled again. Example: it's becomes it\'s inside the quotes.
        String m = message == null ? "" : message.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // methodName is inserted as it is; a null message gives an empty string argument.
        return (isNewStyle ? "javascript:window." : "javascript:window.ibeiliao.") + methodName + "('" + m + "')";
    }
}
