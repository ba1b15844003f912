/*
 * Plays a habit-completion animation in a web page, with a native loading/failure overlay and a
 * close button laid on top. processBiz reads the intent extras, records the start time and shows
 * the loading overlay. The page pulls its data through habitData and reports readiness through
 * habitLoaded. The overlay hides once the page finishes loading, and habitLoadedCb is sent to the
 * page only after both the page finish and the habitLoaded call have happened, in either order; a
 * 10-second check reports a timeout otherwise. habitDone sends a finish request with the elapsed
 * seconds and answers the page through habitDoneCb, while habitShareCard posts a prize event and
 * closes.
 */
package com.ralvodor.module.habit.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.event.CourseRefreshEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.HabitPrizeEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.HabitFinishParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;
import com.tencent.smtt.sdk.WebView;

/**
 * 好习惯动画界面
 */
public class HabitAnimationActivity extends WebviewAct {

    private String checkinid;
    private int subtaskid;
    private String templateid;
    private String babyid;
    private HabitFinishParseBean habitFinishParseBean;
    private String habitJsonData;
    private boolean isRequesting;
    private long startTimeSeconds; //当前时间戳
    private View habitContentView;
    private View habitControlView;
    private String habitColorString;
    private View habitCouponView;


    @Override
    public void loadLayout() {
        overridePendingTransition(R.anim.switch_bottom_in, 0);
        habitContentView = View.inflate(this, R.layout.activity_webview, null);
        setContentView(habitContentView);
        habitControlView = CommonViewHolder.getHolder(
                View.inflate(this, R.layout.habit_animation_control, null))
                .setOnClickListener(R.id.habit_close, this)
                .getItemView();
        // Both -1 values mean match parent, so the control layer covers the whole web layout and
        // sits above it.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        addContentView(habitControlView, layoutParams);
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so it pairs with the bottom slide-in set in
        // loadLayout.
        super.finish();
        overridePendingTransition(0 , R.anim.switch_bottom_out);
    }

