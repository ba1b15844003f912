/*
 * Shows a tree as a flat list. myVisibleItems holds the rows in display order, built from the
 * top-level source items plus the children of expandable nodes. A row click toggles expansion,
 * unless the mode is SHOW_ALL, by splicing children into or out of the visible list just below the
 * parent, and then calls the node's performClick. Each node supplies its layout id as the view
 * type, binds its own view and picks its grid span. Toggling changes only the visible list;
 * mySourceData stays as it was passed in.
 */
package com.ralvodor.sharelibrary.tree.adpater;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.node.ExpandableTreeNode;
import com.ralvodor.sharelibrary.tree.node.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class TreeRecyclerViewAdapter<T extends TreeNode> extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Passed to every node through bindArgs on each bind.
     */
    private Object[] myPayloads;
    private Context context;

    /**
     * Adapter positions index straight into this list.
     */
    private List<T> myVisibleItems;
    private List<T> mySourceData;
    protected TreeRecyclerViewType showType;


    public TreeRecyclerViewAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public TreeRecyclerViewAdapter(Context context, TreeRecyclerViewType showType) {
        this(context, new ArrayList<T>(), showType);
    }

    public TreeRecyclerViewAdapter(Context context, List<T> items) {
        this(context, items, TreeRecyclerViewType.SHOW_DEFUTAL);
    }

    public TreeRecyclerViewAdapter(Context context, List<T> items, TreeRecyclerViewType showType) {
        this.showType = showType;
        this.context = context;
        setSourceData(items);
    }

    private void toggleNode(int position) {
        T node = myVisibleItems.get(position);
        if (!(node instanceof ExpandableTreeNode)) {
            return;
        }
        ExpandableTreeNode treeNode = (ExpandableTreeNode) node;
        if (!treeNode.isExpandable()) {
            return;
        }
        boolean expanded = treeNode.isExpanded();
        List<T> children = (List<T>) treeNode.getChildren(showType);
        // A node marked collapsed whose children are all already visible takes the collapse
        // branch; setSourceData can produce this, since it adds children without setting the
        // expanded flag.
        if (!expanded && !myVisibleItems.containsAll(children)) {
            // Inserting at position + 1 places the children directly under their parent, in the
            // order getChildren returns them.
            myVisibleItems.addAll(position + 1, children);
            treeNode.onExpand();

            treeNode.setExpanded(true);  //展开
            // Expand state 1 is what setSourceData with turnOn true checks to keep this node open.
            treeNode.setExpandState(1);//展开为一

        } else {
            // Collapse removes the children together with any of their visible descendants.
            removeDescendants(children);
            treeNode.onCollapse();

            treeNode.setExpanded(false); //收起
            treeNode.setExpandState(0);//收起为0
        }
        // A full refresh is used because every row below the toggled node shifts position.
        notifyDataSetChanged();
    }

    /**
     * Depth first: an open child's own descendants are removed and its flags reset before the
     * children go, so a later expand shows it collapsed; removeAll drops every row equal to any
     * child.
     */
    private void removeDescendants(List<T> children) {
        for (T child : children) {
            if (child instanceof ExpandableTreeNode) {
                ExpandableTreeNode childNode = (ExpandableTreeNode) child;
                if (childNode.isExpandable() && childNode.isExpanded()) {
                    removeDescendants((List<T>) childNode.getChildren(showType));
                    childNode.setExpanded(false);
                    childNode.setExpandState(0);
                }
            }
        }
        myVisibleItems.removeAll(children);
    }

    /**
     * Lets each node decide its span in a grid; 0 takes the full row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    TreeNode node = myVisibleItems.get(position);

                    // For example, with a span count of 4, a node returning 0 takes 4 spans and
                    // one returning 2 takes 2.
                    if (node.getSpanSize()==0){
                        return gridLayoutManager.getSpanCount();
                    }
                    return node.getSpanSize();
                }
            });
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is the node's layout resource id from getItemViewType, so it is inflated
        // directly.
        return new ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    public void bindHolder(ViewHolder holder, int position) {

        // The node is looked up by the holder's layout position, not by the position argument.
        TreeNode node = myVisibleItems.get(holder.getLayoutPosition());
        node.bindArgs(this, myPayloads);
        node.bindView(holder);
        // The holder and node are stored on the row view under two id keys, so the single shared
        // click listener can get them back.
        holder.itemView.setTag(R.id.tv_title, holder);
        holder.itemView.setTag(R.id.tv_content, node);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        ViewHolder holder = (ViewHolder) v.getTag(R.id.tv_title);
        TreeNode node = (TreeNode) v.getTag(R.id.tv_content);
        // In SHOW_ALL mode every child is already listed, so toggling is skipped; toggling runs
        // before performClick, so the node sees its new expanded state.
        if (showType != TreeRecyclerViewType.SHOW_ALL) {
            toggleNode(holder.getLayoutPosition());
        }
        node.performClick();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return myVisibleItems.get(position).getLayoutId();
    }

    @Override
    public int getItemCount() {
        // A null list, possible through setVisibleItems, counts as zero rows.
        return myVisibleItems == null ? 0 : myVisibleItems.size();
    }

    /**
     * Child position is always correct because we already
     * have all the visible items on myVisibleItems;
     */
    public T getItem(int position) {
        return myVisibleItems == null ? null : myVisibleItems.get(position);
    }

    public List<T> getSourceData() {
        return mySourceData;
    }

    /**
     * Rebuilds the visible items from the given source data.
     */
    public void setSourceData(List<T> items) {
        setSourceData(items, false);
    }

    public void setSourceData(List<T> items, boolean turnOn) {


        // The source is stored exactly as passed, even when null; the empty list only stands in
        // while the rows are built.
        mySourceData = items;
        if (items == null) {
            items = new ArrayList<>();
        }
        // SHOW_ALL adds the list getChildren returns after each expandable item without checking
        // isExpandable.
        if (showType == TreeRecyclerViewType.SHOW_ALL) {
            myVisibleItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                myVisibleItems.add(item);
                if (item instanceof ExpandableTreeNode) {
                    List<T> subItem = (List<T>) ((ExpandableTreeNode) item).getChildren(showType);
                    myVisibleItems.addAll(subItem);
                }
            }
        } else {
            myVisibleItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                myVisibleItems.add(item);

                if (item instanceof ExpandableTreeNode) {
                    ExpandableTreeNode expandableTreeNode = (ExpandableTreeNode) item;
                    if (expandableTreeNode.isExpandable()) {
                        // With turnOn false every expandable node's children are shown; with
                        // turnOn true, a node with expand state 0 stays closed, while one with
                        // state 1 shows its children.
                        if (!turnOn || expandableTreeNode.getExpandState() != 0) {  //可展开的是全部展开类型时，收起类型不展开
                            List<T> subItem = (List<T>) expandableTreeNode.getChildren(showType);
                            myVisibleItems.addAll(subItem);
                        }
                    }
                }

            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Replaces the rows directly; nothing is rebuilt from the source data.
     */
    public void setVisibleItems(List<T> mVisibleItems) {
        this.myVisibleItems = mVisibleItems;
        this.notifyDataSetChanged();
    }

    public void setPayloads(Object... payloads) {
        this.myPayloads = payloads;
    }

    /**
     * Does not rebuild rows; the new mode applies from the next setSourceData, click or toggle.
     */
    public void setShowType(TreeRecyclerViewType showType) {
        this.showType = showType;
    }
}
