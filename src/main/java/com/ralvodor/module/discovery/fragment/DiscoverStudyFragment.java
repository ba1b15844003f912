/*
 * Shows the study page: a pull-to-refresh list whose header holds a notification-permission tip,
 * an ad banner and a horizontal module strip. StudyPresenter loads the data and reports back
 * through StudyCallback. showParseData fills the header through bindParseBean, and showStudyList
 * gives the list a new StudyListAdapter. Both results are kept in fields, so initData can show
 * them again without a new request. Banner entries mix regular AdEntity ads with DSP impressions
 * turned into AdEntity objects, and clicks and page selections are reported to tracking using the
 * banner size stored during binding.
 */
package com.ralvodor.module.discovery.fragment;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvodor.R;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.DiscoveryBannerBean.AdBarsEntity.AdEntity;
import com.ralvodor.module.discovery.adapter.BannerAdsAdapter;
import com.ralvodor.module.discovery.adapter.StudyListAdapter;
import com.ralvodor.module.discovery.bean.DiscoverStudyParseBean;
import com.ralvodor.module.discovery.bean.StudyListDataBean;
import com.ralvodor.module.discovery.inter.StudyCallback;
import com.ralvodor.module.discovery.presenter.StudyPresenter;
import com.ralvodor.module.home.classtimeline.ModuleScrollHelper;
import com.ralvodor.other.ad.AdRequestBuilder;
import com.ralvodor.other.beiye.BeiyeAdBean.ImpBean;
import com.ralvodor.other.beiye.BeiyeAdHelper;
import com.ralvodor.sharelibrary.permission.NotificationPermissionHelper;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.ListUtil;
import com.ralvodor.view.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pull.pullableview.RefreshLayout;

