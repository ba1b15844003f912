package com.ralvodor.sharelibrary.event;

/**
 * Event carrying one mutable count, which defaults to zero.
 */
public class IntHolder {

    public int count ;

    public IntHolder() {
    }

    public IntHolder(int count) {
        this.count = count;
    }
}
