/*
 * Carries one integer count, set by the constructor and read through the public field.
 */
package com.ralvodor.event;

public class CountEvent {
    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
