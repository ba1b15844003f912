/*
 * Drives a user profile screen inside a supplied root view: a header with avatar and name, four
 * count areas (follow, fans, like, recent), a column of NewToolbarCard entries, and an ad slot.
 * The constructor binds views, then fills labels and icons, then registers this object as click
 * handler, in that order. The host toggles logged-in and logged-out layouts, fills text through
 * the setters and sets a UserHomeListener. onClick drops rapid taps and every tap made while no
 * listener is set. It then opens four record screens directly and forwards the remaining taps to
 * the listener. showAd shows the first impression of a BeiyeAdBean and reports impressions and
 * clicks, and a persisted flag hides the myBeimiao dot after its first tap.
 */
package com.ralvodor.v3.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.HabitBabyBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.module.discoverydata.followorfanslist.FollowOrFansListActivity;
import com.ralvodor.module.discoverydata.mylikerecord.MyLikeRecordActivity;
import com.ralvodor.module.discoverydata.myrecenthistory.MyRecentRecordActivity;
import com.ralvodor.other.ad.AdRequestBuilder;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.other.beiye.BeiyeAdHelper;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.EventTracker;
import com.lantemex.ImageOptions;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.ad.AdAnalyseReporter;
import com.lantemex.ImageLoaders;
import com.lantemex.ImageCacheManager;
import com.lantemex.listener.SimpleImageLoadListener;
import prefs.LocalPrefs;

public class UserHomeCard implements View.OnClickListener {

    /**
     * Pref key that becomes true once myBeimiaoCard is tapped while its dot shows; setCardContents
     * reads it to decide the dot.
     */
    private static final String CLICKED_MYBEIMIAO_KEY = "CLICKED_MYBEIMIAO";

    /**
     * Callbacks for entries this card does not handle itself; pay history receives payHistoryKey.
     */
    public interface UserHomeListener {
        void onProfileEdit();
        void onBabySelected(HabitBabyBean baby);
        void onPayHistoryClick(String url);
        void onHistoryClick();
        void onMemoryClick();
        void onMyBeimiaoClick();
        void onLifeClick();
        void onSettingClick();
        void onLoginRequired();
        void onCardClick();
        void onWarningPlanClick();
        void onHelpClick();
        void onSecureClick();
        void onCouponClick();
        void onLicaiClick();
        void onCourseClick();
        void onFamilyClick();
        void onWalletClick();
    }

    private View rootView;
    private UserHomeListener listener;

    private RelativeLayout userInfoTop;
    private RoundedCornerImageView avatarView;
    private TextView nameText;
    private ImageView editIcon;
    private TextView introText;
    private LinearLayout newFansLayout;
    private TextView newFanNumText;

    private LinearLayout userInfoBottom;
    private RelativeLayout myFollowLayout;
    private TextView myFollowText;
    private RelativeLayout myFansLayout;
    private TextView myFansText;
    private RelativeLayout myLikeLayout;
    private TextView myLikeText;
    private RelativeLayout recentViewLayout;
    private TextView recentViewText;

    // 个人中心主TA区域下侧点击列表
    private NewToolbarCard payHistoryCard;
    /**
     * Set by the host and passed unchanged, null included, to onPayHistoryClick.
     */
    public String payHistoryKey;
    private NewToolbarCard warningPlanCard;
    private NewToolbarCard memoryCard;
    private NewToolbarCard myBeimiaoCard;
    private NewToolbarCard couponCard;
    private NewToolbarCard lifeCard;
    private NewToolbarCard attendanceCard;
    private View userhomeCardDivider;
    private NewToolbarCard walletCard;
    private NewToolbarCard secureCard;
    private NewToolbarCard courseCard;
    private NewToolbarCard historyCard;
    private NewToolbarCard settingCard;
    private NewToolbarCard licaiCard;
    private View licaiDivider;
    private NewToolbarCard familyCard;
    private NewToolbarCard helpCard;

    private ScrollView scrollView;

    private View adView;
    //广告的详细信息
    private BeiyeAdBean.ImpBean currentAd;

