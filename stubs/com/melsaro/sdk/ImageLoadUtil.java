/* Stand-in for the Mercury ad SDK's image loader: loads an ad image (URL or cached file) into a view with Glide. */
package com.melsaro.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public final class ImageLoadUtil {
    private ImageLoadUtil() {
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, 0, 0);
    }

    /** placeholder and error are drawable ids, 0 for none. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        if (context == null || view == null || TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        Object model = url.startsWith("/") ? new File(url) : url;
        Glide.with(context).load(model).apply(options).into(view);
    }
}
