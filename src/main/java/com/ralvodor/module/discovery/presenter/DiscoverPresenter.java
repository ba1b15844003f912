/*
 * Mediates between a DiscoveryDataCallback view and a DiscoveryDataLoader for the discovery
 * screen, and also supplies navigation and analytics helpers. The loader is built with this
 * presenter as its DiscoveryListener: loadAdBanner and loadPage start requests, and the on*
 * callbacks pass results back to the view. onDiscoverData splits one combined DiscoveryDataBean
 * into the banner, headline, special-topic and item beans that the view also accepts from the
 * separate callbacks. The Context given at construction is kept only for the track* events, while
 * the navigation and ad-reporting methods use the Context passed to them.
 */
package com.ralvodor.module.discovery.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.ralvodor.R;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.bean.AdParseBean;
import com.ralvodor.bean.DiscoveryBannerBean;
import com.ralvodor.bean.DiscoveryDataBean;
import com.ralvodor.bean.DiscoverySpecialTopicsBean;
import com.ralvodor.bean.HeadLineListBean;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.module.coupon.activity.CouponCenterActivity;
import com.ralvodor.module.discovery.activity.BaikeActivity;
import com.ralvodor.module.discovery.activity.CommunityActivity;
import com.ralvodor.module.discovery.activity.ExpertHomeActivity;
import com.ralvodor.module.discovery.activity.ExpertPersonalHomeActivity;
import com.ralvodor.module.discovery.activity.SpecialTopicActivity;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.adapter.DiscoveryHotTopicAdapter;
import com.ralvodor.module.discovery.data.DiscoveryDataLoader;
import com.ralvodor.module.discovery.data.DiscoveryListener;
import com.ralvodor.module.discovery.inter.DiscoverTrackListener;
import com.ralvodor.module.discovery.inter.DiscoveryDataCallback;
import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.Custom.TopicColorSpan;

import java.util.HashMap;

public class DiscoverPresenter implements DiscoveryHotTopicAdapter.TopicClickListener, DiscoveryListener, DiscoverTrackListener {

    private DiscoveryDataLoader model;
    /**
     * Used only by the track* methods; buildNameWithAge needs no Context, and the other public
     * methods take their own.
     */
    private Context context;
    private DiscoveryDataCallback view;
    /**
     * Holds the last non-empty postDetail seen by onDiscoverData and is returned by getSourceTag;
     * a later response without one leaves it unchanged.
     */
    private String postDetail;

    public DiscoverPresenter(Context ctx, DiscoveryDataCallback viewCallback) {
        this.context = ctx;
        this.view = viewCallback;
        initModel();
    }

    private void initModel() {
        model = new DiscoveryDataLoader(this);
    }

    public void loadAdBanner(Context context) {
        model.loadAdBanner(context);
    }

