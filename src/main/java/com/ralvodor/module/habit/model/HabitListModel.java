package com.ralvodor.module.habit.model;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.habit.contract.HabitContract;
import com.ralvodor.module.habit.presenter.HabitListPresenter;

/**
 * Reads the checkin and baby ids from the presenter at request time, so they must already be set
 * when requestHabitList runs.
 */
public class HabitListModel implements HabitContract.Model {

    private HabitListPresenter presenter;

    public HabitListModel(HabitListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestHabitList() {
        // The constructor argument turns on cache loading for this list.
        RequestParam params = new RequestParam(true);
        params.addParam("checkinid", presenter.getCheckinId());
        params.addParam("babyid", presenter.getBabyId());
        ApiClient.getInstance().getApi3(R.string.parent_habit_listv2, params, presenter.getListCallback());
    }
}
