/*
 * A single-method callback through which code receives one value of type T to act on.
 */
package com.ralvodor.util;

/**
 * Hands one value to the caller's code, e.g. to let it add fields to a JSON object before it is
 * used.
 */
public interface DataCallback<T> {
    void accept(T data);
}
