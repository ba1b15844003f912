/*
 * Expandable-list base that holds one flat item list, posts AdapterDataChangedEvent on each
 * refresh, and reports group and child ids as plain positions without stable ids.
 */
package com.ralvodor.adapter2;

import android.widget.BaseExpandableListAdapter;

import com.ralvodor.event.AdapterDataChangedEvent;
import com.ralvodor.event.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableItemAdapter<T> extends BaseExpandableListAdapter {

	private List<T> items;
	
	public ExpandableItemAdapter() {
		setItems(new ArrayList<T>());
	}
	
	/**
	 * Null clears the held list in place; a non-null list replaces it by reference. No refresh
	 * runs here.
	 */
	public void setItems(List items){
		if(items == null){
			if(this.items != null){
				this.items.clear();
				return;
			}
			this.items = new ArrayList<T>();
		}else{
			this.items = items;
		}
	}
	
	public List<T> getItems() {
		return items;
	}

	public int size() {
		return items.size();
	}

	public T getItem(int position) {
		// Any exception from the lookup, such as for position -1 or size(), is swallowed and null
		// is returned.
		try {
			return items.get(position);
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		// Every refresh also posts AdapterDataChangedEvent, so anything listening can update its empty-state
		// background.
		super.notifyDataSetChanged();

		EventBusHelper.post(new AdapterDataChangedEvent());
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only childPosition is used, so children at the same index in different groups share an
		// id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	public long getItemIdAt(int position) {
		return position;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}
}
