/*
 * Holds the row's root view and the adapter that created it. The adapter calls setup once and then
 * bindItem for every position this row shows. Subclasses find their child views in the constructor
 * and fill them in bindItem.
 */
package com.ralvodor.recycler;

import android.content.Context;
import android.view.View;

/**
 * One row of a BaseRecyclerAdapter: built once from its inflated layout, set up with the
 * adapter's callbacks, then bound to an item for each position it shows.
 */
public abstract class BaseRecyclerHolder<T> {

    public final View itemView;
    /**
     * Stays null until setup has run.
     */
    private BaseRecyclerAdapter<T> adapter;

    public BaseRecyclerHolder(View itemView) {
        this.itemView = itemView;
    }

    /** Called once after creation with the adapter's callbacks (see BaseRecyclerAdapter.setCallbacks). */
    public void setup(BaseRecyclerAdapter<T> adapter, Object... args) {
        // The base class ignores args. A subclass that overrides setup to keep its callbacks must
        // call super, or getAdapter stays null.
        this.adapter = adapter;
    }

    public BaseRecyclerAdapter<T> getAdapter() {
        return adapter;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public abstract void bindItem(int position, T item);
}
