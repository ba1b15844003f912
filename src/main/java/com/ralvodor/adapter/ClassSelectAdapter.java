/*
 * Binds a list of UserHomeItemBean entries to rows that each show the entry's class name, reusing
 * inflated rows through a ClassItemHolder kept in the view tag. Taps on a row go to the Context
 * passed in, which therefore must implement View.OnClickListener. That listener reads the tapped
 * entry back from the row's tag.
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
import com.ralvodor.bean.UserHomeItemBean;
import com.ralvodor.sharelibrary.view.TextFont;

import java.util.ArrayList;

public class ClassSelectAdapter extends EventBaseAdapter {
    private Context context;
	private ArrayList<UserHomeItemBean> classList;

    public ClassSelectAdapter(Context context, ArrayList<UserHomeItemBean> classList) {
		this.context = context;
        this.classList = classList;
	}
	
    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassItemHolder holder = null;
        UserHomeItemBean item = classList.get(position);
        if (convertView == null) {
            holder = new ClassItemHolder();
            // Inflated with a null parent, so the root layout parameters of the item layout are
            // not resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_family_select_class_item, null);
            holder.icon = (TextFont) convertView.findViewById(R.id.family_class_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.family_class_name);
            holder.row = (RelativeLayout) convertView.findViewById(R.id.rel_item);
            convertView.setTag(holder);
        } else {
            holder = (ClassItemHolder) convertView.getTag();
        }
        // The listener and tag are set on every bind, not only on inflation, because a recycled
        // row may have shown a different entry.
        holder.row.setOnClickListener((View.OnClickListener) context);
        holder.row.setTag(item);
        holder.nameText.setText(item.checkinClassBean.classname);

        return convertView;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }
    
    public class ClassItemHolder {
        RelativeLayout row;
        TextFont icon;
        TextView nameText;
    }
}
