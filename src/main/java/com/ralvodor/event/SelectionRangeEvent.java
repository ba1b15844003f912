package com.ralvodor.event;

/**
 * Every position starts at -1, so a field still at -1 has not been set.
 */
public class SelectionRangeEvent {
    public int startIndex = -1;
    public int endIndex = -1;
    public int startPos = -1;
    public int endPos = -1;
    public String text;
    public String hint;

    /** Class home title bar state: the title, the baby's photo, unread mark and which class parts exist. */
    public String title;
    public String babyPhoto;
    public int type;
    public int hasUnread;
    public int hasClassList;
    public int hasCurrentClass;
}
