/*
 * Supplies the data source that ExoVideoPlayer's media source reads through. The constructor
 * builds one upstream factory with a user agent and its own bandwidth meter. Each call to a() then
 * creates a fresh cache through createCache and passes it into the returned object with an
 * upstream source, a FileDataSource and a CacheDataSink. createCache chooses the directory and
 * size limit on each call from storage access and AdConfig.
 */
package com.vivo.ad.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.vivo.google.android.exoplayer3.upstream.FileDataSource;
import com.vivo.google.android.exoplayer3.upstream.cache.CacheDataSink;
import com.vivo.mobilead.util.AdConfig;

import java.io.File;

public class VideoCacheFactory implements com.vivo.google.android.exoplayer3.upstream.a_2.a_3 {

    private final Context context;
    private final com.vivo.google.android.exoplayer3.upstream.c_2 sourceFactory;

    public VideoCacheFactory(Context context) {
        this.context = context;
        String userAgent = com.vivo.google.android.exoplayer3.g.a_2.a(context, "");
        com.vivo.google.android.exoplayer3.upstream.b_2 bandwidthMeter = new com.vivo.google.android.exoplayer3.upstream.b_2();
        sourceFactory = new com.vivo.google.android.exoplayer3.upstream.c_2(this.context,
                bandwidthMeter,
                new com.vivo.google.android.exoplayer3.upstream.d_2(userAgent, bandwidthMeter));
    }

    private com.vivo.google.android.exoplayer3.upstream.cache.c_2 createCache() {
        File cacheDir;
        com.vivo.google.android.exoplayer3.upstream.cache.b_2 cacheEvictor;
        // Below Android M this is true outright, and from M both permission checks must pass. From
        // R the value is replaced by Environment.isExternalStorageManager(), so the checks no
        // longer count.
        boolean hasSdcard = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission("") == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission("") == PackageManager.PERMISSION_GRANTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasSdcard = Environment.isExternalStorageManager();
        }
        boolean useSdcardCache = hasSdcard && AdConfig.getInstance().isSdcardCacheEnabled();
        // Example: with storage access and the AdConfig switch both on, the limit is 300 × 1024 ×
        // 1024 = 314,572,800; otherwise it is 100 × 1024 × 1024 = 104,857,600.
        long maxCacheSize = !useSdcardCache ? 1024 * 1024 * 100 : 1024 * 1024 * 300L;

        try {
            if (useSdcardCache) {
                cacheDir = new File(Environment.getExternalStorageDirectory(), "");
                cacheEvictor = new com.vivo.google.android.exoplayer3.upstream.cache.b_2(maxCacheSize);
            } else {
                cacheDir = new File(context.getCacheDir(), "");
                cacheEvictor = new com.vivo.google.android.exoplayer3.upstream.cache.b_2(maxCacheSize);
            }
        } catch (Exception e) {
            // fall back to the app's own cache directory
            cacheDir = new File(context.getCacheDir(), "");
            // The fallback uses the smaller limit even if the external path had been chosen.
            cacheEvictor = new com.vivo.google.android.exoplayer3.upstream.cache.b_2(1024 * 1024 * 100L);
        }
        return new com.vivo.google.android.exoplayer3.upstream.cache.c_2(cacheDir, cacheEvictor);
    }

    @Override
    public com.vivo.google.android.exoplayer3.upstream.a_2 a() {
        // A new cache object is built on every call. The sink is given 3 × 1024 × 1024 =
        // 3,145,728, and the last two arguments are 3 and null.
        com.vivo.google.android.exoplayer3.upstream.cache.c_2 cache = createCache();
        return new com.vivo.google.android.exoplayer3.upstream.cache.a_2(
                cache,
                sourceFactory.b(),
                new FileDataSource(),
                new CacheDataSink(cache, 1024 * 1024 * 3),
                3,
                null
        );
    }
}
