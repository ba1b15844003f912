/*
 * Builds the course-info request from the cache flag and the course, baby and checkin ids, then
 * passes it to the shared API client, which sends the reply straight to the caller's callback.
 */
package com.ralvodor.module.habit.model;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.habit.contract.HabitDetailContract;

public class CourseInfoModel implements HabitDetailContract.Model {


    @Override
    public void onRequest(boolean cache, String babyId, String courseId, String checkinid, HttpCallback l) {
        RequestParam params = new RequestParam();
        params.setLoadCache(cache);
        params.addParam("courseId", courseId);
        params.addParam("babyId", babyId);
        params.addParam("checkinid", checkinid);
        ApiClient.getInstance().getApi3(R.string.parent_course_user_course_info, params, l);
    }
}
