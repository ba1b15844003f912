/*
 * Mutable holder for one name, settable at construction or later.
 */
package com.ralvodor.sharelibrary.event;

public class NameHolder {
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public NameHolder() {
    }
}
