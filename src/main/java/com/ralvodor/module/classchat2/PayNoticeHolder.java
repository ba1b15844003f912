/*
 * Shows a payment notice row, such as a tuition notice, with the title and fee from the bean's
 * payData, and opens the notice's url when the row is tapped. bind stores the url in a field that
 * onClick reads. bindAdapter has to run before bind, because bind asks the adapter whether this is
 * the last row.
 */
package com.ralvodor.module.classchat2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.parseBean.PayNoticeParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;

/**
 * 支付通知，比如 学费通知
 */
public class PayNoticeHolder extends BaseViewHolder<ClassLifeBean> implements View.OnClickListener {
    public View noticeItem;
    public TextView titleView, feeView;
    public View divider;
    /**
     * Set by bind; onClick opens it only when it is non-empty.
     */
    public String url;

    private BaseListAdapter adapter;

    public PayNoticeHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_pay_notice_text);
        feeView = itemView.findViewById(R.id.tv_pay_value);
        divider = itemView.findViewById(R.id.view_line);
        noticeItem = itemView.findViewById(R.id.view_pay_notice_item);
        noticeItem.setOnClickListener(this);
    }

    @Override
    public void bindAdapter(BaseListAdapter<ClassLifeBean> adapter, Object... args) {
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        // When payData is null, the views and url are cleared so nothing from the row this holder
        // last showed remains.
        PayNoticeParseBean.PayNoticeData payNoticeBean = data.payData;
        if (payNoticeBean != null) {
            titleView.setText(payNoticeBean.itemTitle);
            feeView.setText(payNoticeBean.totalFee);
            url = payNoticeBean.url;
        } else {
            titleView.setText(null);
            feeView.setText(null);
            url = null;
        }

        // The divider is hidden under the last row only.
        if (this.adapter.isLastItem(position)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_pay_notice_item:
                // A tap on a notice without a url does nothing: it neither routes nor sends the
                // analytics event.
                if (!TextUtils.isEmpty(url)) {
                    Context context = v.getContext();
                    AppRouter.createIntent(context, url);
                    AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_tuition_pay));
                }

                break;
            default:
                break;
        }
    }
}