    /**
     * Binds everything at once, so the root must already contain every id that bindViews looks up.
     */
    public UserHomeCard(View root) {
        this.rootView = root;
        initViews(getContext());
    }

    View findView(int rid) {
        return rootView.findViewById(rid);
    }
    Context getContext() { return rootView.getContext(); }
    Resources getResources2() { return rootView.getResources(); }

    /**
     * bindViews must come first, because setCardContents and setClickListeners dereference the
     * fields it fills.
     */
    public void initViews(Context context) {
        bindViews();
        setCardContents();
        setClickListeners();
    }

    /** < widgets binding > **/
    private void bindViews() {
        userInfoTop = (RelativeLayout) findView(R.id.rel_user_info_top); // 顶部整个区域
        avatarView = (RoundedCornerImageView) findView(R.id.iv_avater); // 头像
        nameText = (TextView) findView(R.id.tv_name); // 昵称
        editIcon = (ImageView) findView(R.id.iv_edit); // 编辑图标

        introText = (TextView) findView(R.id.tv_short_intro); // 自我介绍
        newFansLayout = (LinearLayout) findView(R.id.lin_new_fans); // 最近新增粉丝数量布局
        newFanNumText = (TextView) findView(R.id.tv_new_fan_num); // 最近新增粉丝数量显示
        newFanNumText.setVisibility(View.GONE); // 默认隐藏

        userInfoBottom = (LinearLayout) findView(R.id.lin_user_info_bottom); // 在TA区域部分
        myFollowLayout = (RelativeLayout) findView(R.id.rel_my_follow); // 在TA区域部分 - 关注部分
        myFollowText = (TextView) findView(R.id.tv_my_follow); // 我的关注显示
        myFansLayout = (RelativeLayout) findView(R.id.rel_my_fans); // 在TA区域部分 - 粉丝部分
        myFansText = (TextView) findView(R.id.tv_my_fans); // 我的粉丝显示
        myLikeLayout = (RelativeLayout) findView(R.id.rel_my_like); // 在TA区域部分 - 喜欢部分
        myLikeText = (TextView) findView(R.id.tv_my_like); // 我的喜欢显示
        recentViewLayout = (RelativeLayout) findView(R.id.rel_recent_view); // 在TA区域部分 - 最近浏览部分
        recentViewText = (TextView) findView(R.id.tv_recent_view); // 最近浏览显示

        payHistoryCard = (NewToolbarCard) findView(R.id.userhome_pay_history);
        walletCard = (NewToolbarCard) findView(R.id.userhome_wallet);
        courseCard = (NewToolbarCard) findView(R.id.userhome_course);
        historyCard = (NewToolbarCard) findView(R.id.userhome_history);
        settingCard = (NewToolbarCard) findView(R.id.userhome_setting);
        secureCard = (NewToolbarCard) findView(R.id.userhome_secure);
        warningPlanCard = (NewToolbarCard) findView(R.id.userhome_warningplan);
        memoryCard = (NewToolbarCard) findView(R.id.userhome_memory);
        myBeimiaoCard = (NewToolbarCard) findView(R.id.userhome_my_beimiao);
        couponCard = (NewToolbarCard) findView(R.id.userhome_my_coupon);
        lifeCard = (NewToolbarCard) findView(R.id.userhome_life);
        attendanceCard = (NewToolbarCard) findView(R.id.userhome_card);
        licaiCard = (NewToolbarCard) findView(R.id.userhome_licai);
        familyCard = (NewToolbarCard) findView(R.id.userhome_family);

        licaiDivider = findView(R.id.divider_licai);
        helpCard = (NewToolbarCard) findView(R.id.userhome_help);

        scrollView = (ScrollView) findView(R.id.scroll);
        {
            // 默认头像
            ImageLoaders.displayImage(getContext(), R.drawable.head_default, avatarView);
        }

        userhomeCardDivider = findView(R.id.divider_userhome_card);

        adView = findView(R.id.rel_home_ad);
    }

