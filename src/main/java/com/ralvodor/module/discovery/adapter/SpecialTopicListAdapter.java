/*
 * Binds topic entries to rows that show a title and a cover image. A tap hands the topic's id,
 * title and cover to the TopicNavigator and logs an analytics event carrying the row's 1-based
 * position. Only the first row gets a 15dp left margin, and every other row is reset to 0.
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
import com.ralvodor.module.discovery.helper.TopicNavigator;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.lantemex.ImageLoaders;

import java.util.HashMap;
import java.util.List;

/**
 * 专题
 */

public class SpecialTopicListAdapter extends RecyclerView.Adapter<SpecialTopicListAdapter.VH> {

    private List<DiscoverySpecialTopicsBean.BaikeBean> topics;
    private Context context;
    /**
     * Package-private and may be null, in which case a tap neither opens the topic nor logs the
     * event.
     */
    TopicNavigator listener;


    public SpecialTopicListAdapter(Context context, List<DiscoverySpecialTopicsBean.BaikeBean> topics, TopicNavigator listener) {
        this.topics = topics;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public VH createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_discovery_home_special_topic_item, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    public void bindHolder(VH holder, final int position) {
        // A null entry still counts in getItemCount, but its row is not bound.
        final DiscoverySpecialTopicsBean.BaikeBean baikeBean = topics.get(position);

        if (baikeBean != null) {
            holder.title.setText(baikeBean.title);
            // Loaded through displayWithDefault, unlike the other adapters here, which use
            // displayImage.
            ImageLoaders.displayWithDefault(context, baikeBean.cover, holder.cover);
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openTopic(context, baikeBean.id,
                                baikeBean.title, baikeBean.cover);
                        HashMap<String, String> map = new HashMap<>();
                        // The tracked position is 1-based, so the first row is reported as "1".
                        map.put("position", String.valueOf(position+1));
                        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_find_selectedtopic), map);
                    }
                }
            });
            // Reassigned on every bind because recycled holders keep the margin of their previous
            // position.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.parent.getLayoutParams();
            layoutParams.leftMargin = position == 0 ? DisplayUtil.dipToPx(context, 15.0F) : 0;
            holder.parent.setLayoutParams(layoutParams);
        }

    }


    @Override
    public int getItemCount() {
        return topics.size();
    }


    public static class VH extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView cover;
        public RelativeLayout parent;

        public VH(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            parent = (RelativeLayout) itemView.findViewById(R.id.rel_parent);
        }
    }

}
