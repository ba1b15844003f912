/*
 * Runs the user's own home screen: it handles the card's click callbacks by starting screens or
 * opening URLs, and fills the card with profile data, list items and an optional banner ad. On
 * creation and on every refresh it checks LoginChecker, and when logged in it asks UserHomeModel
 * for self info and fills two ToolbarAdapters (baby memory items and class life items). Replies to
 * both network requests come back through one shared UserHomeCallback, which tells them apart by
 * tag. The self-info reply sets the profile views and visibility flags, and it stores the URLs
 * that later clicks read from fields. The warning-history reply opens one of two warning screens,
 * and the recent-record count is read off the main thread.
 */
package com.ralvodor.v3.present;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.activity.AttenceCardActivity;
import com.ralvodor.activity.BabyMemoryAty;
import com.ralvodor.activity.InviteV4Activity;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.UserHomeHistoryAty;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.activity.WarningHelpInformationActivity;
import com.ralvodor.activity.WarningPlanActivity;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.HabitBabyBean;
import com.ralvodor.bean.TitleBean;
import com.ralvodor.bean.UserHomeItemBean;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.UserInfoEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.coupon.activity.MyCouponActivity;
import com.ralvodor.module.discoverydata.myrecenthistory.RecentRecordDao;
import com.ralvodor.module.habit.activity.HabitBabySelectActivity;
import com.ralvodor.module.integral.activity.IntegralTaskActivity;
import com.ralvodor.module.setting.view.SettingAty;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.other.beiye.BeiyeAdLoader;
import com.ralvodor.other.beiye.BeiyeId;
import com.ralvodor.parseBean.SelfInfoParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.activity.ClassLifeActivity;
import com.ralvodor.v3.api.UserHomeModel;
import com.ralvodor.v3.card.UserHomeCard;
import com.ralvodor.v3.classlife.ToolbarAdapter;
import com.ralvodor.wallet.mywallet.MyWalletActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import org.json.JSONObject;
import prefs.LocalPrefs;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Each tappable area of UserHomeCard maps to one listener method here; the fragment must already
 * be attached, since the constructor reads its activity once and keeps it.
 */
public class UserHomePresenter implements UserHomeCard.UserHomeListener {
    /**
     * Used as the context for every intent, toast, dialog and analytics call; it is whatever the
     * fragment's getActivity returned at construction.
     */
    private final Activity activity;
    private final Fragment fragment;
    private final UserHomeCard homeView;
    /**
     * Supplies the self-info request and the item lists for both adapters and for the attendance
     * card.
     */
    private UserHomeModel classRepository;
    private ToolbarAdapter babyAdapter;
    private ToolbarAdapter lifeAdapter;

    /**
     * One instance serves the self-info and warning-history requests, which it tells apart by the
     * integer tag passed back with each reply.
     */
    private HttpCallback httpCallback = new UserHomeCallback();
    /**
     * Holds the class of the last tapped baby memory item; it is public, so code outside this
     * class can read it.
     */
    public CheckinClassBean checkinClass = null;
    private SelfInfoParseBean selfInfo;
    /**
     * These are null until a self-info reply arrives, so until then onLicaiClick and onCourseClick
     * do nothing and onSecureClick falls back to saved or configured URLs.
     */
    private String insuranceUrl, wealthUrl, weikeUrl;

    /**
     * Builds both adapters with their item listeners, then shows the logged-in or logged-out state
     * at once; unlike refresh, it does not request the banner ad.
     */
    public UserHomePresenter(Fragment fragment, final UserHomeCard userHome) {
        activity = fragment.getActivity();
        final Context context = activity;
        this.fragment = fragment;
        homeView = userHome;

        classRepository = new UserHomeModel();

        babyAdapter = new ToolbarAdapter(context, new ToolbarAdapter.ToolbarListener() {
            @Override
            public void onItemClick(UserHomeItemBean userHomeItemBean) {
                // Items without a class bean are ignored, so BabyMemoryAty is never opened from
                // this list without a class.
                if (userHomeItemBean == null || userHomeItemBean.checkinClassBean == null) {
                    return;
                }

                // The tapped class is kept in the public field before the screen opens.
                checkinClass = userHomeItemBean.checkinClassBean;
                AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_time);
                Intent intent = new Intent(context, BabyMemoryAty.class);
                intent.putExtra("backString", context.getString(R.string.classguide4));
                intent.putExtra("CheckinClassBean", userHomeItemBean.checkinClassBean);
                context.startActivity(intent);
            }

        });
        // This listener reads the item without a null check, so it expects a non-null item and
        // passes on the class bean and checkin id exactly as the item carries them.
        lifeAdapter = new ToolbarAdapter(context, new ToolbarAdapter.ToolbarListener() {
            @Override
            public void onItemClick(UserHomeItemBean userHomeItemBean) {
                AnalyticsTracker.trackEvent(context, R.string.event_entrance_mine_dynamic);
                Intent intent = new Intent(context, ClassLifeActivity.class);
                // The title is built from two string resources and passed as a TitleBean extra
                // along with the isMyLife flag.
                TitleBean title = new TitleBean(activity.getString(R.string.back), activity.getString(R.string.class_life_title));
                intent.putExtra("isMyLife", true);
                intent.putExtra("key_title", title);
                intent.putExtra("CheckinClassBean", userHomeItemBean.checkinClassBean);
                intent.putExtra("checkinid", userHomeItemBean.getCheckinId());
                context.startActivity(intent);
            }
        });

