/*
 * Builds the discovery banner pages through a factory handed to the BannerView base adapter, which
 * makes one inflated view per ad entity. Every page shares one click listener and stores its
 * entity under the tag key R.id.img_item, so the listener can tell which ad was tapped. The
 * picture URL is passed through ImageUrlHelper.addOriginalSuffix, and the ad label is shown only
 * for entities with isWlkAd set.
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
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.BannerView;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.lantemex.ImageLoaders;

import java.util.List;

public class BannerDiscoverAdapter extends BannerView.BannerViewAdapter<DiscoveryBannerBean.AdBarsEntity.AdEntity> {

	public BannerDiscoverAdapter(final Context context, List<DiscoveryBannerBean.AdBarsEntity.AdEntity> list, final View.OnClickListener clickListener) {
		super(context, list, new BannerView.BannerItemFactory<DiscoveryBannerBean.AdBarsEntity.AdEntity>() {
			@Override
			public View createView(DiscoveryBannerBean.AdBarsEntity.AdEntity item) {
				// No parent is given, so the root layout params from the XML are not applied here.
				View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_view, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.iv_ads);
				TextView adTextView = (TextView) view.findViewById(R.id.tv_ads);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adTextView.getLayoutParams();
				// The label's right margin is 15 dp, converted to pixels through DisplayUtil.
				layoutParams.rightMargin = DisplayUtil.dipToPx(context,15.0F);
				adTextView.setLayoutParams(layoutParams);

				view.setOnClickListener(clickListener);
				view.setTag(R.id.img_item,item);
				// A null item or context skips only the image load; the view is still returned
				// with its listener and tag.
				if (item != null && context != null) {
					ImageLoaders.displayImage(context, ImageUrlHelper.addOriginalSuffix(item.pic), imageView);
				}
				// A null item also hides the label.
				if (item != null && item.isWlkAd) {
					adTextView.setVisibility(View.VISIBLE);
				} else {
					adTextView.setVisibility(View.GONE);
				}
				return view;
			}
		});
	}
}
