/*
 * Fetches course lists and turns each reply into a parsed bean for one listener. Both request
 * methods share one response handler, which tells replies apart by the string resource id used as
 * the request key. The general course list goes to onCourseList, and either user course list goes
 * to onMyCourseList. On failure the same listener method gets false and a null bean instead.
 */
package com.ralvodor.module.habit.model;

import com.ralvodor.R;
import com.ralvodor.bean.CourseListBean;
import com.ralvodor.bean.MyCourseListBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.GsonUtil;

public class CourseListModel{

    private CourseListCallback callback;

    /**
     * One handler serves every request made through this model, so a new endpoint needs a matching
     * case in both onSuccess and onFailure.
     */
    private EmptyHttpCallback responseHandler = new CourseListResponseHandler();

    public CourseListModel(CourseListCallback callback) {
        this.callback = callback;
    }

    public void getMyCourseList(boolean cache, String babyId, String checkinId) {
        RequestParam params = new RequestParam();
        params.setLoadCache(cache);
        params.addParam("babyId", babyId);
        params.addParam("checkinid", checkinId);
        // A logged-in user is served by the parent endpoint and anyone else by the activity one;
        // the handler sends both replies to onMyCourseList.
        int stringId = LoginChecker.isLoggedIn() ? R.string.parent_course_user_course_list : R.string.activity_user_course_list;
        ApiClient.getInstance().getApi3Https(stringId, params, responseHandler);
    }

    public void getCourseList(String checkinId, String babyId) {
        RequestParam params = new RequestParam();
        // This list is always fetched fresh and never read from the cache.
        params.setLoadCache(false);
        params.addParam("babyId", babyId);
        params.addParam("checkinid", checkinId);
        ApiClient.getInstance().getApi3Https(R.string.activity_course_list, params, responseHandler);
    }

    private class CourseListResponseHandler extends EmptyHttpCallback {

        @Override
        public void onSuccess(int viewId, String responseBody) {
            // viewId is the resource id passed to getApi3Https; an id that matches no case is
            // dropped without calling the listener.
            switch (viewId) {
                case R.string.activity_course_list: {
                    CourseListBean courseListBean = GsonUtil.fromJson(responseBody, CourseListBean.class);
                    callback.onCourseList(true, courseListBean);
                    break;
                }
                case R.string.activity_user_course_list:
                case R.string.parent_course_user_course_list: {
                    MyCourseListBean myCourseListBean = GsonUtil.fromJson(responseBody, MyCourseListBean.class);
                    callback.onMyCourseList(true, myCourseListBean);
                    break;
                }
            }
        }

        @Override
        public void onFailure(int viewId, Throwable error) {
            // Failures pass false with a null bean, so listeners must check the flag before
            // reading the bean.
            switch (viewId) {
                case R.string.activity_course_list: {
                    callback.onCourseList(false, null);
                    break;
                }
                case R.string.activity_user_course_list:
                case R.string.parent_course_user_course_list: {
                    callback.onMyCourseList(false, null);
                    break;
                }
            }
        }
    }

}
