/* Stand-in for an unknown obfuscated SDK entry point (com.d.a.j): its only call is a(Application)
 * at the end of the app's process set-up, and nothing else in the tree names the SDK, so what it
 * was cannot be told. This stand-in does the one thing the call shows: it takes the application
 * once per process. */
package com.d.a;

import android.app.Application;

public class j_2 {
    private static Application application;

    public static synchronized void a(Application app) {
        if (application == null) {
            application = app;
        }
    }

    public static synchronized Application getApplication() {
        return application;
    }
}
