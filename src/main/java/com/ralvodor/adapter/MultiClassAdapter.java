/*
 * Lists classes with a check mark and keeps the selection inside the MultiCheckboxBean items
 * themselves. The constructor clears every item's selection. getView shows selected rows in a
 * darker colour with the check icon, and getSelectedItems collects the chosen items in list order.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.MultiCheckboxBean;
import com.ralvodor.sharelibrary.view.TextFont;

import java.util.ArrayList;
import java.util.List;

public class MultiClassAdapter extends EventBaseAdapter {
	private Context context=null;
	private ArrayList<MultiCheckboxBean> items=null;
	
	public MultiClassAdapter(Context context , ArrayList<MultiCheckboxBean> items){
		this.items = items;
		this.context = context;
		// Selection state lives on the caller's beans, so constructing the adapter clears any
		// selection the caller had set.
		this.setAllSelected(false);
	}
	
	public void setAllSelected(boolean flag){
		for(int i=0;i<this.items.size();i++){
			this.items.get(i).setSelected(flag);
		}
	}
	
	@Override
	public int getCount() {
		return items == null? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public MultiCheckboxBean getItemAt(int pos){
		return this.items.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MultiClassViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.multiclass_listview_item_layout, null);

			holder = new MultiClassViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.checkIcon = (TextFont)convertView.findViewById(R.id.textCheckIcon);
			convertView.setTag(holder);
		} else {
			holder = (MultiClassViewHolder) convertView.getTag();
		}

		MultiCheckboxBean bean = items.get(position);
		holder.title.setText(bean.getClassBean().classname);

		// Selected rows use six3 and show the icon, while others use nine6 and hide it. Both
		// branches set both values, so a recycled row never keeps the previous item's state.
		if(bean.isSelected()){
			holder.title.setTextColor(this.context.getResources().getColor(R.color.six3));
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.title.setTextColor(this.context.getResources().getColor(R.color.nine6));
			holder.checkIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Returns the same list the adapter reads from, not a copy.
	 */
	public ArrayList<MultiCheckboxBean> getItems(){
		return items;
	}
	
	/**
	 * Builds a new list on each call in list order. The list is empty when nothing is selected or
	 * items is null.
	 */
	public List<MultiCheckboxBean> getSelectedItems(){
		List<MultiCheckboxBean> selectedItems = new ArrayList<MultiCheckboxBean>();
		if(this.items!=null){
			for(MultiCheckboxBean item : this.items){
				if(item.isSelected()){
					selectedItems.add(item);
				}
			}
		}
		return selectedItems;
	}
	
	private class MultiClassViewHolder {
		TextView title;
		TextFont checkIcon;
	}
}
