/*
 * build copies the builder's flag into a final field, so a later setLogTimings on the builder does
 * not change configs already built.
 */
package com.ralvodor.performance.config;

import android.app.Application;

/**
 * Settings of the performance monitor: whether timings are logged. Built with
 * {@code new PerformanceConfig.Builder(application).build()}; the default logs only in a
 * debuggable build.
 */
public class PerformanceConfig {

    public final boolean logTimings;

    private PerformanceConfig(Builder builder) {
        this.logTimings = builder.logTimings;
    }

    public static class Builder {
        private boolean logTimings;

        public Builder(Application application) {
            // The default is true only when the app's ApplicationInfo carries FLAG_DEBUGGABLE;
            // setLogTimings overrides it.
            logTimings = (application.getApplicationInfo().flags
                    & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public Builder setLogTimings(boolean on) {
            logTimings = on;
            return this;
        }

        public PerformanceConfig build() {
            return new PerformanceConfig(this);
        }
    }
}
