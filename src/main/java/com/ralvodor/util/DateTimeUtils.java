/*
 * Formats and parses dates through shared static SimpleDateFormat instances, measures the gap in
 * whole seconds between two dates or two date strings, and renders a second count as mm:ss or
 * HH:mm:ss. The string-based helpers catch ParseException, print it and fall back to the input
 * text or to 0. formatElapsed and formatElapsedBetween pass the gap straight into formatDuration.
 */
package com.ralvodor.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间处理工具类
 */

public class DateTimeUtils {

    /**
     * The timestamp is in seconds and is multiplied by 1000 to get Date's milliseconds; a null or
     * empty format reuses dateFormat, giving yyyy-MM-dd.
     */
    public static String getTimestamp(String format, long timestamp) {
        SimpleDateFormat f = TextUtils.isEmpty(format) ? dateFormat : new SimpleDateFormat(format);
        return f.format(new Date(timestamp * 1000));
    }

    /**
     * These instances are shared by the methods below, so changing a pattern changes both the
     * output and the accepted input of each method that uses it.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");

    public static Date parseDate(String date) throws ParseException {
        return dateFormat.parse(date);
    }

    public static Date parseTime(String time) throws ParseException {
        return timeFormat.parse(time);
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    public static String formatHour(Date date) {
        return hourFormat.format(date);
    }

    /**
     * Parsing with yyyy-MM-dd and formatting back pads the fields, so a month or day written with
     * one digit comes back with two; text after a parsable date is dropped.
     */
    public static String normalizeDate(String date) {
        Date result = null;
        try {
            result = parseDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, the input is returned as it is.
        return result != null ? dateFormat.format(result) : date;
    }

    public static String formatTime(Date time) {
        return timeFormat.format(time);
    }

    public static String formatShortTime(Date time) {
        return shortTimeFormat.format(time);
    }


    /**
     * Returns the absolute gap truncated to whole seconds, so the order of the two arguments does
     * not matter.
     */
    public static int secondsBetween(Date start, Date end) {
        if (start.after(end)) {
            return (int) ((start.getTime() - end.getTime()) / 1000);
        } else {
            return (int) ((end.getTime() - start.getTime()) / 1000);
        }
    }

    public static int secondsBetweenDateTimes(String start, String end) {
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = dateTimeFormat.parse(start);
            endDate = dateTimeFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either string fails the yyyy-MM-dd HH:mm:ss pattern, the result is 0, which is the
        // same as for two equal times.
        return startDate != null && endDate != null
                ? startDate.after(endDate) ? (int) ((startDate.getTime() - endDate.getTime()) / 1000)
                : (int) ((endDate.getTime() - startDate.getTime()) / 1000) : 0;
    }

    public static int secondsBetweenDates(String start, String end) {
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = dateFormat.parse(start);
            endDate = dateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both strings parse to the start of their day, so the gap runs from midnight to midnight;
        // a parse failure gives 0.
        return startDate != null && endDate != null
                ? startDate.after(endDate) ? (int) ((startDate.getTime() - endDate.getTime()) / 1000)
                : (int) ((endDate.getTime() - startDate.getTime()) / 1000) : 0;
    }

    /**
     * 以mm:ss格式输出时间串，超过一小时以HH:mm:ss格式输出
     * @param secondes 秒数
     */
    public static String formatDuration(int secondes) {
        if (secondes <= 0) {
            return "00:00";
        }
        // Example: 3725 seconds gives 62 minutes, which is at least 60, so the hour branch yields
        // 1 hour, 2 minutes and 3725 - 3600 - 120 = 5 seconds, printed as 01:02:05; 125 seconds
        // stays in this branch and prints as 02:05.
        int minutes = secondes / 60;
        int seconds;
        String result;
        if (minutes < 60) {
            seconds = secondes % 60;
            result = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            return result;
        }
        int hours = minutes / 60;
        // Counts of 360000 seconds or more, that is 100 hours and up, are clamped to this fixed
        // string.
        if (hours > 99) {
            return "99:59:59";
        }
        minutes = minutes % 60;
        seconds = secondes - hours * 3600 - minutes * 60;
        result = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        return result;
    }

    /**
     * Only 0 to 9 get a leading zero, which keeps hours up to 99 at two digits.
     */
    private static String padTwoDigits(int num) {
        return (num >= 0 && num < 10) ? "0" + Integer.toString(num) : num + "";
    }

    public static String formatElapsed(Date start, Date end) {
        int seconds = secondsBetween(start, end);
        return formatDuration(seconds);
    }

    public static String formatElapsedBetween(String start, String end) {
        int seconds = secondsBetweenDateTimes(start, end);
        return formatDuration(seconds);
    }

}
