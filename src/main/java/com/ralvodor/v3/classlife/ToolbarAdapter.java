/*
 * Shows a list of toolbar rows, one per UserHomeItemBean, each with a title, a right-hand icon and
 * a divider. bindViewHolder stores the row's item as a tag on the row view, and onClick, attached
 * to each newly inflated row, passes that item to ToolbarListener.
 */
package com.ralvodor.v3.classlife;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventListAdapter;
import com.ralvodor.bean.UserHomeItemBean;
import com.ralvodor.sharelibrary.view.TextFont;

import mvp.base.holder.BaseViewHolder;

/**
 * 工具栏布局
 */
public class ToolbarAdapter extends EventListAdapter<UserHomeItemBean> implements View.OnClickListener {
    private Context context;
    private ToolbarListener listener;

    public ToolbarAdapter(Context context, ToolbarListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        ToolbarViewHolder holder;
        if (reuseView == null) {
            reuseView = View.inflate(context, R.layout.mvp_toolbar_card_item, null);
            holder = new ToolbarViewHolder(reuseView);
            reuseView.setTag(holder);

            // The click listener is added only on first inflation; recycled rows keep it.
            reuseView.setOnClickListener(this);
        } else {
            holder = (ToolbarViewHolder) reuseView.getTag();
        }
        bindViewHolder(holder, position);
        return reuseView;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        // The item is whatever bindViewHolder tagged, which is null if a null entry was bound.
        listener.onItemClick((UserHomeItemBean) view.getTag(R.layout.mvp_toolbar_card_item));
    }

    public void bindViewHolder(BaseViewHolder baseHolder, int position) {
        UserHomeItemBean item = getItem(position);
        ToolbarViewHolder holder = (ToolbarViewHolder) baseHolder;
        holder.itemView.setTag(R.layout.mvp_toolbar_card_item, item);
        // A null item leaves the title empty.
        holder.title.setText(item == null ? null : item.text);

        // The first row shows no icon text and every other row the text "R" in the icon font view.
        holder.rightIcon.setText(position == 0 ? "" : "R");
        // The divider is hidden only on the last row, so a three-row list shows dividers under
        // rows 0 and 1.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    private class ToolbarViewHolder extends BaseViewHolder {
        private TextView title;
        private View divider;
        private TextFont rightIcon;

        public ToolbarViewHolder(View reuseView) {
            super(reuseView);
            title = (TextView) reuseView.findViewById(R.id.text);
            divider = reuseView.findViewById(R.id.line);
            rightIcon = (TextFont) reuseView.findViewById(R.id.tv_right_icon);
        }
    }

    public interface ToolbarListener {
        void onItemClick(UserHomeItemBean bean);
    }
}
