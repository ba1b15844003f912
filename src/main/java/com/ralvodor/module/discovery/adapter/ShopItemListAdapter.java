/*
 * Fills a RecyclerView with goods cards that show a cover image, the current price, the
 * struck-through original price and a name; a tap logs an analytics event and opens the item's
 * link through AppRouter. The card size is computed once in the constructor from the screen width
 * and applied when each holder is created, so every card has the same size. Prices arrive in cents
 * and pass through formatPrice, which drops a trailing ".00".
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

/**
 * 教育超市
 */

public class ShopItemListAdapter extends RecyclerView.Adapter<ShopItemListAdapter.GoodsViewHolder> {

    private List<GoodsListBean> goods;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private int leftMargin;


    /**
     * Width is the screen width minus 70dp, divided by 2.2, and height keeps a 152:215 ratio. For
     * example, a 1080px screen at density 3 gives (1080 - 210) / 2.2 = 395px wide and 395 * 215 /
     * 152 = 558px high, with both casts truncating.
     */
    ShopItemListAdapter(Context context, List<GoodsListBean> goods) {
        this.goods = goods;
        this.context = context;
        leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.shop_item_margin_left);
        itemWidth = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 70.0F)) / 2.2F);
        itemHeight = (int) (itemWidth * 215f / 152f);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Size is applied here rather than in bindHolder because it does not vary per item, so it is
     * set only once per holder.
     */
    public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_study_tab_shop_item, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(view);
        View itemLayout = holder.itemLayout;
        ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        itemLayout.setLayoutParams(layoutParams);
        return holder;
    }

    public void bindHolder(GoodsViewHolder holder, final int position) {

        final GoodsListBean item = goods.get(position);
        // The photo URL goes through ImageUrlHelper.addOriginalSuffix before loading.
        ImageLoaders.displayImage(context, ImageUrlHelper.addOriginalSuffix(item.adPhoto), holder.cover);
        holder.discountPrice.setText(String.format("¥%s", formatPrice(item.currentPriceCent)));
        holder.originalPrice.setText(String.format("¥%s", formatPrice(item.originalPriceCent)));
        // setFlags replaces all existing paint flags with strike-through plus anti-alias; it does
        // not add to them.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        holder.name.setText(item.adName);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, R.string.event_education_commodity);
                AppRouter.createIntent(context, item.adLink);
            }
        });

        // Only the first card gets the left margin. Others are reset to 0 because a recycled
        // holder may still carry the first card's margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams();
        layoutParams.leftMargin = (position == 0 ? leftMargin : 0);
        holder.cardView.setLayoutParams(layoutParams);

    }

    /**
     * Divides the cent amount by 100 and formats it with two decimals, keeping only the integer
     * part when the text contains ".00". For example, 1990 gives "19.90" and 2000 gives "20.00",
     * which becomes "20".
     */
    private String formatPrice(long price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String result = decimalFormat.format(price / 100.0);
        try {
            if (result.contains(".00")) {
                result = result.split("\\.")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        RoundedCornerImageView cover;
        TextView name;
        TextView originalPrice;
        TextView discountPrice;
        RelativeLayout itemLayout;

        public GoodsViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.rel_parent);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
            cover = (RoundedCornerImageView) view.findViewById(R.id.iv_cover);
            name = (TextView) view.findViewById(R.id.tv_name);
            originalPrice = (TextView) view.findViewById(R.id.tv_original_price);
            discountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
        }
    }

}