    /**
     * The four count areas get this listener too; they navigate directly in onClick instead of
     * calling the listener.
     */
    private void setClickListeners() {
        userInfoTop.setOnClickListener(this);
        payHistoryCard.setOnClickListener(this);
        secureCard.setOnClickListener(this);
        courseCard.setOnClickListener(this);
        historyCard.setOnClickListener(this);
        settingCard.setOnClickListener(this);
        warningPlanCard.setOnClickListener(this);
        memoryCard.setOnClickListener(this);
        myBeimiaoCard.setOnClickListener(this);
        lifeCard.setOnClickListener(this);
        attendanceCard.setOnClickListener(this);
        couponCard.setOnClickListener(this);
        licaiCard.setOnClickListener(this);
        familyCard.setOnClickListener(this);
        helpCard.setOnClickListener(this);
        walletCard.setOnClickListener(this);

        myFansLayout.setOnClickListener(this);
        myFollowLayout.setOnClickListener(this);
        myLikeLayout.setOnClickListener(this);
        recentViewLayout.setOnClickListener(this);
    }

    private void setCardContents() {
        // Labels are read through the application context's resources.
        Resources r = getContext().getApplicationContext().getResources();

        memoryCard.setLeftIcon(R.drawable.bm_icon_time_album);
        memoryCard.setBarText(r.getString(R.string.userhome_memory));

        myBeimiaoCard.setLeftIcon(R.drawable.bm_icon_my_point);
        myBeimiaoCard.setBarText(r.getString(R.string.mybeimiao));

        couponCard.setLeftIcon(R.drawable.bm_icon_my_coupon);
        couponCard.setBarText(r.getString(R.string.my_coupon_titile));

        lifeCard.setLeftIcon(R.drawable.bm_icon_class_feed);
        lifeCard.setBarText(r.getString(R.string.userhome_life));

        payHistoryCard.setLeftIcon(R.drawable.bm_icon_pay_record);
        payHistoryCard.setBarText(r.getString(R.string.userhome_pay_history));

        secureCard.setLeftIcon(R.drawable.bm_icon_my_insurance);
        secureCard.setBarText(r.getString(R.string.userhome_secure));

        courseCard.setLeftIcon(R.drawable.bm_icon_my_micro_course);
        courseCard.setBarText(r.getString(R.string.userhome_course_default));

        historyCard.setLeftIcon(R.drawable.bm_icon_community_record);
        historyCard.setBarText(r.getString(R.string.userhome_history_default));

        settingCard.setLeftIcon(R.drawable.bm_icon_system_setting);
        settingCard.setBarText(r.getString(R.string.userhome_setting));

        attendanceCard.setLeftIcon(R.drawable.bm_icon_attence_card);
        attendanceCard.setBarText(r.getString(R.string.userhome_card));

        walletCard.setLeftIcon(R.drawable.bm_icon_my_wallet);
        walletCard.setBarText(r.getString(R.string.userhome_wallet));

        warningPlanCard.setLeftIcon(R.drawable.bm_icon_baby_security);
        warningPlanCard.setBarText(r.getString(R.string.userhome_warning_plan));

        licaiCard.setLeftIcon(R.drawable.bm_icon_finance);
        licaiCard.setBarText(r.getString(R.string.userhome_licai));

        familyCard.setLeftIcon(R.drawable.bm_icon_family);
        familyCard.setBarText(r.getString(R.string.userhome_family));

        helpCard.setLeftIcon(R.drawable.bm_icon_help_center);
        helpCard.setBarText(r.getString(R.string.userhome_help));

        boolean clickedMyBeimiao =
                LocalPrefs.getBoolean(CLICKED_MYBEIMIAO_KEY, false);
        // The dot shows unless the flag is stored as true; the default false means it shows until
        // the first tap.
        myBeimiaoCard.setRightDot(clickedMyBeimiao ? View.GONE : View.VISIBLE);

        // These three entries start hidden, and the host reveals them through the matching
        // setters.
        setPayHistoryVisible(false);
        setLicaiVisible(false);
        setSecureVisible(false);
    }

    /** <br> Show / Hide
                                                 *  -- 页面显隐控制
     */

