package com.ralvodor.module.habit.model;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.habit.contract.HabitContract;
import com.ralvodor.module.habit.presenter.HabitListPresenter;

/**
 * Reads the checkin and baby ids from the presenter at request time, so they must already be set
 * when onResult runs.
 */
public class HabitListModel implements HabitContract.Callback2 {

    private HabitListPresenter view;

    public HabitListModel(HabitListPresenter presenter) {
        view = presenter;
    }

    @Override
    public void onResult() {
        // The constructor argument turns on cache loading for this list.
        RequestParam params = new RequestParam(true);
        params.addParam("checkinid", view.getCheckinId());
        params.addParam("babyid", view.getBabyId());
        ApiClient.getInstance().getApi3(R.string.parent_habit_listv2, params, view.getListCallback());
    }
}
