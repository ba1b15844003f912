/*
 * Loads and shows the timeline of one class: its feed pages, banner ads and fee notices go into a
 * list adapter and a header holder. Every network reply passes through one callback, which routes
 * it by request id to setBanners, addPayNotices or handleFeedResponse; feed failures go to
 * showLoadError. start builds the adapter, item actions and header holder that these handlers use.
 * It then either reuses prefetched combined data from the fragment or calls switchClass. pageIndex
 * and lastTime are the shared paging state: refresh resets them, loadMore advances the page, and
 * each non-empty feed page moves lastTime forward.
 */
package com.ralvodor.module.home.classtimeline;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.MoreActivity;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.SelectionRangeEvent;
import com.ralvodor.event.ToolbarNumEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.module.home.ui.TimelineListFragment;
import com.ralvodor.parseBean.CombineParentParseBean;
import com.ralvodor.parseBean.ParentBannersParseBean;
import com.ralvodor.parseBean.PayNoticeParseBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import com.ralvodor.timeline.TimelineAdapter;
import com.ralvodor.timeline.bean.AdParamBean;
import com.ralvodor.timeline.bean.ClassChatListBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.v3.present.LifeManageItem;
import com.ralvodor.v3.present.PublishDraftPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pull.pullableview.RefreshLayout;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClassTimelinePresenter implements BasePresenter {

    TimelineListFragment fragment;
    BaseListAdapter<TimelineBean> adapter;
    TimelineHeaderHolder headerHelper;
    RefreshLayout refreshLayout;

    private boolean loading;
    /**
     * Each feed request asks for pageSize items; pageIndex counts from 1, and page 1 means the
     * list is rebuilt from scratch.
     */
    private int pageSize = 10, pageIndex = 1;

    /**
     * Paging cursor sent with each feed request; it is "0" on refresh and is later taken from the
     * last item of each non-empty page.
     */
    private String lastTime = "0";
    /**
     * One shared row of view type 14 with a rounded bottom corner, appended after the top items
     * when there are at least topThreshold of them.
     */
    private TimelineBean footerItem;
    private int topThreshold = 5;
    TimelineRequest classDataSource;

    /**
     * Latest parsed feed reply, kept so showMoreMenu can read its watch URL and card flag.
     */
    private TimelineFeedListParseBean feedListData;
    private TimelineItemActions listHelper;
    /**
     * Taken from the feed's ckUrl and cleared on load errors; showMoreMenu adds the weekly entry
     * only when it is a URL.
     */
    private String weeklyShipuUrl;
    /**
     * Fee notice rows now inserted in the adapter, kept so the next fee reply can remove exactly
     * these before adding new ones.
     */
    private List<TimelineBean> payNoticeItems;
    CheckinClassBean classBean;
    /**
     * True only until the first refresh, which passes it to requestPost; every later refresh and
     * loadMore sends false.
     */
    private boolean firstLoad = true;
    /**
     * Ad placement state reused across pages; it is reset on page 1 and handed to listMainInClass
     * with each page.
     */
    private AdParamBean adParam;
    private HttpCallback responseListener;

    public ClassTimelinePresenter(TimelineListFragment fragment, CheckinClassBean checkinClassBean) {
        adParam = new AdParamBean();
        this.fragment = fragment;
        this.refreshLayout = fragment.getList();
        // Saving the class here also publishes it to the static current-class fields before start
        // runs.
        saveClassBean(checkinClassBean);

        footerItem = new TimelineBean();
        footerItem.setViewType(14);
        footerItem.isCornerBottom = true;
        classDataSource = new TimelineRequest();

        // Single listener for all requests made by this presenter; the request id, a string
        // resource id, selects the handler.
        responseListener = new EmptyHttpCallback() {
            @Override
            public void onSuccess(int requestId, String response) {
                switch (requestId) {
                    case R.string.parent_activityad_banners:
                        setBanners(GsonUtil.fromJson(response, ParentBannersParseBean.class));
                        break;
                    case R.string.parent_fees_getBabyFeesInfo:
                        addPayNotices(GsonUtil.fromJson(response, PayNoticeParseBean.class));
                        break;
                    case R.string.parent_timeline_feed:
                    // Both feed endpoints share one parse path, including the v3 data that start
                    // serializes from the prefetched bundle.
                    case R.string.parent_timeline_feed_v3:
                        handleFeedResponse(response);
                        break;
                }
            }

            @Override
            public void onFailure(int requestId, Throwable error) {
                switch (requestId) {
                    case R.string.parent_timeline_feed:
                    case R.string.parent_timeline_feed_v3:
                        showLoadError();
                        break;
                    // Banner and fee failures only hide the loading indicator and leave the list
                    // as it is.
                    default:
                        fragment.showLoading(false);
                        break;
                }
            }
        };
    }

    @Override
    public void start() {
        adapter = new TimelineAdapter(getContext(), fragment.getActivity());
        refreshLayout.setAdapter(adapter);
        listHelper = new TimelineItemActions(refreshLayout, adapter, classDataSource);
        adapter.setHelpers(new Object[]{listHelper});
        // Resets paging so a restart does not continue from an old page.
        pageIndex = 1;

        headerHelper = new TimelineHeaderHolder(getContext(), refreshLayout);
        headerHelper.setPresenter(this);

        // Prefetched combined data from the fragment saves the first round of requests; it is
        // cleared below so a later start fetches again.
        CombineParentParseBean combineParentBean = fragment.combineBean;
        if (null != combineParentBean) {
            setBanners(combineParentBean.parentBanners);
            postUnreadEvent(classBean);
            if (null != combineParentBean.parentTimelinesV3) {
                // The prefetched timeline is turned back into JSON so it runs through the same
                // handleFeedResponse checks as a network reply.
                handleFeedResponse(GsonUtil.toJson(combineParentBean.parentTimelinesV3));
                addPayNotices(combineParentBean.parentBabyFees);
            } else {
                switchClass(classBean);
            }
            fragment.combineBean = null;
        } else {
            switchClass(classBean);
        }
    }

    Context getContext() {
        return fragment.getContext();
    }

    public void loadHeaderData() {
        classDataSource.getBannerAds(getContext(), responseListener);
    }

    public void refresh() {
        // Set until a feed reply is parsed in handleFeedResponse; isLoading exposes it.
        loading = true;
        scrollToTop();

        pageIndex = 1;
        lastTime = "0";
        // No request is sent without a current class, but the paging state is still reset.
        if (null != classBean) {
            classDataSource.requestPost(getContext(), firstLoad,
                    classBean.kindergartenid, classBean.checkinid,
                    classBean.babyId, pageIndex, pageSize, lastTime, responseListener);
        }
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Requests the next page with the cursor from the last successful page.
     */
    public void loadMore() {
        // pageIndex goes up before the request and is rolled back if it fails, so a retry
        // through loadMore asks for the same page.
        pageIndex++;
        if (null != classBean) {
            classDataSource.requestPost(getContext(), false,
                    classBean.kindergartenid, classBean.checkinid,
                    classBean.babyId, pageIndex, pageSize, lastTime, responseListener);
        }
    }

    public void switchClass(CheckinClassBean checkinClassBean) {
        pageIndex = 1;
        saveClassBean(checkinClassBean);
        SessionState.currentCheckin = checkinClassBean;
        if (null != adapter) {
            // Clears old rows so the previous class is not shown while the new feed loads.
            adapter.clear();
        }
        fragment.showLoading(true);
        // Feed, unread badge event and banner request follow in this order for the new class.
        refresh();
        postUnreadEvent(checkinClassBean);
        loadHeaderData();
    }

    /**
     * 设置当前显示的班级，保存对应的checkin数据
     */
    private void saveClassBean(CheckinClassBean checkinClassBean) {
        this.classBean = checkinClassBean;
        ClassHomePresenter.currentClass = checkinClassBean;
        SessionState.currentCheckin = checkinClassBean;
    }

    /**
     * 发事件给底部按钮toggle显示徽标数字
     */
    private void postUnreadEvent(CheckinClassBean currentClass) {
        /**底部按钮的统计为非当前班级未读消息总和，而不是单个未读消息数**/
        int unreadNumCount = 0;
        ArrayList<CheckinClassBean> allClass = SessionState.checkinClasses;
        if (null != currentClass && null != allClass && !allClass.isEmpty()) {
            for (int i = 0; i < allClass.size(); i++) {
                CheckinClassBean classBean = allClass.get(i);
                if (null != classBean && null != this.classBean && classBean.getBabyId() != 0
                        && !TextUtils.equals(classBean.classid, this.classBean.classid)) {
                    unreadNumCount += classBean.getUnread();
                }
            }
        }
        SelectionRangeEvent selectionRangeEvent = new SelectionRangeEvent();
        // Falls back to the class guide text when there is no class or it has no name.
        selectionRangeEvent.title = null == currentClass || TextUtils.isEmpty(currentClass.classname) ? getContext().getString(R.string.classguide1) : currentClass.classname;
        // hasUnread is 1 only when formatBadgeCount gives a non-empty string for the count.
        selectionRangeEvent.hasUnread = !TextUtils.isEmpty(StringUtils.formatBadgeCount(unreadNumCount)) ? 1 : 0;
        selectionRangeEvent.babyPhoto = null != currentClass ? currentClass.babyPhoto : null;
        selectionRangeEvent.type = 1;
        selectionRangeEvent.hasClassList = !CheckUtil.isCollectionEmpty(allClass) ? 1 : 0;
        selectionRangeEvent.hasCurrentClass = null != currentClass ? 1 : 0;
        EventBusHelper.post(selectionRangeEvent);
        EventBusHelper.post((new ToolbarNumEvent()).setToolbarNum(unreadNumCount));
    }

    private void handleFeedResponse(String response) {
        loading = false;
        feedListData = GsonUtil.fromJson(response, TimelineFeedListParseBean.class);
        // Drops bad replies and any reply whose checkinid differs from the current class, such as
        // a late reply for a class the user has already switched away from.
        if (feedListData == null || feedListData.errcode != 0 || null == classBean
                || !TextUtils.equals(feedListData.checkinid, classBean.checkinid)) {
            AppLog.logError("获取动态列表出现异常：" + feedListData);
            showLoadError();
            return;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        weeklyShipuUrl = feedListData.ckUrl;

        // On the first page the ad counters are reset, the list is rebuilt with the top items, and
        // fee notices are requested; they are inserted at position 0 when their reply arrives.
        if (pageIndex == 1) {
            adParam.bcIndex = 0;
            adParam.bcOffset = 0;
            adParam.bcIndexList = Arrays.asList(3, 11, 16);
            adParam.activity = fragment.getActivity();
            adapter.clear();
            addTopItems(feedListData, classBean);
            if (null != classBean) {
                classDataSource.getBabyFeesInfo(false, classBean.babyId,
                        classBean.classid, responseListener);
            }
            if (null != headerHelper) {
                headerHelper.setLiveProgramme(feedListData.programmeListPageUrl, feedListData.programme);
                headerHelper.setModules(feedListData.partData, feedListData.autoScrollCondition);
                headerHelper.setTools(feedListData.toolbarList, feedListData.plateTabList);
            }
        }
        // A missing main list counts as zero items.
        int contentSize = null != feedListData.main ? feedListData.main.size() : 0;
        if (contentSize > 0) {
            reportFeedAds(feedListData.main);
            adParam.dspData = feedListData.dspData;
            adapter.addData(TimelineFeedListParseBean.listMainInClass(feedListData.main, classBean.getCheckin(), adParam));
            // The cursor moves only when items arrived, so an empty page leaves it unchanged.
            lastTime = feedListData.getLastTime(contentSize);
        }
        adapter.notifyDataSetChanged();
        // No-more-data is set only when the list already holds rows and this page was empty; an
        // empty first page leaves loading more enabled.
        refreshLayout.setNoMoreData(adapter.getDataCount() > 0 && contentSize == 0);
        fragment.showLoading(false);

        if (pageIndex == 1) {
            refreshLayout.setSelection(0);
        }
        EventBusHelper.post(new HomePlaceholder());
    }

    /**
     * 请求Feed流广告统计
     */
    private void reportFeedAds(ArrayList<ClassChatListBean> list) {
        // Runs on the computation scheduler. It keeps only feed ad items and reports each one that
        // has a non-empty ad URL; an item with no links gets "" and is skipped.
        Observable.from(list).subscribeOn(Schedulers.computation())
                .filter(new Func1<ClassChatListBean, Boolean>() {
                    @Override
                    public Boolean call(ClassChatListBean item) {
                        return item.isFeed();
                    }
                })
                .subscribe(new Action1<ClassChatListBean>() {
                    @Override
                    public void call(ClassChatListBean item) {
                        int adid = item.data.adid;
                        ArrayList<String> links = item.data.links;
                        String adUrl = links == null || links.isEmpty() ? "" : item.data.getAdUrl();
                        if (!TextUtils.isEmpty(adUrl)) {
                            AdAnalyseReporter.reportAd(getContext(), adid, adUrl);
                        }
                    }
                });
    }

    private void showLoadError() {
        weeklyShipuUrl = null;
        // Undoes the page increment from loadMore so the same page is asked for again; page 1
        // never goes below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        fragment.showLoading(false);
        // With rows already shown, a toast is enough; with an empty list, the fail view gets a
        // retry that runs refresh.
        if (null != adapter && adapter.getDataCount() > 0) {
            ToastUtils.showBottomToastRes(R.string.bm_load_fail_tip);
        } else {
            LoadingUtil.setupRetry(fragment.getFailView(), new LoadingUtil.LoadingCallback() {
                @Override
                public void onRetry() {
                    refresh();
                }
            });
        }
    }

    /**
     * @param sendingList 刷新发送中的条数
     */
    public void updateSendingStatus(List<ChatdetailPublish> sendingList) {
        View container = fragment.outboxContainer;
        if (container == null) return;
        getCheckinId();
        int sendingNum = 0;
        int pauseCount = 0;
        int sendFailNum = 0;
        // Each draft in the sending state sets progress to its own value, then every draft raises
        // it if its own progress is higher. For example, [paused 50, sending 20] ends at 20, while
        // [sending 20, paused 50] ends at 50.
        int progress = 1;
        boolean isCompressing = false;
        int size = sendingList != null ? sendingList.size() : 0;
        for (int i = 0; i < size; i++) {
            ChatdetailPublish draft = sendingList.get(i);
            if (draft.statu == -1) {
                sendFailNum++;
            } else if (draft.statu == 1) {
                sendingNum++;
                progress = draft.progress;
                // Reflects only the last sending draft in the list.
                isCompressing = (draft.videoStatus == 0 && draft.isHasSendVideo && draft.progress <= 1);
            } else if (draft.statu == 3) {
                pauseCount++;
            }
            if (progress < draft.progress) progress = draft.progress;
        }

        String tip = null;
        // Any failure yields the failure tip with the fail count; otherwise pause wins over
        // compressing, which wins over sending. The pause and sending tips pass size, which counts
        // every draft in the list.
        if (sendingNum != 0 || pauseCount != 0 || sendFailNum != 0) {
            if (sendingNum > 0 || pauseCount > 0) {
                if (sendFailNum == 0) {
                    if (pauseCount > 0) {
                        tip = getContext().getString(R.string.classchat_sendpause, size, progress);
                    } else if (isCompressing) {
                        tip = getContext().getString(R.string.classchat_video_compress);
                    } else {
                        tip = getContext().getString(R.string.classchat_sending, size, progress);
                    }
                } else {
                    tip = getContext().getString(R.string.classchat_sendfail, sendFailNum);
                }
            } else {
                tip = getContext().getString(R.string.classchat_sendfail, sendFailNum);
            }
        }
        // With no sending, paused or failed drafts, tip stays null and the bar is hidden.
        container.setVisibility(tip == null ? View.GONE : View.VISIBLE);
        CommonViewHolder.getHolder(container).setText(R.id.text, tip);
    }

    /**
     * 添加置顶的浏览更多
     */
    private void addTopItems(TimelineFeedListParseBean feedBean, CheckinClassBean checkinClassBean) {
        if (null == feedBean || CheckUtil.isCollectionEmpty(feedBean.top) || null == checkinClassBean) {
            return;
        }
        // Writes straight into the adapter's backing list; the caller has just cleared it and
        // notifies later.
        List<TimelineBean> items = adapter.getData();
        for (int i = 0, size = feedBean.top.size(); i < size; i++) {
            TimelineBean timelineBean = new TimelineBean(feedBean.top.get(i), checkinClassBean.getCheckin());
            timelineBean.setViewType(14);
            timelineBean.childPos = i;
            timelineBean.isCornerTop = i == 0;
            items.add(timelineBean);
        }
        // With 5 top items, for example, 6 rows are added: the 5 items and the footer.
        if (feedBean.top.size() >= topThreshold) {
            items.add(footerItem);
        }
    }

    private void addPayNotices(PayNoticeParseBean parseBean) {
        // The list is created before the adapter check so removal below never meets null.
        if (null == payNoticeItems) {
            payNoticeItems = new ArrayList<>();
        }
        if (null == adapter) {
            return;
        }
        List<TimelineBean> items = adapter.getData();
        //移除旧的缴费通知数据
        if (!CheckUtil.isCollectionEmpty(payNoticeItems)) {
            // Removes the previous notices first so repeated fee replies do not pile up
            // duplicates.
            items.removeAll(payNoticeItems);
            payNoticeItems.clear();
        }
        if (null != parseBean && !CheckUtil.isCollectionEmpty(parseBean.data)) {
            for (int i = 0, size = parseBean.data.size(); i < size; i++) {
                TimelineBean bean = new TimelineBean();
                bean.setViewType(15);
                bean.payNoticeData = parseBean.data.get(i);
                bean.childPos = i;
                bean.isCornerTop = i == 0;
                // A single notice gets both the top and bottom corner flags.
                bean.isCornerBottom = i == size - 1;
                payNoticeItems.add(bean);
            }
            // Notices go ahead of the top items at the very start of the list.
            items.addAll(0, payNoticeItems);
            adapter.notifyDataSetChanged();
        }
    }

    private void setBanners(ParentBannersParseBean parentBannersParseBean) {
        if (null != headerHelper) {
            headerHelper.bindBanners(parentBannersParseBean);
        }
    }

    public void pauseBanners() {
        // Does nothing before start has built the header or when it has no banner.
        if (null != headerHelper && null != headerHelper.adBanner) {
            headerHelper.adBanner.pause();
        }
    }

    public void resumeBanners() {
        if (null != headerHelper && null != headerHelper.adBanner) {
            headerHelper.adBanner.resume();
        }
    }

    public String getCheckinId() {
        // Returns "" when no class is set.
        return classBean != null ? classBean.checkinid : "";
    }

    public String getShortClassName() {
        String className = classBean != null ? classBean.classname : "";
        // Names of 4 or more characters are cut to 4 and given "...", so "Sunflower" becomes
        // "Sunf..."; shorter names stay as they are.
        return className.length() >= 4 ? className.substring(0, 4) + "..." : className;
    }

    public void reportAdStats() {
        // Sends the ad stay and stat reports. Either helper may be null if init() never ran.
        if (null != headerHelper) {
            headerHelper.reportAdStat();
        }
        if (null != listHelper) {
            listHelper.reportAdStay(getContext());
        }
    }

    public void showMoreMenu() {
        ArrayList<LifeManageItem> plateList = new ArrayList<>();
        // Watch and attendance entries show only when the feed sends a watch URL or card equals
        // "1"; without a feed response they stay hidden.
        plateList.add(new LifeManageItem().setItemId(R.string.btn_watch_baby).setVisible(null != feedListData && !TextUtils.isEmpty(feedListData.watchurl)).setPlateUrl(null != feedListData ? feedListData.watchurl : null));
        plateList.add(new LifeManageItem().setItemId(R.string.btn_attendance).setVisible(null != feedListData && TextUtils.equals("1", feedListData.card)));
        // Notice and habit entries are always listed; the weekly entry is added only for a URL.
        plateList.add(new LifeManageItem().setItemId(R.string.btn_notice));
        plateList.add(new LifeManageItem().setItemId(R.string.btn_habit));
        if (StringUtils.isUrl(weeklyShipuUrl)) {
            plateList.add(new LifeManageItem().setPlateUrl(weeklyShipuUrl).setItemId(R.string.btn_weekly_shipu).setItemType(1));
        }
        Context context = getContext();
        Intent intent = new Intent(context, MoreActivity.class);
        // MoreActivity gets the class and the button list as extras under these keys.
        intent.putExtra("CheckinClassBean", classBean);
        intent.putExtra("moreButtons", plateList);
        context.startActivity(intent);
    }

    public void openPublishChooser() {
        // A new chooser presenter is built for the current class on each call.
        new PublishDraftPresenter(getContext(), classBean).showPublishChooser();
    }

    public TimelineItemActions getListHelper() {
        return listHelper;
    }

    public void scrollToTop() {
        // Scrolls only when the list has rows, so an empty or unbuilt list is left alone.
        if (null != refreshLayout && null != adapter && adapter.getDataCount() > 0) {
            refreshLayout.setSelection(0);
        }
    }

    public void notifyDataChanged() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isLoading() {
        return loading;
    }

}
