/*
 * Serializable along with its items, so a whole group can be passed in one piece.
 */
package com.ralvodor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of emoticons (from the expression XML): its name and id and its items, each with a
 * display name, an id and the image file it shows.
 */
public class ExpressionBean implements Serializable {

    public String groupname;
    public String groupid;
    public ArrayList<Item> items;

    public static class Item implements Serializable {
        public String itemname;
        public String itemid;
        /**
         * The emoticon's image file name, kept separate from its display name.
         */
        public String imagename;

        /** The text the emoticon stands for in a message, e.g. "[smile]". */
        public String getExpressionString() {
            // Built from itemname alone, so a null name gives "[null]".
            return "[" + itemname + "]";
        }
    }
}