    /**
     * Starts with the name plus a trailing space, then appends the age text plus 岁+ only when
     * monthAgeDesc is neither empty nor "0"; e.g. ("Kid", "3") gives "Kid 3岁+", while ("Kid", "0")
     * or ("Kid", null) gives "Kid " with the trailing space kept.
     */
    public SpannableStringBuilder buildNameWithAge(String name, String monthAgeDesc) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name + " ");
        if (!TextUtils.isEmpty(monthAgeDesc) && !"0".equals(monthAgeDesc)) {
            SpannableString spanText = new SpannableString(monthAgeDesc + "岁+");
            // Both spans cover only the appended age text, 10dp in size because the dip flag is
            // true, so the name keeps the default size and colour.
            spanText.setSpan(new AbsoluteSizeSpan(10, true),
                    0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TopicColorSpan(Color.parseColor("#ffd03f"),
                            Color.parseColor("#ffffff")),
                    0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spanText);
        }
        return spannableStringBuilder;
    }


    /**
     * This callback and the ones through onSpecialTopics forward flagChanged and the bean to the
     * matching view method without changes.
     */
    @Override
    public void onBanners(boolean flagChanged, DiscoveryBannerBean info, DspDataBean dspData) {
        view.onBannerLoaded(flagChanged, info, dspData);
    }

    @Override
    public void onHeadlines(boolean flagChanged, HeadLineListBean info) {
        view.onHeadLinesLoaded(flagChanged, info);
    }

    /**
     * Unlike the other callbacks, this one receives a raw response string and parses it here; the
     * parse result goes to onAdLoaded with no null or success check.
     */
    @Override
    public void onAdResponse(String result) {
        AdParseBean adParseBean = GsonUtil.fromJson(result, AdParseBean.class);
        view.onAdLoaded(adParseBean);
    }

    @Override
    public void onHotPosts(boolean flagChanged, DiscoveryItemBean info) {
        view.onItemsLoaded(flagChanged, info);
    }

    @Override
    public void onSpecialTopics(boolean flagChanged, DiscoverySpecialTopicsBean info) {
        view.onSpecialTopicsLoaded(flagChanged, info);
    }

    @Override
    public void onDiscoverData(boolean flagChanged, DiscoveryDataBean dataBean) {
        // A null response is replaced by a new empty bean, so the null checks below run safely and
        // onItemsLoaded is still called at the end.
        dataBean = dataBean == null ? new DiscoveryDataBean() : dataBean;

        // Only a non-empty value overwrites the stored tag, so getSourceTag keeps returning the
        // previous one when this response has none.
        if (!TextUtils.isEmpty(dataBean.postDetail)) {
            this.postDetail = dataBean.postDetail;
        }
        // Each optional section is wrapped in the bean type of its own dedicated callback and
        // copies the shared errcode and errmsg, so the view can handle it like a separate
        // response; sections that are null are skipped, and their view method is not called.
        if (dataBean.adBars != null) {
            DiscoveryBannerBean bannerBean = new DiscoveryBannerBean();
            // Only the banner wrapper copies isFromCache, and it passes null as the DSP data.
            bannerBean.isFromCache = dataBean.isFromCache;
            bannerBean.adBars = dataBean.adBars;
            bannerBean.errcode = dataBean.errcode;
            bannerBean.errmsg = dataBean.errmsg;
            view.onBannerLoaded(flagChanged, bannerBean, null);
        }
        if (dataBean.headline != null) {
            HeadLineListBean headLineListBean = new HeadLineListBean();
            headLineListBean.data = dataBean.headline;
            headLineListBean.errcode = dataBean.errcode;
            headLineListBean.errmsg = dataBean.errmsg;
            view.onHeadLinesLoaded(flagChanged, headLineListBean);
        }
        if (dataBean.baike != null) {
            DiscoverySpecialTopicsBean specialTopicsBean = new DiscoverySpecialTopicsBean();
            specialTopicsBean.baike = dataBean.baike;
            specialTopicsBean.errcode = dataBean.errcode;
            specialTopicsBean.errmsg = dataBean.errmsg;
            view.onSpecialTopicsLoaded(flagChanged, specialTopicsBean);
        }
        // Unlike the sections above, the item bean is sent on every call, even when
        // communityAndTrial is null.
        DiscoveryItemBean itemBean = new DiscoveryItemBean();
        itemBean.data = dataBean.communityAndTrial;
        itemBean.errcode = dataBean.errcode;
        itemBean.errmsg = dataBean.errmsg;
        view.onItemsLoaded(flagChanged, itemBean);
    }

    /**
     * The avatar argument goes in under expert_cover and the nick under expert_name, alongside the
     * numeric expertid.
     */
    public void openExpertPersonalHome(Context context, int id, String nick, String resavatar) {
        Intent intent = new Intent(context, ExpertPersonalHomeActivity.class);
        intent.putExtra("expertid", id);
        intent.putExtra("expert_cover", resavatar);
        intent.putExtra("expert_name", nick);
        ActivityNavigator.startIntent(context, intent);
    }

    public void openCommunity(Context context) {
        Intent intent = new Intent(context, CommunityActivity.class);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Takes the target URL from the VISITRUYUAN_URL metadata entry through ConfigUtil; if that
     * entry is missing or empty, nothing happens, otherwise the URL is handed to
     * AppRouter.createIntent.
     */
    public void openVisitRuyuan(Context context){
        String url = ConfigUtil.getMetaString(context, "VISITRUYUAN_URL");
        if (!TextUtils.isEmpty(url)) {
            AppRouter.createIntent(context, url);
        }
    }
    /**
     * Starts the coupon screen first, then records the coupon-discover event with the caller's
     * Context, not the stored one.
     */
    public void openCouponCenter(Context context) {
        Intent intent = new Intent(context, CouponCenterActivity.class);
        ActivityNavigator.startIntent(context, intent);
        AnalyticsTracker.getInstance().trackEvent(context,
                context.getString(R.string.event_coupon_discover));
    }

    public void openExpertHome(Context context) {
        ActivityNavigator.startIntent(context, new Intent(context, ExpertHomeActivity.class));
    }

    /**
     * The back label comes from the classguide2 string resource; the topic id, name and cover go
     * under topicid, topic_name and topic_cover.
     */
    public void openSpecialTopic(Context context, int topicId, String topicName, String topicCover) {
        Intent intent = new Intent(context, SpecialTopicActivity.class);
        intent.putExtra("backString", context.getString(R.string.classguide2));
        intent.putExtra("topicid", topicId);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("topic_cover", topicCover);
        ActivityNavigator.startIntent(context, intent);
    }

    public void openBaike(Context context) {
        Intent intent = new Intent(context, BaikeActivity.class);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Records the hot-topic event before opening the post detail tagged post_source_4; the
     * postdetail argument is forwarded, not the postDetail field kept by onDiscoverData.
     */
    @Override
    public void onTopicClick(Context context, String plateId, String postId, int source, String postdetail) {
        //统计点击事件
        trackHotTopicClick();
        Intent intent = new Intent();
        intent.setClass(context, TopicDetailActivity.class);
        intent.putExtra("COMMUNITY_POST_SOURCE", "post_source_4");
        intent.putExtra("post_id", postId);
        intent.putExtra("plate_id", plateId);
        intent.putExtra("INTENT_TOPIC_POSTDETAIL", postdetail);
        intent.putExtra("INTENT_TOPIC_SOURCE", source);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Returns early when data or its adBars is null, so nothing is reported; otherwise every ad in
     * the bar is reported with the bar's shared width and height and false as the last flag.
     */
    public void showBannerAds(Context context, DiscoveryBannerBean data) {

        final HashMap<String, String> params = new HashMap<String, String>();
        if (data == null || data.adBars == null) {
            return;
        }
        final int height = data.adBars.height;
        final int width = data.adBars.width;
        for (DiscoveryBannerBean.AdBarsEntity.AdEntity entity : data.adBars.ads) {
            AdAnalyseReporter.reportShow(context, width, height, entity, false);
        }
    }

    /**
     * Single-ad form of showBannerAds, with the size given by the caller instead of taken from the
     * bar.
     */
    public void showAd(Context context, int width, int height, DiscoveryBannerBean.AdBarsEntity.AdEntity entity) {
        AdAnalyseReporter.reportShow(context, width, height, entity, false);
    }

    /**
     * Passes the caller's size and position through to AdAnalyseReporter.reportTextAd.
     */
    public void showTextAd(Context context, int width, int height, String position) {
        AdAnalyseReporter.reportTextAd(context, width, height, position);
    }

    /**
     * Reports an ad display duration only when params holds a non-empty start_time. It writes
     * end_time into params as CryptoUtil's current time in seconds, parses both values with
     * StringUtils.parseLongOrZero and reports them; e.g. a start_time of "100" with a current time
     * of 130 reports 100 and 130.
     */
    public void trackEvent(Context context, HashMap<String, String> params) {
        // 广告时长上报
        if (params != null && !TextUtils.isEmpty(params.get("start_time"))) {
            params.put("end_time", CryptoUtil.currentTimeSeconds() + "");
            long start_time = StringUtils.parseLongOrZero(params.get("start_time"));
            long end_time = StringUtils.parseLongOrZero(params.get("end_time"));
            // The reporter gets a copy because params is cleared right after, so clearing does not
            // empty the map that was handed over.
            HashMap<String, String> map = new HashMap<String, String>();
            map.putAll(params);
            AdAnalyseReporter.report(context, start_time, end_time, map);
            // Clearing also removes start_time, so a second call without a new start_time reports
            // nothing.
            params.clear();
        }
    }

    /**
     * Each track* callback sends one fixed analytics event named by a string resource, using the
     * Context given to the constructor.
     */
    @Override
    public void trackBannerClick() {
        AnalyticsTracker.getInstance().trackEvent(context,
                context.getString(R.string.event_find_banner));
    }

    @Override
    public void trackParentingMoreClick() {
        AnalyticsTracker.getInstance().trackEvent(context,
                context.getString(R.string.event_find_parenting_more));
    }

    @Override
    public void trackExpertsMoreClick() {
        AnalyticsTracker.getInstance().trackEvent(context,
                context.getString(R.string.event_find_experts_more));
    }

    @Override
    public void trackCommunityClick() {
        AnalyticsTracker.getInstance().trackEvent(context,
                context.getString(R.string.event_find_community));
    }

    @Override
    public void trackVisitRuyuanClick() {
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_visitruyuan));
    }
    @Override
    public void trackTryClick() {
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_entrance_find_try));
    }
    @Override
    public void trackHotTopicClick() {
        AnalyticsTracker.getInstance().trackEvent(
                context, context.getString(R.string.event_find_topic_hot));
    }

    /**
     * The only track* event with a parameter: the clicked position as a decimal string under the
     * key position, so 2 is sent as "2".
     */
    @Override
    public void trackTextBannerClick(int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("position", "" + position);
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_find_txtbanner), map);
    }

    @Override
    public void trackHabitClick() {
        AnalyticsTracker.getInstance().trackEvent(
                context, context.getString(R.string.event_find_habit));
    }

    /**
     * Passes refresh, page and pageSize straight to the loader; unlike the two topic-list
     * presenters, the page number is tracked by the caller, not here.
     */
    @Override
    public void loadPage(boolean refresh, int page, int pageSize) {
        model.loadDiscoverData(refresh, page, pageSize);
    }

    /**
     * Returns null until onDiscoverData has received a non-empty postDetail.
     */
    @Override
    public String getSourceTag() {
        return this.postDetail;
    }
}
