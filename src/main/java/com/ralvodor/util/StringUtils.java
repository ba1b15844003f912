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
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            try {
                sb.append(sep).append(java.net.URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ex) {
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
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        try {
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
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** s itself, or "" for null. */
    public static String toStringOrEmpty(String s) {
        return s == null ? "" : s;
    }
}
