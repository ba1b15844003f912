/*
 * Both strings are set once in the constructor and never change; nothing checks them for null or
 * empty.
 */
package com.norrinix.loader;

/** One permission an ad's app asks for: its title and what it is used for. */
public class ReaperPermission {
    private final String title;
    private final String desc;

    public ReaperPermission(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
