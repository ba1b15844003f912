/*
 * Callback contract for setup with a Context and message reporting.
 */
package com.ralvodor.callback;

import android.content.Context;

public interface ConfigCallback {

   void setup(Context context);

   void report(String msg);

   void reportKeyValue(String key, String msg);
}
