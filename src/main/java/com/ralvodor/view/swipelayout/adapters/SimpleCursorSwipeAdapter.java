/*
 * List adapter whose rows can be swiped open, built on a simple cursor adapter that copies the
 * cursor columns named in from into the views whose IDs are in to. Open and close state lives in
 * one swipe item manager, and every swipe method forwards to it. getView builds or reuses the row
 * through the simple cursor adapter, then hands the row and its position to the manager.
 */
package com.ralvodor.view.swipelayout.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

public abstract class SimpleCursorSwipeAdapter extends SimpleCursorAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

    /**
     * Swipe item manager
     */
    private SwipeItemAdapterMangerImpl swipeItemManager = new SwipeItemAdapterMangerImpl(this);

    /**
     * Column names in from and view IDs in to are paired by index, so both arrays must be the same
     * length.
     */
    protected SimpleCursorSwipeAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
    }

    protected SimpleCursorSwipeAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Called after super.getView so the manager sees the row that will actually be shown at
        // this position, whether newly made or recycled.
        View v = super.getView(position, convertView, parent);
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
