/*
 * Lists prize goods in a recycler list, with each row showing the name, struck-through original
 * price, a prize number and a cover image. Tapping a row opens the goods detail screen for it.
 * Holders are created per row and rebound per position in bindItem.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.integral.activity.IntegralGoodsDetailActivity;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.lantemex.ImageLoaders;

import pull.adapter.BaseRecyclerAdapter;

public class IntegralGoodsAdapter extends BaseRecyclerAdapter<IntegralTypeListBean.IntegralTypeItemBean> {

    public IntegralGoodsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.integral_goods_item, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.ViewHolder holder, int position) {

        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;

        final IntegralTypeListBean.IntegralTypeItemBean item = getData().get(position);
        // A null entry returns early, leaving the recycled row's earlier content and listener in
        // place.
        if (item == null) {
            return;
        }

        // The empty-string concatenation sends text, not a resource id, to setText.
        viewHolder.integralView.setText(""+item.prizeNumber);
        viewHolder.priceView.setText(""+item.prizePrice);
        // setFlags leaves strike-through as the only paint flag, so anti-aliasing is set again
        // right after.
        viewHolder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.priceView.getPaint().setAntiAlias(true);
        viewHolder.nameView.setText(item.prizeName);

        // The cover URL is passed as it is, without the original-size suffix that the grid cell
        // adds.
        ImageLoaders.displayFadeIn(context, item.coverUrl, viewHolder.imageView);

        // Each bind replaces the listener, so a recycled row opens the item it now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegralGoodsDetailActivity.startActivity(context,item);
            }
        });

    }


    public class GoodsViewHolder extends ViewHolder {

        public TextView nameView = itemView.findViewById(R.id.tv_goods_name);
        public TextView priceView = itemView.findViewById(R.id.tv_original_price);
        public TextView integralView = itemView.findViewById(R.id.tv_integral);
        public TextView exchangeButton = itemView.findViewById(R.id.btn_exchange);
        public ImageView imageView = itemView.findViewById(R.id.img_goods);

        public GoodsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
