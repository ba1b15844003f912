/*
 * Drives the recommended-post waterfall. It loads pages of hot topics, keeps only those with a
 * suitable cover shape, splices empty ad placeholder rows into fixed list positions that continue
 * across pages, and sends the result to a RecommendCallback view. Like and unlike requests go
 * through PostApi only after a login check. Ad placement depends on adParam, which
 * loadRecommendList resets on page 1 and insertAdsIntoList advances after every successful page,
 * so pages must be loaded in order.
 */
package com.ralvodor.module.discovery.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.discovery.bean.DiscoverRecommendParseBean;
import com.ralvodor.module.discovery.bean.RecommendBean;
import com.ralvodor.module.discovery.data.DiscoveryWaterfallLoader;
import com.ralvodor.module.discovery.inter.RecommendCallback;
import com.ralvodor.module.discovery.mvp.model.PostApi;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.timeline.bean.AdParamBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推荐页面主逻辑
 */

public class RecommendPresenter {

    private PostApi postModel;

    private DiscoveryWaterfallLoader recommendModel;

    private Context context;

    private Activity activity;

    private RecommendCallback view;

    /**
     * Ad placement state shared across pages: bcIndex counts placeholders already placed, bcOffset
     * counts topics already kept, and bcIndexList holds the 1-based list positions reserved for
     * placeholders.
     */
    private AdParamBean adParam;

    public RecommendPresenter(Context context, Activity activity, RecommendCallback callback) {
        adParam = new AdParamBean();
        this.context = context;
        this.activity = activity;
        this.view = callback;
        initModels();
    }

