/*
 * Lists topics with a title, description and cover image. Tapping a row opens SpecialTopicActivity
 * with the topic's id and title as the extras "topicid" and "topic_name". The RecyclerView
 * overrides only delegate to createHolder and bindHolder, which do the inflating and binding.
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

public class BaikeListAdapter extends RecyclerView.Adapter {
	private List<BaikeParseBean.DataBean.TopicsBean> topics;
	private Context context;


	public BaikeListAdapter(Context context, List<BaikeParseBean.DataBean.TopicsBean> list) {
		topics = list;
		this.context = context;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast is valid since createHolder returns only VH instances.
		bindHolder((VH) holder,position);
	}

	public VH createHolder(ViewGroup parent, int viewType) {
		// Inflation uses the parent's context, while image loading and starting the activity use
		// the context given to the constructor.
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_baike_topic_item,parent,false);
		return new VH(convertView);
	}

	public void bindHolder(VH holder, int position) {
		// Declared final so the anonymous listener below can capture it. A fresh listener is made
		// on each bind, so a recycled row opens the topic it currently shows.
		final BaikeParseBean.DataBean.TopicsBean topic = topics.get(position);
		// For a null entry every view is left as it is.
		if(topic != null){
			holder.titleView.setText(topic.title);
			holder.descriptionView.setText(topic.des);
			ImageLoaders.displayWithDefault(context,topic.cover,holder.coverView);
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SpecialTopicActivity.class);
					intent.putExtra("topicid", topic.id);
					intent.putExtra("topic_name", topic.title);
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return topics.size();
	}


	/**
	 * Looks up the four child views once per inflated row, so each bind only sets values on them.
	 */
	public static class VH extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView descriptionView;
		public RoundedCornerImageView coverView;
		public RelativeLayout  itemLayout ;


		public VH(View convertView) {
			super(convertView);
			this.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			this.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
			this.coverView = (RoundedCornerImageView) convertView.findViewById(R.id.iv_cover);
			this.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_baike_item) ;

		}
	}
}
