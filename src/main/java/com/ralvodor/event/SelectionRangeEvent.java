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
}
