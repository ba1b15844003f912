/*
 * Lists the topics of a baike category in a RecyclerView, each row showing a title, description
 * and cover, and opens SpecialTopicActivity when a row is tapped. onCreateViewHolder and
 * onBindViewHolder delegate to createTopicViewHolder and bindTopic, which are public and can be
 * called on their own. Every row is the same view type.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.discovery.activity.SpecialTopicActivity;
import com.ralvodor.parseBean.BaikeParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter{

    /**
     * Kept by reference and must be non-null, since getItemCount calls size() on it.
     */
    private List<BaikeParseBean.DataBean.TopicsBean> topics;
    private Context context;

    public TopicAdapter(Context context, List<BaikeParseBean.DataBean.TopicsBean> topics ){
        this.topics = topics;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTopicViewHolder is the only source of holders for this
        // adapter.
        bindTopic((TopicViewHolder) holder , position);
    }

    public void bindTopic(TopicViewHolder holder, int position){
        final BaikeParseBean.DataBean.TopicsBean topic = topics.get( position );
        // A null entry still takes a row and is shown blank, with no click handler.
        if( topic != null){
            holder.titleView.setText(topic.title);
            holder.descView.setText(topic.des);
            ImageLoaders.displayWithDefault(context,topic.cover,holder.coverView);
            // A new listener is set on each bind and captures this row's topic, so a recycled row
            // never opens the topic it showed before.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the context given to the constructor; the topic id and title travel as
                    // the "topicid" and "topic_name" extras, the same keys BaikeAdapter uses.
                    Intent intent = new Intent(context,SpecialTopicActivity.class);
                    intent.putExtra( "topicid",topic.id );
                    intent.putExtra( "topic_name",topic.title);
                    context.startActivity(intent);
                }
            });
        } else {
            // Clearing every field keeps a recycled row from showing the previous topic's text,
            // cover or click target.
            holder.titleView.setText(null);
            holder.descView.setText(null);
            holder.coverView.setImageDrawable(null);
            holder.containerView.setOnClickListener(null);
        }
    }

    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int type){
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.layout_baike_topic_item,parent,false );
        return new TopicViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Looks up its four views once at creation, so binding needs no findViewById calls.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView descView;
        public RelativeLayout containerView;
        public RoundedCornerImageView coverView;

        public TopicViewHolder(View view ){
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title );
            descView = (TextView) view.findViewById( R.id.tv_description );
            coverView = (RoundedCornerImageView) view.findViewById( R.id.iv_cover);
            containerView = (RelativeLayout) view.findViewById(R.id.rel_baike_item );
        }

    }
}
