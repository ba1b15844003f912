/*
 * Drives the parent home timeline screen. init builds a one-page fragment list, hands it to the
 * view and requests the combined home payload. The shared callback either shows a retry state or
 * turns the embedded class list into the session's check-in classes. The first class becomes the
 * selection, which sets the kindergarten theme, posts theme and range events, and binds or
 * re-targets the timeline fragment. A page-change listener records analytics events and start/end
 * page pairs, which onResume and onPause keep balanced. init must run before loadData, retry or
 * checkBabyInfo, because it creates homeRequest and requestCallback.
 */
package com.ralvodor.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ralvodor.R;
import com.ralvodor.activity.BabyInfoAct;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.bean.CheckBabyInfoBean;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.SelectionRangeEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.home.ui.TimelineListFragment;
import com.ralvodor.parseBean.CombineParentParseBean;
import com.ralvodor.parseBean.ParentClassListParseBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.sharelibrary.event.ThemeChangedEvent;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.dialog.ClassTagDialog;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.v3.api.ParentHomeApi;
import com.ralvodor.v3.present.ClassHomePresenter;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeTimelinePresenter {

    protected Activity activity;
    private final HomeTimelineView view;

    /**
     * Last parsed combined payload; handed whole to the timeline fragment only on its first bind.
     */
    private CombineParentParseBean combineBean;
    private ParentHomeApi homeRequest;
    private EmptyHttpCallback requestCallback;
    /**
     * Pager pages in position order, so an index here equals a ViewPager position for the page
     * statistics.
     */
    private List<BaseListFragment> fragments = new ArrayList<>();
    /**
     * Last selected pager position, starting at 0, so the previous page's statistic can be ended
     * before the next one starts.
     */
    private int currentPage;
    /**
     * True until one class selection has bound the full payload; after that, selections only
     * switch the fragment's class.
     */
    private boolean firstLoad = true;
    /**
     * Static alias of the session-wide list; handleClassList clears and refills this same object,
     * so readers of SessionState.checkinClasses see the new entries while that field still points
     * here.
     */
    private static ArrayList<CheckinClassBean> checkinClassList = SessionState.checkinClasses;
    private final FragmentManager fragmentManager;
    private CheckinClassBean selectedClass;

    public HomeTimelinePresenter(HomeTimelineView view, FragmentManager fm) {
        this.view = view;
        fragmentManager = fm;
    }

    public void init() {
        // Clearing first makes a repeated init rebuild a single tab instead of appending a
        // duplicate.
        if (!CheckUtil.isCollectionEmpty(fragments)) {
            fragments.clear();
        }
        fragments.add(new TimelineListFragment().setTitle((CharSequence) "推荐"));
        // Reset so the next class selection does a full bind with the freshly loaded payload.
        firstLoad = true;
        view.setFragments(fragmentManager, fragments);
        view.applyStyle(SkinStyleManager.getCurrentKindergartenStyle(view.getContext()));
        view.showLoading(true);
        homeRequest = new ParentHomeApi();
        // One callback object is reused by init, retry and loadData, so every load goes through
        // the same parse and class handling.
        requestCallback = new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                combineBean = GsonUtil.fromJson(response, CombineParentParseBean.class);
                // A response that fails to parse gives null; both that and a payload that reports
                // failure lead to the retry screen.
                if (combineBean == null || !combineBean.isSuccess()) {
                    retryLoad();
                    return;
                }
                view.showLoading(false);
                handleClassList(combineBean.parentClassList);
            }

            @Override
            public void onFailure(int errorNo, Throwable e) {
                retryLoad();
            }
        };
        homeRequest.getCombinedHome(view.getContext(), requestCallback);
        view.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps the pager position to an analytics string resource; 0 means no mapping, so
                // for example position 5 tracks no event but still updates the page statistics.
                int event = 0;
                Context context = view.getContext();
                switch (i) {
                    case 0:
                        event = R.string.event_main_recommend;
                        break;
                    case 1:
                        event = R.string.event_main_music;
                        break;
                    case 2:
                        event = R.string.event_main_childcare;
                        break;
                    case 3:
                        event = R.string.event_main_parent_child;
                        break;
                    case 4:
                        event = R.string.event_main_story;
                        break;
                }
                if (event != 0) {
                    AnalyticsTracker.trackEvent(context, event);
                }
                // End before start so the old page's timer closes first, e.g. moving from 0 to 1
                // ends page 0, then starts page 1 only if index 1 exists in fragments.
                endPageStat(currentPage);
                startPageStat(i);
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Shows the failure layout and binds its retry action to the same request and callback, so a
     * retry gets the same success and failure handling.
     */
    private void retryLoad() {
        view.showLoadFail();
        LoadingUtil.setupRetry(
                view.getBottomView(),
                new LoadingUtil.LoadingCallback() {
                    @Override
                    public void onRetry() {
                        view.showLoading(true);
                        // Uses view.getContext(), as init does.
                        homeRequest.getCombinedHome(view.getContext(), requestCallback);
                    }
                });
    }

    /**
     * Rebuilds the session's check-in data from the payload's class list; on a null or failed list
     * it only logs and returns, leaving the previous selection in place.
     */
    private void handleClassList(ParentClassListParseBean classList) {
        if (classList == null || !classList.isSuccess()) {
            AppLog.logError("获取班级列表数据出现异常：" + classList);
            return;
        }
        // The class list is emptied in place, while checkinHistory is replaced by a new list.
        checkinClassList.clear();
        SessionState.checkinHistory = new ArrayList<>();
        HashMap<String, CheckinClassBean> checkinclassidMap = new HashMap<>();
        if (!CheckUtil.isCollectionEmpty(classList.checkins)) {
            for (int i = 0; i < classList.checkins.size(); i++) {
                ParentClassListParseBean.Checkin checkin = classList.checkins.get(i);
                CheckinClassBean classCheckin = checkin.getCheckinClassBean();
                List<CheckinClassBean> babyClasses = checkin.getCheckinClassListAsBaby();
                checkinClassList.add(classCheckin);
                // The baby-class entries of every check-in are flattened into a single history
                // list.
                SessionState.checkinHistory.addAll(babyClasses);
                checkinclassidMap.put(classCheckin.classid, classCheckin);
            }
        }
        // The first check-in becomes the selection; an empty list gives null, which loadClassData
        // shows as the empty state.
        if (!CheckUtil.isCollectionEmpty(checkinClassList)) {
            selectedClass = checkinClassList.get(0);
            AppLog.logInfo("选中第一个班级:" + selectedClass);
        } else {
            selectedClass = null;
        }

        loadClassData(selectedClass, true, classList.isFromCache);
    }

    /**
     * Public entry for a user-chosen class; it never counts as cached data.
     */
    public void selectClass(CheckinClassBean classCheckin) {
        selectClass(classCheckin, true);
    }

    private void selectClass(CheckinClassBean classCheckin, boolean loadData) {
        loadClassData(classCheckin, loadData, false);
    }

    /**
     * @param isFromCache 是否从缓存读取
     */
    private void loadClassData(CheckinClassBean classCheckin, boolean loadServerData,
                               boolean isFromCache) {
        AppLog.logInfo(
                String.format("选择班级,loadBabyInfo=%s,isFromCache=%s,classCheckin=%s", loadServerData,
                        isFromCache, classCheckin));
        // Keeps this presenter's selection and ClassHomePresenter.currentClass in step, and stores
        // the check-in id under the key checkinid.
        selectedClass = classCheckin;
        ClassHomePresenter.currentClass = classCheckin;
        if (classCheckin != null) {
            LocalPrefs.putString("checkinid", classCheckin.checkinid);
        }
        // No class: show the empty layout and post a range event that starts at position 0.
        if (classCheckin == null) {
            view.showLoadEmpty();
            SelectionRangeEvent event = new SelectionRangeEvent();
            event.startPos = 0;
            EventBusHelper.post(event);
        } else if (classCheckin.hasBabyInfo()) {// 如果有baby信息才展示这个页面
            view.showLoading(false);
            checkBabyInfo(StringUtils.parseIntOrZero(classCheckin.kindergartenid),
                    StringUtils.parseIntOrZero(classCheckin.classid));
        }

        // 0 stands for no kindergarten when the class is null; both the theme manager and the
        // posted event receive the same id.
        int kindergartenId = classCheckin != null ? StringUtils.parseIntOrZero(
                classCheckin.kindergartenid) : 0;
        // 设置主题
        SkinStyleManager.setSelectedKid(kindergartenId);
        // 通知主题变更监听者
        EventBusHelper.post(new ThemeChangedEvent(kindergartenId));
        // Index 0 holds the TimelineListFragment that init creates, which makes the cast hold.
        if (!CheckUtil.isCollectionEmpty(fragments)) {
            TimelineListFragment child = (TimelineListFragment)fragments.get(0);
            // The first selection gets the whole payload plus the class; later ones only re-target
            // the class.
            if (firstLoad) {
                child.bindData(combineBean, classCheckin);
                firstLoad = false;
            } else {
                child.setCheckinClass(classCheckin);
            }
        }
    }

    /**
     * Asks the server whether this class needs baby details and prompts at most twice per class,
     * never on the first positive answer: answer 1 raises the count to 1 with no dialog, answer 2
     * shows dialog 1, answer 3 shows dialog 2, and later answers only raise the count.
     */
    public void checkBabyInfo(int kindergartenId, final int classId) {
        homeRequest.checkNeedBaby(kindergartenId, classId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                final CheckBabyInfoBean bean = GsonUtil.fromJson(response, CheckBabyInfoBean.class);

                // While this flag is set, nothing is counted or shown.
                if (LocalPrefs.getBoolean("SUPER_BRAND_DIALOG_IS_SHOW", false)) {
                    return;
                }

                // A response that fails to parse leaves bean null and is ignored here.
                if (bean != null && bean.errcode == 0 && bean.data != null) {
                    if (bean.data.needFlag == 1 && bean.data.baby != null) {
                        //记录请求次数
                        int count = LocalPrefs.getInt("REQUEST_CHECK_BABY_INFO_COUNT" + classId, 0);
                        LocalPrefs.putInt("REQUEST_CHECK_BABY_INFO_COUNT" + classId, count + 1);
                        //记录弹窗次数
                        int dialogCount = LocalPrefs.getInt("SHOW_BABY_INFO_DIALOG_COUNT" + classId, 0);
                        if (count + 1 >= 2 && dialogCount < 2) {
                            //宝宝信息弹窗总计两次
                            LocalPrefs.putInt("SHOW_BABY_INFO_DIALOG_COUNT" + classId, dialogCount + 1);
                            new ClassTagDialog.Builder(view.getContext()).setListener(
                                    new ClassTagDialog.ClassTagListener() {

                                        @Override
                                        public void onOk() {
                                            Intent intent = new Intent(view.getContext(), BabyInfoAct.class);
                                            intent.putExtra("BabyInfoBean", bean.data.baby);
                                            ActivityNavigator.startIntent(view.getContext(), intent);
                                            AnalyticsTracker.trackEvent(view.getContext(),
                                                    R.string.event_old_users_guide_yes);
                                        }

                                        @Override
                                        public void onCancel() {
                                            AnalyticsTracker.trackEvent(view.getContext(),
                                                    R.string.event_old_users_guide_no);
                                        }
                                    }).build().show();
                            // Counts the display itself, apart from the yes or no events tracked
                            // by the buttons.
                            AnalyticsTracker.trackEvent(view.getContext(), R.string.event_old_users_guide);
                        }
                    }
                }
            }

            // Failures are ignored and leave both counters unchanged.
            @Override
            public void onFailure(int errorNo, Throwable e) {

            }
        });
    }

    /**
     * Reloads the whole payload through the shared callback, so class handling and selection run
     * again.
     */
    public void loadData() {
        view.showLoading(true);
        homeRequest.getCombinedHome(view.getContext(), requestCallback);
    }

    /**
     * Null when no class is selected.
     */
    public String getClassName() {
        return selectedClass != null ? selectedClass.classname : null;
    }

    /**
     * Restarts the statistic for the page left open by onPause, keeping start and end calls
     * paired.
     */
    public void onResume() {
        AppLog.logInfo("onResume");
        startPageStat(currentPage);
    }

    public void onPause() {
        AppLog.logInfo("onPause");
        endPageStat(currentPage);
    }

    /**
     * Positions outside the fragment list are ignored, so no end is recorded for a page that does
     * not exist.
     */
    private void endPageStat(int newPage) {
        if (CheckUtil.isCollectionIndexValid(fragments, newPage)) {
            BaseListFragment fragment = fragments.get(newPage);
            String pageName = fragment.getPageName();
            AnalyticsTracker.onPageEnd(pageName);
            AppLog.logInfo(String.format("End pos=%s, name=%s", newPage, pageName));
        }
    }

    private void startPageStat(int newPage) {
        if (CheckUtil.isCollectionIndexValid(fragments, newPage)) {
            BaseListFragment fragment = fragments.get(newPage);
            String pageName = fragment.getPageName();
            AnalyticsTracker.onPageStart(pageName);
            AppLog.logInfo(String.format("Start pos=%s, name=%s", newPage, pageName));
        }
    }

    /**
     * The reload that follows selects the first class from the fresh list again.
     */
    public void clearSelection(CheckinClassBean classCheckin) {
        selectedClass = null;
        loadData();
    }
}
