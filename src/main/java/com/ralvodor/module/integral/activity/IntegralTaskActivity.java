/*
 * Shows a points task screen: a header with the account points, a horizontal sign-in day row and a
 * sign-in button, above a pull-to-refresh list of tasks. refreash sends three independent requests
 * (task list, account, task message) that all report to one TaskRequestCallback. That callback
 * routes each response by the string resource id it was requested with and fills the matching
 * views. Sign-in goes through requestSignIn, either from the button or from the rewarded-video ad
 * listener callbacks, and a successful sign-in reloads the whole screen. Tapping a task stores it
 * in pendingTask, which a verified ad reward later completes; some task ids instead post a
 * TaskEvent and close the screen.
 */
package com.ralvodor.module.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.TaskEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.integral.adapter.SignDayAdapter;
import com.ralvodor.module.integral.adapter.TaskAdapter;
import com.ralvodor.module.integral.bean.AccountBean;
import com.ralvodor.module.integral.bean.SignDayListBean;
import com.ralvodor.module.integral.bean.SignInBean;
import com.ralvodor.module.integral.bean.TaskBean;
import com.ralvodor.module.integral.bean.TaskListBean;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListenerImpl;

import java.util.ArrayList;
import java.util.List;

import pull.pullableview.RefreshLayout;

/**
 * @描述 积分任务页面
 */
public class IntegralTaskActivity extends FrameBaseActivity {

    private static final String TAG = "IntegralTaskActivity";

