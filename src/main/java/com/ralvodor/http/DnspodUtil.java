/*
 * Parses a url with java.net.URL. resolveHost looks the host up through InetAddress and puts the
 * resolved address in place of the host text. Every failure returns null or the url as it was
 * given.
 */
package com.ralvodor.http;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.URL;

/**
 * Host helpers for HttpRequestTask: the host of a url, and the url with its host swapped for an address
 * the system resolver gives (the older resolution path, used when request tracking is off).
 */
public class DnspodUtil {

    /** The url's host, or null when the url has none. */
    public static String extractHost(String url) {
        try {
            String host = new URL(url).getHost();
            return TextUtils.isEmpty(host) ? null : host;
        } catch (Exception e) {
            return null;
        }
    }

    /** The url with its host replaced by a resolved address; unchanged when the host does not resolve. */
    public static String resolveHost(String url) {
        String host = extractHost(url);
        if (host == null) {
            return url;
        }
        try {
            String ip = InetAddress.getByName(host).getHostAddress();
            // An IPv6 address would need brackets inside a url, so only a result without colons
            // replaces the host.
            if (TextUtils.isEmpty(ip) || ip.contains(":")) {
                return url;
            }
            return url.replaceFirst("//" + java.util.regex.Pattern.quote(host), "//" + ip);
        } catch (Exception e) {
            return url;
        }
    }
}
