/*
 * Lists redeemed prizes with a cover image, name and shipping status, plus either a redemption
 * code or a tracking number, and a button that copies that value. The copy handler reads the text
 * view filled during binding, not the item, so it copies exactly what the row displays.
 */
package com.ralvodor.module.integral.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.integral.bean.MyRewardListBean;
import com.ralvodor.sharelibrary.helper.ImageUrlUtil;
import com.ralvodor.util.ToastUtils;
import com.lantemex.ImageLoaders;

import pull.adapter.RAdapter;

public class MyRewardListAdapter extends RAdapter<MyRewardListBean.RewardItemBean> {

    private GoodsGridAdapter listener;

    /**
     * Takes no listener; the only interaction is the copy button, which the adapter handles
     * itself.
     */
    public MyRewardListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_reward_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final MyRewardListBean.RewardItemBean item = getData().get(position);
        if (item == null) {
            return;
        }

        myHolder.titleView.setText(item.getPrizeName());

        // A redemption code takes priority over a tracking number. If neither is set, both the
        // label and the value are cleared, so a recycled row shows no old text.
        if(!TextUtils.isEmpty(item.getPrizeCode())){
            myHolder.orderSnView.setText(item.getPrizeCode());
            myHolder.statusLabel.setText("兑换码：");
        } else if(!TextUtils.isEmpty(item.getCourierNumber())){
            myHolder.orderSnView.setText(item.getCourierNumber());
            myHolder.statusLabel.setText("快递单号：");
        } else {
            myHolder.orderSnView.setText("");
            myHolder.statusLabel.setText("");
        }

        // Only status 0 shows the pending-shipment label; every other value, including unexpected
        // ones, shows the shipped label.
        myHolder.statusView.setText(item.getStatus() == 0 ? "待发货" : "已发货");

        // The handler is set again on each bind and reads this row's orderSnView. When neither a
        // code nor a number is set, it copies an empty string.
        myHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", myHolder.orderSnView.getText().toString().trim()));
                ToastUtils.showBottomToast("复制成功");
            }
        });

        // The cover URL goes through ImageUrlUtil.formatUrl before loading, as the banner pages
        // do.
        ImageLoaders.displayWithDefault(context, ImageUrlUtil.formatUrl(item.getCoverUrl()), myHolder.goodsImage);
    }


    /**
     * Holds the row's views; statusLabel is the caption before the value, and orderSnView holds
     * the text that gets copied.
     */
    public class MyHolder extends RHolder {

        private final TextView titleView;
        private final TextView statusLabel;
        private final TextView orderSnView;
        private final TextView copyButton;
        private final TextView statusView;
        private final ImageView goodsImage;

        public MyHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.statusLabel = (TextView) itemView.findViewById(R.id.tv_status_str);
            this.orderSnView = (TextView) itemView.findViewById(R.id.tv_order_sn);
            this.copyButton = (TextView) itemView.findViewById(R.id.btn_copy);
            this.statusView = (TextView) itemView.findViewById(R.id.tv_status);
            this.goodsImage = (ImageView) itemView.findViewById(R.id.img_goods);
        }
    }

}