public class DiscoverStudyFragment extends BaseListFragment<RefreshLayout>
        implements StudyCallback, BannerView.BannerPageSelectListener {

    /**
     * Drives the horizontal module strip; created in initHeader and given bean.partData in
     * bindParseBean.
     */
    private ModuleScrollHelper partModuleHelper;
    private RecyclerView moduleRecyclerView;

    /**
     * Banner size in pixels, set in bindParseBean and passed to AdAnalyseReporter.reportShow on
     * click and page selection; both stay 0 until a bean with adBars is bound.
     */
    private int bannerHeight;
    private int bannerWidth;
    private BannerView bannerView;
    private StudyPresenter studyPresenter;
    /**
     * Last loaded list and header bean; initData reuses them only when both are non-null,
     * otherwise it requests fresh data.
     */
    private List<StudyListDataBean> studyListData;
    private DiscoverStudyParseBean studyParseBean;
    private View headerView;
    private StudyListAdapter studyAdapter;
    private RelativeLayout notificationTipView;

    /**
     * Reused buffers filled by getGlobalVisibleRect on each onPageSelect instead of being
     * allocated per call.
     */
    private Rect bannerVisibleRect = new Rect();
    private Point bannerVisibleOffset = new Point();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.activity_discover_study_fragment, container, false);
    }

    @Override
    protected void initView() {

        // list, emptyView, container and failView are fields inherited from BaseListFragment; they
        // must be set before initHeader, which adds the header to list.
        list = (RefreshLayout) rootView.findViewById(R.id.listView);
        emptyView = rootView.findViewById(R.id.emptyView);
        container = (ViewGroup) rootView.findViewById(R.id.loadingView);
        failView = rootView.findViewById(R.id.failView);

        initHeader();
    }

    private void initHeader() {

        // Inflated without a parent and attached to the list below; bindParseBean needs this to
        // have run, since it uses headerView, bannerView and moduleRecyclerView.
        headerView = View.inflate(getContext(), R.layout.activity_discover_study_header, null);
        bannerView = (BannerView) headerView.findViewById(R.id.bannerView);
        notificationTipView = (RelativeLayout) headerView.findViewById(R.id.rel_notification_tip);
        // The settings button opens the system notification settings and the close button marks
        // the tip as shown; both hide the tip.
        CommonViewHolder.getHolder(notificationTipView)
                .setOnClickListener(R.id.tv_to_setting, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationPermissionHelper.openNotificationSettings(getContext());
                        notificationTipView.setVisibility(View.GONE);
                    }
                })
                .setOnClickListener(R.id.iv_close, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationPermissionHelper.markNewTipShown();
                        notificationTipView.setVisibility(View.GONE);
                    }
                });
        if (NotificationPermissionHelper.shouldShowNewTip(getContext())) {
            notificationTipView.setVisibility(View.GONE);
        } else {
            notificationTipView.setVisibility(View.VISIBLE);
        }
        // Banner page changes come back to this fragment through onPageSelect, where impressions
        // are reported.
        bannerView.setOnPageSelect(this);

        moduleRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_modules);
        moduleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        list.addHeaderView(headerView);

        // Wraps the same RecyclerView that was just given a horizontal, non-reversed layout
        // manager.
        partModuleHelper = new ModuleScrollHelper(moduleRecyclerView);
    }

    private void bindParseBean(DiscoverStudyParseBean bean) {

        // A null or unsuccessful bean leaves the header exactly as it was, including any banner
        // bound earlier.
        if (bean == null || !bean.isSuccess()) {
            return;
        }

        // Raw list of AdEntity objects, regular ads first and DSP ads inserted later; it is cast
        // to List<AdEntity> once the adapter is set.
        List images = new ArrayList<>();
        if (bean.adBars != null) {
            //动态计算view宽高
            int screenWith = DisplayUtil.getScreenWidth(getContext());
            int height = 0;
            if (bean.adBars.width > 0 && bean.adBars.height > 0) {
                // Keeps the banner's aspect ratio at full screen width, for example 300 high by
                // 750 wide on a 1080 px screen gives 300 * 1080 / 750 = 432 px; multiplying before
                // dividing keeps integer precision.
                height = bean.adBars.height * screenWith / bean.adBars.width;
            } else {//未给出宽高时使用默认高度
                height = DisplayUtil.dipToPx(getContext(), 150.0F);
            }
            bannerWidth = screenWith;
            bannerHeight = height;
            // The banner is resized whenever adBars is present, even if no entries end up shown.
            CommonViewHolder.getHolder(headerView).setSize(R.id.bannerView, screenWith, height);

            if (bean.adBars.ads != null) {
                images.addAll(bean.adBars.ads);
            }
        }
        if (bean.dspData != null && bean.dspData.bayescom != null
                && bean.dspData.bayescom.imp != null) {
            List<AdEntity> dspAds = new ArrayList<>();
            // Each impression becomes an entry only when it has at least one image, and only its
            // first image's iurl is used as the picture.
            for (ImpBean impBean : bean.dspData.bayescom.imp) {
                AdEntity entity = new AdEntity();
                if (!ListUtil.isEmpty(impBean.image)) {
                    entity.pic = impBean.image.get(0).iurl;
                    entity.isBeiyeAd = true;
                    entity.beiyeAdBean = impBean;
                    entity.url = impBean.link;
                    dspAds.add(entity);
                }
            }
            if (!CheckUtil.isCollectionEmpty(dspAds)) {
                // DSP ads go in at adStartFrame when CheckUtil.isCollectionIndexValid accepts it,
                // otherwise at the end; with three regular ads and adStartFrame 1, the DSP ads
                // take positions 1 onward and the last two regular ads move after them.
                int startIndex = bean.dspData.adStartFrame;
                if (CheckUtil.isCollectionIndexValid(images, startIndex)) {
                    images.addAll(startIndex, dspAds);
                } else {
                    images.addAll(dspAds);
                }
            }
        }
        // With no entries at all, the banner is hidden and no adapter is set.
        if (images.isEmpty()) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setAdapter(new BannerAdsAdapter(getContext(), images
                    , new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view carries its AdEntity as a tag under R.id.img_item.
                    AdEntity data = (AdEntity) v.getTag(R.id.img_item);
                    int w = data.width;
                    int h = data.height;
                    // Regular ads are counted, opened through AppRouter and reported with their
                    // position; DSP ads fall through to BeiyeAdHelper.
                    if (!data.isBeiyeAd) {
                        EventTracker.countStudyBanner(true, data.id);

                        AppRouter.createIntent(getContext(), data.url, "post_source_3");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("start_time", "" + CryptoUtil.currentTimeSeconds());
                        map.put("ad_action", "1");
                        map.put("ad_id", "" + data.id);
                        map.put("ad_size", w + "*" + h);
                        map.put("ad_position", "1");
                        map.put("ad_source", "0");
                        map.put("ad_type", "1");
                        map.put("ad_url", data.url);
                        // ad_sort is the 1-based position, found by an equals scan over images;
                        // for the third entry it is "3", and an entry that is not found stays at
                        // index 0 and is reported as "1".
                        int index = 0;
                        for (int i = 0; i < images.size(); i++) {
                            if (data.equals(images.get(i))) {
                                index = i;
                                break;
                            }
                        }
                        map.put("ad_sort", String.valueOf(index + 1));

                        long start = CryptoUtil.currentTimeSeconds();
                        long end = CryptoUtil.currentTimeSeconds();
                        AdAnalyseReporter.report(getContext(), start, end, map);
                        return;
                    }

                    // The click event request is sent whatever the result, but the show report and
                    // the DSP count happen only when click returns true.
                    final boolean ret = BeiyeAdHelper.attach(v).click(data.beiyeAdBean);

                    AdRequestBuilder.create(getContext())
                            .setIsParent(0)
                            .setUrl(getString(R.string.event_beiye_discover_banner_clk))
                            .send();
                    if (ret) {
                        AdAnalyseReporter.reportShow(getContext(), bannerWidth, bannerHeight, data, true);

                        // The last argument is 6 for XunFei ads and 1 for the rest.
                        EventTracker.countDspAd(true, 3, data.beiyeAdBean.isXunFei() ? 6 : 1);
                    }
                }
            }));

            // Regular ads are counted as shown once per bind; DSP impressions are counted per page
            // selection in onPageSelect.
            for (AdEntity item : (List<AdEntity>) images) {
                if (!item.isBeiyeAd) {
                    EventTracker.countStudyBanner(false, item.id);
                }
            }
        }

        // An empty or null partData hides the module strip; otherwise the helper binds the modules
        // together with the auto-scroll condition.
        if (CheckUtil.isCollectionEmpty(bean.partData)) {
            moduleRecyclerView.setVisibility(View.GONE);
        } else {
            moduleRecyclerView.setVisibility(View.VISIBLE);
            partModuleHelper.bindModules(bean.partData, bean.autoScrollCondition, "1");
        }
    }

    @Override
    public void onPageSelect(int index, Object data) {
        AppLog.logInfo("bootimg onSelected " + index + " " + getEnabled());
        // Selections are ignored while the fragment is not enabled or when the page data is not an
        // AdEntity.
        if (!getEnabled() || !(data instanceof AdEntity)) {
            return;
        }
        AdEntity item = (AdEntity) data;
        bannerView.getGlobalVisibleRect(bannerVisibleRect, bannerVisibleOffset);
        // Starts true, so regular ads always reach reportShow; DSP ads reach it only when
        // trackImpression returns true.
        boolean reported = true;
        if (item.beiyeAdBean != null) {
            String url = null;
            // A missing or empty image list is caught here, and the impression request is still
            // sent with a null imgUrl.
            try {
                url = item.beiyeAdBean.image.get(0).iurl;
            } catch (Exception e) {
                e.printStackTrace();
            }
            reported = BeiyeAdHelper.attach(bannerView)
                    .trackImpression(item.beiyeAdBean, AdRequestBuilder.create(getContext())
                            .setIsParent(0)
                            .setUrl(getString(R.string.event_beiye_discover_banner))
                            .addParam("imgUrl", url));
            if (reported) {
                EventTracker.countDspAd(false, 3, item.beiyeAdBean.isXunFei() ? 6 : 1);
            }
        }

        if (reported) {
            AdAnalyseReporter.reportShow(getContext(), bannerWidth, bannerHeight, item, false);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {

        studyPresenter = new StudyPresenter(this);
        // Cached data is reused only when both the list and the header bean survived; otherwise
        // the loading view is shown and a new request is made.
        if (null != studyListData && null != studyParseBean) {
            showParseData(studyParseBean);
            showStudyList(studyListData);
            AppLog.logInfo("加载学习界面缓存数据...");
        } else {
            showLoading(true);
            studyPresenter.loadStudyList(getActivity(), 5, false);
        }
        // Pull-to-refresh repeats the initial request; load-more does nothing.
        list.setMyListViewListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                studyPresenter.loadStudyList(getActivity(), 5, false);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void showStudyList(List<StudyListDataBean> studyListData) {

        showLoading(false);
        this.studyListData = studyListData;
        // Each result replaces the adapter with a new one rather than updating the existing
        // adapter.
        studyAdapter = new StudyListAdapter(getContext(), getActivity());
        studyAdapter.setData(studyListData);
        list.setAdapter(studyAdapter);
    }

    @Override
    public void showParseData(DiscoverStudyParseBean bean) {

        showLoading(false);
        // Cached before binding so that initData can rebind it later without a request.
        this.studyParseBean = bean;
        bindParseBean(bean);
    }

    @Override
    public void stopRefresh() {

        list.stopRefresh();
    }

    @Override
    public void onRetry() {

        // Only registers the retry action; the request is made when that listener fires, not here.
        setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                studyPresenter.loadStudyList(getActivity(), 5, false);
            }
        });
    }

    @Override
    public void onPause() {

        // bannerView is null until initHeader has run, so each lifecycle forward checks it first.
        if (null != bannerView) {
            bannerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        if (null != bannerView) {
            bannerView.resume();
        }
    }

    @Override
    public void onDestroy() {

        if (null != bannerView) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void notifyDataChanged() {

        // studyAdapter exists only after showStudyList has run.
        studyAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeStudyItem(StudyListDataBean item) {
        // Removes the item by equals from the adapter's own list, then redraws.
        studyAdapter.getData().remove(item);
        studyAdapter.notifyDataSetChanged();
    }
}
