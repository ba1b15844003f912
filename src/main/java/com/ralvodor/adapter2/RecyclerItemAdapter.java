/*
 * RecyclerView adapter over a list of items. onCreateViewHolder inflates getLayoutId() into the
 * parent without attaching it and lets the subclass build the holder for the view type.
 * onBindViewHolder passes the position, the holder's itemView, the holder and the item at that
 * position to bindItemView. Each list-changing method calls notifyDataSetChanged, so every edit
 * rebinds the whole list rather than signalling a single insert or removal.
 */
package com.ralvodor.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerItemAdapter<T, ViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<ViewHolder> {

    private List<T> items;
    private LayoutInflater inflater;
    private Context context;

    public RecyclerItemAdapter(Context context) {
        this(context, null);
    }

    /**
     * setItems runs inside the constructor, so its refresh fires before any RecyclerView holds the
     * adapter.
     */
    public RecyclerItemAdapter(Context context, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        setItems(items);
    }

    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewHolder holder = null;


        View view = inflater.inflate(getLayoutId(), viewGroup, false);
        holder = createViewHolder(view, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        T item = items.get(position);

        bindItemView(position, viewHolder.itemView, viewHolder, item);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is the position itself; it only matters if stable ids are switched on, which this
        // class does not do.
        return arg0;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Null becomes a fresh empty list, keeping getItemCount and onBindViewHolder free of null
     * checks.
     */
    public void setItems(List<T> items) {
        this.items = items;

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    public void add(T item) {
        if (items == null) return;
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * index must be from 0 to the current size inclusive, or List.add throws
     * IndexOutOfBoundsException.
     */
    public void insert(int index, T item) {
        if (items == null) return;
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        // Unlike ListItemAdapter.addAll, a null list returns at once without a refresh.
        if (list == null) return;

        items.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        if (items == null) return;
        items.remove(item);
        notifyDataSetChanged();
    }

    protected ViewHolder getViewHolder(View view, Object object) {
        return (ViewHolder) view.getTag();
    }

    protected void setHolderTag(View view, ViewHolder holder, Object object) {
        view.setTag(holder);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public Context getAdapterContext() {
        return context;
    }

    public int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public abstract int getLayoutId();

    public abstract ViewHolder createViewHolder(View view, int viewType);

    public abstract void bindItemView(int position, View view, ViewHolder holder, T item);


}
