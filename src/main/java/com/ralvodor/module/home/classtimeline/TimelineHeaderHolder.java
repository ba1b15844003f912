/*
 * Builds the two header views at the top of the class timeline list. The first holds an ad banner,
 * a close button and a tool grid; the second holds a live-stream view and a horizontal module
 * list. The owner feeds data through bindBanners, setTools, setModules and setLiveProgramme.
 * bindBanners merges own banners and DSP ads into one pager list, and its click listener fills
 * adTrackParams, which reportAdStat later sends and clears. onPageSelect records impressions as
 * pages change, and setPresenter must be called before an own ad is clicked because that branch
 * calls into the presenter's data source.
 */
package com.ralvodor.module.home.classtimeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvodor.R;
import com.ralvodor.activity.OutBoxActivity;
import com.ralvodor.adapter.AdsBannerAdapter;
import com.ralvodor.bean.BrandChannelBean;
import com.ralvodor.bean.ToolBean;
import com.ralvodor.module.live.stream.widget.LiveDisplayView;
import com.ralvodor.other.ad.AdRequestBuilder;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.beiye.BeiyeAdHelper;
import com.ralvodor.parseBean.CommunityParseBean.Ads;
import com.ralvodor.parseBean.ParentBannersParseBean;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.sharelibrary.bean.live.LiveProgrammeBean;
import com.ralvodor.sharelibrary.event.LiveProgrammeItem;
import com.ralvodor.timeline.bean.TimelineHomeModuleBean;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AdRequestUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.BannerView;
import com.ralvodor.view.ToolGridBuilder;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.base.holder.BaseViewHolder;
import pull.pullableview.RefreshLayout;

