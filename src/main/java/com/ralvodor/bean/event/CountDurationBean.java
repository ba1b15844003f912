/*
 * Plain data holder with public fields and no logic; every value, the times and the count
 * included, is a String, so readers parse them themselves.
 */
package com.ralvodor.bean.event;

import java.util.ArrayList;

/** Time a web page's reader spent on its audio (MyWebView.countDuration): one entry per listening. */
public class CountDurationBean {
    public ArrayList<CountDurationData> audio;

    public static class CountDurationData {
        public String event_id;
        public String start_time;
        public String end_time;
        public String post_id;
        public String audio_name;
        public String audio_url;
        public String audio_count;
    }
}
