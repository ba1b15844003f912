/*
 * Declares the three roles of the habit list screen as nested interfaces: a Presenter that loads
 * the list and handles taps and navigation, a View that switches among loading, failure, empty and
 * list states and receives the list adapter, and a Model that sends the list request.
 */
package com.ralvodor.module.habit.contract;

import android.app.Activity;
import android.content.Context;

import com.ralvodor.module.habit.adapter.HabitListAdapter;
import com.ralvodor.module.habit.model.bean.HabitListParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

public interface HabitContract {

    interface Presenter {

        void finishActivity(Activity activity);

        void loadHabitList(Context context);

        void openMedals(Context context);

        void onHabitClick(HabitListParseBean.Habits item);

        void openInstructions(Context context);

    }

    interface View {

        void showFailView(CusRelativeLayout.FailViewCallback callback);

        void showLoadView(boolean flag);

        void setAdapter(HabitListAdapter mAdapter);

        void showEmptyView();

        void showListView();
    }

    interface Model {

        void requestHabitList();
    }

}
