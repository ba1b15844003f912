/*
 * Builds the community tab of the discovery screen as an expandable list. Its header holds a grid
 * of plates and a banner ad slot, its groups are the latest posts, and its footer holds a second
 * ad slot. CommunityPresenter fetches the home data and answers through
 * onGetCommunityHomeDataFinish, which fills the two shared lists, refreshes their adapters and
 * then requests a banner ad for the header slot and for the footer slot. The presenter is created
 * in initData and must exist before initListener builds the adapters with it. The last result is
 * kept, so a rebuilt view can be filled without a new request.
 */
package com.ralvodor.module.discovery.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.module.discovery.adapter.CommunityAdapter;
import com.ralvodor.module.discovery.adapter.PlatesAdapter;
import com.ralvodor.module.discovery.inter.CommunityHomeCallback;
import com.ralvodor.module.discovery.presenter.CommunityPresenter;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.CustomGridView;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.BannerPositionAdListenerImpl;


import java.util.ArrayList;
import java.util.List;

/*
    实现发现界面 “社区” tab界面
    所依赖的内容就包含一些列的资讯 topic
 */
public class DiscoverCommunityItemFragment extends BaseListFragment<RefreshListView> implements CommunityHomeCallback {

    private CusRelativeLayout rootLayout;
    /**
     * Passed to CommunityAdapter when it is built; renderLatests clears and refills this same list
     * in place and then calls notifyDataSetChanged.
     */
    private List<CommunityHomeBean.LatestsBean> latestsList = new ArrayList<>();
    private CommunityAdapter latestsAdapter;
    private CustomGridView gridView;
    /**
     * Passed to PlatesAdapter when it is built; renderPlates clears and refills this same list in
     * place and then notifies the adapter.
     */
    private List<CommunityHomeBean.PlatesBean> platesList = new ArrayList<>();
    private PlatesAdapter platesAdapter;
    private CommunityPresenter presenter;
    private View headerView;
    private View footerView;
    private float itemWidth;
    /**
     * Last result handed to onGetCommunityHomeDataFinish, kept even when it failed or was null;
     * initListener replays it instead of requesting again when it is non-null.
     */
    private CommunityHomeBean communityData;
    private View contentView;
    private static final String TAG = "DiscoverCommunityItemFragment";
    /**
     * Taken from the inflated view, because initListView and initHeaderAndFooter build adapters
     * and views with it.
     */
    private Context context;
    /**
     * Ad containers inside the header and footer views; loadAd, placeExpressAd and onDislike empty
     * them, and placeExpressAd puts the rendered ad view into one of them.
     */
    private ViewGroup headerAdContainer;
    private ViewGroup footerAdContainer;
    /**
     * Listener of the latest loadAd call; releaseAdListener releases it and sets it to null before
     * a new one is made.
     */
    private BannerPositionAdListenerImpl adListener;
    /**
     * Callback of the most recently loaded or rendered ad, whose express view placeExpressAd
     * reads.
     */
    private BannerPositionAdCallBack adCallBack;


