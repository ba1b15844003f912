/*
 * Drives a habit detail screen: it reads ids from the launching intent, fetches the habit detail,
 * binds it to the view and to two helper presenters, and pages community posts into a list. The
 * expected order is constructor, then initAdapters, then loadDetail, whose success callback runs
 * bindDetail; that builds the posts adapter, requests a page of posts and fills the daily and
 * avatar helpers. The parsed detail bean, habitState, the joined flag, the URLs and the plate id
 * are shared state that startHabit and the open methods read, and the open methods act only once
 * bindDetail has stored the value they check.
 */
package com.ralvodor.module.habit.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvodor.R;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.bean.HabitInfoDetailBean;
import com.ralvodor.bean.HabitV1ListParseBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.habit.activity.HabitAnimationActivity;
import com.ralvodor.module.habit.adapter.HabitDailyPresenter;
import com.ralvodor.module.habit.adapter.HabitPostsAdapter;
import com.ralvodor.module.habit.adapter.SerialAvatorPresenter;
import com.ralvodor.module.habit.model.HabitRequestModel;
import com.ralvodor.module.habit.model.bean.HabitListRefreshEvent;
import com.ralvodor.module.habit.view.HabitDailyView;
import com.ralvodor.module.habit.view.HabitView;
import com.ralvodor.module.habit.view.HabitViewMarker;
import com.ralvodor.module.habit.view.SerialAvatorView;
import com.ralvodor.parseBean.HabitDrawParseBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HabitDetailPresenter implements HabitDetailActions {

    private Activity activity;
    private HabitView view;
    private HabitRequestModel model;
    private HabitPostsAdapter listAdapter;
    private HabitDailyPresenter dailyAdapter;
    private SerialAvatorPresenter avatarAdapter;

    private String className;
    private String babyId;
    private String babyName;
    private String kindergartenName;

    private String plateId;
    private String communityTags = "";
    private String descUrl;
    private String articleUrl;

    private String taskId;
    private String templateId;
    private String checkinId;
    // 习惯的状态，因为进行点击事件的跳转，需要知道当前的习惯状态，
    // 0 未开始， 1 已经完成， 2 打卡未完成
    private int habitState;
    private boolean joined;

    private HabitInfoDetailBean detailBean;

    private List<HabitInfoDetailBean.PostsBean> posts = new ArrayList<>();
    private int page = 1;

    /**
     * Every id comes from intent extras, so a missing extra stays null; HABIT_STATE defaults to 2
     * when absent, and a null template or check-in id makes loadDetail fail at once.
     */
    public HabitDetailPresenter(Activity activity, HabitView view) {
        this.activity = activity;
        this.view = view;

        model = new HabitRequestModel();

        Intent intent = this.activity.getIntent();
        taskId = intent.getStringExtra("HABIT_TASKID");
        checkinId = intent.getStringExtra("checkinid");
        className = intent.getStringExtra("classname");
        kindergartenName = intent.getStringExtra("kindergartennametemp");
        babyId = intent.getStringExtra("babyid");
        babyName = intent.getStringExtra("BABY_NAME");
        templateId = intent.getStringExtra("HABIT_TEMPLATEID");
        habitState = intent.getIntExtra("HABIT_STATE", 2);

    }

    private void release() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void initAdapters(ListView listView, HabitViewMarker... markers) {
        // Expects at least two markers in a fixed order, a HabitDailyView first and a
        // SerialAvatorView second; fewer throws an index error and a wrong type throws
        // ClassCastException. It must run before a detail response arrives, because bindDetail
        // calls both helpers.
        dailyAdapter = new HabitDailyPresenter((HabitDailyView) markers[0]);
        avatarAdapter = new SerialAvatorPresenter((SerialAvatorView) markers[1]);
    }

    @Override
    public void loadDetail() {
        view.showLoadingView();
        // Both ids are required; without either one no request is sent, the detail loading state
        // is stopped with 0 and the failure view is shown.
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(checkinId)) {
            view.stopLoadingView(0);
            view.showFailed();
        } else {
            model.getHabitDetail(false, checkinId, taskId, templateId, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int code, String message) {
                    view.stopLoadingView(0);
                    // The parsed bean is kept in detailBean for startHabit; a null result from
                    // parsing reaches bindDetail, which turns it into the failure view.
                    detailBean = (HabitInfoDetailBean) GsonUtil.fromJsonSafe(message, HabitInfoDetailBean.class);
                    bindDetail(detailBean);
                }

                @Override
                public void onFailure(int code, Throwable throwable) {
                    view.showFailed();
                }
            });
        }
    }

    private void bindDetail(HabitInfoDetailBean bean) {
        // A response without an info block is treated like a failed load.
        if (bean == null || bean.info == null) {
            view.showFailed();
            return;
        }
        HabitInfoDetailBean.InfoBean info = bean.info;
        // Names from the response replace the intent values only when non-empty, whereas babyId
        // below is always replaced by the response value.
        if (!TextUtils.isEmpty(bean.classname)) {
            className = bean.classname;
        }

        if (!TextUtils.isEmpty(bean.kindergartenname)) {
            kindergartenName = bean.kindergartenname;
        }

        if (!TextUtils.isEmpty(bean.babyname)) {
            babyName = bean.babyname;
        }

        babyId = String.valueOf(bean.babyid);
        articleUrl = info.article_url;
        descUrl = info.desc_url;
        plateId = info.plate_id;
        communityTags = info.community_tags;

        // The posts list and the page counter are fields, so a new adapter wraps the same list on
        // each bind and loadHabitList appends whatever page the counter points at.
        listAdapter = new HabitPostsAdapter(activity, posts);
        view.showList(listAdapter);
        loadHabitList();

        // bindData must come before getTodayTask and getTodayOrder below, which read what the
        // daily helper was given.
        dailyAdapter.bindData(bean);

        avatarAdapter.bindData(bean.info.babys);

        view.showInfo(info.name, info.banner, info.push_time, info.article_title,
                info.article_pic, info.summary, info.tomorrow_article);

        // 与习惯的状态相关的内容,包括按钮，分享及打卡日历等
        int currentCount = info.join_count;
        view.showJoinChildren(info.name, currentCount);
        view.showThemeColor(info.color);
        HabitInfoDetailBean.TasksBean todayTask = dailyAdapter.getTodayTask();
        // Four cases set the button: taskid 0 enables start and sets state 0; a task with no today
        // entry disables it as done and leaves habitState as it was; a today entry with recordid 0
        // enables the begin text with the habit name and sets state 2; otherwise state 1 and the
        // button shows done on the last day or today-done before it.
        if (info.taskid == 0) {
            view.enableButton(getResString(R.string.habit_info_start));
            habitState = 0;
        } else {
            if (todayTask == null) {
                view.disbleButton(activity.getString(R.string.habit_info_done));
            } else if (todayTask.recordid == 0) {
                view.enableButton(getFormattedString(R.string.begin, info.name));
                habitState = 2;
            } else {
                habitState = 1;
                view.disbleButton(todayTask.isLastDay() ? activity.getString(R.string.habit_info_done) :
                        activity.getString(R.string.habit_info_today_done));
            }
        }
        view.showGuideActivity();

        // 接下来，设置日历
        boolean todayFlag;
        // todayFlag is false only for a today task not yet recorded; e.g. no today task gives
        // true, a today task with recordid 0 gives false.
        if (todayTask != null && todayTask.recordid == 0) {
            todayFlag = false;
        } else {
            todayFlag = true;
        }
        view.showDayInfo(dailyAdapter.getTodayOrder(), todayFlag);
        view.setDialogData(bean, checkinId, dailyAdapter.getTodayOrder(), todayFlag);

    }

    private void loadHabitList() {

        // page starts at 1 and advances only on a successful response, so a failed request retries
        // the same page on the next loadMore; the list is refreshed and the list loading state (1)
        // stopped whatever the parse result.
        model.getHabitList(false, page, communityTags, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String message) {
                HabitV1ListParseBean parseBean = GsonUtil.fromJson(message, HabitV1ListParseBean.class);
                if (parseBean != null && parseBean.isSuccess()) {
                    page++;
                    if (parseBean.data != null) {
                        posts.addAll(parseBean.data);
                    }
                }
                listAdapter.notifyDataSetChanged();
                view.stopLoadingView(1);
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                view.stopLoadingView(1);
            }
        });

    }

    @Override
    public void loadMore() {
        loadHabitList();
    }

    @Override
    public void refresh() {
        // loadDetail shows the loading view again itself, so refresh shows it twice before the
        // request starts.
        view.showLoadingView();
        loadDetail();
    }

    @Override
    public void startHabit() {
        // A habit is drawn only from state 0 and only once, since joined is set on success; every
        // other case launches the animation screen.
        if (habitState == 0 && !joined) {
            AnalyticsTracker.getInstance().trackEvent(activity, getResString(R.string.event_Find_habitBanner_Details_star));
            AnalyticsTracker.getInstance().trackEvent(activity, getResString(R.string.event_habit_NotStarted_participate));
            model.drawHabit(templateId, babyId, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int code, String message) {
                    HabitDrawParseBean parseBean = GsonUtil.fromJson(message, HabitDrawParseBean.class);
                    if (parseBean != null && parseBean.isSuccess()) {
                        joined = true;
                        // Posts a refresh event so a habit list elsewhere can reload after the
                        // join.
                        EventBusHelper.post(new HabitListRefreshEvent());
                        // Records the new task id and appends a task marked today = 1 and order =
                        // 1 carrying the drawn ids, then rebinds so the button and calendar
                        // reflect the join without a new request.
                        if (detailBean != null && detailBean.info != null) {
                            detailBean.info.taskid = parseBean.taskid;
                            if (detailBean.tasks == null) {
                                detailBean.tasks = new ArrayList<>();
                            }
                            HabitInfoDetailBean.TasksBean bean = new HabitInfoDetailBean.TasksBean();
                            bean.taskid = parseBean.taskid;
                            bean.subtaskid = parseBean.subtaskid;
                            bean.today = 1;
                            bean.order = 1;
                            detailBean.tasks.add(bean);
                            bindDetail(detailBean);
                        }
                        taskId = String.valueOf(parseBean.taskid);
                        // Calling again now takes the else branch because joined is true, so the
                        // animation starts right after joining; e.g. a draw returning subtaskid 42
                        // gives HABIT_SUBTASKID 42 unless an earlier task in the list is already
                        // marked today.
                        startHabit();
                    }
                }
            });
        } else {
            // Without loaded detail nothing is launched; the case is only logged.
            if (detailBean == null || detailBean.info == null) {
                AppLog.logInfo("出现异常 habitInfoDetailBean=" + detailBean);
            } else {
                // The first task with today == 1 supplies the sub-task id; it stays 0 when none is
                // marked.
                int subTaskId = 0;
                if (detailBean.tasks != null) {
                    for (HabitInfoDetailBean.TasksBean bean : detailBean.tasks) {
                        if (1 == bean.today) {
                            subTaskId = bean.subtaskid;
                            break;
                        }
                    }
                }

                // The animation needs a non-empty URL and at least one audio entry; otherwise a
                // toast is shown and no start event is tracked.
                if (TextUtils.isEmpty(detailBean.info.anim_url) || detailBean.info.audios == null || detailBean.info.audios.isEmpty()) {
                    ToastUtils.showBottomToast(activity.getString(R.string.habit_detail_load_fail));
                    return;
                }

                ActivityNavigator.startIntentFromActivity(activity, new Intent(activity, HabitAnimationActivity.class)
                        .putExtra("hideBar", true)
                        .putExtra("weburl", detailBean.info.anim_url)
                        .putExtra("encoded", false)
                        .putExtra("habitJsonData", detailBean.info.getAnimJsonData())
                        .putExtra("habitColorString", detailBean.info.color)
                        .putExtra("CATEGORY", activity.getIntent().getStringExtra("CATEGORY"))
                        .putExtra("HABIT_SUBTASKID", subTaskId)
                        .putExtra("HABIT_TEMPLATEID", detailBean.info.templateid)
                        .putExtra("checkinid", checkinId)
                        .putExtra("babyid", babyId));
                AnalyticsTracker.getInstance().trackEvent(activity, getResString(R.string.event_habit_star));
            }


        }
    }

    @Override
    public void openMore() {
        // Only null is checked, so an empty plate id still opens the topic list.
        if (null != plateId) {
            Intent intent = new Intent(activity, HuatiListActivity.class);
            intent.putExtra("plate_id", plateId);
            ActivityNavigator.startIntentFromActivity(activity, intent);
            AnalyticsTracker.getInstance().trackEvent(activity, getResString(R.string.event_habit_more));
        }
    }

    @Override
    public void openInstructions() {
        // Stays inert until bindDetail has stored a non-empty description URL.
        if (!TextUtils.isEmpty(descUrl)) {
            AppRouter.createIntent(activity, descUrl);
            AnalyticsTracker.getInstance().trackEvent(activity, getResString(R.string.event_habit_habit_instructions));
        }
    }

    @Override
    public void openDaily() {
        if (!TextUtils.isEmpty(articleUrl)) {
            AppRouter.createIntent(activity, articleUrl);
            AnalyticsTracker.getInstance().trackEvent(activity, getResString(R.string.event_habit_daily));
        }
    }

    /**
     * Returns an empty string when there is no activity, instead of reading resources.
     */
    private String getResString(int id) {
        return activity != null ? activity.getResources().getString(id) : "";
    }

    private String getFormattedString(int id, Object... args) {
        // The args are applied as format arguments to the resource string, as in the begin button
        // text with the habit name.
        return activity != null ? activity.getResources().getString(id, args) : "";
    }
}
