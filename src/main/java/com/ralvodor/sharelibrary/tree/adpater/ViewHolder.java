/*
 * Thin RecyclerView holder that adds shortcuts to the row view's context and resources.
 */
package com.ralvodor.sharelibrary.tree.adpater;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for one row of the tree list; the row's layout is the item's layout id, and items look
 * their views up from itemView.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The context of the row view, which is the one it was inflated with.
     */
    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Shortcut for itemView.getResources(), for looking up strings or dimensions while binding.
     */
    public Resources getResources() {
        return itemView.getResources();
    }
}
