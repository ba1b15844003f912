/*
 * Event with a single int count.
 */
package com.ralvodor.sharelibrary.event;

/**
 * Event carrying one mutable count, which defaults to zero.
 */
public class ContactsChangedEvent {

    /**
     * Zero when the no-argument constructor is used.
     */
    public int count ;

    public ContactsChangedEvent() {
    }

    public ContactsChangedEvent(int count) {
        this.count = count;
    }
}
