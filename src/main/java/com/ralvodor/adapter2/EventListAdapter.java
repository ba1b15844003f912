/*
 * List-backed base for adapters that inherit the event-posting refresh: the held list drives the
 * count and item lookup, and each item id equals its position.
 */
package com.ralvodor.adapter2;

import java.util.ArrayList;
import java.util.List;

public abstract class EventListAdapter<T> extends EventBaseAdapter {

    private List<T> items;

    public EventListAdapter() {
        setItems(new ArrayList<T>());
    }

    /**
     * Null with a list already held empties that list in place and keeps it; a non-null list is
     * held by reference. Neither path triggers a refresh.
     */
    public void setItems(List items){
        if(items == null){
            if(this.items != null){
                this.items.clear();
                return;
            }
            this.items = new ArrayList<T>();
        }else{
            this.items = items;
        }
    }

    public List<T> getItems() {
        return items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
