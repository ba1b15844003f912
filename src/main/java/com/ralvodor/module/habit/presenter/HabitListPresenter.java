/*
 * Drives a habit list screen whose view is itself a Context, since the constructor casts it.
 * loadHabitList reads checkinid, babyid, BABY_NAME and CATEGORY from the Activity's intent, binds
 * an adapter to the shared `habits` list and, when checkinId is present, asks HabitListModel for
 * the list. The response is handled by HabitListCallback (returned by getListCallback). It refills
 * `habits` in place, regroups it, refreshes the adapter, chooses the empty or list view and saves
 * the instruction and medal URLs that openInstructions and openMedals need. onHabitClick opens the
 * detail screen with the stored ids.
 */
package com.ralvodor.module.habit.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.module.habit.activity.RedflowerActivity;
import com.ralvodor.module.habit.adapter.HabitListAdapter;
import com.ralvodor.module.habit.contract.HabitContract;
import com.ralvodor.module.habit.model.HabitListModel;
import com.ralvodor.module.habit.model.bean.HabitListParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class HabitListPresenter implements HabitContract.Presenter {

    private Context context;
    /**
     * The adapter holds this same list object, and the callback only clears and refills it.
     * Replacing the reference would leave the adapter showing the old list.
     */
    private ArrayList<HabitListParseBean.Habits> habits;
    private HabitListAdapter adapter;
    private HabitListCallback listCallback;
    private HabitContract.Model model;
    private CusRelativeLayout.FailViewCallback retryListener;
    private String babyId;
    private String babyName;
    private String checkinId;
    private String category;
    private String descUrl;
    private String medalUrl;


    private HabitContract.View view;

    public HabitListPresenter(HabitContract.View view) {
        this.view = view;
        this.context = (Context) view;
        initFields();
    }

    private void initFields() {
        this.model = new HabitListModel(this);
        this.listCallback = new HabitListCallback();
        habits = new ArrayList<>();
        // Retry goes straight to the model. Unlike loadHabitList, it does not show the loading
        // view again.
        retryListener = new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                model.requestHabitList();
            }
        };
    }

    @Override
    public void finishActivity(Activity activtity) {
        activtity.finish();
    }

    @Override
    public void loadHabitList(Context context) {
        // context must be an Activity, or this cast throws ClassCastException. The adapter is set
        // before the extras are read, so the view has an adapter even when no request is made.
        Intent intent = ((Activity) context).getIntent();
        adapter = new HabitListAdapter(context, habits, this);
        view.setAdapter(adapter);
        checkinId = intent.getStringExtra("checkinid");
        babyId = intent.getStringExtra("babyid");
        babyName = intent.getStringExtra("BABY_NAME");
        category = intent.getStringExtra("CATEGORY");
        // Without a checkinId, no request is sent and the loading view is never shown.
        if (!TextUtils.isEmpty(checkinId)) {
            view.showLoadView(true);
            loadHabits();
        }
    }

    public void loadHabits() {
        model.requestHabitList();
    }

    @Override
    public void openInstructions(Context context) {
        if (!TextUtils.isEmpty(descUrl)) {
            AppRouter.createIntent(context, descUrl);
        }
    }

    @Override
    public void openMedals(Context context) {
        if (!TextUtils.isEmpty(medalUrl)) {
            Intent intent = new Intent(context, RedflowerActivity.class);
            intent.putExtra("weburl", medalUrl);
            intent.putExtra("encoded", false);
            ActivityNavigator.startIntent(context, intent);
        }
    }

    @Override
    public void onHabitClick(HabitListParseBean.Habits habit) {
        if (habit == null) {
            return;
        }
        Intent intent = new Intent(context, HabitInfoDetailActivity.class);
        intent.putExtra("HABIT_TASKID", habit.taskid);
        intent.putExtra("HABIT_STATE", habit.status);
        intent.putExtra("HABIT_TEMPLATEID", habit.templateid);
        intent.putExtra("babyid", babyId);
        intent.putExtra("BABY_NAME", babyName);
        intent.putExtra("checkinid", checkinId);

        // Status 0 is the not-started case and statuses 1 or 2 are the in-progress case. Any other
        // status opens the detail screen without a CATEGORY extra and without an event. A category
        // taken from the intent wins over the resource fallback.
        if (habit.status == 0) {
            intent.putExtra("CATEGORY", !TextUtils.isEmpty(category) ? category : getStringOrEmpty(R.string.event_habit_Unused_star_done));
            AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_habit_prepare));
        } else if (habit.status == 1 || habit.status == 2) {
            intent.putExtra("CATEGORY", !TextUtils.isEmpty(category) ? category : getStringOrEmpty(R.string.event_habit_ongoing_star_done));
            AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_habit_ongoing));
        }
        ActivityNavigator.startIntent(context, intent);
        AppLog.logError("-----");
    }

    public HabitListCallback getListCallback() {
        return listCallback;
    }

    public String getCheckinId() {
        return checkinId;
    }

    public String getBabyId() {
        return babyId;
    }

    /**
     * The constructor is private, so only this presenter can create the instance.
     */
    public class HabitListCallback extends EmptyHttpCallback {

        private HabitListCallback() {
        }

        @Override
        public void onSuccess(int requestId, String response) {
            // Responses for other request ids are ignored, but the loading view is still hidden at
            // the end.
            if (requestId == R.string.parent_habit_listv2) {
                HabitListParseBean parseBean = GsonUtil.fromJsonSafe(response, HabitListParseBean.class);
                if (parseBean != null && parseBean.errcode == 0) {
                    // A null or empty habit array leaves the previous list in place. The
                    // empty-or-list choice then depends only on what the adapter already holds.
                    if (parseBean.habits != null && !parseBean.habits.isEmpty()) {
                        habits.clear();
                        habits.addAll(parseBean.habits);
                        sortHabits();
                        adapter.notifyDataSetChanged();
                    }
                    if (adapter != null && adapter.getCount() <= 0) {
                        view.showEmptyView();
                    } else {
                        view.showListView();
                    }
                    // URLs are replaced only by non-empty values, so earlier ones survive a
                    // response without them.
                    if (!TextUtils.isEmpty(parseBean.desc_url)) {
                        descUrl = parseBean.desc_url;
                    }
                    if (!TextUtils.isEmpty(parseBean.medal_url)) {
                        medalUrl = parseBean.medal_url;
                    }
                }
            }
            view.showLoadView(false);
        }

        /**
         * Stable partition: habits with status above 0 come first in their original order, then
         * all the others, including any negative status. showItemType marks group edges: 1 for the
         * first in progress, 3 for the last in progress (only when there are two or more), 2 for
         * the first not started, and 0 otherwise. Example: statuses [0,2,1,0,1] end as [2,1,1,0,0]
         * with types [1,0,3,2,0]. A single in-progress habit keeps type 1.
         */
        private void sortHabits() {
            int size = habits.size();
            List<HabitListParseBean.Habits> raisingList = new ArrayList<>();
            List<HabitListParseBean.Habits> starList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                HabitListParseBean.Habits habit = habits.get(i);
                habit.showItemType = 0;
                if (habit.status > 0) {
                    if (raisingList.isEmpty()) {
                        habit.showItemType = 1;// 养成中分组的第一个
                    }
                    raisingList.add(habit);// 养成中
                } else {
                    if (starList.isEmpty()) {
                        habit.showItemType = 2;// 未开始分组的第一个
                    }
                    starList.add(habit);// 未开始养成
                }
            }
            int raisingSize = raisingList.size();// 养成中数量
            if (raisingSize > 1) {
                HabitListParseBean.Habits raisingLinHabit = raisingList.get(raisingSize - 1);
                raisingLinHabit.showItemType = 3;// 养成中分组的最后一个
            }
            habits.clear();
            habits.addAll(raisingList);
            habits.addAll(starList);
        }

        @Override
        public void onFailure(int requestId, Throwable error) {
            // The fail view appears only when nothing is shown yet, so a failed refresh keeps the
            // existing list on screen.
            if (requestId == R.string.parent_habit_listv2 && (adapter == null || adapter.getCount() < 1)) {
                view.showFailView(retryListener);
            }
        }
    }

    /**
     * Returns "" when context is null, so the CATEGORY fallback never dereferences a null context.
     */
    private String getStringOrEmpty(int id) {
        if (context != null) {
            return context.getResources().getString(id);
        }
        return "";
    }
}
