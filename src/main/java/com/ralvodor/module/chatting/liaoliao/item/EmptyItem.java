/*
 * Placeholder list row that inflates the bm_chatting_empty layout and binds nothing from its data.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;

/**
 * 空白列表项
 */
public class EmptyItem extends TreeItem {

    public EmptyItem(Object data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bm_chatting_empty;
    }

    /**
     * Left empty because the layout has no fields that depend on the data.
     */
    @Override
    public void bindView(ViewHolder holder) {}

}
