/*
 * Shows each string of a list as one row inflated from the text_page layout, reusing convertView
 * and keeping its TextView in a PageViewHolder tag. Count, item and id all come straight from the
 * list, with the id equal to the position.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;

import java.util.List;

public class PageTextAdapter extends EventBaseAdapter {

	private Context context;
	private List<String> items;

	public PageTextAdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.items = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageViewHolder holder = null;
		// Only a fresh view is inflated, while a recycled one already carries its holder, so just
		// its text is replaced below.
		if (convertView == null) {
			holder = new PageViewHolder();
			View view = View.inflate(context, R.layout.text_page, null);
			holder.textView = (TextView) view.findViewById(R.id.text_page);
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (PageViewHolder) convertView.getTag();
		}
		holder.textView.setText(items.get(position));

		return convertView;
	}

	private class PageViewHolder {
		TextView textView;
	}

	@Override
	public Object getItem(int i) {

		return items.get(i);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

}
