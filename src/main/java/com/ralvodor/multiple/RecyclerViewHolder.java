/*
 * Subclasses must implement bind. init is empty unless overridden, so a holder that needs the
 * adapter or the arguments must override it and keep them itself.
 */
package com.ralvodor.multiple;

import android.content.Context;
import android.view.View;

import pull.adapter.RAdapter;

/**
 * A holder of a RecyclerViewAdapter view type: created once per row view with the adapter's
 * extra arguments (init), then bound to each item shown in that row (bind).
 */
public abstract class RecyclerViewHolder<T> extends RAdapter.RHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called once after the holder is created, with the adapter and the arguments given to
     * RecyclerViewAdapter.setArgs.
     */
    public void init(RecyclerViewAdapter<T> adapter, Object... args) {
    }

    public abstract void bind(int position, T item);

    /**
     * The row view's context, for loading resources while binding.
     */
    public Context getContext() {
        return itemView.getContext();
    }
}
