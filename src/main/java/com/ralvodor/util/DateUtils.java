/*
 * Builds display strings from times by comparing them with the current clock or formatting them in
 * the default time zone. Each call creates its own SimpleDateFormat, so no formatter, which is not
 * thread-safe, is shared between threads. Inputs given in seconds are multiplied by 1000 before
 * use.
 */
package com.ralvodor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the screens show them. Times in milliseconds unless a method says seconds (the server sends
 * Unix seconds). Also the time values for uploads: the current time, and the expiry an upload's
 * signature or record is stamped with (one hour from now, in seconds).
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** 2016-05-04 */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** Whole days from the given time to now (0 for today or a later time). */
    public static long daysSince(long millis) {
        long diff = System.currentTimeMillis() - millis;
        // Days are truncated, so 36 hours ago gives 1.
        return diff <= 0 ? 0 : TimeUnit.MILLISECONDS.toDays(diff);
    }

    /** 2016年05月04日 14:30, from Unix seconds. */
    public static String formatChineseDateTime(long seconds) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** How long ago, as a list shows it: 刚刚, 5分钟前, 3小时前, 2天前, then the date. */
    public static String formatRelativeTime(long millis) {
        // A time in the future gives a negative difference and shows as 刚刚. At 30 days and beyond,
        // the plain date is shown.
        long diff = System.currentTimeMillis() - millis;
        if (diff < TimeUnit.MINUTES.toMillis(1)) {
            return "刚刚";
        }
        if (diff < TimeUnit.HOURS.toMillis(1)) {
            return TimeUnit.MILLISECONDS.toMinutes(diff) + "分钟前";
        }
        if (diff < TimeUnit.DAYS.toMillis(1)) {
            return TimeUnit.MILLISECONDS.toHours(diff) + "小时前";
        }
        if (diff < TimeUnit.DAYS.toMillis(30)) {
            return TimeUnit.MILLISECONDS.toDays(diff) + "天前";
        }
        return formatDate(millis);
    }

    /** How long a child has been missing, from the Unix seconds it went missing: 走失2天5小时. */
    public static String formatLostDuration(long seconds) {
        long diff = Math.max(0, System.currentTimeMillis() - seconds * 1000);
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        // Hours are the total hours minus the whole days, so 53 hours gives 2 days and 5 hours.
        // Under a day, minutes are found the same way from the hours.
        long hours = TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(days);
        if (days > 0) {
            return "走失" + days + "天" + hours + "小时";
        }
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(hours);
        return "走失" + hours + "小时" + minutes + "分钟";
    }

    /** A duration as minutes and seconds, 65 -> "01:05". */
    public static String formatSecondsAsMinutes(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped at 59, so 3700 seconds gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static final long EXPIRATION_SECONDS = 3600L;

    /** Milliseconds since the epoch. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Seconds since the epoch, one hour from now. */
    public static long getExpirationTime() {
        // Integer division drops the milliseconds before the 3600 seconds are added.
        return System.currentTimeMillis() / 1000L + EXPIRATION_SECONDS;
    }
}
