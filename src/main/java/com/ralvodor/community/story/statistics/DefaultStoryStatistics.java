/*
 * Keeps one span open at a time: onStart stores the rid and a monotonic start time, and onStop for
 * the same rid sends the event and clears both.
 */
package com.ralvodor.community.story.statistics;

import android.content.Context;
import android.os.SystemClock;

import com.ralvodor.sharelibrary.helper.AnalyticsTracker;

import java.util.HashMap;

/**
 * Reports each listening span of a story to analytics as "story_play" with the story's id and the
 * seconds listened.
 */
public class DefaultStoryStatistics implements StoryStatistics {

    private String currentRid;
    private long startedAt;

    @Override
    public void onStart(Context context, String rid) {
        currentRid = rid;
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void onStop(Context context, String rid) {
        // A stop for another rid, or one without a start, is dropped; a second onStart replaces
        // the open span without reporting it.
        if (currentRid == null || !currentRid.equals(rid) || startedAt == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", rid);
        // Whole seconds, truncated: 2,999 ms gives "2".
        params.put("duration", String.valueOf((SystemClock.elapsedRealtime() - startedAt) / 1000));
        AnalyticsTracker.trackEvent(context, "story_play", params);
        currentRid = null;
        startedAt = 0;
    }
}
