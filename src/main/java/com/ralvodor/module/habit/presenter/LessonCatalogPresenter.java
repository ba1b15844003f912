/*
 * Presents a lesson catalog through the HabitDetailContract interfaces. joinHabit asks
 * CourseInfoModel for the catalog, parses the response, caches it in lessonCatalog and shows it.
 * shareHabit opens LessonWebActivity at the cached detailUrl and does nothing until a joinHabit
 * call has succeeded. The four handlers with comments only record analytics events, using the
 * context given to the constructor, and loadDetail has an empty body.
 */
package com.ralvodor.module.habit.presenter;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.R;
import com.ralvodor.bean.HabitLessonCatalogBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.habit.activity.LessonWebActivity;
import com.ralvodor.module.habit.contract.HabitDetailContract;
import com.ralvodor.module.habit.model.CourseInfoModel;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.GsonUtil;

public class LessonCatalogPresenter implements HabitDetailContract.Presenter{

    private Context context;
    private HabitDetailContract.Model model;
    private HabitDetailContract.View view;

    /**
     * Set only by a successful parse with errcode 0, so a failed reload keeps the earlier catalog.
     */
    private HabitLessonCatalogBean lessonCatalog;

    public LessonCatalogPresenter(Context context, HabitDetailContract.View view){
        this.context = context;
        this.view = view;
        this.model = new CourseInfoModel();
    }

    @Override
    public void shareHabit(Context context, String lessonId, String babyId, String checkinId) {
        if (lessonCatalog != null){
            Intent intent = new Intent().setClass(context, LessonWebActivity.class)
                    .putExtra("checkinid", checkinId)
                    .putExtra("babyid", babyId)
                    .putExtra("courseid", lessonId)
                    .putExtra("weburl", lessonCatalog.detailUrl);
            ActivityNavigator.startIntent(context, intent);
        }
    }

    @Override
    public void joinHabit(String courseId, String babyId, String checkinId) {
        model.onRequest(false, babyId, courseId, checkinId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // An unparsable body (null bean) and a non-zero errcode both lead to showFail, the
                // same result as a transport failure.
                HabitLessonCatalogBean bean = GsonUtil.fromJsonSafe(response, HabitLessonCatalogBean.class);
                if (bean != null && bean.errcode == 0) {
                    lessonCatalog = bean;
                    view.showList(bean);
                } else {
                    view.showFail();
                }
            }

            @Override
            public void onFailure(int requestCode, Throwable error) {
                view.showFail();
            }

        });
    }

    /**
     * 拍他
     */
    @Override
    public void loadMore() {
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_directory_photo));
    }

    /**
     * 跟他
     */
    @Override
    public void openInstructions() {
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_directory_discuss));
    }

    /**
     * 没做
     */
    @Override
    public void openDaily() {
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_directory_undone));
    }

    /**
     * 做完
     */
    @Override
    public void openMore() {
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_directory_done));
    }

    @Override
    public void loadDetail() {
    }
}
