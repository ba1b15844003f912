package com.norrinix.wrapper;

/**
 * The aggregator's glue for the GroMore (bytedance msdk) network. The msdk is a stand-in that answers "no ad";
 * this class holds the log tag its callback classes share.
 */
public class GroMoreSDKWrapper {
    public static String sdkVersion = "3.9.0";
    public static final String TAG = "GroMoreSDKWrapper";

    public static String getTag() {
        return TAG + "_" + sdkVersion;
    }
}
