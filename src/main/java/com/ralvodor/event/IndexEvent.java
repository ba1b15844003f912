/*
 * Carries one read-only int index, set by the constructor and read through getIndex.
 */
package com.ralvodor.event;

public class IndexEvent {
    private int index = 0;
    
    public IndexEvent(int index) {
        super();
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
