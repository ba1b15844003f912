/*
 * Builds holders for several item types from registered layout and holder-class pairs. Each item
 * reports its view type, and that number indexes the registered list, so registration order fixes
 * the type numbers. onCreateHolder inflates the layout, builds the holder through its single View
 * constructor by reflection and passes it this adapter plus the setArgs values. onBindHolder then
 * hands each holder its position and item. isGroupStart and isGroupEnd compare neighbouring types
 * to find the edges of runs of one type.
 */
package com.ralvodor.multiple;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import pull.adapter.RAdapter;

public class RecyclerViewAdapter<T> extends RAdapter<T> {

    private final LayoutInflater inflater;
    private Object[] viewArgs;
    private List<ViewTypeInfo> viewTypes = new ArrayList<>();

    public RecyclerViewAdapter(FragmentActivity activity) {
        super(activity,new ArrayList<T>());
        inflater = LayoutInflater.from(activity);
    }

    public RecyclerViewAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerViewAdapter(Context context, List<T> items) {
        super(context, items);
        inflater = LayoutInflater.from(context);
    }


    /**
     * return the ViewType of position of item.
     * if the data implement ItemViewTypeProvider return data.getItemViewType, -1 for null data, or throw Exception.
     */
    @Override
    public int myGetItemViewType(int position) {
        T t = getItem(position);
        if (t instanceof ItemViewTypeProvider) {
            return ((ItemViewTypeProvider) t).getItemViewType(position);
        } else if (t != null) {
            throw new IllegalStateException("you should override method myGetItemViewType(int)");
        } else {
            return -1;
        }
    }

    public RecyclerViewAdapter<T> addViewType(int layoutRes, Class<? extends RecyclerViewHolder<T>> clazz) {
        return this.addViewType(layoutRes, clazz, false);
    }

    /**
     * The first call registers type 0, the second type 1 and so on, so items must return these
     * indexes; returns this so calls can be chained.
     */
    public RecyclerViewAdapter<T> addViewType(int layoutRes, Class<? extends RecyclerViewHolder<T>> clazz, boolean attachToParent) {
        ViewTypeInfo viewTypeInfo = new ViewTypeInfo(layoutRes, clazz);
        viewTypeInfo.attachToParent = attachToParent;
        this.viewTypes.add(viewTypeInfo);
        return this;
    }

    @Override
    public RAdapter.RHolder onCreateHolder(ViewGroup vg, int viewType) {
        RecyclerViewHolder holder = null;
        try {
            ViewTypeInfo viewTypeInfo = viewTypes.get(viewType);
            // With attachToParent true the parent is used only to build the root's LayoutParams;
            // the false flag keeps the view detached, because RecyclerView adds it itself.
            View view = inflater.inflate(viewTypeInfo.layoutRes, viewTypeInfo.attachToParent ?vg :null, false);
            // Holder classes need a constructor taking exactly one View; setAccessible lets a
            // non-public one be called.
            Constructor<?> constructor = viewTypeInfo.viewClass.getDeclaredConstructor(new Class[]{View.class});
            constructor.setAccessible(true);
            holder = (RecyclerViewHolder) constructor.newInstance(new Object[]{view});
            // Holders get the args held at creation time, so setArgs must run before the list
            // creates its holders for them to see the values.
            holder.init(this, viewArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure above, including viewTypes.get(-1) for a null item or an unregistered type,
        // is printed, and a holder around an empty plain View is returned.
        if (holder != null) {
            return holder;
        } else {
            return new RHolder(new View(getContext()));
        }
    }

    @Override
    public void onBindHolder(RHolder rHolder, int position) {
        // The empty fallback holder is not a RecyclerViewHolder, so it is left unbound.
        if (rHolder != null && rHolder instanceof RecyclerViewHolder) {
            RecyclerViewHolder holder = (RecyclerViewHolder) rHolder;
            holder.bind(position, getItem(position));
        }
    }

    public void setArgs(Object... args) {
        this.viewArgs = args;
    }

    /**
     * ViewType开始的位置
     *
     * @param position 位置
     * @return 是否为ViewType打散后开始的位置
     */
    public boolean isGroupStart(int position) {
        // Short-circuit keeps position 0 from reading index -1; for types [2, 2, 5], positions 0
        // and 2 start groups and 1 does not.
        return position == 0 || myGetItemViewType(position) != myGetItemViewType(position - 1);
    }

    /**
     * ViewType结束的位置
     *
     * @param position 位置
     * @return 是否为ViewType打散后结束的位置
     */
    public boolean isGroupEnd(int position) {
        // The last data index always ends a group, and the short-circuit keeps it from reading
        // past the end; for types [2, 2, 5], positions 1 and 2 end groups.
        return position == getDataCount() - 1 || myGetItemViewType(position) != myGetItemViewType(position + 1);
    }

}
