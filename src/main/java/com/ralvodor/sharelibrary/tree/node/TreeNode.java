/*
 * Contract between a row and the adapter: layout, span, bindArgs, bindView and a click hook.
 */
package com.ralvodor.sharelibrary.tree.node;

import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;

/**
 * One row of the tree list as TreeRecyclerViewAdapter sees it.
 */
public interface TreeNode {

    /** Layout inflated for the row; it is also the row's view type. */
    int getLayoutId();

    /** Columns taken in a grid; 0 takes the whole row. */
    int getSpanSize();

    /** Called before every bind with the adapter and the arguments given to setPayloads. */
    void bindArgs(TreeRecyclerViewAdapter adapter, Object... args);

    /**
     * Fills the row's views through the holder; TreeItem stores the adapter in bindArgs before
     * this is called.
     */
    void bindView(ViewHolder holder);

    /** Called when the row is tapped, after the adapter expanded or collapsed it. */
    void performClick();
}
