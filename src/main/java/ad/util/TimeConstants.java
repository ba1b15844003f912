/*
 * Millisecond durations built up from one second: ONE_MINUTE is 60,000, ONE_HOUR 3,600,000 and
 * MAX_DOWNLOAD_DELAY 1,800,000; the private constructor prevents instances.
 */
package ad.util;

/**
 * Time spans of the ad popup code, in milliseconds.
 */
public final class TimeConstants {
    public static final long ONE_SECOND = 1000L;
    public static final long ONE_MINUTE = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    /** How long an installed ad app stays a candidate for the activate popup when the ad gives no value. */
    public static final long DEFAULT_INSTALL_CACHE_TIME = ONE_HOUR;
    /** An install finishing later than this after its download started is not counted for the ad. */
    public static final long MAX_DOWNLOAD_DELAY = 30 * ONE_MINUTE;

    private TimeConstants() {
    }
}