    private Button signButton;
    private TextView signNumberView, integralView;
    private TaskAdapter taskAdapter;
    private SignDayAdapter signDayAdapter;
    private RefreshLayout refreshLayout;
    /**
     * True only while a user pull-to-refresh is in progress. The first success or failure among
     * the three requests clears it and stops the animation, so the other two responses arrive with
     * it already false.
     */
    private boolean refreshing=false;
    /**
     * One shared callback for every request this screen makes; it tells responses apart by the
     * request's string resource id.
     */
    private TaskRequestCallback requestCallback = new TaskRequestCallback();
    private String miniProgramUrl = "exampleapp://miniProgram?name=YOUR_MINI_PROGRAM_ID&path=pages%2Findex%2Findex";
    /**
     * Last parsed task list. It is null until the first list response, and the sign-in case reads
     * loginDayNum and tomorrowSignInReward from it.
     */
    private TaskListBean taskListData;
    /**
     * Task last tapped in the list, kept so that a verified ad reward can complete it.
     */
    private TaskListBean.TaskItemBean pendingTask;
    /**
     * Set when the ad SDK reports a loaded video; showRewardVideo needs it non-null and loaded
     * before it shows anything.
     */
    private RewardeVideoCallBack rewardVideoCallBack;
    /**
     * Current ad listener wrapper, held so it can be released before a new load, on a bar click
     * and in onDestroy.
     */
    private RewardedVideoAdListenerImpl rewardAdListener;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IntegralTaskActivity.class);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_integral_task_home);
    }

    @Override
    protected void findViewById() {
        refreshLayout = findViewById(R.id.listView);
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initList();
    }

    private void initList() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.integral_tasks));

        //添加header
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_integral_task_home_header, rootView, false);
        // The header is attached before initHeader and initSignView look up its child views and
        // assign the header fields.
        refreshLayout.addHeaderView(headerView);
        initHeader(headerView);
        initSignView(headerView);

        // Only pull-to-refresh is used here, which is why onLoadMore below is left empty.
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.setPullRefreshEnable(true);
        refreshLayout.setMyListViewListener(new RefreshLayout.RefreshListener() {

            @Override
            public void onRefresh() {
                // Passing true marks this reload as a user pull, so the first response will stop
                // the refresh animation.
                refreash(true);
            }

            @Override
            public void onLoadMore() {

            }
        });

        taskAdapter = new TaskAdapter(this, new TaskAdapter.TaskCompleteListener() {
            @Override
            public void onCompleteClick(TaskListBean.TaskItemBean task) {
                // Stored for every tapped task, including ids that do nothing else here.
                pendingTask = task;
                int taskId = task.getTaskId();
                // Ids 1 and 2 post TaskEvent(0), id 3 posts TaskEvent(1), ids 14 and 15 post
                // TaskEvent(2), and each of these then closes the screen. Ids 4, 5 and any other
                // id leave the screen open.
                switch (taskId) {
                    case 1:
                    case 2:
                        EventBusHelper.post(new TaskEvent(0));
                        finish();
                        break;
                    case 3:
                        EventBusHelper.post(new TaskEvent(1));
                        finish();
                        break;
                    case 4:
                    case 5:
                        break;
                    case 14:
                    case 15:
                        EventBusHelper.post(new TaskEvent(2));
                        finish();
                        break;

                    default:
                        break;
                }
            }
        });
        refreshLayout.setAdapter(taskAdapter);
    }

    private void initHeader(View headerView) {
        // Looked up on the activity's view hierarchy rather than on headerView, unlike the two
        // buttons below.
        TextView btnAward = (TextView) findViewById(R.id.btn_award);
        TextView btnMyReward = (TextView) headerView.findViewById(R.id.btn_my_reward);
        TextView btnDetail = (TextView) headerView.findViewById(R.id.btn_detail);
        integralView = (TextView) headerView.findViewById(R.id.tv_integral);
        btnMyReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openYouzanMall();
            }
        });
        btnAward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyRewardActivity.startActivity(IntegralTaskActivity.this);
            }
        });
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntegralDetailActivity.startActivity(getBaseContext());
            }
        });
    }

    private void initSignView(View headerView) {
        RecyclerView recyclerView = (RecyclerView) headerView.findViewById(R.id.listview);
        signNumberView = headerView.findViewById(R.id.tv_number);
        signButton = headerView.findViewById(R.id.btn_sign);
        // Horizontal list holding the day slots built by buildSignDays.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //创建适配器
        signDayAdapter = new SignDayAdapter(this);
        //设置适配器
        recyclerView.setAdapter(signDayAdapter);
    }

    @Override
    protected void setListener() {
        // signButton is only assigned in initSignView, so findViewById must have run before this.
        // onClick below routes the tap to requestSignIn.
        signButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // The first load passes false, so its responses leave the refresh layout alone.
        refreash(false);
    }

    /**
     * The three requests go out back to back, and their responses can arrive in any order. Each
     * one updates a different part of the screen in TaskRequestCallback.
     */
    public void refreash(boolean hasRefresh){
        this.refreshing = hasRefresh;
        //任务列表
        RequestParam taskListParams = new RequestParam();
        taskListParams.setShowLoading(false);
        ApiClient.getInstance().getApi3(R.string.parent_reward_task_list, taskListParams, requestCallback);
        //账户信息
        RequestParam accountParams = new RequestParam();
        accountParams.setShowLoading(false);
        ApiClient.getInstance().postApi3(R.string.parent_reward_account_v2, accountParams, requestCallback);
        //任务消息
        RequestParam messageParams = new RequestParam();
        messageParams.setShowLoading(false);
        ApiClient.getInstance().postApi3(R.string.parent_reward_task_message, messageParams, requestCallback);
    }

    @Override
    public void onClick(View view) {
        // Only the sign-in button is handled, and it requests sign-in directly without showing an
        // ad.
        switch (view.getId()) {
            case R.id.btn_sign:
                requestSignIn();
                break;
        }
    }

    /**
     * 加载奖励视频
     */
    private void loadRewardVideo(final String prodId, final int orientation) {
        // Returns before any thread or listener is created if the ad SDK is not initialised.
        if (!ReaperAdSDK.isInited()) {
            android.util.Log.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        // Loading runs on a new thread. Sign-in calls from the resulting listener go through
        // requestSignIn, which moves them to the UI thread.
        new Thread() {
            public void run() {
                ReaperAdSDK.getLoadManager().reportPV(prodId);
                ReaperRewardedVideoAdSpace rewardedVideoAdSpace = new ReaperRewardedVideoAdSpace(prodId);
                rewardedVideoAdSpace.setOrientation(orientation);
                // Any earlier wrapper is released before createAdListener stores a new one in
                // rewardAdListener.
                releaseAdListener();
                ReaperAdSDK.getLoadManager().loadRewardedVideoAd(rewardedVideoAdSpace,
                        IntegralTaskActivity.this, createAdListener());
            }
        }.start();

    }

    /**
     * 展示广告
     */
    private void showRewardVideo() {
        // Shows the video only once onRewardVideoAdLoad has stored a callback and the SDK reports
        // the video loaded; otherwise it just logs.
        if (rewardVideoCallBack != null && rewardVideoCallBack.isRewardedVideoAdLoaded()) {
            rewardVideoCallBack.showRewardedVideoAd(this);
        } else {
            android.util.Log.i(TAG, "showVideoAd mTtRewardVideoAd IS NULL");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseAdListener does nothing when no ad listener was ever created.
        releaseAdListener();
    }

    /**
     * Wraps the callbacks below in a RewardedVideoAdListenerImpl and keeps the wrapper in
     * rewardAdListener before returning it. Load failure, close, completion, skip and a verified
     * reward each end in requestSignIn.
     */
    private RewardedVideoAdListener createAdListener() {
        rewardAdListener = new RewardedVideoAdListenerImpl(new RewardedVideoAdListener() {
            // 激励视频加载失败
            @Override
            public void onFailed(String requestId, String errMsg) {
                android.util.Log.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                requestSignIn();
            }

            // 激励视频缓存完成后展示
            @Override
            public void onRewardVideoCached() {
                android.util.Log.i(TAG, "onRewardVideoCached");
                // The callback stored by onRewardVideoAdLoad is shown as soon as the video is
                // cached.
                showRewardVideo();
            }

            // 保存加载到的激励视频
            @Override
            public void onRewardVideoAdLoad(RewardeVideoCallBack callBack) {
                android.util.Log.i(TAG, "onRewardVideoAdLoad");
                rewardVideoCallBack = callBack;
            }

            @Override
            public void onAdShow() {
                android.util.Log.i(TAG, "onAdShow");
            }

            @Override
            public void onAdShowError(String errMsg) {
                android.util.Log.e(TAG, "onAdShowError : " + errMsg);
            }

            @Override
            public void onAdVideoBarClick() {
                android.util.Log.i(TAG, "onAdVideoBarClick");
                releaseAdListener();
            }

            @Override
            public void onAdClose() {
                android.util.Log.i(TAG, "onAdClose");
                requestSignIn();
            }

            @Override
            public void onVideoComplete() {
                android.util.Log.i(TAG, "onVideoComplete");
                requestSignIn();
            }

            @Override
            public void onVideoError() {
                android.util.Log.i(TAG, "onVideoError");
            }

            // 奖励验证回调, 验证通过后完成任务并签到
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                android.util.Log.i(TAG, "onRewardVerify. rewardVerify: " + rewardVerify
                        + ", rewardAmount: " + rewardAmount + ", rewardName: " + rewardName);
                // Only a verified reward completes pendingTask, and only when its id is positive.
                // For example, a tapped task with id 3 is completed through TaskRewardUtil while
                // id 0 is skipped, and sign-in is requested in both cases.
                if (rewardVerify) {
                    if (pendingTask != null) {
                        if (pendingTask.getTaskId()>0) {
                            TaskRewardUtil.completeTask(pendingTask.getTaskId());
                        }
                    }
                    requestSignIn();
                }
            }

            // 广告被用户跳过时回调
            @Override
            public void onSkippedVideo() {
                android.util.Log.i(TAG, "onSkippedVideo");
                requestSignIn();
            }

        });
        return rewardAdListener;
    }

    private void requestSignIn(){
        IntegralTaskActivity that = this;
        // runOnUiThread runs doSignIn at once when already on the UI thread and posts it there
        // otherwise, so ad callbacks can call this from any thread.
        runOnUiThread(()-> that.doSignIn());
    }

    private void doSignIn(){
        RequestParam signParams = new RequestParam();
        signParams.setShowLoading(false);
        // The response is handled by the parent_reward_task_signin case of TaskRequestCallback.
        ApiClient.getInstance().getApi3(R.string.parent_reward_task_signin, signParams, requestCallback);
    }

    private void releaseAdListener(){
        // The null check plus the reset below make any repeated call a no-op until a new listener
        // is created.
        if ( rewardAdListener!=null ){
            rewardAdListener.release();
            rewardAdListener = null;
        }
    }

    /**
     * Numbers the login tasks as days 1, 2, 3 and so on in list order, and ticks a day only when
     * its completeTimes is exactly 1. For example, completeTimes of 1, 0, 2 give day 1 ticked and
     * days 2 and 3 unticked.
     */
    private List<SignDayListBean.DayItemBean> buildSignDays(List<TaskListBean.TaskItemBean> loginTasks, Integer loginDays){
        List<SignDayListBean.DayItemBean> result = new ArrayList<>();
        int counter = 1;
        for (TaskListBean.TaskItemBean task: loginTasks){
            SignDayListBean.DayItemBean item = new SignDayListBean.DayItemBean();
            item.setDay(counter++);
            item.setTaskId(task.getTaskId());
            if ( task.getCompleteTimes()==1 ){
                item.setImgChecked(true);
            }
            else {
                item.setImgChecked(false);
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Keeps every task whose name does not contain the sign_continue_days text, which drops those
     * tasks from the main task list.
     */
    private List<TaskListBean.TaskItemBean> filterSignTasks(List<TaskListBean.TaskItemBean> taskItemList){
        List<TaskListBean.TaskItemBean> result = new ArrayList<>();
        for (TaskListBean.TaskItemBean item: taskItemList){
            if ( !item.getName().contains(getString(R.string.sign_continue_days)) ) {
                result.add(item);
            }
        }
        return result;
    }

    private class TaskRequestCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int rid, String json) {
            // Each case parses the JSON into its own bean type.
            switch (rid) {
                case R.string.parent_reward_task_list://请求任务列表
                    taskListData = GsonUtil.fromJson(json, TaskListBean.class);
                    AppLog.logDebug("parseBean==" + taskListData);
                    // Shows the login day count over a fixed 7; for example, loginDayNum 3 gives
                    // "3/7".
                    signNumberView.setText(getString(R.string.sign_day, taskListData.loginDayNum + "/7"));
                    List<SignDayListBean.DayItemBean> loginItemList = buildSignDays(taskListData.loginTaskList, taskListData.loginDayNum);
                    signDayAdapter.setData(loginItemList);
                    signDayAdapter.notifyDataSetChanged();
                    List<TaskListBean.TaskItemBean> signTaskList = filterSignTasks(taskListData.list);
                    taskAdapter.setData(signTaskList);
                    taskAdapter.notifyDataSetChanged();
                    //按钮的状态
                    if (taskListData.signInStatus == 1) {
                        signButton.setEnabled(false);
                        signButton.setText(getString(R.string.sign_in_today, taskListData.tomorrowSignInReward.toString()));
                    } else {
                        signButton.setEnabled(true);
                        signButton.setText(getString(R.string.sign_in));
                    }
                    break;
                case R.string.parent_reward_task_complete://完成任务
                    TaskBean taskBean = GsonUtil.fromJson(json, TaskBean.class);
                    AppLog.logDebug("parseBean==" + taskBean);
                    // The reward toast appears only for errcode 0 and shows the delta from the
                    // response.
                    if (taskBean.errcode == 0) {
                        ToastUtils.showBottomToast(getString(R.string.get_video_integral, taskBean.getDelta().toString()));
                    }
                    break;
                case R.string.parent_reward_account_v2://账户信息
                    AccountBean accountBean = GsonUtil.fromJson(json, AccountBean.class);
                    AppLog.logDebug("parseBean==" + accountBean);
                    if (accountBean.errcode == 0) {
                        // The points value is turned into text by concatenating it with an empty
                        // string.
                        integralView.setText(accountBean.account.getReward() + "");
                    }
                    break;
                case R.string.parent_reward_task_signin://签到
                    SignInBean signInBean = GsonUtil.fromJson(json, SignInBean.class);
                    if (signInBean.errcode == 0) {
                        // The dialog's day number is loginDayNum + 1 from the last list, for
                        // example 4 after 3 earlier days, or 1 when no list has arrived yet.
                        showDialogToask(new DialogConfirmBean().setmDrawableImg(getResources().getDrawable(R.drawable.bg_sign_icon))
                                .setmTitle("签到成功").setmContent(getString(R.string.sign_toast, signInBean.delta, taskListData!=null?taskListData.loginDayNum+1:1)));
                        //刷新界面
                        refreash(false);
                        // The button is disabled at once, before the reload started above returns.
                        // Its text uses the previous list's tomorrow reward.
                        signButton.setEnabled(false);
                        if (taskListData != null) {
                            signButton.setText(getString(R.string.sign_in_today, taskListData.tomorrowSignInReward.toString()));
                        }
                    }
                // The sign-in case has no break, so it continues into this default, which does
                // nothing.
                default:
                    break;
            }
            // Runs after every response, including rids that no case above matches.
            if (refreshing) {
                refreshing = false;
                refreshLayout.stopRefresh();
            }
        }

        @Override
        public void onFailure(int rid, Throwable error) {
            // The base class handles the failure first; any pending pull-refresh is then ended,
            // just as on success.
            super.onFailure(rid, error);
            if (refreshing) {
                refreshing = false;
                refreshLayout.stopRefresh();
            }
        }

    }

    /**
     * 事件响应回调方法
     */
    public void onEvent(TaskEvent event) {
        if (event != null) {
            // Only index 5 is acted on: it reloads without touching the refresh animation.
            switch (event.getIndex()) {
                case 5://刷新
                    refreash(false);
                    break;
            }
        }
    }

    private void openYouzanMall() {
        AnalyticsTracker.trackEvent(this, getString(R.string.event_youzan_mall_clk));
        IntegralTaskActivity that = this;
        // The route from miniProgramUrl is opened 500 ms later on rootView's handler, while the
        // toast below appears right away.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppRouter.createIntent(that, miniProgramUrl);
            }
        },500);
        // On SDK level P (API 28) and above, a notice toast is shown as well.
        if ( Build.VERSION.SDK_INT>=Build.VERSION_CODES.P ){
            ToastUtils.showBottomToastRes(R.string.discovery_go_to_shopping_mail_android10);
        }
    }

}
