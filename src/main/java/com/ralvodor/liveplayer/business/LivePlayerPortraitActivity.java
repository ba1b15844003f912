/*
 * Launches this subclass of LivePlayerActivity with the same videoPath and liveStreaming extras as
 * the base helpers, and adds one step to initData that calls setOrientation(false) on the media
 * controller; all other playback behaviour is inherited.
 */
package com.ralvodor.liveplayer.business;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.util.ActivityNavigator;

public class LivePlayerPortraitActivity extends LivePlayerActivity {
  public static void startInLive(Context context, String url) {
    Intent intent = new Intent(context, LivePlayerPortraitActivity.class);
    intent.putExtra("videoPath", url);
    intent.putExtra("liveStreaming", 1);
    ActivityNavigator.startIntent(context, intent);
  }

  public static void startInPlayback(Context context, String url) {
    Intent intent = new Intent(context, LivePlayerPortraitActivity.class);
    intent.putExtra("videoPath", url);
    intent.putExtra("liveStreaming", 0);
    ActivityNavigator.startIntent(context, intent);
  }

  @Override
  protected void initData() {
    super.initData();
    // This must follow super.initData(), which is where the controller is created.
    if( mediaController != null ) {
      mediaController.setOrientation(false);
    }
  }
}
