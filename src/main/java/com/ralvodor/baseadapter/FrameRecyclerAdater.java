/*
 * Shows a list of items in a RecyclerView and leaves the row layout, holder creation and binding
 * to subclasses through getLayoutId, createHolder and bindHolder. onCreateViewHolder inflates the
 * layout and hands the root to createHolder. onBindViewHolder looks up the item at the position
 * and passes it to bindHolder with the holder and its item view. The list is held by reference,
 * and every mutator ends with notifyDataSetChanged, so each change redraws the whole list.
 */
package com.ralvodor.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameRecyclerAdater<T, ViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<T> items;

    public FrameRecyclerAdater(Context context) {
        this(context,null);
    }

    public FrameRecyclerAdater(Context context, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setItems(items);
    }


    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when anything is inserted or
        // removed before it.
        return position;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView attaches
        // the view itself.
        View root = inflater.inflate(getLayoutId(), parent, false);
        return createHolder(root,viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T t = items.get(position);
        bindHolder(position,holder.itemView, holder, t);
    }


    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // A null argument becomes an empty ArrayList, so after construction the list is never null
        // and getItemCount returns 0 rather than throwing.
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        notifyDataSetChanged();
    }

    public void addItem(T t) {
        if (items == null){
            return;
        }
        items.add(t);
        notifyDataSetChanged();
    }

    public void addItemAt(int index, T t) {
        if (items == null){
            return;
        }
        // The index must be within 0..size, or List.add throws IndexOutOfBoundsException.
        items.add(index,t);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        if (list == null) {
            return;
        }
        // A null list is ignored; otherwise the new items are appended after the existing ones.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItem(T t) {
        if (items == null) {
            return;
        }
        // List.remove drops only the first element equal to t; an absent item leaves the list
        // unchanged but still triggers a full refresh.
        items.remove(t);
        notifyDataSetChanged();
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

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
        // Returns null if no tag was set, and throws ClassCastException if the tag holds another
        // type.
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 将holder设置为convertView的tag
     */
    protected void setHolder(View convertView, ViewHolder holder, Object t) {
        convertView.setTag(holder);

    }

}
