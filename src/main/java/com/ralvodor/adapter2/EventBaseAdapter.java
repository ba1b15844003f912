package com.ralvodor.adapter2;

import android.widget.BaseAdapter;

import com.ralvodor.event.AdapterDataChangedEvent;
import com.ralvodor.event.EventBusHelper;

public abstract class EventBaseAdapter  extends BaseAdapter {

    @Override
    public void notifyDataSetChanged() {
        // Each refresh also posts AdapterDataChangedEvent so any empty-state view can update.
        super.notifyDataSetChanged();

        EventBusHelper.post(new AdapterDataChangedEvent());
    }
}
