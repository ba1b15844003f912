/*
 * Sends the paged lesson-list request for one tag through the shared ApiClient as a POST, with
 * loadCache set to false, and passes the response to the caller's callback.
 */
package com.ralvodor.module.lessonlist;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class LessonListApiImpl implements LessonListContract.LessonListApi{

    @Override
    public void requestLessons(int tagId, int pageNo, int pageSize, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("pageNo", pageNo);
        requestParam.addParam("pageSize", pageSize);
        requestParam.addParam("tagId", tagId);
        requestParam.setLoadCache(false);
        ApiClient.getInstance().postApi3(R.string.api_study_course_list, requestParam, callback);
    }
}
