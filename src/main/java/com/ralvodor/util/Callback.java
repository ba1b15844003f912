/*
 * A single-method callback that receives one value of type T.
 */
package com.ralvodor.util;

/**
 * A one-value callback: an item click, a parsed reply, a send result.
 */
public interface Callback<T> {
    void accept(T value);
}
