/*
 * Integer event codes, each named by its own value, plus one string key; several codes reuse
 * values found in other key classes.
 */
package com.ralvodor.sharelibrary.keys;

public class EventCodes {
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_2 = 2;
    public static final int CODE_8 = 8;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_17 = 17;
    public static final int CODE_85020 = 85020;
    public static final int CODE_427344 = 427344;
    public static final int CODE_6500000 = 6500000;
    public static final int CODE_6500001 = 6500001;
    public static final int CODE_6500002 = 6500002;
    public static final int CODE_6500003 = 6500003;
    public static final int CODE_18 = 18;
    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String EVENT_NAME_RES_KEY = "eventNameRes";
}
