/*
 * Base RecyclerView adapter for swipeable items: the open and close state and the mode live in one
 * recycler swipe item manager, and every swipe method just forwards to it. Subclasses must still
 * create and bind their own view holders.
 */
package com.ralvodor.view.swipelayout.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements SwipeItemMangerInterface, SwipeAdapterInterface {

    /**
     * Public, so callers can reach the manager directly besides the forwarding methods below.
     */
    public SwipeItemRecyclerMangerImpl swipeItemManager = new SwipeItemRecyclerMangerImpl(this);

    /**
     * Same effect as notifyDataSetChanged: every item is marked changed and rebound.
     */
    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void openItem(int position) {
        swipeItemManager.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        swipeItemManager.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        swipeItemManager.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        swipeItemManager.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return swipeItemManager.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return swipeItemManager.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        swipeItemManager.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeItemManager.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeItemManager.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeItemManager.setMode(mode);
    }

    /**
     * Redeclared abstract so each subclass must bind its own holders.
     */
    @Override
    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
}
