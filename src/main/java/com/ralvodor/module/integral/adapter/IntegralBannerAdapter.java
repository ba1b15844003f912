/*
 * Supplies banner pages built from image URL strings. The adapter hands its list and a view
 * factory to the banner base class, and the factory creates one view per URL. Each page loads its
 * image with a fade-in, and all pages share one click listener supplied by the caller.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.view.BannerView;
import com.lantemex.ImageLoaders;

import java.util.List;

public class IntegralBannerAdapter extends BannerView.BannerAdapter<String>{

    public IntegralBannerAdapter(Context context, List<String> list,View.OnClickListener clickListener) {
        super(context, list, new BannerViewFactory(context, clickListener));
    }

    private static class BannerViewFactory implements BannerView.BannerItemFactory<String> {

        private final Context context;
        private final View.OnClickListener clickListener;

        public BannerViewFactory(Context context,View.OnClickListener clickListener) {
            this.context = context;
            this.clickListener = clickListener;
        }

        @Override
        public View createView(String item) {

            // Inflated without a parent, so the root's layout params from the layout file are not
            // applied here.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_view,null);

            ImageView adsView = view.findViewById(R.id.iv_ads);

            ImageLoaders.displayFadeIn(context, ImageUrlHelper.addOriginalSuffix(item), adsView);

            view.setOnClickListener(clickListener);

            // Every page shares one listener, so each view stores its URL under this tag key and
            // the click handler can tell which page was tapped.
            view.setTag(R.id.img_item,item);

            return view;
        }
    }

}
