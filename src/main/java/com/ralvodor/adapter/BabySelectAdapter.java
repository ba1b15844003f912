/*
 * Shows a list of babies by name, with a check icon for each entry whose isCheck is set, and a
 * divider under every row except the last. One click listener from the caller is attached to each
 * row when the row is first inflated. Each bind stores the row's current AttenceCardInfoBean under
 * the R.id.ll_item tag key, where that listener can read which baby a tapped row shows.
 */
package com.ralvodor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.AttenceCardInfoBean;
import com.ralvodor.sharelibrary.view.TextFont;

import java.util.List;

public class BabySelectAdapter extends EventBaseAdapter {
	/**
	 * Rows are read from this list by position, and each row's check icon follows the bean's
	 * isCheck flag.
	 */
	private List<AttenceCardInfoBean> babyList;
	private Activity atypay;
	private View.OnClickListener listener;
	public BabySelectAdapter(List<AttenceCardInfoBean> babyList, Activity atypay,View.OnClickListener listener) {
		this.babyList = babyList;
		this.atypay = atypay;
		this.listener = listener;
	}
	@Override
	public int getCount() {
		return babyList.size();
	}
	@Override
	public Object getItem(int position) {
		return babyList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	private class BabySelectViewHolder{
		TextView nameText;
		LinearLayout itemLayout;
		TextFont checkIcon;
		View  lineView;
	}
	
	@Override
	public View getView(final int positon, View convertView, ViewGroup parent) {
		BabySelectViewHolder holder ;
		// Unlike the plain tag holding the view holder, the listener is set only when a row is
		// inflated; recycled rows keep it.
		if(convertView == null){
			convertView = View.inflate(atypay, R.layout.activity_baby_select_item, null);
			holder = new BabySelectViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.checkIcon = (TextFont) convertView.findViewById(R.id.icon_check);
			holder.lineView =  convertView.findViewById(R.id.line);
			convertView.setTag(holder);
			convertView.setOnClickListener(listener);
		}else{
			holder = (BabySelectViewHolder) convertView.getTag();
		}
		// Set on every bind, this keeps the keyed tag pointing at the row's current bean after
		// recycling.
		convertView.setTag(R.id.ll_item, babyList.get(positon));
		AttenceCardInfoBean infoBean = babyList.get(positon);
		holder.nameText.setText(infoBean.baby_name);
		if(infoBean.isCheck){
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.checkIcon.setVisibility(View.GONE);
		}
		// Hides the divider on the last row only; every other row shows it, which also resets
		// recycled rows.
		if(positon == babyList.size() -1){
			holder.lineView.setVisibility(View.GONE);
		}else{
			holder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
