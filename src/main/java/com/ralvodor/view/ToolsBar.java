package com.ralvodor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.bean.ToolBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.ListUtil;
import com.lantemex.ImageLoaders;

import java.util.List;

/**
 * Grid of tools, each showing an icon, a title and an unread badge, with clicks passed to
 * ToolClickListener.
 */
public class ToolsBar {

    private List<ToolBean> tools;
    private ToolsAdapter adapter;
    private CustomGridView gridView;
    private View rootView;
    private Context context;
    private ToolClickListener listener;

    public ToolsBar(Context context, List<ToolBean> tools, ToolClickListener listener) {
        this.context = context;
        this.tools = tools;
        this.listener = listener;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.bm_layout_tools_bar, null);
        gridView = (CustomGridView) rootView.findViewById(R.id.gridView);
        // With a null or empty list no adapter is set, so refresh() would then fail on the null
        // adapter.
        if (!ListUtil.isEmpty(tools)) {
            adapter = new ToolsAdapter(context, tools);
            gridView.setAdapter(adapter);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public GridView getGridView() {
        return gridView;
    }

    public void updateTools(List<ToolBean> tools) {
        // The check is on the list passed to the constructor, which is never replaced. If that
        // list was empty, this method sets nothing.
        if (!ListUtil.isEmpty(this.tools)) {
            adapter = new ToolsAdapter(context, tools);
            gridView.setAdapter(adapter);
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    class ToolsAdapter extends BaseAdapter {
        private Context context;
        private List<ToolBean> tools;

        public ToolsAdapter(Context context, List<ToolBean> tools) {
            this.context = context;
            this.tools = tools;
        }

        @Override
        public int getCount() {
            return tools.size();
        }

        @Override
        public Object getItem(int position) {
            return tools.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ToolBean tool = tools.get(position);
            ToolViewHolder holderView;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.bm_layout_tool_bar_item, null);
                holderView = new ToolViewHolder();
                holderView.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holderView.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                holderView.title = (TextView) convertView.findViewById(R.id.tv_title);
                holderView.badgeView = (TextView) convertView.findViewById(R.id.tv_red_dot);
                convertView.setTag(holderView);
            } else {
                holderView = (ToolViewHolder) convertView.getTag();
            }
            holderView.title.setText(tool.cnName);
            // A positive resource id takes precedence; otherwise the icon is loaded through
            // ImageLoaders.
            if (tool.iconResId > 0) {
                holderView.icon.setImageResource(tool.iconResId);
            } else {
                ImageLoaders.displayImage(context, tool.icon, holderView.icon);
            }

            // An unreadNum of 0 or less clears and hides the badge. A value of 3 shows "3".
            holderView.badgeView.setText(tool.unreadNum > 0 ? String.valueOf(tool.unreadNum) : "");
            holderView.badgeView.setVisibility(tool.unreadNum > 0 ? View.VISIBLE : View.GONE);

            // A new listener is created on each bind so it captures this position's tool even when
            // the view is recycled.
            holderView.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onToolClick(tool);
                    }
                }
            });
            return convertView;
        }

        private class ToolViewHolder {
            ImageView icon;
            TextView title;
            TextView subtitle;
            TextView badgeView;
            RelativeLayout itemLayout;
        }
    }

    public interface ToolClickListener {
        void onToolClick(ToolBean toolBean);
    }
}
