/*
 * Shows topics in a recycler list as rounded light-gray chips, each displaying the topic name
 * wrapped in # signs. The adapter itself is the click listener for every chip. Each bind stores
 * the topic bean as the chip's tag, and a click passes that tag to the callback set through
 * setOnItemClickListener.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.parseBean.TopicHistoryParseBean.TopicsBean;
import com.ralvodor.util.Callback;
import com.ralvodor.util.DisplayUtil;

import java.util.List;

import pull.adapter.BaseRecyclerAdapter;

public class TopicAdapter extends BaseRecyclerAdapter<TopicsBean> implements View.OnClickListener {

    private Callback<TopicsBean> clickListener;

    public TopicAdapter(Context context, List<TopicsBean> list) {
        super(context, list);
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.publish_in_class_topic_item, parent, false));
        // The background is built once per created holder rather than per bind: a 0xFFF2F2F2 fill
        // with 4dp corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFF2F2F2);
        drawable.setCornerRadius(DisplayUtil.dipToPx(getContext(), 4));
        CommonViewHolder.getHolder(holder.itemView).setBackground(R.id.text, drawable);
        return holder;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        TopicsBean bean = getItem(position);
        CommonViewHolder.getHolder(holder.itemView)
                .setText(R.id.text, String.format("#%s#", bean.name))
                .setTag(R.id.text, bean)
                .setOnClickListener(R.id.text, this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener has been set.
        if (clickListener != null) {
            clickListener.accept((TopicsBean) v.getTag());
        }
    }

    public void setOnItemClickListener(Callback<TopicsBean> listener) {
        clickListener = listener;
    }
}
