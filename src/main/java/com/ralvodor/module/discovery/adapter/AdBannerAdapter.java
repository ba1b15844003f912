/*
 * Shows ad banners in a RecyclerView, each a cover image sized from the screen width that tracks
 * an analytics event and opens the ad's link when tapped. The constructor computes one pixel size
 * for every cover, and createHolder applies it when a view is inflated. bindAd loads the image,
 * sets the click handler and sets the first item's left margin on each bind. onCreateViewHolder
 * and onBindViewHolder only forward to these two methods, so holders passed to bindAd must come
 * from createHolder.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.module.discovery.bean.AdListBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

import java.util.List;

public class AdBannerAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind; getItemCount reads its size.
     */
    private List<AdListBean> ads;
    private Context context;

    private int itemMarginLeft;

    private int itemWidth;
    private int itemHeight;

    public AdBannerAdapter(Context context, List<AdListBean> ads) {
        this.ads = ads;
        this.context = context;
        itemMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.shop_item_margin_left);

        // The screen width minus 70dp, divided by 2.2 and truncated; e.g. a 1080px screen at
        // density 3 gives (1080 - 210) / 2.2 = 395.45, so 395px.
        itemWidth = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 70F)) / 2.2F);

        // Keeps an 88:152 ratio to the width: 395 * 88 / 152 = 228.7, truncated to 228px.
        itemHeight = (int) (itemWidth * 88f / 152f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder viewHolder = (BannerViewHolder) holder;
        bindAd(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    public BannerViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_study_tab_guess_ike_item, parent, false);
        BannerViewHolder viewHolder = new BannerViewHolder(itemView);
        ImageView cover = viewHolder.cover;
        ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
        // Every cover has the same size, so it is set once at inflation rather than on each bind.
        layoutParams.width = itemWidth;layoutParams.height = itemHeight;
        cover.setLayoutParams(layoutParams);
        return viewHolder;
    }

    public void bindAd(BannerViewHolder holder, int position) {

        final AdListBean ad = this.ads.get(position);

        ImageLoaders.displayWithDefault(context, ImageUrlHelper.addOriginalSuffix(ad.adPhoto), holder.cover);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, R.string.event_education_banner);
                AppRouter.createIntent(context, ad.adLink);
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.container
                .getLayoutParams();
        // Other positions are set to 0 explicitly because a recycled holder may still carry the
        // first item's margin.
        layoutParams.leftMargin = position == 0 ? itemMarginLeft : 0;
        holder.container.setLayoutParams(layoutParams);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public View container;

        public BannerViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            container = itemView.findViewById(R.id.rel_parent);
        }
    }
}
