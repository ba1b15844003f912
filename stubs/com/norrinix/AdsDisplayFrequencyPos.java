/* Stand-in for the Reaper ad aggregator's display-frequency record of one network ad position (a reaper_ads_display_frequency row): last display time and displays of the day. */
package com.norrinix;

import android.content.ContentValues;

public class AdsDisplayFrequencyPos {
    public String adsPosId;
    public long lastDisplayTime;
    public int dayDisplayTimes;

    public static AdsDisplayFrequencyPos create(String adsPosId, long lastDisplayTime, int dayDisplayTimes) {
        AdsDisplayFrequencyPos pos = new AdsDisplayFrequencyPos();
        pos.adsPosId = adsPosId;
        pos.lastDisplayTime = lastDisplayTime;
        pos.dayDisplayTimes = dayDisplayTimes;
        return pos;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("ads_pos_id", adsPosId);
        cv.put("last_display_time", lastDisplayTime);
        cv.put("day_display_times", dayDisplayTimes);
        return cv;
    }

    @Override
    public String toString() {
        return "AdsDisplayFrequencyPos{" + adsPosId + ", lastDisplay=" + lastDisplayTime + ", day=" + dayDisplayTimes + "}";
    }
}
