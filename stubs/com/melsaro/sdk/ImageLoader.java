/* Stand-in for the Mercury ad SDK's image loader of the BC views: shows an ad image (URL or cached file). */
package com.melsaro.sdk;

import android.content.Context;
import android.widget.ImageView;

public final class ImageLoader {
    private ImageLoader() {
    }

    public static void loadImage(Context context, String path, ImageView view, int placeholder, int error) {
        ImageLoadUtil.loadImage(context, path, view, placeholder, error);
    }
}
