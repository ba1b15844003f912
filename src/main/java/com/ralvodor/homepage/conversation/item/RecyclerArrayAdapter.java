/*
 * Base recycler adapter that keeps items in a caller-supplied list and pairs each change to that
 * list with the matching RecyclerView notification. Subclasses still supply view creation and
 * binding. The context argument is not stored.
 */
package com.ralvodor.homepage.conversation.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RecyclerArrayAdapter<T>extends RecyclerView.Adapter {

    private List<T> data;

    public RecyclerArrayAdapter(Context context, List<T> data) {
        this.data = data;
    }

    public void add(T object) {
        data.add(object);
        // Runs after the add, so getItemCount() - 1 is the new item's position.
        notifyItemInserted(getItemCount() - 1);
    }

    public void clear() {
        // The count is taken before clearing; afterwards it would be 0 and the removal would cover
        // no rows.
        int itemCount = getItemCount();
        data.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

    public int indexOf(T object) {
        return data.indexOf(object);
    }

    public void insert(T object, int index) {
        data.add(index, object);
        notifyItemInserted(index);
    }

    public void remove(T object) {
        // The position must be found before removal, because afterwards the object is no longer in
        // the list.
        int index = indexOf(object);
        data.remove(object);
        notifyItemRemoved(index);
    }

    public void sort(Comparator<? super T> comparator) {
        Collections.sort(data, comparator);
        // Sorting can move any item, so the whole range is reported as changed.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void addAll(List<T> items) {
        // The old size is the first new position, e.g. 3 existing items plus 2 added are reported
        // as inserts at positions 3 and 4.
        int itemCount = getItemCount();

        data.addAll(items);

        // The appended items are announced as inserted after the old ones.
        notifyItemRangeInserted(itemCount, items.size());

    }
}
