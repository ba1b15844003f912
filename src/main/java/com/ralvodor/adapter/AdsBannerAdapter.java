/*
 * Builds the pages of a BannerView from a list of ad objects. The constructor passes the list and
 * an AdsViewFactory to the BannerView.BannerAdapter base, which asks the factory for one view per
 * item. The factory inflates a page, loads the ad picture, shows or hides the ad tag, and attaches
 * the single click listener shared by all pages. Each page also stores its ad under the
 * R.id.img_item tag key, where that listener can read it back.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.parseBean.CommunityParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.view.BannerView;
import com.lantemex.ImageLoaders;

import java.util.List;

public class AdsBannerAdapter extends BannerView.BannerAdapter<Object> {

    public AdsBannerAdapter(Context context, List<Object> adsList, View.OnClickListener onClickListener) {

        super(context, adsList, new AdsViewFactory(context, onClickListener));
    }

    /**
     * Keeps the context used to inflate each page and the one click listener given to every page
     * it creates.
     */
    private static class AdsViewFactory implements BannerView.BannerItemFactory<Object> {

        private final Context context;

        private final View.OnClickListener clickListener;

        public AdsViewFactory(Context context, View.OnClickListener clickListener) {
            this.context = context;
            this.clickListener = clickListener;
        }

        @Override
        public View createView(Object object) {
            // Every element of the Object list must be a CommunityParseBean.Ads, or this cast
            // throws ClassCastException.
            CommunityParseBean.Ads ads = (CommunityParseBean.Ads) object;
            View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_view, null);
            // 数据
            ImageView iv_ads = (ImageView) view.findViewById(R.id.iv_ads);
            TextView tv_ads = (TextView) view.findViewById(R.id.tv_ads);
            // The picture URL goes through addOriginalSuffix before loading and fades in once
            // loaded.
            ImageLoaders.displayFadeIn(context, ImageUrlHelper.addOriginalSuffix(ads.pic), iv_ads);
            if (ads.showAdTag()) {
                tv_ads.setVisibility(View.VISIBLE);
            } else {
                tv_ads.setVisibility(View.GONE);
            }
            // 点击监听
            view.setOnClickListener(clickListener);
            // The ad is stored under a key rather than as the plain tag, so the click listener
            // gets the ad from the view it receives.
            view.setTag(R.id.img_item, ads);
            return view;
        }

    }
}
