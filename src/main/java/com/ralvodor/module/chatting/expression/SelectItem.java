/*
 * A list row that shows either a text label or an icon, with a divider line on every row except
 * the first.
 */
package com.ralvodor.module.chatting.expression;

import android.text.TextUtils;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.sharelibrary.tree.item.TreeItem;

public class SelectItem extends TreeItem<String> {
    public SelectItem(String date) {
        super(date);
    }

    /**
     * Icon-only rows pass null data, so their text view is hidden. Rows built from text leave
     * iconResId at 0, so their icon is hidden.
     */
    public SelectItem(int iconResId) {
        super(null);
        this.iconResId = iconResId;
    }


    @Override
    public int getLayoutId() {
        return R.layout.im_chat_input_select_item;
    }

    @Override
    public void bindView(ViewHolder holder) {
        CommonViewHolder.getHolder(holder.itemView)
                .setVisible(R.id.img_icon, iconResId != 0)
                .setImageRes(R.id.img_icon, iconResId)
                .setVisible(R.id.tv_content, !TextUtils.isEmpty(data)).setText(R.id.tv_content, data)
                .setVisible(R.id.line, holder.getAdapterPosition() != 0);
    }

    private int iconResId;
}
