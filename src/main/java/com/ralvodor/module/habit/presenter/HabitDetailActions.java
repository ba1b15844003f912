/*
 * Extends the list item-click listener, so one presenter both fills the detail ListView through
 * initAdapters, with any number of markers, and handles taps on its rows; loading is split into
 * loadDetail, loadMore and refresh.
 */
package com.ralvodor.module.habit.presenter;

import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvodor.module.habit.view.HabitViewMarker;

/**
 * What the habit detail screen asks of its presenter: load the habit and its posts, take the
 * habit up, and open its instructions, daily article and the community plate.
 */
public interface HabitDetailActions extends AdapterView.OnItemClickListener {

    void initAdapters(ListView listView, HabitViewMarker... markers);

    void loadDetail();

    void loadMore();

    void refresh();

    void startHabit();

    void openMore();

    void openInstructions();

    void openDaily();
}
