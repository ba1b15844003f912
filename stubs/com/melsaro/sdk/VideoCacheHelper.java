/* Stand-in for the Mercury ad SDK's video cache helper (MP4 splash material): where a video ad's file was
 * downloaded to, "" when it is not cached (the splash then plays no video). */
package com.melsaro.sdk;

import android.content.Context;

public class VideoCacheHelper extends FileDownloader {

    public void init(Context context) {
        BCCacheManager.getInstance(context);
    }
}
