/*
 * Formats a byte count by dividing it by the unit until it drops below one unit, with two decimals
 * below 10 and one decimal from 10 up.
 */
package com.ralvodor.util;

import java.util.Locale;

/**
 * Byte counts as readable text ("512B", "1.5KB", "3.20MB"). With si the units step by 1000, otherwise by 1024.
 * A negative count (an unknown size) gives "0B".
 */
public class ByteFormatUtils {

    public static String formatSize(long bytes) {
        return formatSize(bytes, false);
    }

    public static String formatSize(long bytes, boolean si) {
        if (bytes <= 0) {
            return "0B";
        }
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB", "PB"};
        double value = bytes;
        int i = -1;
        // The loop stops at PB. So 1536 with unit 1024 gives 1.5 and "1.50KB", while counts beyond
        // a thousand PB stay in PB.
        while (value >= unit && i < units.length - 1) {
            value /= unit;
            i++;
        }
        return String.format(Locale.US, value < 10 ? "%.2f%s" : "%.1f%s", value, units[i]);
    }
}
