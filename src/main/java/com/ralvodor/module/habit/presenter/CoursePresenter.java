/*
 * Loads a child's course lists for one check-in through CourseListModel and hands them to
 * CourseListView. The model is built with this presenter as its CourseListCallback. requestCourses
 * leads to onMyCourseList, which groups owned courses, remembers them in `courses`, saves three
 * page URLs and, on transport success, chains a recommendation request. Its answer arrives in
 * onCourseList, which drops owned courses from the two recommendation lists before showing them.
 * setParams must run before requestCourses, otherwise checkinId is still null when it is sent to
 * the model. The remaining methods start detail, catalog and web screens and record analytics
 * events.
 */
package com.ralvodor.module.habit.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.CourseCategory;
import com.ralvodor.bean.CourseInfoBean;
import com.ralvodor.bean.CourseListBean;
import com.ralvodor.bean.MyCourseListBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.module.habit.activity.LessonCatalogActivity;
import com.ralvodor.module.habit.activity.LessonWebActivity;
import com.ralvodor.module.habit.model.CourseListCallback;
import com.ralvodor.module.habit.model.CourseListModel;
import com.ralvodor.module.habit.view.CourseListView;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoursePresenter implements CourseListCallback {

    private CourseListView view;
    /**
     * Flat list of every course from the latest my-course response, unfinished first and then
     * finished. It is cleared on each onMyCourseList call, even a failed one, and onCourseList
     * reads it to filter recommendations.
     */
    private List<CourseInfoBean> courses = new ArrayList<>();
    private CourseListModel courseModel;
    private String babyId;
    private String babyName;
    private String checkinId;
    private String category;
    /**
     * These three URLs are written only by a successful my-course response with errcode 0, so a
     * later failed load keeps the earlier values.
     */
    public String introUrl;
    public String medalUrl;
    public String listUrl;

    public CoursePresenter(CourseListView view){
        this.view = view;
        initModel();
    }

    /**
     * habitId is stored as checkinId, which is what the model request and every intent's
     * "checkinid" extra receive.
     */
    public void setParams(String habitId, String babyId, String babyName, String category){
        this.category = category;
        this.babyId = babyId;
        this.babyName = babyName;
        this.checkinId = habitId;
    }

    /**
     * The result comes back through onMyCourseList.
     */
    public void requestCourses(boolean refresh, String type){
        courseModel.getMyCourseList(refresh, type, checkinId);
    }

    private void initModel(){
        this.courseModel = new CourseListModel(this);
    }

    @Override
    public void onMyCourseList(boolean success, final MyCourseListBean result) {
        view.stopLoadingView();
        courses.clear();
        if (success){
            if (result != null && result.errcode == 0){
                introUrl = result.introUrl;
                medalUrl = result.medalUrl;
                listUrl = result.listUrl;
                // A null list and an empty list both count as empty. Only when both groups are
                // empty does the login state decide between the empty view and the login view.
                if((result.finisheds == null || result.finisheds.size()  <= 0) && (result.unfinisheds == null || result.unfinisheds.size() <= 0 ) ){
                    if (LoginChecker.isLoggedIn()){
                        view.showEmptyView();
                    }else{
                        view.showLoginView();
                    }
                } else {
                    // Each group is added only when its list is non-empty, so the view gets one or
                    // two categories, always unfinished (completed = 0) before finished (completed
                    // = 1). Example: 2 unfinished and 0 finished gives a single category with
                    // completed 0 holding both courses.
                    List<CourseCategory> courseCategorys = new ArrayList<>();
                    if(result.unfinisheds != null && result.unfinisheds.size() > 0) {
                        courses.addAll(result.unfinisheds);
                        CourseCategory category = new CourseCategory();
                        category.completed = 0;
                        for (CourseInfoBean info : result.unfinisheds) {
                            // The flag is set on the beans themselves, so the same objects in
                            // `courses` and in the category carry their state.
                            info.completed = false;
                        }
                        category.courseInfos = new ArrayList<>();
                        category.courseInfos.addAll(result.unfinisheds);
                        courseCategorys.add(category);
                    }
                    if(result.finisheds != null && result.finisheds.size() > 0) {
                        courses.addAll(result.finisheds);
                        CourseCategory category2 = new CourseCategory();
                        category2.completed = 1;
                        category2.courseInfos = new ArrayList<>();
                        for (CourseInfoBean info : result.finisheds) {
                            info.completed = true;
                        }
                        category2.courseInfos.addAll(result.finisheds);
                        courseCategorys.add(category2);
                    }
                    view.setCourseList(courseCategorys);
                    view.showNormalView(result);
                }
            }else{
                view.setFailView();
            }
            // Recommendations are requested whenever the transport succeeded, even when errcode is
            // non-zero or nothing is owned. In those cases `courses` is empty and onCourseList
            // filters nothing.
            courseModel.getCourseList(checkinId, babyId);
        }else{
            view.setFailView();
        }
    }

    @Override
    public void onCourseList(boolean succuss, CourseListBean result) {
        view.stopLoadingView();
        if(succuss){
            if(result != null && result.errcode == 0){
                CourseListBean.CourseListInfo freeListInfo = null;
                CourseListBean.CourseListInfo courseListInfo = null;
                if(result.data != null && result.data.size() > 1) {
                    courseListInfo = result.data.get(0);
                    freeListInfo = result.data.get(1);
                    // 推荐列表中去掉已有的课程
                    if(courses.size() > 0){
                        if(courseListInfo != null && courseListInfo.courseList.size() > 0){
                            // Iterator.remove lets items be dropped while walking the list without
                            // a ConcurrentModificationException. Matching goes through
                            // List.contains, so it relies on CourseInfoBean's equals.
                            Iterator<CourseInfoBean> iterator = courseListInfo.courseList.iterator();
                            while (iterator.hasNext()){
                                CourseInfoBean courseInfoBean = iterator.next();
                                if (courses.contains(courseInfoBean)) {
                                    iterator.remove();
                                }
                            }
                        }
                        if(freeListInfo != null && freeListInfo.courseList.size() > 0){
                            Iterator<CourseInfoBean> iterator = freeListInfo.courseList.iterator();
                            while (iterator.hasNext()){
                                CourseInfoBean courseInfoBean = iterator.next();
                                if (courses.contains(courseInfoBean)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // The free list is passed first and the main list second, the reverse of their
                    // order in data.
                    view.setRecommandCourseList(freeListInfo, courseListInfo);
                }
            }
        } else {
            view.setFailView();
        }
    }

    /**
     * Numeric ids go through String.valueOf, so the receiving screen reads them as decimal
     * strings.
     */
    public void openHabitDetail(Context context , CourseInfoBean infoItem){
        Intent intent = new Intent(context, HabitInfoDetailActivity.class);
        intent.putExtra("HABIT_TASKID", String.valueOf(infoItem.taskId));
        intent.putExtra("HABIT_TEMPLATEID", String.valueOf(infoItem.courseId));
        intent.putExtra("babyid", babyId);
        intent.putExtra("BABY_NAME", babyName);
        intent.putExtra("checkinid", checkinId);
        ActivityNavigator.startIntent(context, intent);
    }

    public void openLessonCatalog(Context context, CourseInfoBean infoItem){
        Intent intent = new Intent(context, LessonCatalogActivity.class)
                .putExtra("courseid", String.valueOf(infoItem.courseId))
                .putExtra("checkinid", checkinId)
                .putExtra("babyid", babyId);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * The ids are joined with "&", so detailUrl must already contain a query part. Example:
     * "x?a=1" with babyId "7" and checkinId "9" becomes "x?a=1&babyId=7&checkinid=9". If either id
     * is empty, the URL is used unchanged.
     */
    public void openLessonWeb(Context context, CourseInfoBean infoItem){
        String url = infoItem.detailUrl;
        if (!TextUtils.isEmpty(babyId) && !TextUtils.isEmpty(checkinId)) {
            url = infoItem.detailUrl + "&babyId=" + babyId + "&checkinid=" + checkinId;
        }
        Intent intent = new Intent().setClass(context, LessonWebActivity.class)
                .putExtra("checkinid", checkinId)
                .putExtra("babyid", babyId)
                .putExtra("courseid", String.valueOf(infoItem.courseId))
                .putExtra("weburl", url);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Does nothing until a my-course response has set listUrl. With from = 1 the page opens at
     * listUrl + "&isHabit=1".
     */
    public void openHabitWeb(Context context, int from){
        if (TextUtils.isEmpty(listUrl)) {
            return;
        }
        String format = listUrl + "&isHabit=" + from;
        Intent intent = new Intent().setClass(context, LessonWebActivity.class)
                .putExtra("checkinid", checkinId)
                .putExtra("babyid", babyId)
                .putExtra("weburl", format);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * The analytics event is recorded only when the page is actually opened.
     */
    public void openHonorPage(Context context){
        if (!TextUtils.isEmpty(medalUrl)) {
            AppRouter.createIntent(context, medalUrl);
            AnalyticsTracker.getInstance().trackEvent(context ,context.getString(R.string.event_find_honor));
        }
    }

    public void openIntroPage(Context context){
        if (!TextUtils.isEmpty(introUrl)) {
            AppRouter.createIntent(context, introUrl);
            AnalyticsTracker.getInstance().trackEvent(context ,context.getString(R.string.event_find_introduction));
        }
    }

    /**
     * Uses the babyId argument instead of the stored field, together with the stored checkinId.
     * The result again arrives in onCourseList.
     */
    public void requestRecommend(String babyId){
        courseModel.getCourseList(checkinId, babyId);
    }

    /**
     * Positions 0, 1 and 2 map to the first, second and third good-habit course events.
     */
    public void trackGoodHabit(Context context, int position){
        int strResId = 0;
        switch (position){
            case 0:
                strResId = R.string.event_find_goodhabitcourse1;
                break;
            case 1:
                strResId = R.string.event_find_goodhabitcourse2;
                break;
            case 2:
                strResId = R.string.event_find_goodhabitcourse3;
                break;
        }
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(strResId));
    }

    /**
     * Same mapping as trackGoodHabit, but for the three good-ability course events.
     */
    public void trackGoodAbility(Context context, int index){
        int strResId = 0;
        switch (index){
            case 0:
                strResId = R.string.event_find_goodabilitycourse1;
                break;
            case 1:
                strResId = R.string.event_find_goodabilitycourse2;
                break;
            case 2:
                strResId = R.string.event_find_goodabilitycourse3;
                break;
        }
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(strResId));
    }


}