    @Override
    protected void processBiz() {
        super.processBiz();
        // Kept in whole seconds; habitDoneRequest subtracts it from the finish time, so opening at
        // second 1000 and finishing at 1045 reports a duration of 45.
        startTimeSeconds = System.currentTimeMillis() / 1000;

        Intent intent = getIntent();
        checkinid = intent.getStringExtra("checkinid");
        subtaskid = intent.getIntExtra("HABIT_SUBTASKID", 0);
        babyid = intent.getStringExtra("babyid");
        templateid = intent.getStringExtra("HABIT_TEMPLATEID");
        habitJsonData = intent.getStringExtra("habitJsonData");
        habitColorString = intent.getStringExtra("habitColorString");

        AppLog.logErrorTagged("habitdone", "----->" + habitJsonData);

        // Swipe-to-finish is turned off, so the screen is left through the close button or the
        // share flow, which run the close analytics or post the prize event.
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setCanSwipeFinish(false);
        }
        int statusbarColor = StringUtils.parseColorOrDefault(habitColorString, 0);
        setStatusBarColor(statusbarColor);
        habitLoadShow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.habit_close:
                putCloseUmeng();
                AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_animation_close));
                finish();
                break;
            // This click listener is registered only by habitLoadFail, so tapping the failure
            // overlay reloads the page; the reload's page finish schedules a fresh timeout check.
            case R.id.rel_habit:
                if (webView != null && !TextUtils.isEmpty(weburl)) {
                    webView.loadUrl(weburl);
                }
                break;
            // Native share button; it runs the same path as the page's habitShareCard call.
            case R.id.button1:
                habitShareCard();
                break;
            default:
                break;
        }
    }

    /**
     * Bridge calls from the page arrive off the main thread, so the request is posted to the UI
     * thread, while the analytics event is logged right away on the calling thread.
     */
    @JavascriptInterface
    public void habitDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                habitDoneRequest();
            }
        });
        // 完成动画请求
        AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_animation_done));
    }

    private void habitDoneRequest() {
        // Drops repeated calls while a request is in flight. The flag is cleared only on failure
        // or a nonzero errcode, so after a success it stays set and later calls send nothing.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        long endTimeSeconds = System.currentTimeMillis() / 1000;
        long duration = endTimeSeconds - startTimeSeconds;

        RequestParam requestParam = new RequestParam();
        requestParam.addParam("checkinid", checkinid);
        requestParam.addParam("subtaskid", subtaskid);
        requestParam.addParam("babyid", babyid);
        requestParam.addParam("duration", duration);
        requestParam.addParam("templateid", templateid);

        ApiClient.getInstance().getApi3(R.string.parent_habit_finish, requestParam, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String content) {
                habitFinishParseBean = GsonUtil.fromJson(content, HabitFinishParseBean.class);
                // An errcode of 0 shows the coupon if one came back, asks course lists to refresh
                // and replies succeed; any other errcode replies fail, shows the server message
                // and allows a retry.
                if (habitFinishParseBean.errcode == 0) {
                    showCouponView(habitFinishParseBean);
                    //完成后刷新课程
                    EventBusHelper.post(new CourseRefreshEvent());
                    // A prize event is posted only when the response reports success and carries a
                    // prize.
                    if (habitFinishParseBean.isSuccess()&& habitFinishParseBean.prize!=null){
                        EventBusHelper.post(new HabitPrizeEvent(habitFinishParseBean.prize));
                    }
                    // 完成成功回调
                    mWebViewPresenter.callH5(false, "succeed", "habitDoneCb");
                } else {
                    // 完成失败回调
                    mWebViewPresenter.callH5(false, "fail", "habitDoneCb");
                    HttpErrorHandler.showErrorMessage(HabitAnimationActivity.this.getApplicationContext(),habitFinishParseBean.errcode,habitFinishParseBean.errmsg);
                    isRequesting = false;
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                isRequesting = false;
                AppLog.logErrorTagged("habitdone", "----->" + error.getMessage());
                // 完成失败回调
                mWebViewPresenter.callH5(false, "fail", "habitDoneCb");
            }
        });
        // The done event is logged as soon as the request is sent, whatever its result.
        putDoneUmeng();
    }

    @JavascriptInterface
    public void habitShareCard() {
        // Posts a HabitPrizeEvent with no prize, then closes the screen on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //显示完成添加课程动画
                EventBusHelper.post(new HabitPrizeEvent());
                finish();
            }

        });
        putDoneDoneUmeng();
    }

    @JavascriptInterface
    public String habitData() {
        // Returns the JSON string passed in the intent unchanged, or null when the extra was
        // absent.
        return habitJsonData;
    }

    /**
     * Set by myPageFinished; habitLoaded reads it to decide whether it may hide the overlay and
     * send habitLoadedCb.
     */
    private boolean myPageFinished; // 动画页面加载完成
    /**
     * Set by the page's habitLoaded call; read by myPageFinished and by its 10-second timeout
     * check.
     */
    private boolean habitLoaded; // 动画加载完成

    @JavascriptInterface
    public void habitLoaded() { // 动画加载
        habitLoaded = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the page has not finished yet, nothing happens here and myPageFinished sends
                // habitLoadedCb when it runs.
                if (myPageFinished) {
                    habitLoadHide();
                    mWebViewPresenter.callH5(false,"","habitLoadedCb");
                }
            }
        });
    }

    @Override
    protected void myPageFinished(WebView view, final String url) {
        // Paints the page body with the same habit color used for the status bar.
        view.loadUrl("javascript:(function() { var body = document.getElementsByTagName('body')[0];body.style.backgroundColor = '" + habitColorString + "'})()");
        myPageFinished = true; // 页面完成
        if (habitLoaded) { // 动画加载完成
            mWebViewPresenter.callH5(false, "", "habitLoadedCb");
        }
        // The overlay is hidden on every page finish, even if the animation has not reported
        // loaded yet.
        habitLoadHide();
        // One-shot check 10 seconds after the page finishes: if habitLoaded still has not been
        // called, the page gets habitTimeOut and the failure overlay appears with retry enabled.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 兜底
                if (!habitLoaded) {
                   mWebViewPresenter.callH5(true,"","habitTimeOut"); // 超时回调
                    habitLoadFail();
                }
                AppLog.logInfo("habitLoaded=" + habitLoaded);
            }
        }, 10 * 1000);
    }

    @Override
    protected void myReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.myReceivedError(view, errorCode, description, failingUrl);
        // A load error shows the failure overlay, which makes the overlay tappable to reload.
        habitLoadFail();
    }

    /**
     * 显示加载
     */
    private void habitLoadShow() {
        CommonViewHolder.getHolder(habitControlView).setVisible(R.id.rel_habit, true)
                .setImageRes(R.id.habit_loading, R.drawable.habit_anim_loading)
                .setVisible(R.id.progress_bar, true)
                .setVisible(R.id.habit_load_icon, false)
                .setTextRes(R.id.tv_habit_content, R.string.habit_loading);
    }

    /**
     * 隐藏加载
     */
    private void habitLoadHide() {
        CommonViewHolder.getHolder(habitControlView).setVisible(R.id.rel_habit, false);
    }

    /**
     * 加载失败
     */
    private void habitLoadFail() {
        CommonViewHolder.getHolder(habitControlView).setVisible(R.id.rel_habit, true)
                .setOnClickListener(R.id.rel_habit,this)
                .setVisible(R.id.progress_bar, false)
                .setVisible(R.id.habit_load_icon, true)
                .setImageRes(R.id.habit_loading, R.drawable.good_habit_empty)
                .setTextRes(R.id.tv_habit_content, R.string.habit_net_error);
    }

    /**
     *     打点积分
     */
    private void putDoneUmeng() {
        // Maps the CATEGORY extra to a done event; the banner category maps to a differently named
        // event, and an unmatched or missing category logs nothing.
        String stringExtra = getIntent().getStringExtra("CATEGORY");
        if (getString(R.string.event_habit_Unused_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_habit_Unused_star_done));
        }else if(getString(R.string.event_habit_ongoing_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_habit_ongoing_star_done));
        }else if (getString(R.string.event_task_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_task_star_done));
        }else if (getString(R.string.event_daily_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_daily_star_done));
        }else if (getString(R.string.event_Find_habitBanner_Details_star).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_Find_habitBanner_enter_List_star_done));
        }
    }

    /**
     *       “完成——完成——分享--”
     */
    private void putDoneDoneUmeng() {
        // Same mapping for the share step; this chain has no banner branch, so that category logs
        // nothing here.
        String stringExtra = getIntent().getStringExtra("CATEGORY");
        if (getString(R.string.event_habit_Unused_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_habit_Unused_star_done_done));
        }else if(getString(R.string.event_habit_ongoing_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_habit_ongoing_star_done_done));
        }else if (getString(R.string.event_task_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_task_star_done_done));
        }else if (getString(R.string.event_daily_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_daily_star_done_done));
        }
    }

    /**
     *    关闭
     */
    private void putCloseUmeng() {
        // Same mapping for the close button, including the banner category.
        String stringExtra = getIntent().getStringExtra("CATEGORY");
        if (getString(R.string.event_habit_Unused_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_habit_Unused_star_close));
        }else if(getString(R.string.event_habit_ongoing_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_habit_ongoing_star_close));
        }else if (getString(R.string.event_task_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_task_star_close));
        }else if (getString(R.string.event_daily_star_done).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_daily_star_close));
        }else if (getString(R.string.event_Find_habitBanner_Details_star).equals(stringExtra)){
            AnalyticsTracker.getInstance().trackEvent(this,getString(R.string.event_Find_habitBanner_enter_List_star_close));
        }
    }

    /**
     * 显示电子券
     * @param habitFinishParseBean
     */
    private void showCouponView(HabitFinishParseBean habitFinishParseBean) {

        // Nothing is shown unless the finish response carries a coupon.
        if (habitFinishParseBean == null || habitFinishParseBean.coupon == null)
            return;

        HabitFinishParseBean.CouponBean couponBean = habitFinishParseBean.coupon;
        // The coupon layer is inflated and added once, full screen above the other layers; later
        // calls reuse it and only refresh its name, provider and icon.
        if (habitCouponView == null) { // 创建一次
            habitCouponView = View.inflate(this, R.layout.habit_coupon, null);
            addContentView(habitCouponView,new ViewGroup.LayoutParams(-1,-1));
        }
        CommonViewHolder helper = CommonViewHolder.getHolder(habitCouponView);
        helper.setText(R.id.tv_name,couponBean.couponName).setText(R.id.tv_desc,couponBean.couponProviderName);
        ImageView couponImageView = helper.getView(R.id.img_icon);
        ImageLoaders.displayWithDefault(couponImageView.getContext(),couponBean.couponProviderIcon, couponImageView);
    }

}