        if (LoginChecker.isLoggedIn()) {
            userHome.showLoggedIn();
            loadData();
        } else {
            userHome.showLoggedOut();
        }

    }

    /**
     * Loads an ad only when DspAdSwitch reports the ready flag as off and the my-page banner as
     * enabled for this source. BeiyeAdLoader builds the request, and only its "bayescom" field is
     * posted as the JSON body. A network error calls showAd(null). A response is passed to showAd
     * as whatever GsonUtil.fromJson returns.
     */
    private void loadBeiyeAd() {
        if (!DspAdSwitch.isReadyFlag() && DspAdSwitch.isMyPageBannerEnabled("beiliao")) {
            BeiyeAdLoader beiyeLoader = new BeiyeAdLoader(activity);
            JSONObject jsonBody = beiyeLoader.getRequestAds(BeiyeId.myPageBannerAdId);
            OkHttpUtils.postString()
                    .url("http://raddus.bayescom.com/shuttle")
                    .mediaType(MediaType.parse("application/json;charset=utf-8"))
                    .content(jsonBody.optString("bayescom")).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            homeView.showAd(null);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            BeiyeAdBean beiyeAdBean = GsonUtil.fromJson(response, BeiyeAdBean.class);
                            homeView.showAd(beiyeAdBean);
                        }
                    });
        }
    }

    /**
     * Checks the login state again on each call, so a login or logout since construction is shown
     * correctly; the ad request runs in both states.
     */
    public void refresh() {
        if (LoginChecker.isLoggedIn()) {
            homeView.showLoggedIn();
            loadData();
        } else {
            homeView.showLoggedOut();
        }
        loadBeiyeAd();
    }

    @Override
    public void onProfileEdit() {
        Intent intent = new Intent(activity, UserSettingAct.class);
        activity.startActivity(intent);
    }

    @Override
    public void onPayHistoryClick(String key) {
        // An empty key does nothing and logs no event; handleSelfInfo sets the key to "" when the
        // reply has no fee record.
        if (!TextUtils.isEmpty(key)) {
            AppRouter.createIntent(activity, key);
            EventTracker.onEvent(activity.getString(R.string.event_feePaid));
        }
    }

    @Override
    public void onHistoryClick() {
        Intent intent = new Intent(activity, UserHomeHistoryAty.class);
        intent.putExtra("targetid", "0");
        intent.putExtra("isMyself", true);
        intent.putExtra("backString", activity.getString(R.string.classguide4));
        // This is started from the activity, so the result goes to the activity's
        // onActivityResult; onFamilyClick instead starts through the fragment.
        activity.startActivityForResult(intent, 888);
        AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_community);
    }

    @Override
    public void onMyBeimiaoClick() {
        IntegralTaskActivity.startActivity(activity);
        AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_integral);
    }

    @Override
    public void onSettingClick() {
        activity.startActivity(new Intent(activity, SettingAty.class));
        AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_system);
    }

    @Override
    public void onLoginRequired() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("FRAGMENT_TAB_TYPE", 3);
        activity.startActivity(intent);
    }

    @Override
    public void onMemoryClick() {
        // The empty toast appears only when there are class life items but no baby items. In every
        // other case BabyMemoryAty opens, even when both lists are empty. A class is attached only
        // when SessionState holds exactly one checked-in class; with zero, several or a null list,
        // none is passed.
        if (lifeAdapter.getCount() > 0 && babyAdapter.getCount() == 0) {
            ToastUtils.showBottomToastRes(R.string.userhome_memery_empty);
        } else {
            MobclickAgent.onEvent(activity, "CLK_MY_BABY_EMPTY");
            Intent intent = new Intent(activity, BabyMemoryAty.class);
            intent.putExtra("backString", activity.getString(R.string.classguide4));
            if (SessionState.checkinClasses != null && SessionState.checkinClasses.size() == 1) {
                intent.putExtra("CheckinClassBean", SessionState.checkinClasses.get(0));
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public void onLifeClick() {
        // Only the empty case is handled here; taps on real items reach lifeAdapter's own
        // listener.
        if (lifeAdapter.getCount() == 0) {
            ToastUtils.showBottomToastRes(R.string.userhome_class_empty);
        }
    }

    @Override
    public void onCardClick() {
        AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_attendance);
        // The cast needs the returned list to be Serializable at runtime, or the cast throws
        // ClassCastException before the screen opens.
        List<UserHomeItemBean> baby = classRepository.getBabyHomeItems(false);
        Intent intent = new Intent();
        intent.setClass(activity, AttenceCardActivity.class);
        intent.putExtra("baby", (Serializable) baby);
        activity.startActivity(intent);
    }

    @Override
    public void onWarningPlanClick() {
        // The cache is bypassed; the reply arrives in UserHomeCallback, which dismisses the
        // progress dialog and either opens a warning screen or shows an error.
        requestWarningHistory(false);
        AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_guard);
    }

    @Override
    public void onHelpClick() {
        // The help center URL is read through ConfigUtil under the key "userhome_help_center" and
        // not from the server reply.
        String url = ConfigUtil.getMetaString(activity, "userhome_help_center");
        AppRouter.createIntent(activity, url, false, "", true, "", "");
        AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_help);
        AnalyticsTracker.trackEvent(activity, R.string.event_click_helpcenter);
    }

    @Override
    public void onSecureClick() {
        // There are three fallbacks: the URL from this session's reply, then the one saved to
        // LocalPrefs by an earlier reply, then the configured value. For example, on a first
        // launch with no reply yet, the field is null and the pref is "", so the configured URL
        // opens.
        String url = insuranceUrl;
        if (TextUtils.isEmpty(url)) {
            url = LocalPrefs.getString("s_userhome_secure", "");
        }
        if (TextUtils.isEmpty(url)) {
            PublicUtils.openWebPage(activity,
                    ConfigUtil.getMetaString(activity, "userhome_secure"));
        } else {
            PublicUtils.openWebPage(activity, url);
        }
        AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_lnsurance);
    }

    @Override
    public void onCouponClick() {
        Intent intent = new Intent(activity, MyCouponActivity.class).putExtra("backString", activity.getString(R.string.classguide4));
        activity.startActivity(new Intent(activity, MyCouponActivity.class));
        EventTracker.onEvent(activity.getString(R.string.event_entrance_mine_coupon));
    }

    @Override
    public void onLicaiClick() {
        // Nothing happens until the self-info reply has supplied a non-empty wealthUrl.
        if (!TextUtils.isEmpty(wealthUrl)) {
            AppRouter.createIntent(activity, wealthUrl);
            AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_finance);
        }
    }

    @Override
    public void onCourseClick() {
        // Same rule as onLicaiClick, but for weikeUrl, and here the event is tracked before
        // routing.
        if (!TextUtils.isEmpty(weikeUrl)) {
            AnalyticsTracker.trackEvent(activity, R.string.event_entrance_mine_curriculum);
            AppRouter.createIntent(activity, weikeUrl);
        }
    }

    @Override
    public void onFamilyClick() {
        AnalyticsTracker.trackEvent(activity, R.string.event_invitefamily);
        // 邀请家人跳到宝宝选择界面
        Intent intent = new Intent(activity, HabitBabySelectActivity.class).putExtra("isBabyInviteMode", true);
        // Started through the fragment, so the result goes to the fragment's onActivityResult
        // rather than the activity's.
        fragment.startActivityForResult(intent, 888);
    }

    @Override
    public void onBabySelected(HabitBabyBean babyBean) {
        // Any exception, including one from a null bean, is caught and printed, so no invite
        // screen opens and the caller is not told.
        try {
            activity.startActivity(new Intent(activity, InviteV4Activity.class)
                    .putExtra("kindergartenid", babyBean.kindergartenid)
                    .putExtra("classid", babyBean.classid)
                    .putExtra("classname", babyBean.classname)
                    .putExtra("babyid", babyBean.babyId)
                    .putExtra("BABY_NAME", babyBean.babyName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWalletClick() {
        ActivityNavigator.startIntentFromActivity(activity, new Intent(activity, MyWalletActivity.class));
        EventTracker.onEvent(activity.getString(R.string.event_myAccount));
    }

    /**
     * The progress dialog shown here is dismissed by UserHomeCallback on both success and failure
     * for this tag, so those two paths must stay in step with this request.
     */
    private void requestWarningHistory(boolean useCache) {
        DialogUtil.showProgress(activity, activity.getString(R.string.wait_please));
        RequestParam param = new RequestParam(useCache);
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_myLost, param, httpCallback);
    }

    /**
     * Self info is requested asynchronously, while the class lists are filled at once from the
     * model's current data; handleSelfInfo rebuilds them again when the reply comes.
     */
    public void loadData() {
        classRepository.requestSelfInfo(httpCallback);
        refreshClassLists();
    }

    public void onUserInfoEvent(UserInfoEvent event) {
        // Only when both name and photo are non-empty does the header update from the event alone;
        // a null event or a missing field causes a full reload from the server. The intro may be
        // empty either way.
        if (event != null && !TextUtils.isEmpty(event.name) && !TextUtils.isEmpty(event.photo)) {
            updateHeader(event.name, event.photo, event.intro);
        } else {
            loadData();
        }
    }

    /**
     * The avatar URL goes through ImageUrlHelper.resizeImage with 70, and the name and raw avatar
     * are saved under the same LocalPrefs keys that updateProfile writes.
     */
    private void updateHeader(String name, String avatar, String intro) {
        homeView.setName(name);
        homeView.loadAvatar(ImageUrlHelper.resizeImage(avatar, 70));
        homeView.setIntro(intro);
        LocalPrefs.putString("userName", name);
        LocalPrefs.putString("photo", avatar);
    }

    /**
     * The count strings are shown as received, and the recent-history count is refreshed on each
     * profile update.
     */
    private void updateProfile(String name, String avatar, String intro, String fansCount, String addFans, String followCount, String likeCount) {
        homeView.setName(name);
        homeView.loadAvatar(ImageUrlHelper.resizeImage(avatar, 70));
        homeView.setIntro(intro);
        homeView.setFansCount(fansCount);
        homeView.setNewFanCount(addFans);
        homeView.setFollowCount(followCount);
        homeView.setLikeCount(likeCount);
        loadRecentHistoryCount();

        LocalPrefs.putString("userName", name);
        LocalPrefs.putString("photo", avatar);
    }

    private void loadRecentHistoryCount() {
        // The DAO count runs on the io scheduler and the result is delivered on the main thread,
        // where the view can be touched; any error shows "0".
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(RecentRecordDao.count(activity));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        homeView.setRecentViewCount(String.valueOf(0));
                    }

                    @Override
                    public void onNext(Integer integer) {
                        homeView.setRecentViewCount(String.valueOf(integer));
                    }
                });
    }

    /**
     * Both adapters are handed to the view again after each update, so the view always holds the
     * latest items.
     */
    private void refreshClassLists() {
        babyAdapter.setItems(classRepository.getBabyHomeItems(true));
        homeView.setMemoryAdapter(babyAdapter);
        lifeAdapter.setItems(classRepository.getClassHomeItems());
        homeView.setLifeAdapter(lifeAdapter);
    }

    /**
     * Only the view switches to logged out; adapters, URLs and selfInfo keep their earlier values.
     */
    public void resetView() {
        homeView.showLoggedOut();
    }

    private void openWarning(WarningHistoryBabyBean mWarningHistoryBabyBean) {
        // The help screen opens only when verifyStatus is 1, the lost list is non-empty and its
        // first record's status is below 6. Otherwise the plan screen opens; for example,
        // verifyStatus 1 with an empty list opens the plan screen. babyLosts is read only when
        // verifyStatus is 1, so it must be non-null in that case.
        if ((mWarningHistoryBabyBean.verifyStatus == 1) && (mWarningHistoryBabyBean.babyLosts.size() > 0) && mWarningHistoryBabyBean.babyLosts.get(0).status < 6) {
            MobclickAgent.onEvent(activity, "notice_for_missing_persons");
            Intent intent = new Intent(activity, WarningHelpInformationActivity.class);
            intent.putExtra("type", "1");
            // The bean is cast to Parcelable for both screens, so a bean that does not implement
            // it throws ClassCastException here.
            intent.putExtra("WarningHistoryBabyBean", (android.os.Parcelable) mWarningHistoryBabyBean);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, WarningPlanActivity.class);
            intent.putExtra("WarningHistoryBabyBean", (android.os.Parcelable) mWarningHistoryBabyBean);
            intent.putExtra("from", 0);
            activity.startActivity(intent);
        }
        // This event is logged after either screen is started.
        MobclickAgent.onEvent(activity, "yellow_chicken_guardian_plan");
    }

    private class UserHomeCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(final int tag, String json) {
            // Tags other than these two are ignored on success.
            switch (tag) {
                case R.string.parent_littleChicken_myLost:
                    // The dialog is dismissed before parsing, so it closes even when the reply is
                    // an error or cannot be parsed.
                    DialogUtil.dismissProgress();
                    WarningHistoryBabyBean mWarningHistoryBabyBean = GsonUtil.fromJson(json, WarningHistoryBabyBean.class);
                    // A null bean or a non-zero errcode goes to showBeanError instead of a screen.
                    if (mWarningHistoryBabyBean != null && mWarningHistoryBabyBean.errcode == 0) {
                        openWarning(mWarningHistoryBabyBean);
                    } else {
                        HttpErrorHandler.showBeanError(activity, mWarningHistoryBabyBean);
                    }
                    break;
                case R.string.parent_member_self:
                    SelfInfoParseBean bean = GsonUtil.fromJson(json, SelfInfoParseBean.class);
                    handleSelfInfo(bean);
                    break;
            }
        }

        @Override
        public void onFailure(final int tag, Throwable e) {
            // After the default failure handling, only the warning request closes its dialog and
            // shows a network toast; a failed self-info request leaves the screen as it was.
            super.onFailure(tag, e);
            if (tag == R.string.parent_littleChicken_myLost) {
                DialogUtil.dismissProgress();
                ToastUtils.showBottomToastRes(R.string.wrong_net);
            }
        }

        private void handleSelfInfo(SelfInfoParseBean bean) {
            // This is stored before the null check, so an unparsable reply replaces the earlier
            // selfInfo with null.
            selfInfo = bean;

            if (bean == null) {
                return;
            }

            if (bean.errcode == 0) {
                // When errcode is 0, userInfo is read without a check, so the reply must include
                // it.
                final String userName = bean.userInfo.name;
                String photo = bean.userInfo.photo;
                LocalPrefs.putInt("city", bean.userInfo.city);
                LocalPrefs.putInt("province", bean.userInfo.province);
                // An empty cardNum leaves the attendance pref and visibility unchanged. "3" shows
                // the entry and saves "true", while a value that parseIntOrZero turns into 0 or
                // less hides it and saves "false".
                if (!TextUtils.isEmpty(bean.cardNum)) {
                    if (StringUtils.parseIntOrZero(bean.cardNum) > 0) {
                        LocalPrefs.putString("SHOW_ATTENCE", "true");
                        homeView.setAttendanceVisible(true);
                    } else {
                        LocalPrefs.putString("SHOW_ATTENCE", "false");
                        homeView.setAttendanceVisible(false);
                    }
                }
                // The key is stored on the view and the entry is shown only when the reply has a
                // fee record; otherwise the key is cleared to "".
                if (!TextUtils.isEmpty(bean.feesRecord)) {
                    homeView.payHistoryKey = bean.feesRecord;
                    homeView.setPayHistoryVisible(true);
                } else {
                    homeView.payHistoryKey = "";
                    homeView.setPayHistoryVisible(false);
                }
                wealthUrl = bean.wealthUrl;
                weikeUrl = bean.weikeUrl;
                // Only the finance entry's visibility follows its URL; no visibility call for
                // weikeUrl is made here.
                homeView.setLicaiVisible(!TextUtils.isEmpty(wealthUrl));
                updateProfile(userName, photo, bean.shortIntro,
                        bean.fanCountText,
                        bean.recentAddFanCountText,
                        bean.followCountText,
                        bean.likeCountText);
                // The lists are rebuilt after the profile update, now that the reply has arrived.
                refreshClassLists();
                insuranceUrl = bean.insuranceUrl;
                // The secure entry is hidden whatever the reply holds, yet its URL is still kept
                // in the field and in LocalPrefs for onSecureClick.
                homeView.setSecureVisible(false);
                LocalPrefs.putString("s_userhome_secure", bean.insuranceUrl);
            } else {
                // With a non-zero errcode, only the message is shown; the profile, URLs and
                // visibility flags keep their earlier values.
                HttpErrorHandler.showErrorMessage(activity, bean.errcode, bean.errmsg);
            }
        }
    }
}
