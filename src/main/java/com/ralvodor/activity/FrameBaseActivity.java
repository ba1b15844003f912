/*
 * Abstract base activity that runs a fixed startup sequence for every screen. onCreate registers
 * the activity with the activity stack and event bus, then calls processBundle, loadLayout,
 * swipe-back setup, status bar setup, findViewById, setListener and processBiz, in that order, and
 * finally reports a push-notification click. The setContentView overrides store the layout root in
 * rootView, and the status bar check and StatusBarHelper need it, so subclasses must set their
 * content inside loadLayout. Resume and pause report page start and end under the short class
 * name. onDestroy reports any ad visit data, unregisters the activity and dismisses dialogs added
 * through addDialog.
 */
package com.ralvodor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.event.ActivityEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.sharelibrary.bean.NotificationEventTrackBean;
import com.ralvodor.sharelibrary.helper.NotificationTrackUtil;
import com.ralvodor.sharelibrary.permission.PermissionActivity;
import com.ralvodor.sharelibrary.statusbar.StatusBarHelper;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.ActivityStack;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.LogFileManager;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.SwipeBackLayout;
import com.ralvodor.view.dialog.ConfirmParentDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.igexin.sdk.PushManager;
import prefs.LocalPrefs;
import com.ralvodor.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 责任描述： 基本的父类Activity
 */
abstract public class FrameBaseActivity extends PermissionActivity implements View.OnClickListener {

    /**
     * Static, so all instances share it; each onCreate resets it to null before it is logged.
     */
    public static String agentKey = null;
    /**
     * Comes from the launching intent's "HAS_CLICK_AD" extra and is null when that extra is
     * absent; postAdAnalyse stamps, reports and then clears it.
     */
    private HashMap<String, String> adParamsMap;

    /**
     * Checked only after processBundle and loadLayout, so a subclass can switch status bar styling
     * off in either of them.
     */
    protected boolean isSetStatusBar = true;
    /**
     * When false, initStatusBar forces setStatusBarDarkIcons(false) after the bar is set up.
     */
    protected boolean canSetStatusBarFontColor = true;
    private ConfirmDialog mDialogToast;
    protected SwipeBackLayout mSwipeBackLayout;

    /**
     * Created lazily by addDialog; releaseDialog dismisses its entries and sets it back to null.
     */
    protected ArrayList<Dialog> mDialogList;
    protected ConfirmParentDialog mDialogConfirm;
    protected ViewGroup rootView;

    /**
     * Set by canSetStatusBar() after loadLayout; false whenever no content view was set.
     */
    protected boolean canSetStatusBar;
    protected StatusBarHelper mBarsSetter;
    protected boolean setNavBarTran = false;

    /**
     * Short class name, used as the page key for analytics and the recent-page log.
     */
    public String currentPageName = null;

    /**
     * 调用顺序 1.onCreate() 2.loadLayout() 3.findViewById() 4.setListener() 5.processBiz()
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this runs ahead of
        // loadLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LocalPrefs.init(this);
        ActivityStack.push(this);
        EventBusHelper.register(this);
        this.currentPageName = getLocalClassNameBySelf(); // initData

        // Runs before loadLayout, so restored values are already available while the layout is
        // built.
        processBundle(savedInstanceState);
        loadLayout(); // 加载布局

        // 侧滑后退
        setSwipeBackLayout();

        // 是否支持设置状态栏颜色
        canSetStatusBar();

        // Needs both the subclass opt-in and platform/rootView support; otherwise mBarsSetter
        // stays null and the status bar setters below do nothing.
        if (isSetStatusBar && canSetStatusBar) {
            initStatusBar();
        }
        agentKey = null;
        // Unchecked cast of a serializable extra; the result is null when the intent carries no ad
        // data.
        adParamsMap = (HashMap<String, String>) getIntent().getSerializableExtra("HAS_CLICK_AD");
        findViewById();
        setListener();
        processBiz();
        // Runs last, after processBiz, so the subclass has finished its setup before the click is
        // tracked.
        reportNotificationClick();
        AppLog.logErrorTagged("UmengManager", "agent key ===>" + (agentKey) + "eventbus" + getClass(), new Object[0]);

    }

    /**
     * 个推点击上报
     *
     */
    private void reportNotificationClick() {
        // 解析与发送bean
        Intent intent = getIntent();
        // May be null; the Getui feedback below is sent only for a non-null bean whose taskid and
        // messageid are both non-empty.
        NotificationEventTrackBean notificationEventTrackBean = (NotificationEventTrackBean) intent.getSerializableExtra("NotificationEventTrackBean");

        // 埋点
        NotificationTrackUtil.trackPushNotification(notificationEventTrackBean);

        // 个推统计反馈
        if (null != notificationEventTrackBean) {
            if (!CheckUtil.isCharSequenceEmpty(notificationEventTrackBean.taskid)
                    && !CheckUtil.isCharSequenceEmpty(notificationEventTrackBean.messageid)) {
                String taskid = notificationEventTrackBean.taskid;  // 个性化推送任务ID
                String messageid = notificationEventTrackBean.messageid;    // 消息ID

                // Sends two separate feedback codes for the same task and message; both return
                // values are only logged.
                boolean b = PushManager.getInstance().sendFeedbackMessage(this, taskid, messageid, 60002);
                boolean b1 = PushManager.getInstance().sendFeedbackMessage(this, taskid, messageid, 90002);

                AppLog.logInfo(String.format("个推点击上报结果：taskid=%s, messageid=%s, b1=%s, b2=%s", taskid, messageid, b, b1));
            }
        }
    }

