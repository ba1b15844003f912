/*
 * Holds one final value that the constructor rejects with IllegalArgumentException when it is
 * null, so getValue never returns null.
 */
package com.norrinix;

public class NonNullWrapper<T> {
    public final T value;

    public NonNullWrapper(T value) {
        if (value != null) {
            this.value = value;
            return;
        }
        throw new IllegalArgumentException("Wrapped Object can not be null.");
    }

    public T getValue() {
        return this.value;
    }
}
