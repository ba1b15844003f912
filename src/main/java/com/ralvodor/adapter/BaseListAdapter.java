/*
 * onCreateViewHolder builds each holder by reflection from its registered class's (View)
 * constructor, then gives it this adapter and the current extras once; onBindViewHolder binds it
 * per position. The items list is either the one passed in or a new one, and getData and
 * getDataList return that same list, so changes made through them show at the next layout. clear,
 * addData and addAll change the list without notifying RecyclerView, so callers follow them with a
 * notify call.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.multitype.MultiTypeItem;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter with several row types: each addItemType registers a layout and the holder
 * class that binds it, in order, so an item's view type (MultiTypeItem.getItemViewType) is the index
 * of its registration. Helpers given with setHelpers/setExtras reach each new holder through
 * bindAdapter.
 */
public class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    private static class ItemType {
        final int layoutId;
        final Class<?> holderClass;
        final boolean clickable;

        ItemType(int layoutId, Class<?> holderClass, boolean clickable) {
            this.layoutId = layoutId;
            this.holderClass = holderClass;
            this.clickable = clickable;
        }
    }

    protected final Context context;
    protected final List<T> items;
    private final List<ItemType> types = new ArrayList<>();
    /**
     * Read only when a holder is created, so after setHelpers only holders created later receive
     * the new array.
     */
    private Object[] extras = new Object[0];

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public BaseListAdapter<T> addItemType(int layoutId, Class<?> holderClass) {
        return addItemType(layoutId, holderClass, false);
    }

    /** clickable: rows of this type take taps as a whole. */
    public BaseListAdapter<T> addItemType(int layoutId, Class<?> holderClass, boolean clickable) {
        // Order matters: the n-th registration becomes view type n, counting from 0, so
        // registrations must match the numbers that items return.
        types.add(new ItemType(layoutId, holderClass, clickable));
        return this;
    }

    public void setHelpers(Object[] helpers) {
        extras = helpers == null ? new Object[0] : helpers;
    }

    public void setExtras(Object[] extras) {
        setHelpers(extras);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        // Items that are not MultiTypeItem get type 0, and the position is passed so an item may
        // choose its type by place.
        int type = item instanceof MultiTypeItem ? ((MultiTypeItem) item).getItemViewType(position) : 0;
        // Out-of-range types fall back to 0; for example, type 5 with three types registered uses
        // the first layout.
        return type >= 0 && type < types.size() ? type : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemType type = types.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(type.layoutId, parent, false);
        // A clickable type makes the whole row view clickable; otherwise it is set not clickable.
        view.setClickable(type.clickable);
        BaseViewHolder<T> holder;
        try {
            // Each holder class needs a constructor taking a View; setAccessible lets a private
            // one be used.
            Constructor<?> c = type.holderClass.getDeclaredConstructor(View.class);
            c.setAccessible(true);
            holder = (BaseViewHolder<T>) c.newInstance(view);
        } catch (Exception e) {
            // Any reflection failure is rethrown unchecked with the class name, so a holder class
            // without a usable constructor fails the first time its type is created.
            throw new IllegalStateException("cannot create holder " + type.holderClass.getName(), e);
        }
        holder.bindAdapter(this, extras);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(position, items.get(position));
    }

    public List<T> getData() {
        return items;
    }

    public List<T> getDataList() {
        return items;
    }

    public int getDataCount() {
        return items.size();
    }

    public T getDataItem(int position) {
        return items.get(position);
    }

    public boolean isFirstItem(int position) {
        return position == 0;
    }

    public boolean isLastItem(int position) {
        return position == items.size() - 1;
    }

    /** The row before this one is of another type (or there is none). */
    public boolean isFirstOfType(int position) {
        // Compares view types: with types [0,0,1], position 2 is the first of its type and
        // position 1 is not.
        return position == 0 || getItemViewType(position - 1) != getItemViewType(position);
    }

    /** The row after this one is of another type (or there is none). */
    public boolean isLastOfType(int position) {
        // The last row always counts as last of its type: with [0,1,1], positions 0 and 2 are last
        // of type and position 1 is not.
        return position >= items.size() - 1 || getItemViewType(position + 1) != getItemViewType(position);
    }

    public void clear() {
        items.clear();
    }

    public void addData(Collection<? extends T> data) {
        // A null collection is ignored rather than throwing.
        if (data != null) {
            items.addAll(data);
        }
    }

    public void addAll(Collection<? extends T> data) {
        addData(data);
    }
}
