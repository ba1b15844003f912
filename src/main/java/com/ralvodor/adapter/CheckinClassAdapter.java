/*
 * Supplies list rows for a list of CheckinClassBean entries, reusing recycled views and keeping
 * their child views in a ClassViewHolder stored as the view's tag. Each row shows the class name,
 * shows the reason label only on the first row, and shows a divider on every row but the last.
 * Taps on the row layout go to the hosting Context, with the bean attached to the layout as its
 * tag.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.sharelibrary.view.TextFont;

import java.util.ArrayList;

public class CheckinClassAdapter extends EventBaseAdapter {

	Context context;
	ArrayList<CheckinClassBean> classes;

	public CheckinClassAdapter(Context context, ArrayList<CheckinClassBean> classes) {
		this.context = context;
		this.classes = classes;
	}

	@Override
        public int getCount() {
		return classes.size();
	}

	@Override
        public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
        public long getItemId(int position) {
		return position;
	}

	@Override
        public View getView(int position, View convertView, ViewGroup parent) {
		ClassViewHolder holder = null;
		CheckinClassBean bean = classes.get(position);

		if (convertView == null) {
			holder = new ClassViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_family_usershow_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.reasonView = (TextView) convertView.findViewById(R.id.tv_reson);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item_publish);
			holder.lineView = convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);
		} else {
			holder = (ClassViewHolder) convertView.getTag();
		}

		// The label is hidden first and then shown for position 0, because a recycled view may
		// come from row 0 with the label still visible.
		holder.reasonView.setVisibility(View.INVISIBLE);
		if (position == 0) {
			holder.reasonView.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(bean.classname);
		// The Context is cast on every bind, so a Context that is not a View.OnClickListener
		// throws ClassCastException here.
		holder.itemLayout.setOnClickListener((View.OnClickListener) context);
		holder.itemLayout.setTag(bean);

		// With three classes, only position 2 hides its divider, and every other row turns its
		// divider back on in case it was recycled from the last row.
		if (position == classes.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class ClassViewHolder {
		TextView reasonView;
		TextView nameView;
		RelativeLayout itemLayout;
		View lineView;
		TextFont fontView;
	}

}
