/*
 * Supplies banner pages built from image URL strings. The adapter hands the URL list to
 * BannerView's adapter base together with a factory that inflates one page per URL. Every page
 * loads its image and uses the one click listener passed in.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.helper.ImageUrlUtil;
import com.ralvodor.view.BannerView;
import com.lantemex.ImageLoaders;

import java.util.List;

public class BannerGoodAdapter extends BannerView.BannerViewAdapter<String> {
    public BannerGoodAdapter(Context context, List<String> items, View.OnClickListener listener) {
        super(context, items, new GoodsBannerItemFactory(context, listener));
    }

    private static class GoodsBannerItemFactory implements BannerView.BannerItemFactory<String> {
        private final Context context;
        private final View.OnClickListener listener;

        public GoodsBannerItemFactory(Context context, View.OnClickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public View createView(String item) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_view, null);
            ImageView ivPic = (ImageView) view.findViewById(R.id.iv_ads);
            // The URL goes through ImageUrlUtil.formatUrl before it is handed to the image loader.
            ImageLoaders.displayWithDefault(context, ImageUrlUtil.formatUrl(item), ivPic);
            view.setOnClickListener(listener);
            // The raw URL is stored under the img_item key, so the single listener shared by all
            // pages can read which page was tapped.
            view.setTag(R.id.img_item, item);
            return view;
        }
    }
}
