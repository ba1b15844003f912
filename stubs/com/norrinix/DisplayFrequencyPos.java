/* Stand-in for the Reaper ad aggregator's display-frequency record of one ad position (a reaper_display_frequency row): last request/display time and display counts of the day and hour. */
package com.norrinix;

import android.content.ContentValues;

public class DisplayFrequencyPos {
    public String posId;
    public long lastRequestTime;
    public long lastDisplayTime;
    public int dayDisplayTimes;
    public int hourDisplayTimes;

    public static DisplayFrequencyPos create(String posId, long lastRequestTime, long lastDisplayTime,
                                             int dayDisplayTimes, int hourDisplayTimes) {
        DisplayFrequencyPos pos = new DisplayFrequencyPos();
        pos.posId = posId;
        pos.lastRequestTime = lastRequestTime;
        pos.lastDisplayTime = lastDisplayTime;
        pos.dayDisplayTimes = dayDisplayTimes;
        pos.hourDisplayTimes = hourDisplayTimes;
        return pos;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("pos_id", posId);
        cv.put("last_request_time", lastRequestTime);
        cv.put("last_display_time", lastDisplayTime);
        cv.put("day_display_times", dayDisplayTimes);
        cv.put("hour_display_times", hourDisplayTimes);
        return cv;
    }

    @Override
    public String toString() {
        return "DisplayFrequencyPos{" + posId + ", lastRequest=" + lastRequestTime + ", lastDisplay=" + lastDisplayTime
                + ", day=" + dayDisplayTimes + ", hour=" + hourDisplayTimes + "}";
    }
}
