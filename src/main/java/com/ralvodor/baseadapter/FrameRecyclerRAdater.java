/*
 * Gives the same contract as the plain RecyclerView base, but on top of RAdapter, which stores the
 * list; getItems and setItems read and write RAdapter's data. onCreateHolder inflates
 * getLayoutId() and lets createHolder build the holder. onBindHolder takes the item at the
 * position and casts the holder back to the subclass's holder type before calling bindHolder. Bulk
 * changes such as setItems, addItemAt and removeItem refresh the whole list.
 */
package com.ralvodor.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pull.adapter.RAdapter;

public abstract class FrameRecyclerRAdater<T, ViewHolder extends RAdapter.RHolder> extends RAdapter<T> {

    private Context context;
    private LayoutInflater inflater;

    public FrameRecyclerRAdater(Context context) {
        this(context,new ArrayList<T>());
    }

    public FrameRecyclerRAdater(Context context, List<T> items) {
        // The list goes to RAdapter first, then setItems stores it again, swapping null for an
        // empty list, and notifies.
        super(context,items);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setItems(items);
    }

    @Override
    public RAdapter.RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(getLayoutId(), parent, false);
        return createHolder(root,viewType);
    }

    @Override
    public void onBindHolder(RAdapter.RHolder holder, int position) {
        T t = getItems().get(position);
        // The cast holds because createHolder is the only source of holders and returns
        // ViewHolder.
        bindHolder(position,holder.itemView, (ViewHolder) holder, t);
    }

    
    public List<T> getItems() {
        return super.getData();
    }

    /**
     * 设置数据
     */

    public void setItems(List<T> items) {
        // Null becomes a fresh empty list, so getItems never returns null after this call.
        setData(items == null ? new ArrayList<T>() : items);
        notifyDataSetChanged();
    }

    @Override
    public void addItem(T t) {
        if (getItems() == null){
            return;
        }
        super.addItem(t);
    }

    public void addItemAt(int index, T t) {
        if (getItems() == null){
            return;
        }
        // Edits RAdapter's list in place; an index outside 0..size throws
        // IndexOutOfBoundsException.
        getItems().add(index, t);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        if (list == null) {
            return;
        }
        super.addItems(list);
    }

    public void removeItem(T t) {
        if (getItems() == null) {
            return;
        }
        getItems().remove(t);
        notifyDataSetChanged();
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public abstract ViewHolder createHolder(View root, int viewType);
    public abstract  void bindHolder(int position, View convertView, ViewHolder holder, T t);
    public abstract int getLayoutId();

    public int getColor(int id) {
        return context.getResources().getColor(id);
    }

    /**
     * 获取Holder（从convertView的tag中读取）
     */

    protected ViewHolder getHolder(View convertView, Object t) {
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 将holder设置为convertView的tag
     */
    protected void setHolder(View convertView, ViewHolder holder, Object t) {
        convertView.setTag(holder);

    }

}
