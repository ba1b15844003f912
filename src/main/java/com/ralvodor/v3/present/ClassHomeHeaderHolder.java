/*
 * Builds and drives the header of the class home list: a row of shortcut buttons, a banner
 * carousel with a close control, a pay-reminder strip, the baby avatar, and a bar showing the
 * state of queued posts. bind must run first, since it looks up every view, stores the presenter
 * and draws the five default buttons. Later calls either rebuild the button row from server plates
 * (loadPlates, then showPlateButtons) or update views in place. Visibility and dot flags in
 * manageItems only reach the screen when the row is rebuilt. Banner clicks write into adParams,
 * which flushAdStats later reports and clears.
 */
package com.ralvodor.v3.present;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.ClassChatListActivity;
import com.ralvodor.activity.MoreActivity;
import com.ralvodor.activity.OutBoxActivity;
import com.ralvodor.ads.AdAnalyseReporter;
import com.ralvodor.adapter.AdsBannerAdapter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.AdParseBean;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.link.LinkUrl;
import com.ralvodor.module.habit.activity.MyLessonActivity;
import com.ralvodor.parseBean.CommunityParseBean;
import com.ralvodor.parseBean.ParentBannersParseBean;
import com.ralvodor.parseBean.PlateListParseBean;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.AdRequestUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.EventStats;
import com.ralvodor.util.GsonUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.BannerView;
import com.ralvodor.view.ShadeProcessBar;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageLoaders;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import mvp.base.holder.BaseViewHolder;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ClassHomeHeaderHolder extends BaseViewHolder
    implements View.OnClickListener, BannerView.BannerPageSelectListener {

  BannerView bannerView;
  private ShadeProcessBar progressBar;
  private TextView progressText;
  private TextView errorText;
  private ImageView avatarView;
  private LinearLayout buttonContainer;

  private ClassHomePresenter presenter;
  /**
   * Model for the built-in buttons, filled by loadDefaultButtons in a fixed order. The setters
   * below change these entries and showPlateButtons reads them, so this order decides which
   * built-in buttons win the free slots.
   */
  private List<LifeManageItem> manageItems = new ArrayList<>();

  /**
   * Size taken from the last banner response; onBannerPageSelected sends it with each impression
   * report.
   */
  private int bannerWidth;
  private int bannerHeight;

  /**
   * Shared click handler for built-in buttons. It dispatches on the string resource id stored as
   * the view's plain tag, and ids not listed fall through to default and do nothing.
   */
  private View.OnClickListener buttonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tag holds the item's string resource id, set by setTag in createButtonView; plate
      // views never get this listener, so the cast only sees button views.
      int id = (int) v.getTag();
      switch (id) {
        case R.string.btn_attendance:
          openAttendance();
          return;
        case R.string.btn_watch_baby:
          // The tag holds the same LifeManageItem instance kept in manageItems, so a URL set later
          // by setWatchBabyUrl is seen here without rebuilding the row.
          LifeManageItem item = (LifeManageItem) v.getTag(R.id.tag_container);
          openWatchBaby(item.plateUrl);
          return;
        case R.string.btn_notice:
          openNotice();
          return;
        case R.string.btn_habit:
          openHabit();
          return;
        case R.string.btn_more:
          openMore();
          return;
        default:
          return;
      }
    }
  };

  /**
   * 多余的显示到更多里
   */
  private ArrayList<LifeManageItem> overflowItems = new ArrayList<>();
  /**
   * Set while a plate-list request is in flight, so repeated loadPlates calls don't send
   * overlapping requests; both callbacks clear it.
   */
  private boolean loadingBanner;
  /**
   * Banner response kept by loadBannerAds; AdLoadCallback edits this same object and shows it
   * again.
   */
  private ParentBannersParseBean banners;
  private View closeAdView;
  private View payNoticeView;
  /**
   * URL sent to the More screen as an extra entry; while null no such entry is added.
   */
  private String moreUrl;
  /**
   * Taken once from getContext() in the constructor and used for starting activities and sending
   * reports.
   */
  private Context context;

  public ClassHomeHeaderHolder(View itemView) {
    super(itemView);
    context = getContext();
  }

  /**
   * Must be called before the other public methods use their views or presenter, since it stores
   * the presenter and looks up every view they touch. The banner, the close-ad control and both
   * progress rows start hidden until data arrives, and then the default buttons are drawn.
   */
  public void bind(ClassHomePresenter presenter) {
    this.presenter = presenter;
    payNoticeView = itemView.findViewById(R.id.view_pay_notice);
    payNoticeView.setVisibility(View.GONE);
    progressBar = (ShadeProcessBar) itemView.findViewById(R.id.animation_view);
    progressText = (TextView) itemView.findViewById(R.id.text_publish_progress);
    errorText = (TextView) itemView.findViewById(R.id.text_publish_error);
    bannerView = (BannerView) itemView.findViewById(R.id.bv_class_ads);
    bannerView.setOnPageSelect(this);
    closeAdView = (TextFont) itemView.findViewById(R.id.tv_close_ad);
    avatarView = (ImageView) itemView.findViewById(R.id.iv_baby_avatar);
    avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    buttonContainer = (LinearLayout) itemView.findViewById(R.id.lin_home_buttons);

    bannerView.setVisibility(View.GONE);
    closeAdView.setVisibility(View.GONE);
    ((View) progressText.getParent()).setVisibility(View.GONE);
    ((View) errorText.getParent()).setVisibility(View.GONE);

    errorText.setOnClickListener(this);
    progressText.setOnClickListener(this);
    avatarView.setOnClickListener(this);
    closeAdView.setOnClickListener(this);

    loadDefaultButtons();
  }

  /**
   * 加载默认的第一行按钮
   */
  private void loadDefaultButtons() {
    // Clearing first means a second call rebuilds the list instead of duplicating its entries.
    manageItems.clear();
    // Watch-baby and attendance start with isVisible false, but the loop below draws all five
    // entries regardless; the flag only takes effect later, in showPlateButtons.
    manageItems
        .add(new LifeManageItem(R.string.btn_watch_baby, R.drawable.home_manage_watchbaby, false));
    manageItems
        .add(new LifeManageItem(R.string.btn_attendance, R.drawable.home_manage_attendance, false));
    manageItems.add(new LifeManageItem(R.string.btn_notice, R.drawable.home_manage_notify));
    manageItems.add(new LifeManageItem(R.string.btn_habit, R.drawable.home_manage_habit));
    manageItems.add(new LifeManageItem(R.string.btn_more, R.drawable.home_manage_more));

    ViewGroup container = this.buttonContainer;
    container.removeAllViews();
    for (LifeManageItem manageItem : manageItems) {
      container.addView(createButtonView(container, manageItem, buttonClickListener));
    }
  }

  /**
   * For a kindergarten whose parsed id counts as a special league, the four built-in icons are
   * swapped for replacements. Otherwise the id comes back unchanged, as it always does for the
   * More icon. An id that fails to parse becomes 0 before the check.
   */
  private int mapSkinIcon(int iconId) {

    int kid = StringUtils.parseIntOrZero(ClassHomePresenter.getCurrentKindergartenId());
    if (!SkinStyleManager.isSpecialLeague(getContext(), kid)) {
      return iconId;
    }

    switch (iconId) {
      case R.drawable.home_manage_notify:
        return R.drawable.hy_parent_notify;
      case R.drawable.home_manage_habit:
        return R.drawable.bm_timeline_hy_habit;
      case R.drawable.home_manage_attendance:
        return R.drawable.bm_timeline_hy_attendance;
      case R.drawable.home_manage_watchbaby:
        return R.drawable.bm_timeline_hy_watchbaby;
      default:
        return iconId;
    }
  }

  /**
   * 最多显示3个按钮，更多按钮始终显示，其余放到更多里
   */
  private void showPlateButtons(PlateListParseBean plate) {
    // Example: with two plates returned and watch-baby visible, the plates take slots one and two
    // and watch-baby takes the third. Attendance, notice and habit then go to overflowItems, and
    // More is appended as a fourth view. A null or empty plate list leaves all three slots to the
    // built-in items.
    ViewGroup container = this.buttonContainer;
    container.removeAllViews();
    // Overflow is rebuilt from scratch on each call, so openMore never sees entries from an older
    // plate list.
    overflowItems.clear();
    if (plate != null) {
      List<PlateListParseBean.DataBean> data = plate.data;
      if (!CheckUtil.isCollectionEmpty(data)) {
        for (PlateListParseBean.DataBean it : data) {
          View item = createPlateView(container, it);
          // Plates are placed first, so server plates take priority over built-in buttons for the
          // three slots; any further plates become LifeManageItem entries of type 1.
          if (container.getChildCount() < 3) {
            container.addView(item);
          } else {
            overflowItems.add(new LifeManageItem(it));
          }
        }
      }
    }

    int size = manageItems.size();
    for (int i = 0; i < size; i++) {
      LifeManageItem it = manageItems.get(i);
      // Hidden built-in items go to overflow just like those that don't fit. More is added
      // whatever the count, so the row can hold four views.
      if ((it.isVisible && container.getChildCount() < 3) || (it.itemId == R.string.btn_more)) {
        container.addView(createButtonView(container, it, buttonClickListener));
      } else {
        overflowItems.add(it);
      }
    }
  }

  /**
   * Requests the plate list for the current kindergarten and rebuilds the row on success; on
   * failure the current row stays as it is.
   */
  public void loadPlates() {
    if (loadingBanner) {
      return;
    }
    loadingBanner = true;

    String currentKindergartenId = ClassHomePresenter.getCurrentKindergartenId();

    presenter.classApi.loadPlateList(currentKindergartenId, new EmptyHttpCallback() {

      @Override
      public void onSuccess(int statusCode, String result) {
        loadingBanner = false;

        // A null parse result still rebuilds the row, using built-in buttons only.
        PlateListParseBean fromJson = GsonUtil.fromJson(result, PlateListParseBean.class);
        showPlateButtons(fromJson);
      }

      @Override
      public void onFailure(int statusCode, Throwable error) {
        loadingBanner = false;
      }
    });
  }

  /**
   * 生成生活按钮
   */
  private View createButtonView(ViewGroup parent, LifeManageItem item, View.OnClickListener listener) {
    // Inflates one button cell. The label comes from the item's string id, except for More, which
    // gets an empty label.
    int id = item.itemId;
    int iconId = mapSkinIcon(item.itemIconId);
    boolean dotVisible = item.dotVisible;
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.layout_classchatlist_headview_buttons_item, parent, false);
    // Left padding in dp: 0 for More and 16 for every other button, converted to pixels below.
    int i = id == R.string.btn_more ? 0 : 16;
    int left = DisplayUtil.dipToPx(getContext(), i);
    // The cell carries two tags: the item under tag_container, read by the watch-baby branch, and
    // the plain integer id, read by the switch in buttonClickListener.
    return CommonViewHolder.getHolder(v)
        .setImageRes(R.id.iv_icon, iconId)
        .setText(R.id.tv_name,
            id == R.string.btn_more ? "" : getContext().getString(id))
        .setPadding(R.id.lin_head_button_item, left, 0, 0, 0)
        .setVisible(R.id.tv_icon_dot, dotVisible)
        .setTag(R.id.lin_head_button_item, R.id.tag_container, item)
        .setTag(R.id.lin_head_button_item, id)
        .setOnClickListener(R.id.lin_head_button_item, listener)
        .getConvertView();
  }

  /**
   * 生成生活管理按钮
   */
  private View createPlateView(ViewGroup parent, final PlateListParseBean.DataBean plate) {
    // Plate cells share the button layout but carry no tags and get their own click handler. That
    // handler passes the plate URL to AppRouter and then logs analytics.
    final String plate_name = plate.plate_name;
    final String plate_photo = plate.plate_photo;
    final String plateUrl = plate.plate_url;
    final Context context = parent.getContext();
    View v = LayoutInflater.from(context)
        .inflate(R.layout.layout_classchatlist_headview_buttons_item, parent, false);
    ImageView iv_icon = (ImageView) CommonViewHolder.getHolder(v)
            .setText(R.id.tv_name, plate_name)
            .setOnClickListener(R.id.lin_head_button_item, new View.OnClickListener() {
                @Override
                public void onClick(View viewtv_name) {
                    AppRouter.createIntent(context, plateUrl);
                    KindergartenStyleBean currentKindergartenStyle = SkinStyleManager.getCurrentKindergartenStyle(getContext());
                    // A style event is sent only when the kindergarten has a style bean and the
                    // plate names an event id.
                    if (currentKindergartenStyle != null && !TextUtils.isEmpty(plate.event_id)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("leagueid", currentKindergartenStyle.leagueId);
                        map.put("kid ", String.valueOf(currentKindergartenStyle.kid));
                        AnalyticsTracker.trackEvent(context, plate.event_id, map);
                    }
                    // Story-list plates also log an event: a storyType of "1" counts as music, and
                    // any other value counts as story.
                    LinkUrl parse = LinkUrl.parse(plateUrl);
                    if ("storyList".equals(parse.path)) {
                        String storyType = parse.params.get("storyType");
                        AnalyticsTracker.trackEvent(context,
                                "1".equals(storyType) ? R.string.event_main_music : R.string.event_main_story);
                    }
                }
            })
            .getView(R.id.iv_icon);
    ImageLoaders.displayFadeInWithRes(context, 0, 0, plate_photo, iv_icon);
    return v;
  }

  /**
   * 设置缴费提醒显示/隐藏
   */
  public void setNoticeVisible(boolean b) {
    // Null until bind has run, so calls made before bind are ignored.
    if (payNoticeView != null) {
      payNoticeView.setVisibility(b ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Works out whether the habit button's dot should show and writes the result into the habit
   * item; the view only changes when the row is rebuilt. For non-kindergarten roles the dot is
   * always cleared.
   */
  public void updateHabitDot(boolean isKindergartenRole, boolean isSetRead) {
    boolean dotVisible = false;
    if (isKindergartenRole) {
      Calendar cal = Calendar.getInstance();
      String mCache = LocalPrefs.getString("HABIT_HOME_TIPS", "");
      String date = String.valueOf(cal.get(Calendar.DAY_OF_YEAR));
      // HOUR_OF_DAY > 17 means from 18:00 on. Example: at 19:00 on day 45 with the pref holding
      // "44", the dot shows; at 17:59, or with "45" stored, it does not.
      dotVisible = cal.get(Calendar.HOUR_OF_DAY) > 17 && !TextUtils.equals(date, mCache);

      // Marking as read stores today's day of year, which hides the dot for the rest of that day.
      if (isSetRead) {
        LocalPrefs.putString("HABIT_HOME_TIPS", date);
        dotVisible = false;
      }
    }

    for (LifeManageItem item : manageItems) {
      if (item.itemId == R.string.btn_habit) {
        item.dotVisible = dotVisible;
      }
    }
  }

  /**
   * Only the model changes here; the next showPlateButtons moves a hidden attendance item into
   * overflow.
   */
  public void setAttendanceVisible(boolean visible) {
    for (LifeManageItem item : manageItems) {
      if (item.itemId == R.string.btn_attendance) {
        item.isVisible = visible;
        break;
      }
    }
  }

  /**
   * A null or empty url hides the watch-baby item at the next rebuild. The url is stored either
   * way and is what the click handler opens.
   */
  public void setWatchBabyUrl(String url) {
    if (!manageItems.isEmpty()) {
      for (final LifeManageItem item : manageItems) {
        if (item.itemId == R.string.btn_watch_baby) {
          item.isVisible = !CheckUtil.isCharSequenceEmpty(url);
          item.plateUrl = url;
          break;
        }
      }
    }
  }

  public void setMoreUrl(String moreUrl) {
    this.moreUrl = moreUrl;
  }

  public void loadAvatar(String url) {
    if (avatarView != null) {
      ImageCacheManager.getInstance().displayWithOptions(url, avatarView, ImageOptions.headOptions());
    }
  }

  /**
   * Summarises the outbox queue only when some queued post's checkinid contains the presenter's
   * current checkin id. A failed item shows the error row with the fail count; otherwise sending
   * or paused items show the progress row.
   */
  public void updatePublishProgress(List<ChatdetailPublish> publishIds) {
    // 只显示发布盒子待发送短说的数量
    if (progressText == null || errorText == null) {
      return;
    }
    String checkinId = presenter.getCheckinId();
    int size = publishIds != null ? publishIds.size() : 0;

    int sending = 0;
    int fail = 0;
    int pause = 0;
    // progress ends as the largest progress in the list, starting from 1; for example, items at 30
    // and 70 give 70.
    int progress = 1;
    boolean compressing = false;//正在压缩视频
    boolean isTarget = false;
    for (int i = 0; i < size; i++) {
      ChatdetailPublish item = publishIds.get(i);
      if (item.statu == -1) {
        fail++;
      } else if (item.statu == 1) {
        sending++;
        progress = item.progress;
        // compressing reflects only the last sending item: a video post with videoStatus 0 and
        // progress of at most 1.
        compressing = item.videoStatus == 0 && item.isHasSendVideo && item.progress <= 1;
      } else if (item.statu == 3) {
        pause++;
      }

      if (progress < item.progress) {
        progress = item.progress;
      }
      if (!isTarget) {
        isTarget = item != null && item.checkinid != null && checkinId != null && item.checkinid
            .contains(checkinId);
      }
    }

    if (!isTarget) {
      ((ViewGroup) progressText.getParent()).setVisibility(View.GONE);
      ((ViewGroup) errorText.getParent()).setVisibility(View.GONE);
      hideProgress();
    } else if ((sending > 0 || pause > 0) && fail == 0) {
      ((ViewGroup) progressText.getParent()).setVisibility(View.VISIBLE);
      ((ViewGroup) errorText.getParent()).setVisibility(View.GONE);

      // A pause wins over the compressing and sending texts. size is the whole list length, not
      // just the count of sending items. Example: two items sending at 20 and 55 plus one paused
      // give the pause text with size 3 and progress 55.
      if (pause > 0) {
        progressText.setText(
            getContext().getString(R.string.classchat_sendpause, size, progress));
      } else if (compressing) {
        progressText.setText(R.string.classchat_video_compress);
      } else {
        progressText
            .setText(getContext().getString(R.string.classchat_sending, size, progress));
      }
      showProgress();
    } else {
      ((ViewGroup) progressText.getParent()).setVisibility(View.GONE);
      ((ViewGroup) errorText.getParent()).setVisibility(View.VISIBLE);
      // Reached when any item failed, or when the target has no sending or paused items, in which
      // case the count shown is 0.
      errorText
          .setText(getContext().getString(R.string.classchat_sendfail, fail));
      hideProgress();
    }

    AppLog.logInfo(String.format("isTarget=%s,sending=%s,pause=%s,fail=%s,progress=%s", isTarget, sending, pause, fail, progress));
  }

  /**
   * The bar is started when shown and stopped before it is hidden, so its animation does not run
   * while invisible.
   */
  private void showProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
      progressBar.start();
    }
  }

  private void hideProgress() {
    if (progressBar != null) {
      progressBar.stop();
      progressBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
      // Drops clicks that CheckUtil reports as coming too soon after the previous one.
      if(CheckUtil.isRapidClick()){return;}
    switch (v.getId()) {
      case R.id.text_publish_progress:
      case R.id.text_publish_error:
        context.startActivity(new Intent(context, OutBoxActivity.class));
        break;
      case R.id.iv_baby_avatar:
        presenter.onBabyInfoHide();
        break;
      // Closing hides the banner locally and reports it through closeBannerAd; only a later
      // showBanners call with a non-empty list shows it again.
      case R.id.tv_close_ad:
        closeAdView.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);

        presenter.classApi.closeBannerAd();
        break;
    }
  }

  /**
   * Does nothing without a current class. Otherwise it sends a copy of overflowItems as a
   * Serializable list extra. When moreUrl is set, an entry of type 1 with id btn_weekly_shipu
   * carrying that URL is appended to the list.
   */
  private void openMore() {
    CheckinClassBean currentClass = ClassHomePresenter.currentClass;
    Context context = this.context;
    if (currentClass != null) {
      ArrayList<LifeManageItem> list = new ArrayList<>(overflowItems);
      if (moreUrl != null) {
        LifeManageItem e = new LifeManageItem();
        e.plateUrl = moreUrl;
        e.itemId = R.string.btn_weekly_shipu;
        e.itemType = 1;
        list.add(e);
      }

      Intent intent = new Intent(context, MoreActivity.class);
      intent.putExtra("CheckinClassBean", currentClass);
      intent.putExtra("moreButtons", list);
      context.startActivity(intent);
      AnalyticsTracker.trackEvent(context, R.string.event_navigatio_more);
    }
  }

  private void openHabit() {
    // The dot is cleared before the class check, so tapping habit clears it even when no class is
    // loaded.
    updateHabitDot(true, true);
    if (ClassHomePresenter.currentClass == null) {
      return;
    }
    Context context = this.context;
    Intent intent = new Intent(context, MyLessonActivity.class);
    intent.putExtra("checkinid", ClassHomePresenter.currentClass.checkinid);
    intent.putExtra("babyid", ClassHomePresenter.currentClass.babyId);
    intent.putExtra("BABY_NAME", ClassHomePresenter.currentClass.babyName);
    intent.putExtra("CheckinClassBean", ClassHomePresenter.currentClass);
    intent.putExtra("BABY_AVATAR", ClassHomePresenter.currentClass.babyPhoto);

    ActivityNavigator.startIntent(this.context, intent);

    EventStats.getInstance();
    EventStats
        .onEventAndTrack(context, context.getString(R.string.event_kinder_habit));
  }

  /**
   * Opens the chat list in style 2 with the current class passed as classInfo, after logging the
   * notice event.
   */
  private void openNotice() {
    Context context = this.context;
    AnalyticsTracker.trackEvent(context, context.getString(R.string.event_navigatio_notice));
    Intent intent = new Intent(this.context, ClassChatListActivity.class);
    intent.putExtra("style", 2);
    intent.putExtra("classInfo", ClassHomePresenter.currentClass);
    this.context.startActivity(intent);
  }

  /**
   * Builds the page URL from the DakaUrl manifest meta value, with clientid fixed at 1 and the
   * openid and accesstoken stored in LocalPrefs, then opens it as a web page.
   */
  public void openAttendance() {
    AnalyticsTracker.trackEvent(getContext(), R.string.event_kinder_check);

    String ses = ConfigUtil.getMetaString(context, "DakaUrl");
    String openid = LocalPrefs.getString("openid", "");
    String accesstoken = LocalPrefs.getString("accesstoken", "");
    String url = String.format("%s?clientid=%s&openid=%s&accesstoken=%s", ses, "1", openid, accesstoken);
    PublicUtils.openWebPage(this.context, url);
  }

  private void openWatchBaby(String url) {
    AnalyticsTracker.trackEvent(getContext(), R.string.event_kbb_cli);
    AppRouter.createIntent(getContext(), url);
  }

  /**
   * A successful response (errcode 0) with an empty list hides the carousel, and a non-empty list
   * shows it. Any other response hides it and logs an error.
   */
  public void showBanners(ParentBannersParseBean result, boolean hasAd) {
    if (bannerView == null || closeAdView == null) {
      return;
    }
    if (result != null && result.errcode == 0
        && result.banner != null) {
      if (result.banner.isEmpty()) {
        bannerView.setVisibility(View.GONE);
        closeAdView.setVisibility(View.GONE);
      } else {
        bannerView.setVisibility(View.VISIBLE);
        closeAdView.setVisibility(View.VISIBLE);
        final int width = result.width;
        final int height = result.height;
        bannerWidth = result.width;
        bannerHeight = result.height;
        // When the response gives a positive size, the banner is stretched to screen width and its
        // height scaled to keep the ratio. For example, 750x300 on a 1080px screen gives
        // 1080*300/750 = 432px. Multiplying before dividing keeps integer precision, and the guard
        // rules out division by zero.
        if (width > 0 && height > 0) {
              DisplayMetrics dm = context.getResources().getDisplayMetrics();
              int screenWidth = dm.widthPixels;
              ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
              lp.width = screenWidth;
              int heightpo = screenWidth * height/width;
              lp.height = heightpo;
              bannerView.setLayoutParams(lp);
        }
        // Converts each banner into the adapter's Ads type, carrying across the external-ad flag
        // and the click-report URLs (cm).
        final List<CommunityParseBean.Ads> adList = new ArrayList<>();

        for (ParentBannersParseBean.BannerBean bannerBean : result.banner) {
          CommunityParseBean.Ads ad = new CommunityParseBean.Ads();
          ad.url = bannerBean.url;
          ad.width = bannerBean.width;
          ad.height = bannerBean.height;
          ad.pic = bannerBean.cover;
          ad.id = bannerBean.ad_id;
          ad.isWlkAd = bannerBean.isWlkAd;
          ad.cm = bannerBean.cm;
          adList.add(ad);
        }

        // 保存进入广告详情页面之前的参数
        View.OnClickListener onClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Only views whose img_item tag holds an Ads object react to the click.
            Object tag3 = v.getTag(R.id.img_item);
            if (tag3 instanceof CommunityParseBean.Ads) {
              CommunityParseBean.Ads item = (CommunityParseBean.Ads) tag3;
              onAdClick(item);
            }
          }

          private void onAdClick(CommunityParseBean.Ads item) {
            // External ads record source 2 and fire each cm URL both through AdRequestUtil and as
            // a plain GET. Other ads record source 0 with their id and report the click through
            // the API. Both paths write into the shared adParams, which flushAdStats reports
            // later.
            if(item.isWlkAd){
              adParams.put("start_time", "" + CryptoUtil.currentTimeSeconds());

              adParams.put("ad_action", "1");// ad_action, 1:点击广告
              adParams.put("ad_size", width + "*" + height);
              adParams.put("ad_position", "0");
              adParams.put("ad_source", "2");
              adParams.put("ad_type", "1");
              adParams.put("ad_url", item.url);
              // ad_sort is the ad's 1-based index, found with equals; for example, the third ad
              // gives "3". An ad that isn't found keeps index 0 and gives "1".
              int position = 0;
              for (int i=0;i<adList.size();i++) {
                if (item.equals(adList.get(i))) {
                  position = i;
                  break;
                }
              }
              adParams.put("ad_sort", String.valueOf(position + 1));//从1开始计数

              //处理点击上报
              List<String> cm = item.cm;
              if (cm != null && cm.size() > 0) {
                for (String censorCm : cm) {
                  AdRequestUtil.reportAd(context, censorCm);
                  OkHttpUtils.get().url(censorCm).build().execute(null);
                  AppLog.logDebug("点击万流客广告，cm=" + censorCm);
                }
              }
            }else{
              adParams.put("start_time", "" + CryptoUtil.currentTimeSeconds());

              adParams.put("ad_action", "1");// ad_action, 1:点击广告
              adParams.put("ad_id", "" + item.id);
              adParams.put("ad_size", width + "*" + height);
              adParams.put("ad_position", "0");
              adParams.put("ad_source", "0");
              adParams.put("ad_type", "1");
              adParams.put("ad_url", item.url);
              int position = 0;
              for (int i=0;i<adList.size();i++) {
                if (item.equals(adList.get(i))) {
                  position = i;
                  break;
                }
              }
              adParams.put("ad_sort", String.valueOf(position + 1));//从1开始计数
              // 点击数量请求
              presenter.classApi.reportAdClick(String.valueOf(item.id));
            }
            // Navigation happens for both kinds of ad, after the stats are recorded.
            AppRouter.createIntent(context, item.url, "post_source_1");
          }
        };
        bannerView.setAdapter(new AdsBannerAdapter(context, adList, onClickListener));
      }
    } else {
      bannerView.setVisibility(View.GONE);
      closeAdView.setVisibility(View.GONE);

      AppLog.logError("获取班级Banner出现异常：" + result);
    }
  }

  /**
   * Holds the parameters of the most recent banner click; a later click overwrites the keys if no
   * flush has happened in between, and flushAdStats empties it.
   */
  private HashMap<String, String> adParams = new HashMap<>();

  /**
   * Reports the time from the last ad click (start_time) to now (end_time). A copy is sent, so
   * clearing the map afterwards can't alter the report. With no start_time recorded, the call does
   * nothing.
   */
  public void flushAdStats() {
    if(adParams != null && !TextUtils.isEmpty(adParams.get("start_time"))){
      adParams.put("end_time", "" + CryptoUtil.currentTimeSeconds());

      long startTime = StringUtils.parseLongOrZero(adParams.get("start_time"));
      long endTime = StringUtils.parseLongOrZero(adParams.get("end_time"));

      HashMap<String, String> tempParams = new HashMap<>();
      tempParams.putAll(adParams);

      AdAnalyseReporter.reportAdDuration(context, startTime, endTime, tempParams);

      adParams.clear();
    }
  }

  /**
   * Kindergartens that have a style bean get no banners here. Otherwise the server banners are
   * shown at once and kept in banners, so the external ad can be appended when its response
   * arrives.
   */
  public void loadBannerAds(ParentBannersParseBean banners) {
    KindergartenStyleBean kindergartenStyle = SkinStyleManager.getKindergartenStyle(context,
            StringUtils.parseIntOrDefault(ClassHomePresenter.getCurrentKindergartenId(), 0));
    if(kindergartenStyle != null){
      return;
    }

    this.banners = banners;

    showBanners(banners, true);
    presenter.classApi.requestExternalAd(context, adCallback);
  }

  @Override
  public void onBannerPageSelected(int position, Object obj) {
    // Each page shown sends an impression report with the banner size from the last response.
    if(obj != null && obj instanceof CommunityParseBean.Ads){
      CommunityParseBean.Ads ad = (CommunityParseBean.Ads) obj;
      AdAnalyseReporter.reportAdShow(context, bannerWidth, bannerHeight, ad, false);
    }
  }

  private StringCallback adCallback = new AdLoadCallback();

  /**
   * Merges one external ad from the response into the stored banner list and redraws the carousel.
   */
  private class AdLoadCallback extends StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
      AppLog.logDebug("万流客广告请求-->onError=" + e.toString());
    }

    @Override
    public void onResponse(String result, int id) {
      AppLog.logDebug("万流客广告请求-->result=" + result);

      AdParseBean adParseBean = GsonUtil.fromJson(result, AdParseBean.class);

      // Nothing changes unless there are stored banners to merge into and the response has at
      // least one image.
      if (banners == null || banners.banner == null || banners.banner.size() <= 0
              || adParseBean == null || adParseBean.img == null || adParseBean.img.isEmpty()) {
        return;
      }

      //清空上次展示的万流客广告
      List<ParentBannersParseBean.BannerBean> bannerRemove = new ArrayList<>();
      // Removing earlier external entries first keeps repeated responses from stacking several
      // copies in the carousel.
      for (ParentBannersParseBean.BannerBean bean : banners.banner) {
        if (bean.isWlkAd) {
          bannerRemove.add(bean);
        }
      }

      banners.banner.removeAll(bannerRemove);

      //请求万流客广告成功时，只添加队列尾部
      ParentBannersParseBean.BannerBean customBanner = new ParentBannersParseBean.BannerBean();
      // img was checked above to have at least one entry.
      customBanner.cover = adParseBean.img.get(0);
      customBanner.isWlkAd = true;
      customBanner.url = adParseBean.lp;
      customBanner.cm = adParseBean.cm;

      // Appended at the end, so server banners keep their positions and their ad_sort values.
      banners.banner.add(customBanner);

      //处理展示上报
      List<String> pm = adParseBean.pm;
      // Each impression URL (pm) is reported once per response, before the list is shown again.
      if (pm != null && pm.size() > 0) {
        for (String s : pm) {
          AdRequestUtil.reportAd(context, s);
          AppLog.logDebug("请求万流客广告曝光接口-->pm=" + s);
        }
      }
      showBanners(banners, false);
    }
  }
}
