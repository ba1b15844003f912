/*
 * Abstract row holder for BaseListAdapter. The adapter calls bindAdapter once with its helpers
 * when the holder is made, then calls bind for each item the view shows. getContext and
 * getResources both come from the row view.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of one BaseListAdapter row: made once per row view (bindAdapter then receives the
 * adapter and its helpers) and bound to each item the view shows.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Receives the adapter and the helpers it was given (listeners, presenters). */
    public void bindAdapter(BaseListAdapter<T> adapter, Object... args) {
    }

    /**
     * Called again each time the view is reused for another item, so it must set every view state
     * it changes.
     */
    public abstract void bind(int position, T item);

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }
}
