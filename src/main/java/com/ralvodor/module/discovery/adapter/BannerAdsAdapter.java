/*
 * Builds the pages of the discovery-page ad banner: the BannerView.BannerAdapter base receives the
 * ad list plus a factory, and the factory turns each AdEntity into an inflated view. Each page
 * carries its AdEntity as a tag under R.id.img_item and shares the single click listener passed
 * in, so that listener tells the ads apart by this tag.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.DiscoveryBannerBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.BannerView;
import com.lantemex.ImageLoaders;

import java.util.List;

/**
 * 发现页广告条
 */

public class BannerAdsAdapter extends BannerView.BannerAdapter<DiscoveryBannerBean.AdBarsEntity.AdEntity> {

    public BannerAdsAdapter(final Context mContext, List<DiscoveryBannerBean.AdBarsEntity.AdEntity> list, final View.OnClickListener listener) {
        super(mContext,list,new BannerView.BannerItemFactory<DiscoveryBannerBean.AdBarsEntity.AdEntity>(){

            @Override
            public View createView(DiscoveryBannerBean.AdBarsEntity.AdEntity data) {
                // Inflated with a null parent, so the root's layout params from the XML are not
                // applied here.
                View adView = LayoutInflater.from(mContext).inflate(R.layout.layout_banner_view, null);
                ImageView imageView = (ImageView) adView.findViewById(R.id.iv_ads);

                TextView textView = (TextView) adView.findViewById(R.id.tv_ads);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                // A right margin of 15 dp, converted to pixels for the current screen density.
                layoutParams.rightMargin = DisplayUtil.dipToPx(mContext, 15.0F);
                textView.setLayoutParams(layoutParams);

                adView.setOnClickListener(listener);

                adView.setTag(R.id.img_item,data);

                if(data != null && mContext != null){
                    // The image is requested with the URL that ImageUrlHelper.addOriginalSuffix
                    // returns for data.pic; a null entry leaves the image empty.
                    ImageLoaders.displayFadeIn(mContext,ImageUrlHelper.addOriginalSuffix(data.pic),imageView);
                }

                // 广告标记
                if(data != null && data.isWlkAd){
                    // The ad label shows only for entries flagged isWlkAd, and is GONE otherwise
                    // so it takes no space.
                    textView.setVisibility(View.VISIBLE);
                }else {
                    textView.setVisibility(View.GONE);
                }
                return adView;
            }
            
        });
    }

}
