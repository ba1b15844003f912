/*
 * Reads a media file's play length through the platform metadata retriever and turns milliseconds
 * into whole seconds. A missing file or any runtime failure gives 0, and the retriever is released
 * on every path.
 */
package com.ralvodor.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;

/**
 * Facts about a media file read from its metadata.
 */
public class MediaUtil {

    /** Play length of an audio/video file in whole seconds; 0 when it cannot be read. */
    public static int getDuration(Context context, File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(file));
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Integer division truncates, so a reported 125900 ms gives 125 s.
            return (int) (StringUtils.parseLongOrZero(ms) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
