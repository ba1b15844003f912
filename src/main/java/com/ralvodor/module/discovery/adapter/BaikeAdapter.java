/*
 * Renders a mixed list in which each item is either a DataBean, shown as a category title row, or
 * an array of TopicsBean, shown as a row of up to three tappable labels. getView asks
 * getItemViewType which kind the item is and hands off to the matching bind method, and both bind
 * methods reuse convertView through CommonViewHolder. Each label carries its topic as a tag under
 * R.id.tag_container. The adapter is the click listener for every label and reads that tag back to
 * open SpecialTopicActivity.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.discovery.activity.SpecialTopicActivity;
import com.ralvodor.parseBean.BaikeParseBean.DataBean;
import com.ralvodor.parseBean.BaikeParseBean.DataBean.TopicsBean;
import com.ralvodor.util.AppLog;

public class BaikeAdapter extends ArrayAdapter implements View.OnClickListener
{

	private LayoutInflater inflater;

	public BaikeAdapter(Context context)
	{
		super(context, 0);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A DataBean item is type 0 and a TopicsBean array is type 1. A null item gives -1, and any
	 * other object gives IGNORE_ITEM_VIEW_TYPE; getView binds neither of these and returns
	 * convertView as it was passed.
	 */
	public int getItemViewType(int position)
	{
		Object itemObject = getItem(position);
		if (itemObject == null)
		{
			return -1;
		}
		if (itemObject instanceof DataBean)
		{
			return 0;
		}
		if( itemObject instanceof  TopicsBean[]){
			return 1;
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}


	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);

		View view = convertView;

		switch (type)
		{
			case 0:
				view = bindBaikeItem(convertView, position, parent);
				break;
			case 1:
				view = bindTopicsItem(convertView,position,parent);
		}
		return view;
	}

	private View bindBaikeItem(View convertView, int position, ViewGroup parent)
	{
		// 当前处理的是 baike 列表数据
		DataBean body = (DataBean) getItem(position);

		// Reuses convertView when the list supplies one; otherwise it inflates a fresh row without
		// attaching it, because the list attaches the returned view itself.
		final CommonViewHolder holder = CommonViewHolder.getHolder(convertView != null ? convertView : inflater.inflate(R.layout.activity_social_baike_item, parent, false));

		holder.setText(R.id.tv_title, body.category);

		AppLog.logInfo(String.format("pos=%s,adapter=%s,holder=%s",position,body,holder));
		return holder.getItemView();
	}


	private View bindTopicsItem( View convertView ,int position, ViewGroup parent){
		TopicsBean[] topics = (TopicsBean[]) getItem(position);
		// A null array counts as zero topics. A row holding one topic gets topic0 set and topic1
		// and topic2 null, so the last two labels are hidden.
		int topicsCount = topics != null ? topics.length : 0;
		TopicsBean topic0 = topicsCount > 0 ? topics[0] : null;
		TopicsBean topic1 = topicsCount > 1 ? topics[1] : null;
		TopicsBean topic2 = topicsCount > 2 ? topics[2] : null;
		final  CommonViewHolder holder = CommonViewHolder.getHolder(convertView!=null ? convertView :inflater.inflate(R.layout.activity_social_baike_item_text, parent, false) );
		bindTopicLabel(holder ,R.id.tv_label0,topic0);
		bindTopicLabel(holder,R.id.tv_label1,topic1);
		bindTopicLabel(holder,R.id.tv_label2,topic2);
		return holder.getItemView();
	}

	/**
	 * Sets the label text, hides the label with INVISIBLE (keeping its space) when the topic is
	 * missing or has an empty title, stores the topic as a tag for onClick, and routes clicks to
	 * this adapter. Rebinding with null also clears a tag left over from a recycled row.
	 */
	private void bindTopicLabel(CommonViewHolder holder , int labelId , TopicsBean topicBean){
		holder.setText(labelId,topicBean != null ? topicBean.title : "" )
				.setVisibility(labelId, topicBean == null || TextUtils.isEmpty(topicBean.title) ? View.INVISIBLE : View.VISIBLE)
				.setTag( labelId,R.id.tag_container,topicBean)
				.setOnClickListener(labelId,this);
	}

	/**
	 * Only the three label ids are handled. A label whose tag is null because its slot had no
	 * topic does nothing, and the others pass the topic id and title as the "topicid" and
	 * "topic_name" extras.
	 */
	public void onClick(View v){
		switch (v.getId()){
			case R.id.tv_label0:
			case R.id.tv_label1:
			case R.id.tv_label2:
				TopicsBean topicsBean = (TopicsBean) v.getTag(R.id.tag_container);
				if( topicsBean != null){
					Intent intent = new Intent(getContext(), SpecialTopicActivity.class);
					intent.putExtra("topicid", topicsBean.id);
					intent.putExtra("topic_name", topicsBean.title);
					getContext().startActivity(intent);
				}
				break;
		}
	}

	private static final int TYPE_BAIKE = 0;
	private static final int TYPE_TOPICS = 1;
	private static final int TYPE_EXTRA = 2;
}
