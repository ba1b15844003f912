/*
 * Decides whether a video needs compressing, runs low-quality compression through VideoCompress,
 * and reports the path to use through CompressCallback. compress checks free space, returns some
 * paths unchanged, and reuses earlier output. That output is found either as a temp file named by
 * the MD5 of the source path or through the static compressedPaths map. Otherwise compressOnce
 * starts startCompression, unless the same path is already in pendingPaths. startCompression
 * writes a timestamped file and renames it to the MD5 name. notifyResult falls back to the source
 * path whenever no output exists.
 */
package com.ralvodor.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.bean.Image;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.LogFileManager;
import com.ralvodor.util.Md5Util;
import com.ralvodor.util.ZipUtils;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoCompressor {

    private int retryCount;

    int width;
    int height;
    public String outputPath;
    /**
     * Ends with "/", so file names are appended directly, e.g. tempDirPath + md5(path).
     */
    String tempDirPath = StorageUtils.getVideoCacheDir() + File.separator + "tempCompress/";
    public String mediaId;
    public String thumbnailPath;

    /**
     * Creates the shared instance on the first call. The maps below are static, so they are shared
     * across instances anyway.
     */
    public static VideoCompressor getInstance() {
        if (instance == null) {
            instance = new VideoCompressor();
        }
        return instance;
    }

    public static VideoCompressor instance;

    public synchronized void compress(final String videoPath, final Context context, final CompressCallback callback) {
        try {
            boolean isCompressed;
            // Integer division gives whole megabytes, so a 900 KB file counts as 0 MB.
            long videoSize = new File(videoPath).length() / 1024 / 1024;
            // free space (MB) required before compressing, depending on the video size
            long needSize = 80;
            // Free space required: over 400 MB needs 200, 201–400 needs 150, 100–200 keeps 80, and
            // under 100 needs 60. For example, a 250 MB video requires 150 MB free.
            if (videoSize > 400){
                needSize = 200;
            }else if (videoSize > 200){
                needSize = 150;
            }else if (videoSize < 100){
                needSize = 60;
            }

            AppLog.logErrorTagged("ffmpeg", "====>" + ZipUtils.getAvailableSdSize());
            AppLog.logErrorTagged("ffmpeg", "====>" + ZipUtils.hasEnoughSpaceMb(needSize));
            AppLog.logErrorTagged("ffmpeg", "video size====>" + videoSize);

            // Without enough space, the original path is returned with status 0 and no compression
            // runs.
            if (ZipUtils.hasEnoughSpaceMb(needSize)) {
                AppLog.logErrorTagged("ffmpeg", "video path====>" + videoPath);
                // This is where a finished compression of this exact source path is renamed to, so
                // an existing non-empty file here means it was already compressed.
                String status2 = tempDirPath + Md5Util.md5(videoPath);
                File file = new File(status2);
                String status3 = findCompressedFile(videoPath);
                // contains() is case-sensitive, while matchesPattern also catches other casings.
                // These paths skip notifyResult, so pendingPaths is not touched.
                if (videoPath.contains("faceu") || videoPath.contains("B612") || matchesPattern(videoPath, "faceu") || matchesPattern(videoPath, "B612")) {
                    AppLog.logDebugTagged("ffmpeg", "faceu----b612");
                    if (callback != null) {
                        callback.onResult(videoPath, 0);
                    }
                } else if (videoPath.contains(StorageUtils.getImageDiskCacheDir(context))) {
                    // The caller gets the original path at once. A video over 100 MB, or any video
                    // when there is no callback, is then compressed, so a callback can receive a
                    // second result with status 1.
                    notifyResult(callback, videoPath, null, 0);
                    if (videoSize > 100 || callback == null) {
                        compressOnce(videoPath, context, callback);
                    }
                } else {
                    if (file.exists() && file.length() > 0) {
                        notifyResult(callback, status2, null, 0);
                        AppLog.logDebugTagged("ffmpeg", "第一次校验是否已经压缩过----b612" + status2);
                        isCompressed = true;
                    } else if (!TextUtils.isEmpty(status3)) {
                        notifyResult(callback, status3, null, 0);
                        AppLog.logDebugTagged("ffmpeg", "第二次校验是否已经压缩过----b612" + status3);
                        isCompressed = true;
                    } else {
                        isCompressed = false;
                    }
                    if (!isCompressed) {
                        // An uncompressed video of 100 MB or less is returned as-is when there is
                        // a callback. Without a callback it is compressed regardless of size.
                        if (videoSize <= 100 && callback != null) {
                            callback.onResult(videoPath, 0);
                        } else {
                            compressOnce(videoPath, context, callback);
                        }
                    }
                }
            } else {
                notifyResult(callback, videoPath, null, 0);
            }
        } catch (Throwable e) {
            // Any error here, including one from the callback, reports the original path with
            // status 0.
            notifyResult(callback, videoPath, null, 0);
        }
    }

    /**
     * The pattern is compiled as a case-insensitive regex, and find() matches anywhere in the
     * path. A null or empty path returns false.
     */
    public static boolean matchesPattern(String path, String pattern) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(path);
        return m.find();
    }

    private void compressOnce(String path, Context context, CompressCallback callback) {
        try {
            // A path already pending is ignored, and its callback is never called for this
            // request.
            if (!pendingPaths.contains(path)) {
                pendingPaths.add(path);
                startCompression(path, context, callback);
            }
        } catch (Throwable e) {
            // An exception thrown while starting compression reports the source path with status 0
            // and writes an entry to the error log file.
            notifyResult(callback, path, null, 0);
            LogFileManager.getInstance().recordErrorLog("视频压缩失败 " + e, "200");
        }
    }

    /**
     * These match the literal statuses passed to CompressCallback: 0 for skipped or unchanged
     * results, and 1 for results from a compression run.
     */
    public int statusSkipped = 0;
    public int statusCompressed = 1;
    public long startTime;
    public long endTime;

    /**
     * Returns the absolute path of the recorded output only if that file still exists and is
     * non-empty. Otherwise it returns "".
     */
    private String findCompressedFile(String path) {
        for (String input : compressedPaths.keySet()) {
            if (input.equals(path)) {
                File file = new File(compressedPaths.get(input));
                if (file.exists() && file.length() > 0) {
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    File tempDir = null;
    public Handler handler;
    /**
     * Maps a source path to an output that kept its timestamped name. It is filled only when the
     * rename fails.
     */
    public static HashMap<String, String> compressedPaths = new HashMap<>();

    /**
     * Holds source paths whose compression has started. notifyResult removes an entry only when it
     * has a callback, and every success clears the whole list.
     */
    public static ArrayList<String> pendingPaths = new ArrayList<>();

    @TargetApi(10)
    public synchronized void startCompression(final String path, Context context, final CompressCallback callback) throws Throwable {
        new File(context.getApplicationInfo().dataDir);
        // The millisecond timestamp keeps output names distinct until the rename.
        final String TEMP_VIDEO_NAME = "ffmpegvbl" + System.currentTimeMillis() + ".mp4";
        tempDir = new File(tempDirPath);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        // Also stored in a field; the success callback reads its own local copy.
        final String compressOutputPath = tempDirPath + TEMP_VIDEO_NAME;
        outputPath = compressOutputPath;
        // Used only to log how long compression took, in whole seconds.
        final Long startSecond = System.currentTimeMillis() / 1000;
        final long fileSizeMb = new File(path).length() / 1024 / 1024;
        AppLog.logErrorTagged("ffmpeg", "videoResult=====>file pre size" + fileSizeMb);

        VideoCompress.compressVideoLow(path, compressOutputPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                AppLog.logErrorTagged("ffmpeg", "compressVideoLow start");
            }

            @Override
            public void onSuccess() {
                AppLog.logErrorTagged("ffmpeg", "compressVideoLow onSuccess");
                final File fabe = new File(compressOutputPath);
                AppLog.logErrorTagged("ffmpeg", "videoResult=====>1");
                // A success that left no usable file still reports status 1, but with the source
                // path.
                if (!fabe.exists() || fabe.length() <= 0) {
                    notifyResult(callback, path, null, 1);
                } else {
                    AppLog.logErrorTagged("ffmpeg", "videoResult=====>2");
                    AppLog.logErrorTagged("ffmpeg", "videoResult=====>3");
                    String fileName = Md5Util.md5(path);
                    // Renaming to the MD5 name lets a later compress call find this output through
                    // its first cache check.
                    if (fabe.renameTo(new File(tempDirPath + fileName))) {
                        AppLog.logErrorTagged("ffmpeg", "videoResult=====>4" + fabe.getPath());
                        notifyResult(callback, path, tempDirPath + fileName, 1);
                    } else {
                        AppLog.logErrorTagged("ffmpeg", "videoResult=====>5");
                        // Recording the timestamped output lets findCompressedFile reuse it later.
                        compressedPaths.put(path, compressOutputPath);
                        notifyResult(callback, path, compressOutputPath, 1);
                    }
                }
                long lo = System.currentTimeMillis() / 1000 - startSecond;
                // Clears every pending path, not only this one.
                pendingPaths.clear();
                AppLog.logErrorTagged("ffmpeg", "compressVideoLow onSuccess" + lo);
            }

            @Override
            public void onFail() {
                // A failed run returns the source path with status 1. pendingPaths is only trimmed
                // through notifyResult.
                notifyResult(callback, path, null, 1);
                AppLog.logErrorTagged("ffmpeg", "compressVideoLow onFail");
            }

            @Override
            public void onProgress(float p) {
                AppLog.logErrorTagged("ffmpeg", "compressVideoLow onProgress:" + p);
            }
        });
    }

    /**
     * Does nothing at all when callback is null, so pendingPaths keeps the path. A null or empty
     * outputPath falls back to the source path.
     */
    private void notifyResult(CompressCallback callback, String path, String outputPath, int status) {
        if (callback != null) {
            pendingPaths.remove(path);
            String result = TextUtils.isEmpty(outputPath) ? path : outputPath;
            callback.onResult(result, status);
        }
    }

    static double RATIO_4_3 = 4.0 / 3;
    static double RATIO_16_9 = 16.0 / 9;

    /**
     * videoPath is the file the caller should use, either compressed or the original. status is 0
     * or 1, as described for statusSkipped and statusCompressed.
     */
    public interface CompressCallback {
        void onResult(String videoPath, int status);
    }

    String[] segmentPaths;
    ArrayList<Image> images;
    public static ArrayList<ChatdetailPublish> publishList = new ArrayList<>();
}
