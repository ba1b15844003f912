/*
 * Generic ListView adapter over a list of items. getView inflates the subclass layout only when no
 * recycled view is offered, creates a holder for it and stores the holder in the view tag. It then
 * hands the position, view, holder and item to bindItemView. Each list-changing method here ends
 * with notifyDataSetChanged, and the inflater comes from the context given at construction.
 */
package com.ralvodor.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListItemAdapter<T, ViewHolder extends BaseViewHolder> extends BaseAdapter {

	private List<T> items;
	private LayoutInflater inflater;
	private Context context;
	
	public ListItemAdapter(Context context) {
		this(context, null);
	}
	
	public ListItemAdapter(Context context, List<T> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		setItems(items);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		// A recycled view already carries its holder in its tag, so inflation and holder creation
		// happen once per row view.
		if (view == null) {
			view = getInflater().inflate(getLayoutId(), arg2, false);
			holder = createViewHolder(view);
			setHolderTag(view, holder, null);
		} else {
			holder = getViewHolder(view, null);
		}

		bindItemView(arg0, view, holder, items.get(arg0));
		
		return view;
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * Null becomes a fresh empty list, so getCount and getItem always have a list to read.
	 */
	public void setItems(List<T> items) {
		this.items = items;

		if(this.items==null){
			this.items = new ArrayList<>();
		}

		notifyDataSetChanged();
	}
	
	public void add(T item){
		if(items==null) return;
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * index must be from 0 to the current size inclusive, or List.add throws
	 * IndexOutOfBoundsException.
	 */
	public void insert(int index, T item){
		if(items==null) return;
		items.add(index, item);
		notifyDataSetChanged();
	}
	
	public void addAll(List<T> list){
		// A null list is treated as empty, so the call then only triggers a refresh.
		if (list == null) {
			list = new ArrayList<>();
		}
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void insertAll(int index, List<T> list){
		if (list == null) {
			list = new ArrayList<>();
		}
		items.addAll(index, list);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the first element equal to item, as List.remove(Object) does; the adapter refreshes
	 * even when nothing matched.
	 */
	public void remove(T item){
		if(items==null) return;
		items.remove(item);
		notifyDataSetChanged();
	}
	
	protected ViewHolder getViewHolder(View view, Object object) {
		return (ViewHolder)view.getTag();
	}
	
	protected void setHolderTag(View view, ViewHolder holder, Object object){
		view.setTag(holder);
	}

	public LayoutInflater getInflater() {
		return inflater;
	}
	
	public Context getContext() {
		return context;
	}
	
	public int getColor(int resId) {
		return context.getResources().getColor(resId);
	}
	
	
	public abstract int getLayoutId();
	
	public abstract ViewHolder createViewHolder(View view);
	
	public abstract void bindItemView(int position, View view, ViewHolder holder, T item);

}
