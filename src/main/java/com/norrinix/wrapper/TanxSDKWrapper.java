package com.norrinix.wrapper;

/**
 * The aggregator's glue for the Tanx (Alimama) network. The Tanx SDK is a stand-in that answers "no ad";
 * this class holds the log tag its callback classes share.
 */
public class TanxSDKWrapper {
    public static String sdkVersion = "3.3.1";
    public static String logTag = "TanxSDKWrapper_" + sdkVersion;

    public static String getTag() {
        return logTag;
    }

    public static String getLogTag() {
        return logTag;
    }
}
