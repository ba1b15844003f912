/*
 * Carries one group index, set in the constructor and read through getGroupPosition; the index
 * isn't range-checked here.
 */
package com.ralvodor.event;

/**
 * Asks the class timeline list to scroll so that the group at groupPosition is in view.
 */
public class ScrollEvent {

    private int groupPosition;

    public ScrollEvent(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }
}
