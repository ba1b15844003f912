/*
 * Decides whether a host belongs to any domain in a list by comparing lower-cased names. Null and
 * empty list entries are skipped.
 */
package com.ralvodor.util;

/**
 * Host checks against a list of domains.
 */
public class DomainMatcher {

    /** True when host is one of the domains or a subdomain of one (case-insensitive). */
    public static boolean matchesDomain(String[] domains, String host) {
        if (domains == null || host == null) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.US);
        for (String d : domains) {
            if (d == null || d.isEmpty()) {
                continue;
            }
            String dl = d.toLowerCase(java.util.Locale.US);
            // The leading dot stops look-alike hosts from matching: with example.com listed,
            // m.example.com matches but badexample.com does not.
            if (h.equals(dl) || h.endsWith("." + dl)) {
                return true;
            }
        }
        return false;
    }
}
