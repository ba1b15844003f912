/*
 * Shows pay notices as rows of title and amount, hiding the divider under the last row. Each row's
 * PayNoticeViewHolder is kept in the view tag, receives the notice URL at bind time and listens
 * for clicks on the row. A click routes a non-empty URL through AppRouter and records an analytics
 * event.
 */
package com.ralvodor.adapter.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.parseBean.PayNoticeParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;

import java.util.ArrayList;

public class PayNoticeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PayNoticeParseBean.PayNoticeData> notices;
    /**
     * Holds whichever row's holder getView handled last; it is overwritten on every call.
     */
    private PayNoticeViewHolder holder;

    public PayNoticeAdapter(Context context, ArrayList<PayNoticeParseBean.PayNoticeData> data) {
        this.context = context;
        this.notices = data;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new PayNoticeViewHolder();
            convertView = View.inflate(context, R.layout.layout_pay_notice_item, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PayNoticeViewHolder) convertView.getTag();
        }

        PayNoticeParseBean.PayNoticeData notice = notices.get(position);
        // A null notice leaves the title, amount and URL of whatever item a recycled row showed
        // before.
        if (notice != null) {
            holder.textView.setText(notice.itemTitle);
            holder.valueView.setText(notice.totalFee);
            holder.url = notice.url;
        }

        // Hides the divider on the last row only; with 3 notices, position 2 has no line. Both
        // branches are needed because rows are recycled.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Static, so it has no adapter reference and takes its Context from the clicked view.
     */
    private static class PayNoticeViewHolder implements View.OnClickListener {
        public TextView textView;
        public TextView valueView;
        public View itemView;
        public View lineView;
        public String url;

        public void bindViews(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.tv_pay_notice_text);
            valueView = (TextView) convertView.findViewById(R.id.tv_pay_value);
            itemView = convertView.findViewById(R.id.view_pay_notice_item);
            lineView = convertView.findViewById(R.id.view_line);

            // Only the item view is made clickable, so onClick sees only that id.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_pay_notice_item:
                    // With a null or empty URL nothing is opened and no event is tracked.
                    if (!TextUtils.isEmpty(url)) {
                        Context context = v.getContext();
                        AppRouter.createIntent(context, url);
                        // 统计学费缴纳打开
                        AnalyticsTracker.getInstance().trackEvent(context,
                                context.getString(R.string.event_tuition_pay));
                    }
                    break;
            }
        }
    }
}
