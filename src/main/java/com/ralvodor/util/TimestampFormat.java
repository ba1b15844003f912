/*
 * One shared formatter for 17-digit stamps, from year to millisecond, in the default time zone.
 */
package com.ralvodor.util;

import java.text.SimpleDateFormat;

/**
 * The time stamp used to name files made by the app (e.g. a share picture "20240501123045123.jpg").
 */
public class TimestampFormat {
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
}
