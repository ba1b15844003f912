/*
 * Adapter built on BaseRecyclerAdapter that keeps its items through setData and getData and
 * follows the same contract as the list adapters. Each new holder wraps a freshly inflated
 * getLayoutId() view built by createViewHolder for the view type. bindItem looks up the item at
 * the position and casts the holder before calling bindItemView. Single and bulk additions go
 * through appendItem and appendItems, while insert and remove change the list directly and refresh
 * the whole list.
 */
package com.ralvodor.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pull.adapter.BaseRecyclerAdapter;

public abstract class PullItemAdapter<T, ViewHolder extends BaseRecyclerAdapter.ViewHolder> extends BaseRecyclerAdapter<T> {

    private LayoutInflater inflater;
    private Context context;

    public PullItemAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * The list is given to the superclass and then set again through setItems, which swaps null
     * for an empty list and refreshes.
     */
    public PullItemAdapter(Context context, List<T> items) {
        super(context, items);

        this.context = context;
        inflater = LayoutInflater.from(context);

        setItems(items);
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {

        ViewHolder holder = null;

        android.view.View view = inflater.inflate(getLayoutId(), viewGroup, false);
        holder = createViewHolder(view, viewType);

        return holder;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.ViewHolder viewHolder, int position) {

        T item = getItems().get(position);

        // ViewHolder is a type parameter, so this cast is not checked here; a holder of another
        // class would fail only where a subclass uses it as its own type.
        bindItemView(position, viewHolder.itemView, (ViewHolder) viewHolder, item);
    }

    
    public List<T> getItems() {
        return super.getData();
    }

    public void setItems(List<T> items) {
        // Null is replaced by an empty ArrayList before it reaches setData.
        setData(items == null ? new ArrayList<T>() : items);

        notifyDataSetChanged();
    }

    @Override
    public void addItem(T item) {
        if (getItems() == null) return;
        appendItem(item);
    }

    public void insert(int index, T item) {
        if (getItems() == null) return;
        getItems().add(index, item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        // A null list returns at once without a refresh; any other list is handed to appendItems.
        if (list == null) return;

        appendItems(list);
    }

    /**
     * Works straight on getItems(), then refreshes the whole list.
     */
    public void remove(T item) {
        if (getItems() == null) return;
        getItems().remove(item);
        notifyDataSetChanged();
    }

    protected ViewHolder getViewHolder(android.view.View view, Object object) {
        return (ViewHolder) view.getTag();
    }

    protected void setHolderTag(android.view.View view, ViewHolder holder, Object object) {
        view.setTag(holder);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public abstract int getLayoutId();

    public abstract ViewHolder createViewHolder(View view, int viewType);

    public abstract void bindItemView(int position, View view, ViewHolder holder, T item);


}
