/*
 * Holds a single process-wide, non-final static string that is empty by default and writable by
 * any code.
 */
package com.norrinix.loader;

/**
 * The aggregator's splash state: how the next splash ad is shown (full screen or with the app's
 * bottom logo); set before a splash request and read, then cleared, by the ad info.
 */
public class ReaperSplashManager {
    public static String REAPER_SPLASH_SHOW_TYPE = "";
}
