/*
 * Contract for a row that has children, with its expand state and expand and collapse hooks.
 */
package com.ralvodor.sharelibrary.tree.node;

import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;

import java.util.List;

/**
 * A row with children that the adapter can show below it and hide again.
 */
public interface ExpandableTreeNode extends TreeNode {

    boolean isExpandable();

    boolean isExpanded();

    void setExpanded(boolean expanded);

    /** 0 collapsed, 1 expanded. */
    int getExpandState();

    void setExpandState(int expandState);

    /** The rows shown below this one for the given show type. */
    List<? extends TreeNode> getChildren(TreeRecyclerViewType showType);

    /**
     * TreeItemGroup leaves both hooks empty.
     */
    void onExpand();

    void onCollapse();
}