    public void praisePost(final int postion, final String postId, final String hxAccount) {
        // When not logged in, canRequest has already shown the login dialog, so no request is
        // sent.
        if (!canRequest()) {
            return;
        }
        postModel.likePost(postId, hxAccount, false, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                BaseBean bean = GsonUtil.fromJson(content, BaseBean.class);
                if (!bean.isSuccess() && bean.errcode != 3) {// 3 已经点过赞
                    ToastUtils.showBottomToast(bean.errmsg);
                } else {
                    // Both a success and errcode 3 update the row at postion and complete the
                    // reward task, so a repeated like still leaves the row consistent.
                    view.onProgressUpdated(postion);
                    TaskRewardUtil.completeTaskWithStringRef(15, postId);
                }
            }


            @Override
            public void onFailure(int statusCode, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    public void cancelPraisePost(final int postion, String postId, String hxAccount) {
        if (!canRequest()) {
            return;
        }
        postModel.cancelLikePost(postId, hxAccount, false, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                BaseBean bean = GsonUtil.fromJson(content, BaseBean.class);
                if (!bean.isSuccess() && bean.errcode != 3) { // 3 已经取消点赞
                    ToastUtils.showBottomToast(bean.errmsg);
                } else {
                    view.onCountUpdated(postion);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    /**
     * @param context    用于显示toast
     * @param toast      显示请求结果
     */
    public void loadRecommendList(final Context context, int page, int pagesize, final int position, boolean toast, boolean needRenew) {

        // Page 1 restarts ad placement: no placeholders used, no topics counted, and slots 4, 8
        // and 16 available again.
        if (page == 1) {
            adParam.bcIndex = 0;
            adParam.bcOffset = 0;
            adParam.bcIndexList = Arrays.asList(4, 8, 16);
        }
        recommendModel.loadHotTopicWaterfall(context, page, pagesize, position, toast, needRenew, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                DiscoverRecommendParseBean bean = GsonUtil.fromJson(content, DiscoverRecommendParseBean.class);
                // The count toast appears only for a first-page refresh with position -1 and toast
                // set.
                if (position == -1 && toast && page == 1 && !ListUtil.isEmpty(bean.hotTopic)) {
                    view.showToast(context.getString(R.string.recommend_list_refresh_Finish_title, bean.hotTopic.size()));
                }
                // stopRefresh runs for both success and error responses, so the refresh indicator
                // ends after any reply.
                view.stopRefresh();
                if (bean.isSuccess()) {
                    insertAdsIntoList(bean);
                } else {
                    view.onRetry();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                view.showToast(context.getString(R.string.my_listview_header_hint_done));
                view.stopRefresh();
                view.onRetry();
            }
        });
    }

    /**
     * Builds the displayed list from one page of topics. A topic is kept only if it has a post, a
     * cover, and a coverSize whose positive width over height is at most 2; an empty coverSize
     * counts as 500x500. Before each kept topic, target = bcOffset + index + bc gives its 1-based
     * position in the combined list across pages, placeholders included; if that is a reserved
     * slot, an empty RecommendBean goes in first. Example on page 1: kept topics get targets 1, 2,
     * 3 and 4, so a placeholder precedes the fourth; the fifth gets 0+5+1=6, and the seventh
     * reaches 8.
     */
    private void insertAdsIntoList(DiscoverRecommendParseBean bean) {
        if (!ListUtil.isEmpty(bean.hotTopic)) {
            // A copy, so removing used slots leaves adParam.bcIndexList intact; each page rebuilds
            // it and relies on targets only growing.
            List<Integer> ads = new ArrayList<>(adParam.bcIndexList);
            int bcTotal = ads.size();
            int bc = adParam.bcIndex;
            List<RecommendBean> adList = new ArrayList<>();
            // init ad items
            if (adParam.bcIndexList != null) {
                for (int i = 0, size = adParam.bcIndexList.size(); i < size; i++) {
                    adList.add(new RecommendBean());
                }
            }
            boolean needRenew = !ListUtil.isEmpty(bean.hotTopic);
            List<RecommendBean> list = new ArrayList<>();
            int index = 0;
            for (RecommendBean topic : bean.hotTopic) {
                if (topic.post != null && !CheckUtil.isCollectionEmpty(topic.post.cover)) {
                    if (TextUtils.isEmpty(topic.post.coverSize)) {
                        topic.post.coverSize = "500x500";
                    }
                    String[] cfgs = topic.post.coverSize.split("x");
                    if (cfgs.length > 1) {
                        float p1 = Float.parseFloat(cfgs[0]);
                        float p2 = Float.parseFloat(cfgs[1]);
                        if (p1 > 0 && p2 > 0 && (p1 / p2) <= 2) {
                            index++;
                            int target = adParam.bcOffset + index + bc;
                            // insert ad placeholder at this position
                            if (bc < bcTotal && ads.contains(target)) {
                                // remove
                                ads.remove(Integer.valueOf(target));
                                // The bc < bcTotal check keeps this index inside adList, which
                                // holds one placeholder per reserved slot.
                                RecommendBean adBean = adList.get(bc);
                                AppLog.logInfo(String.format("bc=%s/%s, data=%s/%s, target=%s", bc, bcTotal, index - 1, bean.hotTopic.size(), target));
                                list.add(adBean);
                                bc++;
                            }
                            list.add(topic);
                        }
                    }
                }
            }
            // update counter
            adParam.bcIndex = bc;
            // Saving both counters lets the next page continue positions where this one ended:
            // with 7 topics kept and 2 placeholders placed, page 2 starts from bcOffset 7 and
            // bcIndex 2, so its first kept topic gets target 10.
            adParam.bcOffset += index;
            view.onRecommendListLoaded(list, needRenew);
        } else {
            // An empty page reaches the view as null with needRenew false.
            view.onRecommendListLoaded(null, false);
        }
    }

    private void initModels() {
        recommendModel = new DiscoveryWaterfallLoader();
        postModel = new PostApi();
    }

    /**
     * Only a login state above 0 counts as logged in; otherwise the login dialog is shown with the
     * stored context and false is returned.
     */
    public boolean canRequest() {
        int loginStatus = LoginChecker.getLoginState();
        if (loginStatus <= 0) {
            LoginChecker.showLoginDialog(context, 1);
            return false;
        }
        return true;
    }
}
