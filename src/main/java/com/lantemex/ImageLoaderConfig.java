/*
 * Carries the Context that ImageCacheManager.setConfig hands to Glide; the constructor is private,
 * so instances come only from ImageLoaderConfigBuilder.build(), which passes the builder's context
 * through.
 */
package com.lantemex;

import android.content.Context;

/**
 * @describe 图片加载配置对象
 */

public class ImageLoaderConfig {
    public Context appContext;

    private ImageLoaderConfig(Context context) {
        this.appContext = context;
    }

    public static class ImageLoaderConfigBuilder {
        private Context context;

        public ImageLoaderConfigBuilder(Context context) {
            this.context = context;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(context);
        }
    }
}
