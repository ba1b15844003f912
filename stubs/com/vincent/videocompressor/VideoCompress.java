/* Stand-in for the VideoCompress library (MediaCodec transcoding to a smaller video). Transcoding
 * needs the device's hardware codecs, which this host does not have, so a compression starts and
 * then fails; callers keep the original video (VideoCompressor reports the source path). */
package com.vincent.videocompressor;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        if (listener == null) {
            return;
        }
        // Fails at once, before returning, while the library reports later from a background task.
        listener.onStart();
        listener.onFail();
    }
}
