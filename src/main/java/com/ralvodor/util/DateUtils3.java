package com.ralvodor.util;

/**
 * Time values for uploads: the current time, and the expiry an upload's signature or record is
 * stamped with (one hour from now, in seconds).
 */
public class DateUtils3 {

    public static final long EXPIRATION_SECONDS = 3600L;

    /** Milliseconds since the epoch. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Seconds since the epoch, one hour from now. */
    public static long getExpirationTime() {
        return System.currentTimeMillis() / 1000L + EXPIRATION_SECONDS;
    }
}
