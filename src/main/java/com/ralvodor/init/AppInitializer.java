/*
 * Provides an init entry point taking the Application, whose body does nothing.
 */
package com.ralvodor.init;

import android.app.Application;

public class AppInitializer {

    public static void init(Application application) {
    }

}
