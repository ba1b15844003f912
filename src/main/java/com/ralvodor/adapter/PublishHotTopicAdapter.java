/*
 * Shows hot topics in a list as clickable "#name#" labels and reports the one tapped. Each holder
 * gets a rounded light-grey label background when created. Binding sets the label text and stores
 * the topic in the label's tag. The adapter itself is the click listener: it reads that tag back
 * and passes the topic to the listener given through setTopicListener, if one is set.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.parseBean.TopicHistoryParseBean;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.TopicSelectListener;

import java.util.List;

import pull.adapter.RAdapter;

public class PublishHotTopicAdapter extends RAdapter<TopicHistoryParseBean.TopicsBean> implements View.OnClickListener{
    private TopicSelectListener<TopicHistoryParseBean.TopicsBean> topicListener;

    public PublishHotTopicAdapter(Context context, List<TopicHistoryParseBean.TopicsBean> datas) {
        super(context, datas);
    }

    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        RHolder holder = new RHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.publish_in_class_topic_item, parent, false));
        // A new drawable for each holder, since one Drawable instance set as the background of
        // several views would share its bounds among them.
        GradientDrawable gb = new GradientDrawable();
        gb.setColor(0xfff2f2f2);
        // The 4dp radius is converted to pixels so the corners look the same at any screen
        // density.
        gb.setCornerRadius(DisplayUtil.dipToPx(getContext(), 4.0f));
        CommonViewHolder.getHolder(holder.itemView).setBackground(R.id.text, gb);
        return holder;
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        TopicHistoryParseBean.TopicsBean topic =  getItem(position);
        // For example, a topic named "news" is shown as "#news#".
        CommonViewHolder.getHolder(holder.itemView)
                .setText(R.id.text, String.format("#%s#", topic.name))
                .setTag(R.id.text,topic)
                .setOnClickListener(R.id.text,this);
    }

    @Override
    public void onClick(View v) {
        if (null!= topicListener){
            // The tag is the topic stored in onBindHolder; with no listener set, taps are ignored.
            topicListener.onSelected((TopicHistoryParseBean.TopicsBean)v.getTag());
        }
    }
    public void setTopicListener(TopicSelectListener<TopicHistoryParseBean.TopicsBean> topicListener){
        this.topicListener = topicListener;
    }
}
