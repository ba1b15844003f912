/*
 * Holds a caller-supplied list of items and one row layout id for a list adapter. getView asks
 * ViewHolder for the row view and hands the holder, the item and the position to the subclass's
 * bindView. It then returns the holder's view. The list is kept by reference, so the count and the
 * items follow later changes to it.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.util.ViewHolder;

import java.util.List;

public abstract class BaseBindingAdapter<T> extends EventBaseAdapter {

	protected List<T> items;
	protected int layoutResId;
	protected LayoutInflater inflater;
	protected Context context;
	
	public BaseBindingAdapter(Context context, List<T> items, int layoutResId) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutResId, position);
		bindView(holder, getItem(position),position);
		return holder.getConvertView();
	}

	public abstract void bindView(ViewHolder holder, T item, int pos);

}
