/*
 * Shows one avatar per group member bean in a RecyclerView. Each avatar is tagged with its bean
 * and sends taps to the single click listener given to the constructor. The adapter keeps a
 * reference to the passed list, not a copy, so getMembers returns that same list.
 */
package com.ralvodor.module.contact.selectgroupmember.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

public class SelectGropuMemberAdapter extends RecyclerView.Adapter{
	private Context context;
	private List<SelectGroupMemberViewBean> members;
	private View.OnClickListener clickListener;


	public SelectGropuMemberAdapter(Context context, List<SelectGroupMemberViewBean> list, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.context = context;
		this.members = list;
		// A null list is replaced with an empty one, so getItemCount and getMembers never meet
		// null.
		if(this.members == null){
			this.members = new ArrayList<>();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever returns holders built by
		// createHolder.
		bindHolder((SelectGroupMemberHolder) holder,position);
	}

	public SelectGroupMemberHolder createHolder(ViewGroup parent, int viewType) {
		// The parent is passed only so the row gets its layout params; attachToRoot is false
		// because RecyclerView adds the row itself.
		return new SelectGroupMemberHolder(LayoutInflater.from(context).inflate(R.layout.bm_contact_chat_group_item_select,parent,false));
	}

	public void bindHolder(SelectGroupMemberHolder holder, int position) {
		SelectGroupMemberViewBean member = members.get(position);
		ImageLoaders.displayImage(context,member.photo,holder.avatarView);
		// The tag is reset on every bind because holders are recycled, so the shared listener can
		// read from the clicked view which member it belongs to.
		holder.avatarView.setTag(member);
		holder.avatarView.setOnClickListener(clickListener);
	}


	class SelectGroupMemberHolder extends RecyclerView.ViewHolder {
		public ImageView avatarView;

		public SelectGroupMemberHolder(View convertView) {
			super(convertView);
			avatarView = (ImageView) convertView.findViewById(R.id.iv_avator) ;
		}
	}
	@Override
	public int getItemCount() {
		return members.size();
	}

	public List<SelectGroupMemberViewBean> getMembers() {
		return members;
	}
}
