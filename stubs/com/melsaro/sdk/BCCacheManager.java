/* Stand-in for the Mercury ad SDK's BC ad cache: where an ad's files are, on disk when downloaded before,
 * else on the ad server (the ad's basePath plus the file name). */
package com.melsaro.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.zenvabex.bc.model.BCData;

import java.io.File;

public final class BCCacheManager {
    private static BCCacheManager instance;
    private final File dir;

    private BCCacheManager(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "bc_ads");
        FileDownloader.cacheDir = dir;
    }

    public static synchronized BCCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new BCCacheManager(context);
        }
        return instance;
    }

    private String locate(BCData data, String fileName) {
        if (data == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
            File downloaded = new File(dir, FileDownloader.fileName(fileName));
            return downloaded.isFile() ? downloaded.getAbsolutePath() : fileName;
        }
        File cached = new File(dir, fileName);
        if (cached.exists()) {
            return cached.getAbsolutePath();
        }
        String base = data.basePath == null ? "" : data.basePath;
        return base + fileName;
    }

    public String getImageUrl(BCData data) {
        return data == null || data.content == null ? "" : locate(data, data.content.fileName);
    }

    /** The ad's icon (its second file). */
    public String getIconUrl(BCData data) {
        return data == null || data.content == null ? "" : locate(data, data.content.fileName2);
    }

    /** The video ad's cover picture. */
    public String getCoverImage(BCData data) {
        return data == null || data.content == null ? "" : locate(data, data.content.coverFile);
    }

    /** Where the video is fetched from (the ad's video URL, else its file on the ad server). */
    public String getVideoUrl(BCData data) {
        if (data == null || data.content == null) {
            return "";
        }
        return !TextUtils.isEmpty(data.content.videoUrl) ? data.content.videoUrl : locate(data, data.content.fileName);
    }

    /** What the player opens: the downloaded video when there is one, else its URL. */
    public String getVideoPath(BCData data) {
        String url = getVideoUrl(data);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            File downloaded = new File(dir, FileDownloader.fileName(url));
            return downloaded.isFile() ? downloaded.getAbsolutePath() : url;
        }
        return url;
    }

    /** The ad picture's local file, or "" when it has not been downloaded. */
    public String getCacheFilePath(BCData data) {
        String path = getImageUrl(data);
        return !TextUtils.isEmpty(path) && path.startsWith("/") && new File(path).isFile() ? path : "";
    }
}
