/*
 * Converts text to an upper-case ASCII key by running an ICU transliterator, then keeping only
 * letters and digits.
 */
package com.ralvodor.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of Chinese text for sorting and sections: "王老师" gives "WANGLAOSHI". Other letters and
 * digits are kept (upper-cased); spaces and marks are dropped.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    /**
     * The transliterator is built once on first use and then shared, and synchronized guards that
     * lazy creation.
     */
    private static synchronized Transliterator get() {
        if (transliterator == null) {
            // The compound ID first romanizes Han characters, then folds accented letters to plain
            // ASCII.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    public static String toPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        String latin = get().transliterate(text);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString().toUpperCase(Locale.US);
    }
}
