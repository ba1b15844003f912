/*
 * Stateless static helper; it never returns null.
 */
package com.ralvodor.sharelibrary.helper;

/**
 * Normalises an image address from the server before it is loaded: null becomes "", surrounding
 * blanks are dropped and a scheme-less "//host/path" address gets "http:".
 */
public class ImageUrlUtil {

    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        if (u.startsWith("//")) {
            return "http:" + u;
        }
        return u;
    }
}
