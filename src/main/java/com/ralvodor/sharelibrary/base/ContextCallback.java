/*
 * Callback that passes a Context together with some data to a handler.
 */
package com.ralvodor.sharelibrary.base;

import android.content.Context;

public interface ContextCallback<T> {

    void handle(Context context, T data);
}
