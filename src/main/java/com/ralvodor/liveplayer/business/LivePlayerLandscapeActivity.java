/*
 * Launches this subclass of LivePlayerActivity with the same videoPath and liveStreaming extras (1
 * live, 0 playback) as the base helpers, so initData reads them the same way; all playback and
 * retry handling is inherited unchanged.
 */
package com.ralvodor.liveplayer.business;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.util.ActivityNavigator;

public class LivePlayerLandscapeActivity extends LivePlayerActivity {
    public static void startInLive(Context context, String url) {
        Intent intent = new Intent(context, LivePlayerLandscapeActivity.class);
        intent.putExtra("videoPath", url);
        intent.putExtra("liveStreaming", 1);
        ActivityNavigator.startIntent(context, intent);
    }

    public static void startInPlayback(Context context, String url) {
        Intent intent = new Intent(context, LivePlayerLandscapeActivity.class);
        intent.putExtra("videoPath", url);
        intent.putExtra("liveStreaming", 0);
        ActivityNavigator.startIntent(context, intent);
    }
}