    /**
     * 初始化侧滑返回
     */
    protected void setSwipeBackLayout() {
        // Overridable, so a subclass can skip or replace swipe-back handling.
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.setup();
        mSwipeBackLayout.attachToActivity(this);
    }

    /**
     * 是否支持状态栏颜色修改，在loadLayout之后调用
     */
    protected void canSetStatusBar() {
        // For example, on API 19 with a layout set this is true; on API 18, or when loadLayout
        // never called setContentView, it is false.
        canSetStatusBar = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && rootView != null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent and routes through setContentView(View) so rootView is recorded;
        // the layout root must be a ViewGroup or the cast below throws ClassCastException.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        rootView = (ViewGroup) view;
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        rootView = (ViewGroup) view;
    }

    /**
     * 设置背景
     *
     */
    protected void setWindowBg(int resId) {
        getWindow().setBackgroundDrawableResource(resId);
    }

    /**
     * 修改状态栏颜色
     *
     */
    protected void initStatusBar() {
        // Guards against subclasses that call this without having set a content view.
        if (rootView == null) {
            return;
        }
        mBarsSetter = new StatusBarHelper(this, rootView);
        mBarsSetter.applyWithContainer();
        if (!isUseTransparentBar()) {
            mBarsSetter.setupStatusBar();
        } else {
            mBarsSetter.setTranslucentStatusBar();
        }
        if (!canSetStatusBarFontColor) {
            mBarsSetter.setStatusBarDarkIcons(false);
        }
    }

    /**
     * Subclasses return true to get a translucent status bar instead of the default one.
     */
    protected boolean isUseTransparentBar(){
        return false;
    }

    /**
     * On Lollipop and later, this sets the view's top margin to the status bar height so its
     * content does not sit under the translucent bar. It replaces any existing margin rather than
     * adding to it, and leaves views without margin layout params untouched.
     */
    public void setUseTransparentBar(View contentView) {
        if (mBarsSetter != null) {
            mBarsSetter.setTranslucentStatusBar();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && contentView != null) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DisplayUtil.getStatusBarHeight(this);
                contentView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Like the other status bar setters here, this does nothing when initStatusBar never ran.
     */
    public void setStatusBarDefault() {
        if (mBarsSetter != null) {
            mBarsSetter.setupStatusBar();
        }
    }

    /**
     * 获取状态栏高度
     *
     */
    protected int getStatusBarHeight() {
        return DisplayUtil.getStatusBarHeight(this);
    }

    public void setStatusBarColor(int color) {
        if (mBarsSetter != null) {
            mBarsSetter.setStatusBarColor(color);
        }
    }

    /**
     * 设置状态栏字体颜色
     */
    public void setStatusBarFontColor(boolean white) {
        if (mBarsSetter != null) {
            mBarsSetter.setStatusBarDarkIcons(white);
        }
    }

    @Deprecated
    public void setStatusBarRescoure(int id) {
        if (mBarsSetter != null) {
            mBarsSetter.setStatusBarColorRes(id);
        }
    }

    protected int getColorById(int color) {
        return ContextCompat.getColor(this, color);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume right after onCreate; the default refresh is empty.
        refresh();
        // Paired with onPageEnd in onPause under the same page name.
        AnalyticsTracker.onPageStart(currentPageName);
        LogFileManager.getInstance().addRecentLog(currentPageName); // bug统计用户最近访问的页面
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.onPageEnd(currentPageName);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 页面广告统计结果上报
        postAdAnalyse();
        // Ad reporting runs first, while the activity is still a valid context, and
        // super.onDestroy runs last.
        EventBusHelper.unregister(this);
        ActivityStack.remove(this);
        releaseDialog();
        super.onDestroy();
    }

    /**
     * 广告页埋点
     */
    private void postAdAnalyse() {
        // Reports only when the map exists and has a non-empty ad_position, so each activity
        // reports an ad visit at most once.
        if (null != adParamsMap && !TextUtils.isEmpty(adParamsMap.get("ad_position"))) {
            // End time is stored as a string of current seconds and parsed back below. For
            // example, start_time "1000" viewed for 30 seconds gives startTime 1000 and endTime
            // 1030.
            adParamsMap.put("end_time", CryptoUtil.currentTimeSeconds() + "");
            AppLog.logDebug("adParamsMap=" + adParamsMap);
            long startTime = StringUtils.parseLongOrZero(adParamsMap.get("start_time"));
            long endTime = StringUtils.parseLongOrZero(adParamsMap.get("end_time"));
            HashMap<String, String> reportMap = new HashMap<String, String>();
            // Reports a copy so that the clear() below cannot empty the data handed to the
            // reporter.
            reportMap.putAll(adParamsMap);
            AdAnalyseReporter.report(this, startTime, endTime, reportMap);
            adParamsMap.clear();
        }
    }

    /**
     * 添加dialog，在@{link onDestroy} 自动dismis
     */
    protected void addDialog(Dialog dialog) {
        // Null is ignored and duplicates are skipped, so each dialog is tracked once.
        if (dialog == null) {
            return;
        }
        if (mDialogList == null) {
            mDialogList = new ArrayList<Dialog>();
        }
        if (!mDialogList.contains(dialog)) {
            mDialogList.add(dialog);
        }
    }

    protected void releaseDialog() {
        if (mDialogList != null) {
            // Dismisses only dialogs still showing; an empty list is left in place rather than
            // nulled.
            int size = mDialogList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Dialog dialog = mDialogList.get(i);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
                mDialogList.clear();
                mDialogList = null;
            }
        }
    }

