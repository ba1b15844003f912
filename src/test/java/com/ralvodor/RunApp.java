/*
 * Entry point that prepares system properties, checks that the app's start-up classes load, runs
 * LaunchApp through JUnitCore and turns the outcome into the exit code. The code is 0 on success,
 * 1 when the test fails and 2 when a class is missing.
 */
package com.ralvodor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app: a plain main() that drives {@link LaunchApp} through JUnitCore, since
 * Robolectric has no public entry point outside JUnit. Run with
 * {@code mvn -q test-compile exec:exec@run-app}; with {@code -Daccept.privacy=true} on that
 * command (the pom passes it on) or {@code ACCEPT_PRIVACY=true} in the environment the privacy
 * dialog is agreed to and the next screen is shown as well.
 */
public class RunApp {
    public static void main(String[] args) {
        // The property is set only when it is absent, so an explicit -D value on the command line
        // wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // The environment variable, an existing -Daccept.privacy or the --accept-privacy argument
        // can each turn agreement on, but none of them can turn it off.
        if ("true".equalsIgnoreCase(System.getenv("ACCEPT_PRIVACY"))) {
            System.setProperty("accept.privacy", "true");
        }
        for (String arg : args) {
            if ("--accept-privacy".equals(arg)) {
                System.setProperty("accept.privacy", "true");
            }
        }
        for (String cls : new String[] {"com.ralvodor.activity.MyApplication", LaunchApp.LAUNCHER}) {
            try {
                // initialize is false, so this only checks that the class loads and runs no static
                // initialisers.
                Class.forName(cls, false, RunApp.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.err.println(cls + " is not in the build yet: its file (or a class it needs) is still excluded.");
                System.exit(2);
            }
        }
        Result result = JUnitCore.runClasses(LaunchApp.class);
        // JUnitCore.runClasses prints nothing itself, so each failure's stack trace is written to
        // stderr here.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon main-looper thread behind, so exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