public class TimelineHeaderHolder extends BaseViewHolder implements View.OnClickListener,
        BannerView.BannerPageSelectListener {

    private View topLine;
    BannerView adBanner;
    private View closeAdView;

    /**
     * Holds the parameters of the last banner click. The click listener in bindBanners fills it
     * and reportAdStat sends and empties it; a present start_time means a click is waiting to be
     * sent.
     */
    private HashMap<String, String> adTrackParams = new HashMap<String, String>();
    /**
     * Banner size from the last bound response, passed with every page impression.
     */
    private int adWidth;
    private int adHeight;

    private ClassTimelinePresenter presenter;
    private FrameLayout toolsContainer;
    private LiveDisplayView liveDisplayView;
    private RecyclerView moduleRecyclerView;
    private ModuleScrollHelper moduleAdapter;

    /**
     * Buffers reused for getGlobalVisibleRect in onPageSelect, so no new objects are made on each
     * page change.
     */
    private Rect visibleRect = new Rect();
    private Point visibleOffset = new Point();

    TimelineHeaderHolder(final Context context, RefreshLayout parent) {
        super(View.inflate(context, R.layout.timeline_list_header, null));
        adBanner = (BannerView) findView(R.id.bv_class_ads);
        topLine = findView(R.id.view_top_line);
        closeAdView = findView(R.id.tv_close_ad);
        toolsContainer = (FrameLayout) findView(R.id.tools_container);

        View view = View.inflate(context, R.layout.timeline_list_header_modules, null);
        liveDisplayView = (LiveDisplayView) view.findViewById(R.id.view_live_stream);
        moduleRecyclerView = (RecyclerView) view.findViewById(R.id.rv_modules);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        moduleRecyclerView.setLayoutManager(linearLayoutManager);

        // Both views are added as list headers in this order, so the banner and tools sit above
        // the live and module header.
        parent.addHeaderView(itemView);
        parent.addHeaderView(view);

        closeAdView.setOnClickListener(this);
        adBanner.setOnPageSelect(this);

        moduleAdapter = new ModuleScrollHelper(moduleRecyclerView);
    }

    public void setPresenter(ClassTimelinePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 绑定topbanners
     */
    void bindBanners(final ParentBannersParseBean banners) {
        // Returns without changing anything when the banner views were not found in the layout.
        if (adBanner == null || closeAdView == null) return;

        // The DSP impressions are null when any level of banners.dspData.bayescom is missing, and
        // the empty checks below treat that like an empty list.
        List<com.ralvodor.other.beiye.BeiyeAdBean.ImpBean> impBeans
                = banners == null || banners.dspData == null || banners.dspData.bayescom == null ? null
                : banners.dspData.bayescom.imp;
        // A null response, a non-zero error code or a missing banner list hides the banner and
        // close button, shows the top divider instead and logs the response.
        if (banners == null || banners.errcode != 0 || banners.banner == null) {
            adBanner.setVisibility(View.GONE);
            closeAdView.setVisibility(View.GONE);
            topLine.setVisibility(View.VISIBLE);
            AppLog.logError("获取班级Banner出现异常：" + banners);
        } else if (CheckUtil.isCollectionEmpty(banners.banner) && CheckUtil.isCollectionEmpty(impBeans)) {
            adBanner.setVisibility(View.GONE);
            closeAdView.setVisibility(View.GONE);
            topLine.setVisibility(View.VISIBLE);
        } else {
            adBanner.setVisibility(View.VISIBLE);
            closeAdView.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.GONE);
            final int width = banners.width;
            final int height = banners.height;
            // Kept in fields so onPageSelect can report the banner size later.
            adWidth = banners.width;
            adHeight = banners.height;
            // Scales the banner to screen width while keeping the server's aspect ratio. For
            // example, a 750 by 300 banner on a 1080-pixel-wide screen gets a height of 1080 * 300
            // / 750 = 432. A zero or negative size keeps the layout's own size and avoids dividing
            // by zero.
            if (width > 0 && height > 0) {
                int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                ViewGroup.LayoutParams layoutParams = adBanner.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth * height / width;
                adBanner.setLayoutParams(layoutParams);
            }

            // Copies the own banners, in order, into the Ads type that the banner adapter works
            // with.
            final List<Ads> adList = new ArrayList<>();
            for (ParentBannersParseBean.BannerBean bannerBean : banners.banner) {
                Ads ads = new Ads();
                ads.url = bannerBean.url;
                ads.width = bannerBean.width;
                ads.height = bannerBean.height;
                ads.pic = bannerBean.cover;
                ads.id = bannerBean.ad_id;
                ads.isWlkAd = bannerBean.isWlkAd;
                ads.cm = bannerBean.cm;
                adList.add(ads);
            }
            if (!CheckUtil.isCollectionEmpty(impBeans)) {
                List<Ads> adsList = new ArrayList<>();
                for (com.ralvodor.other.beiye.BeiyeAdBean.ImpBean impBean : impBeans) {
                    // A DSP impression without a first image throws here and is skipped, so only
                    // impressions with a picture enter the pager.
                    try {
                        Ads ads = new Ads();
                        ads.pic = impBean.image.get(0).iurl;
                        ads.impBean = impBean;
                        adsList.add(ads);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // DSP ads are spliced in at adStartFrame when CheckUtil accepts it as an index
                // into adList. For example, with three own banners and adStartFrame 1, the order
                // becomes banner 0, the DSP ads, banner 1, banner 2. Otherwise the DSP ads go
                // after all own banners.
                int startFrame = banners.dspData == null ? 0 : banners.dspData.adStartFrame;
                if (CheckUtil.isCollectionIndexValid(adList, startFrame)) {
                    adList.addAll(startFrame, adsList);
                } else {
                    adList.addAll(adsList);
                }
            }
            // One listener serves every page. It reads the page's Ads from the R.id.img_item tag,
            // and the ad's fields choose one of three branches.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ads ads = (Ads) v.getTag(R.id.img_item);
                    // For an ad with isWlkAd set, it records click params with source 2 and fires
                    // each cm tracking URL both through AdRequestUtil and as a plain GET.
                    if (ads.isWlkAd) {
                        adTrackParams.put("start_time", CryptoUtil.currentTimeSeconds() + "");
                        adTrackParams.put("ad_action", "1");
                        adTrackParams.put("ad_size", width + "*" + height);
                        adTrackParams.put("ad_position", "0");
                        adTrackParams.put("ad_source", "2");
                        adTrackParams.put("ad_type", "1");

                        adTrackParams.put("ad_url", ads.url);
                        // ad_sort is the 1-based position of the clicked ad in adList, found by
                        // equals. The third item gives "3", and an ad that is not found also gives
                        // "1".
                        int sort = 0;
                        for (int i = 0, l = adList.size(); i < l; i++) {
                            if (ads.equals(adList.get(i))) {
                                sort = i;
                                break;
                            }
                        }
                        adTrackParams.put("ad_sort", String.valueOf(sort + 1));
                        if (ads.cm != null && ads.cm.size() > 0) {
                            for (String cmUrl : ads.cm) {
                                AdRequestUtil.reportAd(getContext(), cmUrl);
                                OkHttpUtils.get().url(cmUrl).build().execute(null);
                                AppLog.logDebug("点击万流客广告，cm=" + cmUrl);
                            }
                        }
                    } else if (ads.impBean == null) {
                        // For an own ad without a DSP impression, it records click params with
                        // source 0 and the ad id, then reports the click through the presenter's
                        // data source, which needs setPresenter to have run.
                        adTrackParams.put("start_time", CryptoUtil.currentTimeSeconds() + "");
                        adTrackParams.put("ad_action", "1");
                        adTrackParams.put("ad_id", "" + ads.id);
                        adTrackParams.put("ad_size", width + "*" + height);
                        adTrackParams.put("ad_position", "0");
                        adTrackParams.put("ad_source", "0");
                        adTrackParams.put("ad_type", "1");

                        adTrackParams.put("ad_url", ads.url);
                        int sort = 0;
                        for (int i = 0, l = adList.size(); i < l; i++) {
                            if (ads.equals(adList.get(i))) {
                                sort = i;
                                break;
                            }
                        }
                        adTrackParams.put("ad_sort", String.valueOf(sort + 1));
                        presenter.classDataSource.clickAd(String.valueOf(ads.id));
                    } else {
                        // For a DSP ad, the helper handles the click. The event URL is sent in
                        // every case, but counting and analysis reporting happen only when the
                        // helper returns true. The last counter argument is 6 when isXunFei is
                        // true and 1 otherwise.
                        boolean adClicked = BeiyeAdHelper.create(v).click(ads.impBean);
                        AdRequestBuilder.create(getContext())
                                .setIsParent(0)
                                .setUrl(getContext().getString(R.string.event_beiye_timeline_banner_clk))
                                .send();
                        if (adClicked) {
                            EventTracker.countDspAd(true, 1, ads.impBean.isXunFei() ? 6 : 1);
                            AdAnalyseReporter.report(getContext(), ads.impBean, true);
                        }
                    }
                    // Every branch ends by routing to the ad's url.
                    AppRouter.createIntent(getContext(), ads.url, "post_source_1");
                }
            };
            // The list is copied into a list of Object to match the adapter's constructor.
            adBanner.setAdapter(new AdsBannerAdapter(getContext(), new ArrayList<Object>(adList), listener));
        }
    }

    /**
     * Sends the waiting click record with its start and end seconds, then clears it so the same
     * click is not sent twice. With no start_time, nothing is sent. A copy is passed, so clearing
     * does not touch the map the reporter received.
     */
    void reportAdStat() {
        if (adTrackParams != null && !TextUtils.isEmpty(adTrackParams.get("start_time"))) {
            adTrackParams.put("end_time", String.valueOf(CryptoUtil.currentTimeSeconds()));
            long before = StringUtils.parseLongOrZero(adTrackParams.get("start_time"));
            long after = StringUtils.parseLongOrZero(adTrackParams.get("end_time"));
            HashMap<String, String> map = new HashMap<>();
            map.putAll(adTrackParams);
            AdAnalyseReporter.report(getContext(), before, after, map);
            adTrackParams.clear();
        }
    }

    /**
     * Wraps the programme in a LiveProgrammeItem with fixed values for its other fields and lets
     * the live view decide its own visibility. Does nothing if the view was not found.
     */
    void setLiveProgramme(String userId, LiveProgrammeBean liveProgramme) {
        LiveProgrammeItem item = new LiveProgrammeItem(0, 1, userId, "", liveProgramme);
        if (liveDisplayView != null) {
            liveDisplayView.setLiveVisible(item);
        }
    }

    /**
     * manage数据显示
     */
    void setModules(List<TimelineHomeModuleBean> moduleList, Map<String, String> params) {
        // Hides the module list's parent container for an empty list and shows it otherwise.
        // Modules are bound with the extra params and the fixed tag "0".
        if (CheckUtil.isCollectionEmpty(moduleList)) {
            ((ViewGroup) moduleRecyclerView.getParent()).setVisibility(View.GONE);
        } else {
            ((ViewGroup) moduleRecyclerView.getParent()).setVisibility(View.VISIBLE);
            moduleAdapter.bindModules(moduleList, params, "0");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_publish_error:
            case R.id.text_publish_progress:
                Intent intent = new Intent(getContext(), OutBoxActivity.class);
                getContext().startActivity(intent);
                break;
            // Closing hides the banner and its close button and sets the DspAdSwitch loading flag.
            // The views stay hidden until the next bindBanners call that has content.
            case R.id.tv_close_ad:
                closeAdView.setVisibility(View.GONE);
                adBanner.setVisibility(View.GONE);
                DspAdSwitch.setLoadingFlag(true);
                break;
        }
    }

    @Override
    public void onPageSelect(int page, Object object) {
        // Ignores null pages and pages that are not Ads.
        if (object == null) return;
        if (!(object instanceof Ads)) return;
        Ads ads = (Ads) object;
        // Starts as true, so own ads are always reported as shown; only a DSP impression can turn
        // it false.
        boolean adValid = true;
        adBanner.getGlobalVisibleRect(visibleRect, visibleOffset);
        // The banner counts as visible when the global offset y is positive and greater than the
        // rect top minus 10% of its height, or when the visible rect has zero size. For a rect
        // with top 200 and height 400, the threshold is 200 - 40 = 160, so an offset y of 180
        // passes.
        boolean visible = visibleOffset.y > 0 && visibleOffset.y > visibleRect.top - visibleRect.height() * 0.1f
                || visibleRect.width() == 0 && visibleRect.height() == 0;
        // DSP impressions are tracked only when the banner is visible. A missing image URL is
        // logged and passed on as null.
        if (ads.impBean != null && visible) {
            String imgUrl = null;
            try {
                imgUrl = ads.impBean.image.get(0).iurl;
            } catch (Exception e) {
                e.printStackTrace();
            }
            adValid = BeiyeAdHelper.create(adBanner).trackImpression(ads.impBean, AdRequestBuilder.create(getContext())
                    .setIsParent(0)
                    .setUrl(getContext().getString(R.string.event_beiye_timeline_banner))
                    .addParam("imgUrl", imgUrl));
            if (adValid) EventTracker.countDspAd(false, 1, ads.impBean.isXunFei() ? 6 : 1);
        }
        // Own ads always reach the show report. DSP ads reach it when the helper accepted the
        // impression, and also when the banner was judged not visible, since adValid then stays
        // true.
        if (adValid) AdAnalyseReporter.reportShow(getContext(), adWidth, adHeight, ads, false);
    }

    /**
     * Rebuilds the tool grid from scratch. The container is emptied first, and an empty tool list
     * leaves it empty, so the brand channels are not shown either.
     */
    void setTools(final List<ToolBean> tools, List<BrandChannelBean> brandChannelBeans) {
        toolsContainer.removeAllViews();
        if (CheckUtil.isCollectionEmpty(tools)) return;
        List<ToolBean> toolBeans = new ArrayList<>();
        int numColumns = 4 + 1;
        ToolBean moreTool = null;
        int totalMenuSize = tools.size();
        // Up to four tools fill the row with one column each. More than four shows the first four
        // plus a "more" item in five columns. For example, 3 tools give 3 columns, while 7 tools
        // give 4 tools plus "more" in 5 columns.
        if (totalMenuSize <= 4) {
            toolBeans.addAll(tools);
            numColumns = totalMenuSize;
        } else {
            toolBeans.addAll(tools.subList(0, 4));
            moreTool = new ToolBean();
            moreTool.iconResId = R.drawable.home_manage_more_tool;
            moreTool.url = "ibeiliao://manageClassMore";
            moreTool.cnName = getContext().getString(R.string.classhome_more);
            toolBeans.add(moreTool);
        }
        // Brand channels are appended after the tools without changing the column count, so they
        // wrap onto further rows.
        if (!ListUtil.isEmpty(brandChannelBeans)) {
            for (BrandChannelBean bean : brandChannelBeans) {
                ToolBean item = new ToolBean();
                item.cnName = bean.cnName;
                item.icon = bean.icon;
                item.url = bean.url;
                toolBeans.add(item);
            }
        }

        ToolActionHandler toolActionHandler = new ToolActionHandler(getContext(), SessionState.currentCheckin);
        // The handler gets the "more" item and a copy of the full tool list, including tools
        // beyond the first four.
        toolActionHandler.setTools(moreTool, new ArrayList<ToolBean>(tools));
        ToolGridBuilder toolGridBuilder = new ToolGridBuilder(getContext(), toolBeans, toolActionHandler);
        toolGridBuilder.getGridView().setNumColumns(numColumns);
        ((FrameLayout) toolsContainer).addView(toolGridBuilder.getView());
    }

}
