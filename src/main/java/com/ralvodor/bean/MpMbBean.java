/*
 * Its nested Serializable classes mirror the card's JSON parts, so the whole card can be passed as
 * one Serializable object.
 */
package com.ralvodor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Public-account template card ("mb" attribute of a chat message): a header (image, text or a
 * card), the body text with keyword replacements, a tail text and the link opened on tap.
 */
public class MpMbBean implements Serializable {

    public String head_image;
    public String head_text;
    /**
     * One of the three header forms; the other two are head_image and head_text.
     */
    public HeadCard head_card;
    public String tail_text;
    public String url;
    /**
     * The body of the card: its type, content text and keyword table.
     */
    public MbData data;

    /** Header card: an image with two lines of text. */
    public static class HeadCard implements Serializable {
        public String image;
        public String text1;
        public String text2;
    }

    public static class MbData implements Serializable {
        /** 1 is a plain notice with no detail page. */
        public int type;
        public String content;

        /** Each entry is [placeholder key, replacement text, hex color]. */
        public ArrayList<String[]> keywords;
    }
}
