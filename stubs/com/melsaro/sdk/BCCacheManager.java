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
            return fileName;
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
}
