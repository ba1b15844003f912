/*
 * Adapter for a horizontal strip of image banners, each of which records an analytics event and
 * opens its link through AppRouter when tapped. Item size is computed once in the constructor from
 * the screen width and applied to each cover when its holder is created. Only the first item gets
 * a left margin.
 */
package com.ralvodor.module.discovery.adapter;

import com.ralvodor.util.AppRouter;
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
import com.ralvodor.util.ClipboardUtil;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

import java.util.List;

//看你喜欢
public class GuessLikeListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AdListBean> adList;
    /**
     * Cover width in px is the screen width less 70 dp, divided by 2.2, so a little over two items
     * fit across; the height keeps an 88:152 ratio to the width.
     */
    private int itemHeight;
    private int itemWidth;
    private int itemMarginLeft;

    public GuessLikeListAdapter(Context context, List<AdListBean> list) {
        this.adList = list;
        this.context = context;
        itemMarginLeft = this.context.getResources().getDimensionPixelSize(R.dimen.shop_item_margin_left);
        // On a 1080 px screen at density 3 this is (1080 - 210) / 2.2 = 395.45, so the width is
        // 395 and the height is 395 * 88 / 152 = 228.68, stored as 228.
        itemWidth = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 70.0F)) / 2.2f);
        itemHeight = (int) (itemWidth * 88f / 152f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Size is fixed here, once per holder, because every item shares the same dimensions.
     */
    public GuessLikeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_study_tab_guess_ike_item, parent, false);
        GuessLikeViewHolder guessLikeViewHolder = new GuessLikeViewHolder(view);
        View coverView = guessLikeViewHolder.coverImage;
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        coverView.setLayoutParams(layoutParams);
        return guessLikeViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GuessLikeViewHolder) holder, position);
    }

    public void bindItem(GuessLikeViewHolder holder, int position) {
        final AdListBean adItem = adList.get(position);
        ImageLoaders.displayWithDefault(context, ImageUrlHelper.addOriginalSuffix(adItem.adPhoto), holder.coverImage);
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, R.string.event_education_banner);
                AppRouter.createIntent(context, adItem.adLink);
            }
        });
        // A recycled holder may earlier have shown the first item, so the margin is reset to 0 for
        // every other position.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.parentView.getLayoutParams();
        layoutParams.leftMargin = position == 0 ? itemMarginLeft : 0;
        holder.parentView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // The constructor's list is stored as given and read directly, so it must be non-null.
        return adList.size();
    }

    public static class GuessLikeViewHolder extends RecyclerView.ViewHolder {
        public View parentView;
        public ImageView coverImage;

        public GuessLikeViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            parentView = view.findViewById(R.id.rel_parent);
        }
    }
}
