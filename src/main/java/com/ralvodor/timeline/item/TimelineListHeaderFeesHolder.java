/*
 * Binds a payment-notice card from bean.payNoticeData, showing its title and total fee plus a top
 * spacer when isCornerTop is set, and sends taps on the card to actionListener.onPayNoticeClick
 * with the bound bean.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.parseBean.PayNoticeParseBean.PayNoticeData;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;

/**
 * 缴费提醒卡片的holder
 *
 */

public class TimelineListHeaderFeesHolder extends BaseTimelineHolder implements OnClickListener {
    private TimelineBean timelineBean;

    public TimelineListHeaderFeesHolder(View itemView) {
        super(itemView);

    }


    @Override
    public void bind(int position, TimelineBean bean) {
        this.timelineBean = bean;
        // payNoticeData is used without a null check, so bind requires it to be set.
        PayNoticeData data = bean.payNoticeData;
        CommonViewHolder.getHolder(itemView).setVisible(R.id.view_top, bean.isCornerTop)
                .setText(R.id.tv_pay_notice_text, data.itemTitle)
                .setText(R.id.tv_pay_value, data.totalFee).setTag(R.id.view_pay_notice_item, data).setOnClickListener(R.id.view_pay_notice_item, this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the card view has this holder as listener, and the check keeps any other view from
        // firing the callback.
        if(viewId == R.id.view_pay_notice_item) {
            actionListener.onPayNoticeClick(getContext(), timelineBean);
        }
    }

    public interface FeesActionListener {
        void onPayNoticeClick(final Context context, final TimelineBean bean);
    }
}