    public void showLoggedOut() {
        newFansLayout.setVisibility(View.GONE);
        editIcon.setVisibility(View.GONE);
        avatarView.setImageResource(R.drawable.head_default);
        nameText.setText(R.string.userhome_notlogin);
        userInfoBottom.setVisibility(View.GONE);

        ((ViewGroup)memoryCard.getParent()).setVisibility(View.GONE);
        ((ViewGroup)payHistoryCard.getParent()).setVisibility(View.GONE);
        ((ViewGroup)warningPlanCard.getParent()).setVisibility(View.GONE);
    }

    /**
     * Restores what showLoggedOut hid. The attendance card and its divider then follow the
     * SHOW_ATTENCE pref: only the exact string "true" shows them, while "false", a missing value
     * or any other text hides them.
     */
    public void showLoggedIn() {
        editIcon.setVisibility(View.VISIBLE);
        userInfoBottom.setVisibility(View.VISIBLE);
        newFansLayout.setVisibility(View.VISIBLE);
        ((ViewGroup)memoryCard.getParent()).setVisibility(View.VISIBLE);
        ((ViewGroup)payHistoryCard.getParent()).setVisibility(View.VISIBLE);
        ((ViewGroup)warningPlanCard.getParent()).setVisibility(View.VISIBLE);

        if (TextUtils.equals("true",
                LocalPrefs.getString("SHOW_ATTENCE", ""))) {
            attendanceCard.setVisibility(View.VISIBLE);
            userhomeCardDivider.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("false",
                LocalPrefs.getString("SHOW_ATTENCE", ""))) {
            attendanceCard.setVisibility(View.GONE);
            userhomeCardDivider.setVisibility(View.GONE);
        } else {
            attendanceCard.setVisibility(View.GONE);
            userhomeCardDivider.setVisibility(View.GONE);
        }
    }

    public void setPayHistoryVisible(boolean visible) {
        if (visible) payHistoryCard.setVisibility(View.VISIBLE);
        else payHistoryCard.setVisibility(View.GONE);
    }

