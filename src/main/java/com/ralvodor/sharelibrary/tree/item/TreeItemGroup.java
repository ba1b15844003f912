/*
 * The children list starts as null and is built once, on the first getChildren call, by
 * initChildren through addChild, which also sets each child's parent. With SHOW_ALL the children
 * are flattened depth first. The expanded flag and expandState are plain stored values that the
 * adapter reads and writes. The onExpand and onCollapse hooks do nothing here.
 */
package com.ralvodor.sharelibrary.tree.item;

import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;
import com.ralvodor.sharelibrary.tree.node.ExpandableTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose children are built from its data by initChildren the first time they are asked
 * for. The adapter shows them below the row and, unless it shows everything, toggles them when the
 * row is tapped while isExpandable is true.
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> implements ExpandableTreeNode {

    /**
     * null means not built yet; it is created only in getChildren.
     */
    private List<TreeItem> children;
    private boolean expanded;
    /**
     * Stored separately from expanded; nothing here keeps the two in step.
     */
    private int expandState;

    public TreeItemGroup(D data) {
        super(data);
    }

    /** Builds the children from the data with addChild. */
    protected abstract void initChildren(D data);

    /**
     * Uses children directly, so it must run only after the list exists, which holds inside
     * initChildren or after any getChildren call; before that, children is null.
     */
    public void addChild(TreeItem child) {
        child.setParent(this);
        children.add(child);
    }

    /** The direct children, built on first use. */
    public List<TreeItem> getChildren() {
        // The list is created before initChildren so that addChild calls inside it have somewhere
        // to go. If initChildren adds nothing, the empty list stays, and initChildren never runs
        // again.
        if (children == null) {
            children = new ArrayList<>();
            initChildren(data);
        }
        return children;
    }

    /**
     * SHOW_ALL lists every descendant depth first (the adapter adds them in one go below this
     * row); the other types list the direct children.
     */
    @Override
    public List<TreeItem> getChildren(TreeRecyclerViewType showType) {
        // Every type other than SHOW_ALL returns the same cached list object, not a copy.
        if (showType != TreeRecyclerViewType.SHOW_ALL) {
            return getChildren();
        }
        // Builds a new list on each call, depth first: group A with children B (a group holding C)
        // and D gives [B, C, D].
        List<TreeItem> all = new ArrayList<>();
        for (TreeItem child : getChildren()) {
            all.add(child);
            if (child instanceof TreeItemGroup) {
                all.addAll(((TreeItemGroup<?>) child).getChildren(showType));
            }
        }
        return all;
    }

    @Override
    public boolean isExpandable() {
        // Always true for groups; an override can return false to make a row not toggle.
        return true;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getExpandState() {
        return expandState;
    }

    @Override
    public void setExpandState(int expandState) {
        this.expandState = expandState;
    }

    /**
     * Does nothing here; subclasses override these hooks to react.
     */
    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
    }
}
