/*
 * Reports one finished subtask to the habit-finish endpoint, with its checkin, baby and time
 * taken; the view given to the constructor is only stored, and the reply goes to the caller's
 * callback.
 */
package com.ralvodor.module.habit.model;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.habit.presenter.HabitFinishView;

public class HabitFinishModel {

    private final HabitFinishView view;

    public HabitFinishModel(HabitFinishView view) {
        this.view = view;
    }

    public void finishSubtask(String checkinId, int subtaskId, String babyId, long duration, HttpCallback l) {
        RequestParam params = new RequestParam();
        params.addParam("checkinid", checkinId);
        params.addParam("subtaskid", subtaskId);
        params.addParam("babyid", babyId);
        // The duration is sent as a decimal string.
        params.addParam("duration", String.valueOf(duration));
        ApiClient.getInstance().getApi3(R.string.parent_habit_finish, params, l);
    }
}
