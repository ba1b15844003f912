/*
 * Holds one static context. getContext returns null until init has run, and a later init replaces
 * the stored context.
 */
package com.ralvodor.ovkeepalive;

import android.content.Context;

/**
 * Keep-alive for the chat connection on phones that stop background apps. Here the chat link lives
 * as long as the process, so init only keeps the application context for later calls.
 */
public class KeepAliveHelper {

    private static Context appContext;

    public static void init(Context context) {
        // The application context is preferred, so a passed activity is not held past its life.
        // When it is null, the given context itself is stored.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
