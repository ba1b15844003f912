/*
 * Shows redeemable goods as rows with an image, a name, a points cost and a struck-through
 * original price. Tapping a row opens the goods detail screen for it. The item is captured when
 * the row is bound and passed straight to IntegralGoodsDetailActivity.startActivity with the
 * inherited context.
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

import pull.adapter.RAdapter;

public class IntegralGoodsListAdapter extends RAdapter<IntegralTypeListBean.IntegralTypeItemBean> {

    public IntegralGoodsListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.integral_goods_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final IntegralTypeListBean.IntegralTypeItemBean item = getData().get(position);
        if (item == null) {
            return;
        }
        // Concatenating with "" turns the numbers into strings, so setText never reads them as
        // string resource ids.
        myHolder.integralView.setText("" + item.prizeNumber);
        myHolder.priceView.setText("" + item.prizePrice);
        // setFlags replaces every paint flag with the strike-through flag, so anti-aliasing has to
        // be switched back on in the next call; swapping the two lines would drop it again.
        myHolder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        myHolder.priceView.getPaint().setAntiAlias(true);
        myHolder.nameView.setText(item.prizeName);
        ImageLoaders.displayWithDefault(context, item.coverUrl, myHolder.goodsImage);

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured item is passed on as it is, so the detail screen gets the same bean
                // that this row displays.
                IntegralGoodsDetailActivity.startActivity(context, item);
            }
        });

    }


    /**
     * Holds the row's views, looked up once per inflated row so that binding does no view lookups.
     */
    public class MyHolder extends RHolder {

        public TextView nameView;
        public TextView priceView;
        public TextView integralView;
        public TextView exchangeButton;
        public ImageView goodsImage;

        public MyHolder(View itemView) {
            super(itemView);

            this.nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            this.priceView = (TextView) itemView.findViewById(R.id.tv_original_price);
            this.integralView = (TextView) itemView.findViewById(R.id.tv_integral);
            this.exchangeButton = (TextView) itemView.findViewById(R.id.btn_exchange);
            this.goodsImage = (ImageView) itemView.findViewById(R.id.img_goods);
        }
    }

}
