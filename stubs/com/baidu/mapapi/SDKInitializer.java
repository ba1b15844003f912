/* Stand-in for the Baidu map SDK's initializer: the map engine (native code, a key check with
 * Baidu's servers) is not available here. It keeps the application context and the coordinate
 * system the app chooses (BD09LL unless set), which the map stand-ins read. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;
    private static CoordType coordType = CoordType.BD09LL;

    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setCoordType(CoordType type) {
        if (appContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize() must be called first");
        }
        coordType = type;
    }

    public static synchronized CoordType getCoordType() {
        return coordType;
    }

    public static synchronized boolean isInitialized() {
        return appContext != null;
    }
}
