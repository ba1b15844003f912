/*
 * Shows goods cards in a RecyclerView with an image, a name, the current price and a
 * struck-through original price, and opens the item's link on tap after tracking an analytics
 * event. The constructor fixes one card size from the screen width. createHolder applies that size
 * to the inner item layout at inflation. bindGoods fills the text and image, sets the click
 * handler and sets the first card's left margin. Prices arrive in cents and pass through
 * formatPrice before display.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.discovery.bean.GoodsListBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter {

    private List<GoodsListBean> goods;
    private Context context;

    private int itemMarginLeft;

    private int itemWidth;
    private int itemHeight;

    /**
     * Package-private, so only code in this package can construct it.
     */
    GoodsAdapter(Context context, List<GoodsListBean> goods) {
        this.goods = goods;
        this.context = context;

        itemMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.shop_item_margin_left);

        // On a 1080px screen at density 3: (1080 - 210) / 2.2 = 395.45, truncated to 395px.
        itemWidth = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 70F)) / 2.2F);

        // Ratio 215:152, so a width of 395 gives 558.7, truncated to 558px.
        itemHeight = (int) (itemWidth * 215f / 152f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        bindGoods(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_study_tab_shop_item, parent, false);
        GoodsViewHolder viewHolder = new GoodsViewHolder(itemView);
        View item = viewHolder.item;
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        layoutParams.width = itemWidth;layoutParams.height = itemHeight;
        item.setLayoutParams(layoutParams);
        return viewHolder;
    }

    public void bindGoods(GoodsViewHolder holder, int position) {

        final GoodsListBean item = this.goods.get(position);

        ImageLoaders.displayWithDefault(context, ImageUrlHelper.addOriginalSuffix(item.adPhoto), holder.cover);
        holder.discountPrice.setText(String.format("¥%s", formatPrice(item.currentPriceCent)));
        holder.originalPrice.setText(String.format("¥%s", formatPrice(item.originalPriceCent)));
        // setFlags replaces all of the paint's flags with strike-through plus anti-aliasing, and
        // it runs on every bind.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.name.setText(item.adName);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, R.string.event_education_commodity);
                AppRouter.createIntent(context, item.adLink);
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.card.getLayoutParams();
        // Other positions are reset to 0 because a recycled card may still carry the first card's
        // margin.
        layoutParams.leftMargin = position == 0 ? itemMarginLeft : 0;
        holder.card.setLayoutParams(layoutParams);
    }

    /**
     * Divides cents by 100, formats the result to two decimals and drops a ".00" fraction: 1990
     * gives "19.90", 5 gives "0.05", and 2000 gives "20.00" and then "20".
     */
    private String formatPrice(long price) {
        String s = new DecimalFormat("0.00").format(price / 100D);

        try {
            if (s.contains(".00")) {
                // The regex-escaped dot splits on a literal '.', keeping the integer part.
                s = s.split("\\.")[0];
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * card receives the left margin; item receives the fixed size and the click handler.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {

        RoundedCornerImageView cover;
        TextView name;
        TextView originalPrice;
        TextView discountPrice;
        CardView card;
        RelativeLayout item;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.rel_parent);
            item = itemView.findViewById(R.id.rel_item);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            originalPrice = itemView.findViewById(R.id.tv_original_price);
            discountPrice = itemView.findViewById(R.id.tv_discount_price);
        }
    }
}
