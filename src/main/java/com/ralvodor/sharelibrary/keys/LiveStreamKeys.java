/*
 * String extra keys for live-stream screens; every value begins with LIVE_STREAM or
 * INTENT_LIVE_STREAM, and readers must match each value exactly.
 */
package com.ralvodor.sharelibrary.keys;

public class LiveStreamKeys {
    public static final String EXTRA_CREATE_BEAN = "LIVE_STREAM_CREATE_BEAN";
    public static final String EXTRA_CREATE_BEAN_KEEPER = "LIVE_STREAM_CREATE_BEAN_KEEPER";
    public static final String EXTRA_STREAM_CONFIG = "LIVE_STREAM_CONFIG";
    public static final String EXTRA_STREAM_END = "INTENT_LIVE_STREAM_END";
    public static final String EXTRA_TV_ID = "LIVE_STREAM_TV_ID";
    public static final String EXTRA_TV_NAME = "LIVE_STREAM_TV_NAME";
    public static final String EXTRA_PROGRAMME_NAME = "LIVE_STREAM_PROGRAMME_NAME";
    public static final String EXTRA_ENCODE_CODE_TYPE = "LIVE_STREAM_ENCODE_CODE_TYPE";
}
