/* Stand-in for the Reaper ad aggregator's argument checks: a null argument fails with the caller's message. */
package com.norrinix;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
