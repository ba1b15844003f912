/*
 * Lists special topics as titled cover images in a RecyclerView; a tap asks the DiscoverPresenter
 * to open the topic and then records an analytics event. createHolder only inflates the item view.
 * bindTopic sets the title, loads the cover with a fade-in, attaches the click handler and gives
 * the first item a 15dp left margin.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.DiscoverySpecialTopicsBean;
import com.ralvodor.module.discovery.presenter.DiscoverPresenter;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.lantemex.ImageLoaders;

import java.util.HashMap;
import java.util.List;

/**
 * @function: 专题列表
 */

public class SpecialTopicAdapter extends RecyclerView.Adapter {

    private List<DiscoverySpecialTopicsBean.BaikeBean> topics;
    private Context context;
    /**
     * Package-private and possibly null; when it is null, taps do nothing, not even the analytics
     * event.
     */
    DiscoverPresenter listener;

    public SpecialTopicAdapter(Context context, List<DiscoverySpecialTopicsBean.BaikeBean> topics, DiscoverPresenter listener) {
        this.topics = topics;
        this.context = context;
        this.listener =listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecialTopicViewHolder viewHolder = (SpecialTopicViewHolder) holder;
        bindTopic(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public SpecialTopicViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_discovery_home_special_topic_item, parent, false);
        SpecialTopicViewHolder viewHolder = new SpecialTopicViewHolder(itemView);
        return viewHolder;
    }

    public void bindTopic(final SpecialTopicViewHolder holder, final int position) {

        final DiscoverySpecialTopicsBean.BaikeBean topic = this.topics.get(position);

        // A null entry is skipped, so no title, image, click handler or margin is set for it.
        if (topic == null) {
            return;
        }

        holder.title.setText(topic.title);

        ImageLoaders.displayFadeIn(context, topic.cover, holder.cover);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.openSpecialTopic(context,topic.id,topic.title, topic.cover);
                    // The event carries a 1-based position from the bind: the item at position 2
                    // is reported as "3".
                    HashMap<String, String> map = new HashMap<>();
                    map.put("position", String.valueOf(position + 1));
                    AnalyticsTracker.trackEvent(context,
                            context.getString(R.string.event_find_selectedtopic), map);
                }

            }
        });

        ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
        // The cast holds because inflating with the RecyclerView as parent gives the view
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutParams;
        // 15dp is converted to pixels on this device (45px at density 3). Other positions are
        // reset to 0 because a recycled holder may keep the first item's margin.
        lp.leftMargin = position == 0 ? DisplayUtil.dipToPx(context, 15F) : 0;
        holder.container.setLayoutParams(lp);
    }

    public static class SpecialTopicViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView cover;
        public RelativeLayout container;

        public SpecialTopicViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            container = (RelativeLayout) itemView.findViewById(R.id.rel_parent);
        }
    }
}
