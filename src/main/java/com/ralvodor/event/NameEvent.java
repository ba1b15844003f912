/*
 * Carries one name string in a public field assigned by the constructor.
 */
package com.ralvodor.event;

public class NameEvent {
    public String name;

    public NameEvent(String name) {
        this.name = name;
    }
}
