/*
 * Supplies Glide with a size-limited disk LRU cache in a directory given by path, by default
 * StorageUtils.getImageDiskCacheDir with a 250 MB limit; ImageCacheManager.setConfig installs it
 * through GlideBuilder.
 */
package com.lantemex;

import android.content.Context;

import com.ralvodor.util.StorageUtils;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * @describe 缓存大小
 */

public class SizedDiskCacheFactory extends DiskLruCacheFactory {
    private static String cacheDirPath;

    public SizedDiskCacheFactory(Context context) {
        // 250 * 1024 * 1024 = 262,144,000 bytes, well within int range.
        this(context, StorageUtils.getImageDiskCacheDir(context), 250 * 1024 * 1024);
    }

    public SizedDiskCacheFactory(Context context, int maxDiskSize) {
        this(context, StorageUtils.getImageDiskCacheDir(context), maxDiskSize);
    }

    public SizedDiskCacheFactory(Context context, String cacheDirPath, int maxDiskSize) {
        super(new CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                return new File(cacheDirPath);
            }
        }, maxDiskSize);
    }
}
