/*
 * Fills a list of friend requests, each row with the applicant's avatar, nickname, and either an
 * add button or a status text chosen from the request status. Rows are inflated once into
 * MyHolder, which caches the child views. onBindHolder then fills them for each position and
 * attaches click handlers that pass the row's bean to the optional OnFriendActionListener.
 */
package com.ralvodor.module.newfriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.bean.NewFriendListBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import pull.adapter.RAdapter;

public class NewFriendrListAdapter extends RAdapter<NewFriendListBean.NewFriendBean> {
    /**
     * May be null; every click handler checks it before calling.
     */
    private OnFriendActionListener listener;

	public NewFriendrListAdapter(Context context, OnFriendActionListener listener) {
		super(context);
		
		this.listener = listener;
	}
	
	@Override
	public RHolder onCreateHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(context).inflate(R.layout.bm_layout_new_friend_list_item, parent,false);  
		return new MyHolder(view);
	}

	@Override
	public void onBindHolder(RHolder holder, int position) {
		MyHolder h = (MyHolder)holder;
		final NewFriendListBean.NewFriendBean bean = (NewFriendListBean.NewFriendBean) getData().get(position);
		// A null entry returns before any view or click handler is updated.
		if (bean==null) return;
		
		ImageLoaders.displayWithDefault(getContext(),  bean.applicantPhoto,   h.avatar);
		
		h.nameView.setText(bean.applicantNick);
		// Status 3 shows only the add button; any other status shows only the text. The text reads
		// 已添加好友 for status 1 and 已过期 for every other value, for example status 2.
		h.addView.setVisibility(bean.status==3 ? View.VISIBLE : View.GONE);
		h.invalidView.setVisibility(bean.status==3 ? View.GONE : View.VISIBLE);
		h.invalidView.setText( bean.status==1 ? "已添加好友" : "已过期");
		
		// The handlers capture the final bean of this bind, so a recycled row reports the request
		// it shows now.
		h.addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onAddFriend(bean);
				}
			}
		});
		h.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onUserIconClick(bean );
				}
			}
		});
	}

    public static class MyHolder extends RHolder
    {
		public RoundedCornerImageView avatar;//头像
		public TextView nameView;//昵称显示
		public TextView addView;//添加好友
		public TextView invalidView;//是否已过期
        public RelativeLayout itemLayout;//整个item
        

		public MyHolder(View v) {
			super(v);
			itemLayout=(RelativeLayout) v.findViewById(R.id.rel_item);
			avatar=(RoundedCornerImageView)v.findViewById(R.id.iv_avatar);
			nameView=(TextView)v.findViewById(R.id.tv_name);
			addView=(TextView)v.findViewById(R.id.tv_add);
			invalidView=(TextView)v.findViewById(R.id.tv_invalid);
		}
    }

	interface OnFriendActionListener{
		void onUserIconClick(NewFriendListBean.NewFriendBean bean);
		void onAddFriend(NewFriendListBean.NewFriendBean bean);
	}

}
