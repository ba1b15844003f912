/*
 * Cursor-backed list adapter whose rows can be swiped open, with all open and close state kept by
 * one swipe item manager. Every swipe method forwards directly to that manager. getView lets the
 * cursor adapter create or reuse the row, then hands the row and its position to the manager.
 * Subclasses still provide newView and bindView as for any CursorAdapter.
 */
package com.ralvodor.view.swipelayout.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

public abstract class CursorSwipeAdapter extends CursorAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

    /**
     * Built with a reference to this adapter; every open-state query and change below goes through
     * this one instance.
     */
    private SwipeItemAdapterMangerImpl swipeItemManager = new SwipeItemAdapterMangerImpl(this);

    protected CursorSwipeAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    protected CursorSwipeAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Called after super.getView so the manager sees the row that will actually be shown at
        // this position, whether newly made or recycled.
        swipeItemManager.updateConvertView(v, position);
        return v;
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
}
