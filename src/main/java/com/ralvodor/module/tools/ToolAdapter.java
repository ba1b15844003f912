/*
 * Adapter that shows each ToolBean as a tile with its cnName text and icon. Rows are recycled
 * through a ViewHolder kept in the view tag, and a tap on the tile is passed to an optional
 * ItemClickListener.
 */
package com.ralvodor.module.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.bean.ToolBean;
import com.ralvodor.sharelibrary.R;
import com.lantemex.ImageLoaders;

import java.util.List;

public class ToolAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(ToolBean tool);
    }

    private Context context;
    /**
     * The caller's list is held by reference, so later changes to it change what getCount and
     * getView see.
     */
    private List<ToolBean> tools;
    private ItemClickListener listener;

    public ToolAdapter(Context context, List<ToolBean> tools, ItemClickListener clickListener) {
        this.context = context;
        this.tools = tools;
        this.listener = clickListener;
    }

    @Override
    public int getCount() {
        return this.tools.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ToolBean tool = tools.get(position);

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once and cached in the tag; a recycled row reuses the cached
        // holder instead.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bm_layout_tools_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holder = viewHolder;

        holder.titleView.setText(tool.cnName);

        ImageLoaders.displayImage(context, tool.icon, holder.iconView);

        // The listener is set again on every bind so that a recycled row reports the tool at its
        // current position, not the one it showed before.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(tool);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        RelativeLayout itemLayout;
        TextView titleView;
        TextView subtitleView;
    }
}
