/*
 * The layouts, holders and recyclable lists are index-parallel: addViewType fills them together,
 * and getView looks up all three by the row's view type. A recycled view is reused only when its
 * type is recyclable and the view carries a holder tagged under that type's layout id. Otherwise
 * getView inflates a new view, builds the holder by reflection, hands it this adapter and the
 * extras, and tags it. Callers fill the rows through the list that getItems returns.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mixed items: each view type is a layout and the holder class that binds it,
 * registered in order (the first is type 0). Subclasses say which type an item is; extras set once
 * are handed to every holder.
 */
public abstract class BaseMultiTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<Class<? extends BaseMultiTypeViewHolder>> holders = new ArrayList<>();
    private final List<Boolean> recyclable = new ArrayList<>();
    private Object[] extras = new Object[0];

    public BaseMultiTypeAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setExtras(Object[] extras) {
        this.extras = extras == null ? new Object[0] : extras;
    }

    /** Registers the next view type; a recyclable row keeps its holder for reuse. */
    public void addViewType(int layoutId, Class<? extends BaseMultiTypeViewHolder> holderClass, boolean recycle) {
        layouts.add(layoutId);
        holders.add(holderClass);
        recyclable.add(recycle);
    }

    @Override
    public int getViewTypeCount() {
        // At least 1, so ListView accepts the adapter before any type is registered.
        return Math.max(1, layouts.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 0 unless a subclass overrides this, and the value must stay below the
        // number of registered types.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        BaseMultiTypeViewHolder holder = null;
        // The tag key is the layout resource id, so a view from another type never yields this
        // type's holder.
        if (convertView != null && recyclable.get(type) && convertView.getTag(layouts.get(type)) instanceof BaseMultiTypeViewHolder) {
            holder = (BaseMultiTypeViewHolder) convertView.getTag(layouts.get(type));
        }
        if (holder == null) {
            convertView = LayoutInflater.from(context).inflate(layouts.get(type), parent, false);
            holder = createHolder(holders.get(type), convertView);
            // Extras are handed over once, at creation; a reused holder keeps the ones it was
            // built with.
            holder.bindExtras(this, extras);
            convertView.setTag(layouts.get(type), holder);
        }
        // Binding runs on every call, whether the holder is new or reused.
        holder.bindData(position, items.get(position));
        return convertView;
    }

    private static BaseMultiTypeViewHolder createHolder(Class<? extends BaseMultiTypeViewHolder> type, View view) {
        try {
            Constructor<? extends BaseMultiTypeViewHolder> c = type.getDeclaredConstructor(View.class);
            c.setAccessible(true);
            return c.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("holder " + type.getName() + " needs a (View) constructor", e);
        }
    }
}
