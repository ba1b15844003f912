/*
 * Shows each FriendBean as a row with an avatar and a nickname, recycling row views through a
 * ViewHolder kept in the view tag. The adapter keeps the caller's list itself, so later changes to
 * that list appear once notifyDataSetChanged is called.
 */
package com.ralvodor.module.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.FriendBean;
import com.lantemex.ImageLoaders;

import java.util.List;

/**
 * 黑名单列表 适配器
 */
public class FriendListAdapter extends BaseAdapter {

	/**
	 * This is the caller's list reference, which the constructor stores without copying.
	 */
	private List<FriendBean> friends;
	private Context context;

	public FriendListAdapter(Context context, List<FriendBean> list) {
		this.context = context;
		this.friends = list;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow positions rather than friends when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means no recycled row exists. In that case the layout is inflated and
		// its views are looked up once, and the holder is stored in the tag. Recycled rows then
		// reuse the stored holder and skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_chatblacklist_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.textName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendBean user = friends.get(position);
		holder.nameText.setText(user.nick);
		// The avatar is always rebound here, so a recycled row never keeps the previous friend's
		// image reference.
		ImageLoaders.displayImage(context, user.photo, holder.avatar);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		TextView nameText;
	}
}
