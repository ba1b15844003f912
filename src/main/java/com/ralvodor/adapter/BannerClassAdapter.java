/*
 * Builds the page views for a banner carousel of ads. The adapter hands its list to the banner
 * base class with a factory, and the factory inflates a view per item showing the ad picture and,
 * when the ad asks for it, an ad tag. Every view shares one click listener and keeps its ad in a
 * keyed tag, so the listener can tell which ad was tapped.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.parseBean.CommunityParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlUtil;
import com.ralvodor.view.BannerView;
import com.lantemex.ImageLoaders;

import java.util.List;

public class BannerClassAdapter extends BannerView.BannerViewAdapter<Object> {
    public BannerClassAdapter(Context context, List<Object> adsList, View.OnClickListener listener) {
        super(context, adsList, new AdsBannerViewFactory(context,listener));
    }
    private static class AdsBannerViewFactory implements BannerView.BannerItemFactory<Object>{
        private final Context context;
        private final View.OnClickListener l;
        public AdsBannerViewFactory(Context context, View.OnClickListener l) {
            this.context = context;
            this.l = l;
        }

        @Override
        public View createView(Object item) {
            // Items are typed as Object but must be CommunityParseBean.Ads; any other type throws
            // ClassCastException here.
            CommunityParseBean.Ads ads = (CommunityParseBean.Ads)item;
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_banner_view,null);
            ImageView img = (ImageView) view.findViewById(R.id.iv_ads);
            TextView tv = (TextView) view.findViewById(R.id.tv_ads);
            ImageLoaders.displayWithDefault(context, ImageUrlUtil.formatUrl(ads.pic),img);
            if(ads.showAdTag()){
                tv.setVisibility(View.VISIBLE);
            }else{
                tv.setVisibility(View.GONE);
            }
            view.setOnClickListener(l);
            // The ad sits under the R.id.img_item key, so the listener must read it with
            // getTag(R.id.img_item), not plain getTag().
            view.setTag(R.id.img_item,ads);
            return view;
        }
    }
}