    /**
     * The card and its divider always change together, so no stray divider is left.
     */
    public void setAttendanceVisible(boolean visible) {
        if (visible) {
            attendanceCard.setVisibility(View.VISIBLE);
            userhomeCardDivider.setVisibility(View.VISIBLE);
        } else {
            attendanceCard.setVisibility(View.GONE);
            userhomeCardDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Same pairing as attendance: the divider follows the card.
     */
    public void setLicaiVisible(boolean visible) {
        licaiDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        licaiCard.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks both views up by id through CommonViewHolder on the root rather than through fields.
     */
    public void setSecureVisible(boolean visible) {
        CommonViewHolder.getHolder(rootView)
                .setVisible(R.id.userhome_secure, visible)
                .setVisible(R.id.divider_userhome_secure, visible);
    }

    public void setName(String name) { nameText.setText(name); }
    // 自我介绍
    public void setIntro(String intro) { introText.setText(intro); }
    // 关注数
    public void setFollowCount(String s) {
        // A null or empty count is shown as "0"; the same rule holds for the three setters below.
        s = TextUtils.isEmpty(s) ? "0" : s;
        myFollowText.setText(s);
    }
    // 粉丝数
    public void setFansCount(String s) {
        s = TextUtils.isEmpty(s) ? "0" : s;
        myFansText.setText(s);
    }
    // 喜欢数
    public void setLikeCount(String s) {
        s = TextUtils.isEmpty(s) ? "0" : s;
        myLikeText.setText(s);
    }
    // 最近浏览数
    public void setRecentViewCount(String s) {
        s = TextUtils.isEmpty(s) ? "0" : s;
        recentViewText.setText(s);
    }

    //  最近新增粉丝数量布局
    public void setNewFanCount(String s) {
        // "5" becomes "+5" and is shown; null or "" is set as it is and hides the number.
        if (!TextUtils.isEmpty(s)) s = "+" + s;
        newFanNumText.setText(s);
        setNewFanVisible(!TextUtils.isEmpty(s)); // 控制最近新增粉丝数量显隐
    }
    public void setNewFanVisible(boolean visible) {
        newFanNumText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    // 头像
    public void loadAvatar(String url) {
        ImageCacheManager.getInstance().displayWithOptions(
                url, avatarView, ImageOptions.headOptions()
        );
    }

    // 时光相册相关
    public void setMemoryAdapter(BaseAdapter adapter) { // 时光相册
        // The card is enabled when the adapter is null or empty and disabled when it has items;
        // the adapter is then passed to the card. setLifeAdapter below uses the same rule.
        memoryCard.setEnabled(adapter == null || adapter.isEmpty());
        memoryCard.setAdapter(adapter);
    }

    public void setLifeAdapter(BaseAdapter adapter) { // 班级生活
        lifeCard.setEnabled(adapter == null || adapter.isEmpty());
        lifeCard.setAdapter(adapter);
    }

    /**
     * Exposes the card so the host can change it directly.
     */
    public NewToolbarCard getSettingCard() {
        return settingCard;
    }

    public void setListener(UserHomeListener listener) {
        this.listener = listener;
    }

    /** <br> Click Control
                                                 *  -- 点击事件监听
     */

    @Override
    public void onClick(View v) {
        // The rapid-click check runs first, so a throttled tap is dropped even for entries that
        // never use the listener.
        if (CheckUtil.isRapidClick()) {
            return;
        }

        // With no listener every tap is ignored, including the follow, fans, like and recent areas
        // that navigate on their own.
        if (null == listener) return;

        Intent intent;
        switch (v.getId()) {
            // 顶部区域部分(我的头像，昵称，简介)
            case R.id.rel_user_info_top: // 顶部整个区域
                // Logged-in users get the avatar event and profile editing; others are asked to
                // log in.
                if (LoginChecker.isLoggedIn()) {
                    AnalyticsTracker.trackEvent(getContext(), R.string.event_me_avatar);
                    listener.onProfileEdit();
                } else {
                    listener.onLoginRequired();
                }
                break;
            // 在TA区域部分 - 显示我的关注
            case R.id.rel_my_follow:
                // Mode 0 opens the follow list and mode 1 the fans list.
                FollowOrFansListActivity.startActivity(getContext(), 0);
                break;
            // 在TA区域部分 - 显示我的粉丝
            case R.id.rel_my_fans:
                // Opening fans hides the new-fan number before the list starts.
                setNewFanVisible(false);
                FollowOrFansListActivity.startActivity(getContext(), 1);
                break;
            // 在TA区域部分 - 显示我的喜欢
            case R.id.rel_my_like:
                intent = new Intent(getContext(), MyLikeRecordActivity.class);
                ActivityNavigator.startIntent(getContext(), intent);
                break;
            // 在TA区域部分 - 显示最近浏览部分
            case R.id.rel_recent_view:
                intent = new Intent(getContext(), MyRecentRecordActivity.class);
                ActivityNavigator.startIntent(getContext(), intent);
                break;

            // 个人中心主TA区域下侧点击列表
            case R.id.userhome_card:
                listener.onCardClick();
                break;

            case R.id.userhome_pay_history: // 缴费记录
                listener.onPayHistoryClick(payHistoryKey);
                break;

            case R.id.userhome_warningplan:
                listener.onWarningPlanClick();
                break;

            case R.id.userhome_memory: // 时光相册
                listener.onMemoryClick();
                break;

            case R.id.userhome_my_beimiao:
                // The dot is cleared and the flag saved only while the dot is visible, so later
                // taps skip the pref write.
                if (myBeimiaoCard.getTv_circle_dot().getVisibility() == View.VISIBLE){
                    myBeimiaoCard.setRightDot(View.GONE);
                    LocalPrefs.putBoolean(CLICKED_MYBEIMIAO_KEY, true);
                }
                listener.onMyBeimiaoClick();
                break;

            case R.id.userhome_my_coupon: // 我的优惠券
                listener.onCouponClick();
                break;

            case R.id.userhome_life: // 班级生活
                listener.onLifeClick();
                break;

            case R.id.userhome_secure: // 保险
                listener.onSecureClick();
                break;

            case R.id.userhome_wallet: // 钱包
                listener.onWalletClick();
                break;

            case R.id.userhome_course: // 我的课程
                listener.onCourseClick();
                break;

            case R.id.userhome_history: // 社区浏览记录
                listener.onHistoryClick();
                break;

            case R.id.userhome_licai: // 我的理财
                listener.onLicaiClick();
                break;

            case R.id.userhome_family: // 家庭成员
                listener.onFamilyClick();
                break;

            case R.id.userhome_help: // 帮助中心
                listener.onHelpClick();
                break;

            case R.id.userhome_setting: // 设置
                listener.onSettingClick();
                break;

            case R.id.userhome_info:
                // Handled the same way as the top area.
                if (LoginChecker.isLoggedIn()) {
                    AnalyticsTracker.trackEvent(getContext(), R.string.event_me_avatar);
                    listener.onProfileEdit();
                } else {
                    listener.onLoginRequired();
                }
                break;

            default:
                break;
        }
    }

    public void showAd(BeiyeAdBean body) {
        // A null body returns and leaves the ad view as it was.
        if (body == null) {
            return;
        }
        String ourl = null;
        // Takes the first impression and its first image URL. Any exception, for example an empty
        // imp list throwing on get(0), leaves ourl null so the ad is hidden. currentAd may still
        // have been set when only the image lookup failed.
        try {
            currentAd = body.imp.get(0);
            ourl = currentAd.image.get(0).iurl;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CheckUtil.isCharSequenceEmpty(ourl)) {
            adView.setVisibility(View.GONE);
            return;
        }

        adView.setVisibility(View.VISIBLE);

        // One helper is attached to the ad view and captured by both the click and load callbacks.
        final BeiyeAdHelper beiyeHelper = BeiyeAdHelper.attach(adView);
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.rel_home_ad: {
                        // Only a click the helper reports as handled sends the click event
                        // request, counts the ad (true marks a click, source 6 if isXunFei, else
                        // 1) and reports it.
                        boolean handlerd = beiyeHelper.click(currentAd);
                        if (handlerd) {
                            AdRequestBuilder.create(getContext())
                                    .setIsParent(0)
                                    .setUrl(getContext().getString(R.string.event_beiye_user_home_clk))
                                    .send();
                            EventTracker.countDspAd(true, 7,
                                    currentAd.isXunFei() ? 6 : 1);
                            AdAnalyseReporter.report(getContext(), currentAd, true);
                        }
                    }
                    break;

                    case R.id.iv_close:
                    {
                        // Closing sets the DspAdSwitch ready flag and hides the slot; no click is
                        // counted.
                        DspAdSwitch.setReadyFlag(true);
                        adView.setVisibility(View.GONE);
                    }
                    break;

                    default:
                        break;
                }
            }
        };

        // 设置布局大小
        int width = DisplayUtil.getScreenWidth(getContext());
        // Height is width*80/375: a 1080 px screen gives 1080*80/375 = 230.4, cast to 230. This
        // call also sets the source label, registers both click listeners and returns the image
        // view.
        final ImageView adImage = (ImageView) CommonViewHolder.getHolder(adView)
                .setSize(R.id.rel_home_ad, width, (int)(width * 80.0f / 375.0f))
                .setText(R.id.tv_ad_flag, currentAd.getAdsource(getContext()))
                .setOnClickListener(R.id.rel_home_ad, l)
                .setOnClickListener(R.id.iv_close, l)
                .getView(R.id.img_ad);

        ImageLoaders.displayWithListener(
                ourl, adImage,
                new SimpleImageLoadListener() {
            @Override
            public void onLoadComplete(String s, View view, Bitmap bitmap) {
                // The bitmap is set here by hand before the impression is tracked.
                adImage.setImageBitmap(bitmap);
                boolean isTrack = beiyeHelper.trackImpression(currentAd,
                        AdRequestBuilder.create(getContext())
                                .setIsParent(0)
                                .setUrl(getContext().getString(R.string.event_beiye_user_home)));
                // Counting and reporting happen only when the helper says the impression was
                // tracked; false marks an impression, not a click.
                if (isTrack) {
                    EventTracker.countDspAd(false, 7,
                            currentAd.isXunFei() ? 6 : 1);
                    AdAnalyseReporter.report(getContext(), currentAd, false);
                }
            }
        });
    }
}
