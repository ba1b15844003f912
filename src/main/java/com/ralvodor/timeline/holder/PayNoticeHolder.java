/*
 * Binds a payment notice into a timeline row. bind shows the top view for the first corner item
 * and fills the title and fee from the bean's payNoticeData. onClick forwards the stored bean to
 * onPayNoticeClick.
 */
package com.ralvodor.timeline.holder;

import android.content.Context;
import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.parseBean.PayNoticeParseBean;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;

/**
 * 描述：支付通知
 */
public class PayNoticeHolder extends BaseTimelineHolder implements View.OnClickListener {

    private TimelineBean timelineBean;

    public PayNoticeHolder(View view) {
        super(view);
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.timelineBean = bean;
        // payNoticeData is read without a null check, so every bean routed here must carry it.
        PayNoticeParseBean.PayNoticeData data = bean.payNoticeData;

        CommonViewHolder holder = CommonViewHolder.getHolder(itemView);
        boolean isFirst2= bean.isCornerTop;

        holder.setVisible(R.id.view_top,isFirst2)
                .setText(R.id.tv_pay_notice_text, data.itemTitle)
                .setText(R.id.tv_pay_value, data.totalFee)
                .setTag(R.id.view_pay_notice_item, data)
                .setOnClickListener(R.id.view_pay_notice_item, this);
    }

    @Override
    public void onClick(View v) {
        // The id check means only the notice item view triggers the payment callback.
        if (v.getId() == R.id.view_pay_notice_item) {
            actionListener.onPayNoticeClick(getContext(),timelineBean);
        }
    }


    public interface PayNoticeListener {
        void onPayNoticeClick(Context ctx, TimelineBean bean);
    }

}