    @Override
    public void onClick(View v) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.activity_new_version_community_v4, container, false);
        // Kept here because later setup code builds its adapters and views with this context.
        context = contentView.getContext();

        return contentView;
    }

    @Override
    public void onExtraArgs(Object... extras) {

    }

    @Override
    protected void initView() {
        rootLayout = (CusRelativeLayout) contentView.findViewById(R.id.rel_parent);
    }

    @Override
    protected void initData() {
        // Created here because initListener passes it to both adapters and requests data through
        // it.
        presenter = new CommunityPresenter(this);

        rootLayout.expandableListView.setMyListViewListener(new XExpandableListView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests with false, whereas the first load in initListener
                // passes true; the answer arrives in onGetCommunityHomeDataFinish, which stops the
                // refresh indicator.
                presenter.requestCommunityHome(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void initListener() {
        setLifeCallback(null);
        initListView();
        // A result kept from an earlier load is rendered straight away; otherwise the loading view
        // covers the list until the presenter answers.
        if (communityData != null) {
            onGetCommunityHomeDataFinish(true, communityData);
        } else {
            rootLayout.showLoadingView();
            presenter.requestCommunityHome(true);
        }
    }

    private void initListView() {
        XExpandableListView expandableListView = rootLayout.expandableListView;
        // Built over latestsList, so later renders only need notifyDataSetChanged.
        latestsAdapter = new CommunityAdapter(context, latestsList, presenter);

        expandableListView.setGroupIndicator(null);
        expandableListView.setCacheColorHint(getResources().getColor(R.color.translucent));
        // 393216 即 ViewGroup.FOCUS_BLOCK_DESCENDANTS，阻止子View获得焦点
        expandableListView.setDescendantFocusability(393216);
        expandableListView.setDivider(null);
        expandableListView.setSelector(R.color.translucent);
        expandableListView.setOverScrollMode(2);
        // Only pull-to-refresh is on, and the onLoadMore callback set in initData does nothing.
        expandableListView.setPullLoadEnable(false);
        expandableListView.setPullRefreshEnable(true);
        // Header and footer are added before setAdapter on the next line.
        initHeaderAndFooter();
        expandableListView.setAdapter(latestsAdapter);
        // The list is shown with empty adapters; initListener may swap in the loading view right
        // after.
        rootLayout.showListView();
    }

    private void initHeaderAndFooter() {
//头部
        headerView = View.inflate(context, R.layout.activity_new_community_header, null);
        gridView = (CustomGridView) headerView.findViewById(R.id.gridview_section);
        headerAdContainer = (ViewGroup) headerView.findViewById(R.id.header_ad);

        // The grid adapter shares platesList, which renderPlates refills.
        platesAdapter = new PlatesAdapter(context, platesList, presenter);
        gridView.setAdapter(platesAdapter);

        XExpandableListView expandableListView = rootLayout.expandableListView;
        expandableListView.addHeaderView(headerView);

//尾部
        itemWidth = DisplayUtil.getScreenWidthDp(context) - 20f;


        footerView = View.inflate(context, R.layout.activity_new_community_footer, null);
        footerAdContainer = (ViewGroup) footerView.findViewById(R.id.footer_ad);

        expandableListView.addFooterView(footerView);

    }

    @Override
    public void onGetCommunityHomeDataFinish(boolean success, CommunityHomeBean data) {
        // Stored before the check, so a failed or null result also replaces the cached one.
        communityData = data;
        // Stops the main loading view and any refresh or load-more indicator, whether the load
        // succeeded or not.
        resetLoadingState();

        // A failed call, a null body or a non-zero errcode all count as failure.
        if (!success || data == null || data.errcode != 0) {
            showEmptyView();
        } else {
            renderPlates(data.plates);
            renderLatests(data.latests);
        }
        // Ads are requested after every result, success or not: once for the header slot (1) and
        // once for the footer slot (2).
        loadAd("4930", 1);
        loadAd("4930", 2);
    }

    private void showEmptyView() {
        // The retry view appears only when both adapters are empty, so a failed refresh keeps
        // content already on screen.
        if (null != platesAdapter && platesAdapter.getCount() < 1
                && null != latestsAdapter && latestsAdapter.size() < 1) {
            rootLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
                @Override
                public void onRetry() {
                    rootLayout.showLoadingView();
                    // Retry shows the loading view again and requests with the same flag as
                    // pull-to-refresh.
                    presenter.requestCommunityHome(false);
                }
            });
        }
    }

    private void renderLatests(List<CommunityHomeBean.LatestsBean> latests) {
        // A null or empty list leaves the previous items and visibility as they were.
        if (latests != null && latests.size() > 0) {
            latestsList.clear();
            latestsList.addAll(latests);
            latestsAdapter.notifyDataSetChanged();
            // Expands groups 0 through latestsList.size()-1 so their children show without a tap;
            // for 3 entries, groups 0, 1 and 2 are expanded.
            for (int i = 0; i < latestsList.size(); i++) {
                rootLayout.expandableListView.expandGroup(i);
            }

            rootLayout.expandableListView.setVisibility(View.VISIBLE);
        }
    }

    private void renderPlates(List<CommunityHomeBean.PlatesBean> plates) {
        // Only null is skipped; an empty list clears the grid's items but still makes the grid
        // visible.
        if (plates != null) {
            platesList.clear();
            platesList.addAll(plates);
            platesAdapter.notifyDataSetChanged();
            gridView.setVisibility(View.VISIBLE);
        }
    }

    private void resetLoadingState() {
        // 关闭主loading以及list刷新, loadmore状态
        rootLayout.hideLoadingView();
        if (rootLayout.expandableListView != null) {
            rootLayout.expandableListView.stopRefresh();
            rootLayout.expandableListView.stopLoadMore();
        }
    }


    @SuppressLint("LongLogTag")
    private void loadAd(final String adId, final int position) {
        // Without an initialized ad SDK, nothing is cleared or requested.
        if (!ReaperAdSDK.isInited()) {
            Log.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        // Each call empties both containers, not only the slot for this position, so an ad placed
        // by either earlier call is removed.
        if (headerAdContainer.getChildCount() > 0) {
            headerAdContainer.removeAllViews();
        }
        if (footerAdContainer.getChildCount() > 0) {
            footerAdContainer.removeAllViews();
        }
        //上报PV
        ReaperAdSDK.getLoadManager().reportPV(adId);
        final ReaperBannerPositionAdSpace adSpace = new ReaperBannerPositionAdSpace(adId);
        int screenWidthDp = DisplayUtil.getScreenWidth(getActivity());
        Log.i(TAG, "requestSupperAd. screenWidthDP: " + screenWidthDp);
        adSpace.setWidth(screenWidthDp);
        // The previous call's listener is released before it is replaced, so only the newest
        // request keeps a live listener.
        releaseAdListener();
        // The listener captures position, so a rendered ad goes to the slot asked for in this
        // call.
        adListener = new BannerPositionAdListenerImpl(new BannerPositionAdListener() {
            @Override
            public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> callBacks) {
                Log.i(TAG, "onBannerPositionAdLoaded size: " + callBacks.size());
                // Only the first returned ad is rendered, and the result comes back through
                // onRenderSuccess or onRenderFail.
                if (!callBacks.isEmpty()) {
                    adCallBack = callBacks.get(0);
                    adCallBack.render();
                }
            }

            @Override
            public void onAdClicked(BannerPositionAdCallBack callBack) {
                Log.i(TAG, "onAdClicked uuid: " + callBack.getUUID());
            }

            @Override
            public void onAdShow(BannerPositionAdCallBack callBack) {
                Log.i(TAG, "onAdShow uuid: " + callBack.getUUID());
            }

            @Override
            public void onRenderFail(BannerPositionAdCallBack callBack, String msg, int code) {
                Log.i(TAG, "onRenderFail msg: " + msg + " , code: " + code + ", uuid: " + callBack.getUUID());
                // A failed render is destroyed and nothing is placed.
                callBack.destroy();
            }

            @Override
            public void onRenderSuccess(BannerPositionAdCallBack callBack) {
                Log.i(TAG, "onRenderSuccess uuid: " + callBack.getUUID());
                // The rendered callback replaces adCallBack before placeExpressAd reads it.
                adCallBack = callBack;
                placeExpressAd(position);
                callBack.setDislikeContext(getActivity());
            }

            @Override
            public void onDislike(BannerPositionAdCallBack callBack, String value) {
                Log.i(TAG, "onDislike value: " + value + ", uuid: " + callBack.getUUID());
                // Dislike removes ad views from both slots.
                headerAdContainer.removeAllViews();
                footerAdContainer.removeAllViews();
            }

            @Override
            public void onFailed(String requestId, String errMsg) {
                // A load failure is only logged; the containers stay as loadAd left them, already
                // emptied.
                Log.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
            }
        });

        ReaperAdSDK.getLoadManager().loadBannerPositionAd(adSpace, getActivity(), adListener);
    }

    private void releaseAdListener() {
        if (adListener != null) {
            adListener.release();
            adListener = null;
        }
    }

    //position == 1时,广告素材添加到头部;  position == 2时,广告素材添加到尾部
    private void placeExpressAd(int position) {
        // There is nothing to place until an ad has been loaded or rendered.
        if (adCallBack == null) {
            return;
        }

        // Both containers are emptied first, so after this runs at most one ad view is shown
        // across header and footer.
        if (headerAdContainer.getChildCount() > 0) {
            headerAdContainer.removeAllViews();
        }
        if (footerAdContainer.getChildCount() > 0) {
            footerAdContainer.removeAllViews();
        }

        // Any position other than 1 goes to the footer.
        if (position == 1) {
            View adView = adCallBack.getExpressAdView();
            // A null express view leaves the slot empty.
            if (adView != null) {
                headerAdContainer.addView(adView);
            }
        } else {
            View adView = adCallBack.getExpressAdView();
            if (adView != null) {
                footerAdContainer.addView(adView);
            }
        }

    }

}