    protected void showDialogConfirm(DialogConfirmBean bean) {
        // One confirm dialog is created, registered for release on destroy and reused with a new
        // bean on each call.
        if (null == mDialogConfirm) {
            mDialogConfirm = new ConfirmParentDialog(this);
            addDialog(mDialogConfirm);
        }
        mDialogConfirm.setBean(bean);
        mDialogConfirm.show();
    }

    protected void showDialogToask(DialogConfirmBean bean) {
        // Same reuse pattern as showDialogConfirm, using a ConfirmDialog.
        if (mDialogToast == null) {
            mDialogToast = new ConfirmDialog(this);
            addDialog(mDialogToast);
        }

        mDialogToast.setBean(bean);
        mDialogToast.show();
    }

    /**
     * 加载布局
     */
    abstract protected void loadLayout();

    /**
     * 初始化控件
     */
    abstract protected void findViewById();

    /**
     * 设置监听事件
     */
    abstract protected void setListener();

    /**
     * 具体的业务逻辑
     */
    abstract protected void processBiz();

    /**
     * 从 savedInstanceState 中获取 value
     */
    protected void processBundle(Bundle savedInstanceState) {
    }

    /**
     * Unchecked cast; a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected <T extends View> T mFindViewById(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected <T extends View> T mFindViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Hook called from onResume; subclasses override it to reload data.
     */
    public void refresh(Object... param) {
    }

    /**
     * @return 得到类的名称（去掉包名部分）
     */
    public String getLocalClassNameBySelf() {
        // For example, "ui.home.MainActivity" becomes "ui@@home@@MainActivity", splits to three
        // parts and yields "MainActivity"; names without a dot are returned unchanged.
        String fullName = getLocalClassName();

        if (fullName.contains(".")) {
            String[] nameS = fullName.replace(".", "@@").split("@@");
            fullName = nameS[nameS.length - 1];
        }

        return fullName;
    }

    /**
     * 关闭所有的activity界面，除了传入的mainActivity
     *
     */
    public void onEventMainThread(ActivityEvent activityEvent) {
        // Every registered activity receives the event, and each one except the activity carried
        // in the event finishes itself, so posting one event closes all other registered screens.
        if (CheckUtil.isEqual(FrameBaseActivity.this, activityEvent.getActivity())) {
            AppLog.logWarn("FinishActivityEvent, 不关闭" + activityEvent.getActivity());
        } else {
            AppLog.logWarn("FinishActivityEvent, 关闭" + FrameBaseActivity.this);
            FrameBaseActivity.this.finish();
        }
    }

    public void mViewVisible(View view) {
        // Null views are ignored, and visibility is set only when it actually changes.
        if (null != view && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void mViewGone(View view) {
        if (null != view && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }
}
