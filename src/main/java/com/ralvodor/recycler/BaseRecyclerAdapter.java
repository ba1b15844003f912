/*
 * An Android BaseAdapter over a list of items. Each view type maps, by its index, to a registered
 * layout and holder class. getView inflates a layout only when the recycled view carries no
 * holder. A new holder is built through reflection, gets setup once with the current callbacks,
 * and is stored in the view's tag. After that, every call only runs bindItem.
 */
package com.ralvodor.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvodor.multitype.MultiTypeItem;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with holder rows: each row type is registered as a layout and the holder class
 * that binds it (in registration order, so a MultiTypeItem's view type is the index of its
 * registration). Holders are made by their (View) constructor and set up with the callbacks given
 * to setCallbacks.
 */
public class BaseRecyclerAdapter<T> extends BaseAdapter {

    /**
     * One registered row type. Its index in types is the view type that rows of this kind report.
     */
    private static class ItemType {
        final int layoutId;
        final Class<?> holderClass;
        final boolean enabled;

        ItemType(int layoutId, Class<?> holderClass, boolean enabled) {
            this.layoutId = layoutId;
            this.holderClass = holderClass;
            this.enabled = enabled;
        }
    }

    protected final Context context;
    protected final List<T> items;
    private final List<ItemType> types = new ArrayList<>();
    /**
     * Starts out empty, so holders always receive a non-null array in setup.
     */
    private Object[] callbacks = new Object[0];

    public BaseRecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        // The given list is stored as it is. Changes made to it, or through getItems, show after
        // notifyDataSetChanged.
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    /** Registers a row type; enabled says whether rows of that type take list clicks. */
    public void registerItemType(int layoutId, Class<?> holderClass, boolean enabled) {
        // Types are numbered in the order they are registered. The first registered type, index 0,
        // is also the fallback for items with no valid type.
        types.add(new ItemType(layoutId, holderClass, enabled));
    }

    /** Callbacks every holder receives in setup. */
    public void setCallbacks(Object... callbacks) {
        // A null argument becomes an empty array. Holders that already exist keep the callbacks
        // they got in setup, because setup only runs when a holder is created.
        this.callbacks = callbacks == null ? new Object[0] : callbacks;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Never returns less than 1, even when no types have been registered.
        return Math.max(1, types.size());
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        // Items that are not MultiTypeItem are always type 0. A MultiTypeItem chooses its type
        // from its position.
        int type = item instanceof MultiTypeItem ? ((MultiTypeItem) item).getItemViewType(position) : 0;
        // Out-of-range types fall back to 0. For example, with 3 registered types an item
        // returning 5 or -1 uses type 0.
        return type >= 0 && type < types.size() ? type : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // With no types registered, every row is clickable. Otherwise the row follows its type's
        // enabled flag.
        return types.isEmpty() || types.get(getItemViewType(position)).enabled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view without a holder under this tag key is treated like no view and gets a
        // fresh layout.
        BaseRecyclerHolder<T> holder = convertView == null ? null : (BaseRecyclerHolder<T>) convertView.getTag(getTagKey());
        if (holder == null) {
            // At least one type must be registered before any row is shown. Otherwise this lookup
            // fails.
            ItemType type = types.get(getItemViewType(position));
            View view = LayoutInflater.from(context).inflate(type.layoutId, parent, false);
            holder = createHolder(type.holderClass, view);
            // Setup runs once per holder, when it is created. Rebinding to later positions does
            // not repeat it.
            holder.setup(this, callbacks);
            view.setTag(getTagKey(), holder);
            convertView = view;
        }
        holder.bindItem(position, getItem(position));
        return convertView;
    }

    private static int getTagKey() {
        // View.setTag(int, Object) accepts only keys that look like app resource ids. Setting the
        // top byte to at least 0x7F meets that rule. The key is the same for every adapter in the
        // process.
        return BaseRecyclerAdapter.class.hashCode() | 0x7F000000;
    }

    @SuppressWarnings("unchecked")
    private BaseRecyclerHolder<T> createHolder(Class<?> holderClass, View view) {
        try {
            // The holder class needs a constructor that takes only a View. setAccessible lets it
            // be private. A non-static inner class has no such constructor, because its
            // constructor also takes the outer instance.
            Constructor<?> c = holderClass.getDeclaredConstructor(View.class);
            c.setAccessible(true);
            return (BaseRecyclerHolder<T>) c.newInstance(view);
        } catch (Exception e) {
            // Any reflection failure is rethrown unchecked and names the holder class.
            throw new IllegalStateException("cannot create holder " + holderClass.getName(), e);
        }
    }
}
