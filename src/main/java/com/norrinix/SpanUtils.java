/*
 * Finds the first occurrence of a label in a text as a start/end pair.
 */
package com.norrinix;

import android.text.TextUtils;

/** Where a label sits in a text, for setting a span on it. */
public final class SpanUtils {
    private SpanUtils() {
    }

    /** Start (inclusive) and end (exclusive) of the label's first occurrence; {-1, -1} when it is absent or empty. */
    public static int[] getSpanRange(String text, String label) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(label)) {
            return new int[]{-1, -1};
        }
        int start = text.indexOf(label);
        // e.g. text "Read the Privacy Policy" and label "Privacy" give {9, 16}; later matches are
        // never found.
        return start < 0 ? new int[]{-1, -1} : new int[]{start, start + label.length()};
    }
}
