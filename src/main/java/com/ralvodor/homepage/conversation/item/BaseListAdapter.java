/*
 * Generic RecyclerView adapter base that keeps a caller-supplied list and pairs each list change
 * with the matching notify call, so only the affected rows are redrawn. Subclasses supply the view
 * holders and binding. The constructor stores the list reference itself, so changes made to that
 * list from outside go unannounced.
 */
package com.ralvodor.homepage.conversation.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    private List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.items = items;
    }

    public void add(T item) {
        items.add(item);
        // The item is appended at the end, so its index is the new size minus one; growing from 3
        // to 4 items notifies position 3.
        notifyItemInserted(getItemCount() - 1);
    }

    public void clear() {
        // The count is read before clearing because afterwards it is zero, which would make the
        // removal range empty.
        int s = getItemCount();
        items.clear();
        notifyItemRangeRemoved(0, s);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    public void insert(T item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(T item) {
        // The index is looked up before removal, since the position is gone once the item is
        // removed.
        int index = indexOf(item);
        items.remove(item);
        notifyItemRemoved(index);
    }

    public void sort(Comparator<? super T> comparator) {
        Collections.sort(items, comparator);
        // Sorting may move any row, so the whole range is reported as changed rather than as
        // individual moves.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void addAll(List<T> items) {
        int s = getItemCount();
        this.items.addAll(items);
        // The appended items are announced as inserted after the old ones.
        notifyItemRangeInserted(s, items.size());
    }
}
