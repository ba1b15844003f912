/*
 * Base row class: it keeps the data, the parent group, the span and a click listener. The adapter
 * calls bindArgs before each bind, which stores the adapter, and calls performClick on tap.
 * Subclasses still supply getLayoutId and bindView.
 */
package com.ralvodor.sharelibrary.tree.item;

import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.node.TreeNode;

/**
 * A row of the tree list holding one piece of data. Subclasses give the layout and bind it; a
 * click runs the listener set with setClickListener.
 */
public abstract class TreeItem<D> implements TreeNode {

    public interface TreeItemClickListener {
        void onItemClick();
    }

    protected D data;
    /** The adapter showing this row, set before every bind. */
    protected TreeRecyclerViewAdapter<TreeItem> adapter;
    /**
     * Set only through setParent, which is package-private.
     */
    private TreeItemGroup parent;
    /**
     * Starts at 0, which TreeNode defines as taking the whole row.
     */
    private int spanSize;
    private TreeItemClickListener clickListener;

    public TreeItem(D data) {
        this.data = data;
    }

    public D getData() {
        return data;
    }

    /** The group this row was added to, or null for a top-level row. */
    public TreeItemGroup getParent() {
        return parent;
    }

    /**
     * Package-private, so inside this package only TreeItemGroup.addChild sets it, and a row's
     * parent is the group it was added to.
     */
    void setParent(TreeItemGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getSpanSize() {
        return spanSize;
    }

    /**
     * Returns this for chaining, for example item.setSpanSize(2).setClickListener(l).
     */
    public TreeItem<D> setSpanSize(int spanSize) {
        this.spanSize = spanSize;
        return this;
    }

    /**
     * A null listener is allowed; performClick then does nothing.
     */
    public TreeItem<D> setClickListener(TreeItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public void bindArgs(TreeRecyclerViewAdapter adapter, Object... args) {
        // Keeps only the adapter and ignores args, so a subclass that needs the arguments must
        // override this method.
        this.adapter = adapter;
    }

    @Override
    public void performClick() {
        // Without a listener, a tap does nothing beyond what the adapter itself does.
        if (clickListener != null) {
            clickListener.onItemClick();
        }
    }
}
