/*
 * Calls come in pairs for one rid, onStart then onStop, each with a context, so implementations
 * need not hold one.
 */
package com.ralvodor.community.story.statistics;

import android.content.Context;

/**
 * Counts how long each story (by its resource id) is listened to: onStart when playback of it
 * starts, onStop when it pauses or stops.
 */
public interface StoryStatistics {

    void onStart(Context context, String rid);

    void onStop(Context context, String rid);
}
