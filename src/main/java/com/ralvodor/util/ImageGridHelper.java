/*
 * Fills a LinearLayout with one, two or three ImageViews for a list of image URLs, sizes them from
 * the screen width, and loads each through ImageCacheManager. Tapping any image calls
 * openBigImage, which starts BigImageActivity with the whole URL list and the tapped index.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvodor.activity.BigImageActivity;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.ArrayList;

public class ImageGridHelper {

    /**
     * 设置多张图片显示
     */
    public static void showImages(final ArrayList<String> urls, final Activity activity,
                                  LinearLayout resultLayout) {

        // Usable width is the screen width minus the padding on both sides: if padding comes to
        // 54px on a 1080px screen, width is 1080 - 108 = 972.
        int padding = DisplayUtil.dipToPx(activity, 18f);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth()
                - padding * 2;
        final int height = DisplayUtil.dipToPx(activity, 200f);

        // A null or empty list returns before removeAllViews, so views from an earlier call stay
        // in place.
        if (urls == null || urls.size() <= 0) return;

        resultLayout.removeAllViews();
        // Lists longer than three match no case, so the layout is left empty after removeAllViews.
        switch (urls.size()) {
            case 1:
                ImageView iv_pic = new ImageView(activity);
                // The view is added before its params are read, because addView gives it
                // LinearLayout.LayoutParams, which is what makes the cast below work.
                resultLayout.addView(iv_pic);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv_pic
                        .getLayoutParams();
                layoutParams1.width = width;
                layoutParams1.height = height;
                iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBigImage(urls, activity, 0);
                    }
                });
                // Only the single image uses bigImageOptions; the multi-image cases call
                // displayPlain.
                ImageCacheManager.getInstance().displayWithOptions(urls.get(0), iv_pic, ImageOptions.bigImageOptions());
                break;
            case 2:
                for (int i = 0; i < 2; i++) {
                    ImageView iv_pic1 = new ImageView(activity);
                    resultLayout.addView(iv_pic1);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) iv_pic1
                            .getLayoutParams();
                    // Each half is width / 2 and the first gets a 20px right margin, so with width
                    // 972 the row spans 486 + 20 + 486 = 992px.
                    layoutParams2.width = width / 2;
                    layoutParams2.height = height;
                    if (i == 0) {
                        layoutParams2.setMargins(0, 0, 20, 0);
                    }
                    iv_pic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Copied to a final local so each anonymous listener keeps its own iteration's
                    // index.
                    final int index = i;
                    iv_pic1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBigImage(urls, activity, index);
                        }
                    });
                    ImageCacheManager.getInstance().displayPlain(urls.get(i), iv_pic1);
                }
                break;
            case 3:
                for (int i = 0; i < 3; i++) {
                    ImageView iv_pic2 = new ImageView(activity);
                    resultLayout.addView(iv_pic2);
                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) iv_pic2
                            .getLayoutParams();
                    // The first two images get the 20px right margin, leaving none after the last.
                    if (i == 0 || i == 1) {
                        layoutParams3.setMargins(0, 0, 20, 0);
                    }
                    final int index = i;
                    iv_pic2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBigImage(urls, activity, index);
                        }
                    });
                    // Each of the three images gets a third of the usable width, the 20px gaps
                    // on top of that, as in the two-image case.
                    layoutParams3.width = width / 3;
                    layoutParams3.height = height;
                    iv_pic2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageCacheManager.getInstance().displayPlain(urls.get(i), iv_pic2);
                }
                break;
        }

    }

    private static void openBigImage(ArrayList<String> pics, Activity activity,
                                     int position) {
        // Extras: the URL list under "pics" (ArrayList is Serializable), the start index under
        // "position", and "from" set to true.
        Intent intent = new Intent();
        intent.setClass(activity, BigImageActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("pics", pics);
        b.putInt("position", position);
        b.putBoolean("from", true);
        intent.putExtras(b);
        activity.startActivity(intent);
    }
}
