/*
 * Static argument checks that fail fast with a NullPointerException naming the argument, and
 * otherwise return the value so calls can be chained.
 */
package com.ralvodor.performance.util;

/** Argument checks for the performance monitor's entry points. */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            // With name "listener", the message reads "listener == null".
            throw new NullPointerException(name + " == null");
        }
        return value;
    }
}
