/*
 * The adapter reference is set only in bindExtras, so getAdapter returns null until the adapter
 * has created and prepared the holder; the extras themselves are not kept here.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.View;

/**
 * One row of a BaseMultiTypeAdapter: built from its inflated view, handed the adapter's extras, then
 * bound to each item shown in it.
 */
public abstract class BaseMultiTypeViewHolder {

    protected final View itemView;
    private BaseMultiTypeAdapter adapter;

    public BaseMultiTypeViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public void bindExtras(BaseMultiTypeAdapter adapter, Object... extras) {
        this.adapter = adapter;
    }

    /**
     * Called for every item shown, including on reused views, so it must set every view it
     * changes.
     */
    public abstract void bindData(int position, Object data);

    public Context getContext() {
        return itemView.getContext();
    }

    public BaseMultiTypeAdapter getAdapter() {
        return adapter;
    }
}
