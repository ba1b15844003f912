/*
 * Shows one fee-payment reminder row in a class list. bind copies the item's title and total fee
 * into two text views and keeps its url. A tap on the row opens that url and logs an analytics
 * event. The bottom divider is hidden when the adapter reports that the row ends its group.
 */
package com.ralvodor.module.classlife.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.parseBean.PayNoticeParseBean;
import com.ralvodor.util.ClipboardUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.EventTracker;

/**
 * 班级里面的缴费提醒
 */
public class ClassPayDataHolder extends RecyclerViewHolder<ClassLifeBean> implements View.OnClickListener {
    //文本值内容 || 总共多少元
    public TextView noticeText, valueText;

    //底部的line,最后一项的时候，取消展示。
    public View lineView, payItemView;

    /**
     * Link of the bound payment notice; null when the item has no payData.
     */
    public String url;
    private RecyclerViewAdapter adapter;

    public ClassPayDataHolder(View itemView) {
        super(itemView);
        noticeText = itemView.findViewById(R.id.tv_pay_notice_text);
        valueText = itemView.findViewById(R.id.tv_pay_value);
        lineView = itemView.findViewById(R.id.view_line);
        payItemView = itemView.findViewById(R.id.view_pay_notice_item);
        // Only payItemView listens for taps, and onClick acts on that view's id alone.
        payItemView.setOnClickListener(this);
    }

    @Override
    public void init(RecyclerViewAdapter<ClassLifeBean> adapter, Object... args) {
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean item) {
        PayNoticeParseBean.PayNoticeData data = item.payData;
        if (data != null) {
            noticeText.setText(data.itemTitle);
            valueText.setText(data.totalFee);
            url = data.url;
        } else {
            // Clearing all three fields keeps a reused view from showing or opening a previous
            // item's notice.
            noticeText.setText(null);
            valueText.setText(null);
            url = null;
        }
        // The adapter's isGroupEnd decides the divider, so the last row of a group drops it.
        if (adapter.isGroupEnd(position)) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_pay_notice_item) {
            // Taps do nothing until a bound item has supplied a non-empty url. The url is
            // cleared when payData is null.
            if (!TextUtils.isEmpty(url)) {
                Context context = v.getContext();
                PublicUtils.openWebPage(context, url);
                com.ralvodor.sharelibrary.helper.AnalyticsTracker.trackEvent(context, context.getString(R.string.event_tuition_pay));
            }
        }
    }
}
