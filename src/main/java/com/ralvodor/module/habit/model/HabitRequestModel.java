/*
 * Sends three habit requests: a habit's detail, drawing a habit template for a baby, and a paged
 * habit list filtered by tags. Each builds its parameters and passes the caller's callback
 * straight to the API client, so the caller parses the reply.
 */
package com.ralvodor.module.habit.model;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class HabitRequestModel {

    public void getHabitDetail(boolean cache, String checkinId, String taskId, String tmpId, HttpCallback l) {
        RequestParam params = new RequestParam();
        params.setLoadCache(cache);
        params.addParam("checkinid", checkinId);
        params.addParam("templateid", tmpId);

        // A null task id leaves this parameter out, so the request carries only the checkin and
        // template ids.
        if (taskId != null) params.addParam("taskid", taskId);
        ApiClient.getInstance().getApi3Https(R.string.parent_habit_detail, params, l);
    }

    public void drawHabit(String templateId, String babyId, HttpCallback l) {
        RequestParam params = new RequestParam();
        params.addParam("templateid", templateId);
        params.addParam("babyid", babyId);
        ApiClient.getInstance().getApi3Https(R.string.parent_habit_draw, params, l);
    }

    public void getHabitList(boolean loadCache, int page, String keys, HttpCallback l) {
        RequestParam param = new RequestParam(loadCache);
        param.setHandleResult(false);
        param.addParam("page", page);
        param.addParam("tags", keys);
        // Unlike the other two requests, the list goes through the community client.
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_habit_list, param, l);
    }
}
