/*
 * Shows one baby's memory album as a pull-to-load list with a header holding the baby's photo,
 * name, age line and a blurred backdrop, and acts as the view half of BabyMemoryPresenterImpl. The
 * presenter fetches pages and calls back into updateList, refreshList, showBabyInfo and
 * resetEmptyView, while this class turns taps, scrolls and activity results into presenter
 * requests. A reload from the first page is always setInfoType("1"), resetLastTime, then
 * requestData; load-more uses setInfoType("0") with no reset. Edit mode allows multi-select
 * delete, and a Timer-driven tip animation runs on a Handler. processBiz must create the presenter
 * before initHeader, which asks it for the adapter.
 */
package com.ralvodor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.common.babymemory.BabyMemoryContract;
import com.ralvodor.activity.common.babymemory.BabyMemoryPresenterImpl;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.adapter.BabyMemoryAdapter;
import com.ralvodor.bean.BabyMemoryBean;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.Image;
import com.ralvodor.event.BabyBeanEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.RemarkEvent;
import com.ralvodor.event.TokenEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.module.family.FamilyManagementActivity;
import com.ralvodor.parseBean.FamilyBaby2InfoParseBean;
import com.ralvodor.parseBean.LifeListParseBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.sharelibrary.statusbar.StatusBarHelper;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.BitmapRecycler;
import com.ralvodor.util.BlurUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.PopMenu;
import com.ralvodor.v3.api.LifetimeApi;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lantemex.ImageCacheManager;
import com.umeng.analytics.MobclickAgent;

import prefs.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BabyMemoryAty extends FrameBaseActivity implements BabyMemoryContract.BabyMemoryView {

  /**
   * Request code for the media picker; onActivityResult only treats it as a pick when the result
   * code is 999 and the extra "selectImages" is present.
   */
  private static final int REQUEST_PICK_IMAGE = 2;
  /**
   * Built by the presenter in initHeader and null before that, which is why the delete and
   * edit-mode paths check it.
   */
  private BabyMemoryAdapter listAdapter;

  private RefreshListView listView;
  private View lineView;
  private RelativeLayout emptyView;

  private RelativeLayout bottomBar;
  private TextView deleteView;
  private Button rightButton;
  private CheckinClassBean checkinClass;
  private Dialog confirmDialog;
  private String babyId;
  private PopMenu popupMenu;

  /**
   * Message.what that the animation timer posts so WeakContextHandler rotates the three tip
   * frames.
   */
  private static final int ANIM_WHAT = 200;

  private View tipView;

  private ImageView anim1View;
  private ImageView anim2View;
  private ImageView anim3View;
  private Handler animHandler;
  /**
   * Frame counter written on the timer thread; it cycles 1, 2, 3 and then back to 1.
   */
  private int animIndex = 0;

  /**
   * Set when BabyLocalAddActivity reports back; refreshList passes it to toggleAnimation and then
   * clears it, so the tip animation only starts on the reload after an upload.
   */
  private boolean needReload = false;

  private RoundedCornerImageView babyIconView;

  private TextView babyNameView;
  private TextView babyContentView;
  private TextView setInfoView;

  private ImageView firstAddPhotoView;
  private ImageView addPhotoView;

  private View blurBgView;

  private RelativeLayout topBar;
  private TextView tipTextView;
  private TextView lifeNumView;
  private TextView titleView;
  private View leftButton;
  private View bottomLine;
  private View statusBarBlock;
  private int statusBarHeight;
  private View topTitleLayout;

  private BabyMemoryPresenterImpl memoryPresenter;

  private LinearLayout headerView;
  private View firstAddPhotoLayout;

  /**
   * headerParams lets the header size itself normally, while emptyParams stretches it to the full
   * screen height so an empty album still fills the page.
   */
  private AbsListView.LayoutParams headerParams = null;
  private AbsListView.LayoutParams emptyParams = null;
  /**
   * 96dp converted to pixels, used as the empty view's top padding only in all-babies mode.
   */
  private int emptyTopPadding;

  /**
   * Blurred default head image, built once by setBlurBackground and recycled in onDestroy.
   */
  private Bitmap blurBitmap;

  /**
   * Becomes true on the first load-more; after that judgeLoadMore no longer collapses the header.
   */
  private boolean loadingMore = false;

  private ImageOptions imageOptions = null;

  /**
   * pendingDelete and pendingRefresh are one-shot flags read and cleared by setNoMoreDataStatus.
   */
  private boolean pendingDelete = false;

  private boolean pendingRefresh = false;

  private ImageCacheManager imageCache = ImageCacheManager.getInstance();

  private ImageOptions displayOptions = ImageOptions.headOptions();
  private BabyMemoryAty.ImageLoadListener imageLoadListener = new BabyMemoryAty.ImageLoadListener();

  /**
   * Non-null only while the tip animation is running; toggleAnimation(false) and onDestroy cancel
   * it.
   */
  private Timer animTimer;

  // Delete replies (answered or failed) still awaited; the last one reloads the album from its
  // first page.
  private int deletesLeft = 0;

  /**
   * One callback shared by every delete request sent from the delete button.
   */
  private HttpCallback deleteCallback = new EmptyHttpCallback() {
    @Override
    public void onSuccess(int type, String t) {
      onFailure(type, null);
    }

    @Override
    public void onFailure(int type, Throwable error) {
      // Example: with three photos selected deletesLeft starts at 3, and the reload runs only when
      // the third reply arrives, whatever order the replies come in.
      if (--deletesLeft == 0) {
        memoryPresenter.setInfoType("1");
        memoryPresenter.resetLastTime();
        memoryPresenter.requestData(false, false);
      }
    }
  };

  @Override
  public void stopLoadMore() {
    listView.stopLoadMore();
  }

  @Override
  public void stopRefresh() {
    listView.stopRefresh();
  }

  @Override
  public void showEmptyView(boolean toShow) {
    emptyView.setVisibility(View.GONE);
  }

  /**
   * Until any load-more has happened, stretches the header to screen height and hides the
   * first-add-photo row.
   */
  @Override
  public void judgeLoadMore() {
    if (!loadingMore) {
      headerView.setLayoutParams(emptyParams);
      firstAddPhotoLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void setPullLoadEnable(boolean enable) {
    listView.setPullLoadEnable(enable);
  }

  @Override
  public void setPullLoadEnable(boolean b, boolean listMore) {
    listView.setPullLoadEnableWithLine(b, listMore);
  }

  /**
   * Returns true for the first call after a delete or an activity-result refresh set a flag, and
   * clears both flags, so an immediate second call returns false.
   */
  @Override
  public boolean setNoMoreDataStatus() {
    if (pendingRefresh || pendingDelete) {
      pendingRefresh = false;
      pendingDelete = false;
      return true;
    }
    return false;
  }
  @Override
  public void adjustHeaderView() {
    firstAddPhotoLayout.setVisibility(View.VISIBLE);
  }
  @Override
  public void updateAdaterBean(LifeListParseBean res) {
    listAdapter.setLifeListInfo(res);
  }

  /**
   * The photo load reports to imageLoadListener, which blurs the same picture into the header
   * backdrop or falls back to the default blur if loading fails.
   */
  @Override
  public void showBabyInfo(LifeListParseBean res) {
    String iconUrl = res.info.photo;
    imageCache.displayWithOptionsAndListener(iconUrl, babyIconView, displayOptions, imageLoadListener);
    if (!TextUtils.isEmpty(res.info.name)) {
      babyNameView.setVisibility(View.VISIBLE);
      babyNameView.setText(res.info.name);
    } else {
      babyNameView.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(res.info.getAgeString())) {
      String lifeString = getString(R.string.babymemory_info_num, res.info.lifenum);
      // Example: an age string "1y" and the formatted memory count give "1y" followed by four
      // spaces and the count text.
      String des = String.format("%s    %s", res.info.getAgeString(), lifeString);
      babyContentView.setText(des);
      babyContentView.setVisibility(View.VISIBLE);
    } else {
      babyContentView.setVisibility(View.GONE);
    }
    // Runs last, so whether setInfo is done overrides the content visibility chosen just above;
    // with no info set, the content line stays laid out but invisible.
    if (res.info.hasSetInfo()) {
      setInfoView.setVisibility(View.INVISIBLE);
      babyContentView.setVisibility(View.VISIBLE);
    } else {
      setInfoView.setVisibility(View.VISIBLE);
      babyContentView.setVisibility(View.INVISIBLE);
    }
  }
  @Override
  public void updateList(ArrayList<BabyMemoryBean> list) {
    listAdapter.setItems(list);
    listAdapter.setMemoryIds(list);
    listAdapter.notifyDataSetChanged();
  }

  /**
   * A null bean is ignored; the bean travels under the key "CheckinClassBean", which processBiz
   * reads back.
   */
  public static void start(Context context, CheckinClassBean item) {
    if (item == null) {
      return;
    }
    Intent intent = new Intent(context, BabyMemoryAty.class);
    intent.putExtra("CheckinClassBean", item);
    context.startActivity(intent);
  }

  /**
   * Holds the context only weakly and drops messages once it is gone; it is bound to the looper of
   * the thread that constructs it, here the one running processBiz.
   */
  private class WeakContextHandler extends Handler {
    private WeakReference<Context> contextRef;

    public WeakContextHandler(Context context) {
      contextRef = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
      if (contextRef.get() == null) return;
      if (msg.what == ANIM_WHAT) {
        // The timer posts the frame number as a boxed Integer in msg.obj.
        int index = (Integer) msg.obj;
        setAnimFrame(index);
      }
    }
  }


  /**
   * Rotates three drawables across the three views: index 1 shows first, second, third; 2 shifts
   * them right by one; 3 by two; any other value leaves the images as they are.
   */
  private void setAnimFrame(int index) {
    if (index == 1) {
      anim1View.setImageResource(R.drawable.babymemory_amin_fisrt);
      anim2View.setImageResource(R.drawable.babymemory_amin_second);
      anim3View.setImageResource(R.drawable.babymemory_amin_third);
    } else if (index == 2) {
      anim1View.setImageResource(R.drawable.babymemory_amin_third);
      anim2View.setImageResource(R.drawable.babymemory_amin_fisrt);
      anim3View.setImageResource(R.drawable.babymemory_amin_second);
    } else if (index == 3) {
      anim1View.setImageResource(R.drawable.babymemory_amin_second);
      anim2View.setImageResource(R.drawable.babymemory_amin_third);
      anim3View.setImageResource(R.drawable.babymemory_amin_fisrt);
    }
  }

  /**
   * Single click dispatcher for the title bar, header, add-photo buttons, popup entries and delete
   * bar; every click ends by stopping the tip animation.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.navi_bar_leftbtn:
        exitPage();
        break;
      case R.id.iv_add_photo:
      case R.id.iv_first_add_photo:
        // Clears any earlier selection so the picker, limited to one image, starts empty.
        MediaSelection.clearSelected();
        Intent intent = new Intent(BabyMemoryAty.this.getBaseContext(), MediaSelectActivity.class);
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", 1);
        intent.putExtra("showCheckOriginal", true);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
        break;
      case R.id.popitemid:
        onPopupItemClick(v);
        break;
      case R.id.rel_babymemory_header:
        if (checkinClass != null) {
          // Opens baby info with request 1002; the result codes 1003 or 999 it returns trigger a
          // reload in onActivityResult.
          intent = new Intent(this, BabyInfoAct.class);
          FamilyBaby2InfoParseBean.BabyBean babyBean = new FamilyBaby2InfoParseBean.BabyBean(checkinClass);
          intent.putExtra("BabyBean", babyBean);
          intent.putExtra("backString", getString(R.string.userhome_memory));
          startActivityForResult(intent, 1002);
        }
        break;
      case R.id.right_btn:
        LifeListParseBean bean = memoryPresenter.getBabyInfo();
        // A baby whose info title is 0 gets a toast instead of the family screen.
        if (bean != null && bean.info != null && bean.info.title == 0) {
          ToastUtils.showBottomToastRes(R.string.babymemory__settitle);
          break;
        }
        if (checkinClass != null) {
          MobclickAgent.onEvent(this, "CLK_BABY_PARENT");
          intent = new Intent(this, FamilyManagementActivity.class);
          intent.putExtra("classCheckin", checkinClass);
          startActivity(intent);
        }
        break;
      // Asks the server to delete each chosen photo, flags the next no-more-data check, then leaves
      // edit mode. setNoMoreDataStatus consumes the flag.
      case R.id.text_delete:
        if (listAdapter != null) {
          for (int i = 0; i < listAdapter.getCount(); i++) {
            BabyMemoryBean item = (BabyMemoryBean) listAdapter.getItem(i);
            // The counter is raised before each request goes out, so a reply can only decrement a
            // count that already includes its own request.
            if (item.isSelected) {
              deletesLeft++;
              new LifetimeApi().deleteLifetime(babyId, item.id, deleteCallback);
            }
          }
          pendingDelete = true;
          toggleEditMode();
        }
        break;
      default:
        break;
    }
    // Any click hides and stops the tip animation if it is running.
    toggleAnimation(false);
  }



  @Override
  protected void loadLayout() {
    setContentView(R.layout.activity_babymemory);
  }

  @Override
  protected void findViewById() {
    listView = (RefreshListView) findViewById(R.id.list_babymemory);
    listView.setmEnableAutoLoad(true);
    bottomBar = (RelativeLayout) findViewById(R.id.rel_bottom);
    deleteView = (TextView) findViewById(R.id.text_delete);
    lineView = findViewById(R.id.ly_line);
    tipView = findViewById(R.id.rl_tip);
    anim1View = (ImageView) findViewById(R.id.iv_anim1);
    anim2View = (ImageView) findViewById(R.id.iv_anim2);
    anim3View = (ImageView) findViewById(R.id.iv_anim3);
    initTopBar();
  }
  private void initTopBar() {
    leftButton = findViewById(R.id.navi_bar_leftbtn);
    titleView = (TextView) findViewById(R.id.title_bar_center_text);
    rightButton = (Button) findViewById(R.id.right_btn);
    topTitleLayout = findViewById(R.id.ly_top_title);
    topTitleLayout.setBackgroundResource(R.drawable.bg_statusbar_white);
    topBar = (RelativeLayout) findViewById(R.id.rel_top);
    bottomLine = findViewById(R.id.view_bottom_line);
    // The divider and title background start fully transparent; the scroll listener fades them in.
    bottomLine.setAlpha(0);
    topBar.setBackgroundResource(android.R.color.transparent);
    leftButton.setVisibility(View.VISIBLE);
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setText(R.string.family_add_title);
    titleView.setText(R.string.babymemory_title);
  }
  @Override
  protected void setListener() {
    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);
    deleteView.setOnClickListener(this);
    listView.setMyListViewListener(new RefreshListView.ListViewListener() {
      @Override
      public void onRefresh() {
        // Pull-to-refresh reloads from the first page; load-more below keeps the last time so the
        // next page follows on.
        memoryPresenter.setInfoType("1");
        memoryPresenter.resetLastTime();
        memoryPresenter.requestData(false, false);
        toggleAnimation(false);
      }

      @Override
      public void onLoadMore() {
        loadingMore = true;
        memoryPresenter.setInfoType("0");
        memoryPresenter.requestData(false, false);
        toggleAnimation(false);
      }
    });
    listView.setOnScrollListener(new RefreshListView.AttachListener() {

      @Override
      public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
          case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            toggleAnimation(false);
            break;

          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            break;
          case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            break;
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Fades the title bar while list position 2 scrolls off the top. Example: a 300px row with
        // top at -150 gives offset 150 and alpha 150/300*255 = 127. Past position 2 the bar is
        // fully opaque; before it, fully transparent.
        if (firstVisibleItem == 2) {
          View topItem = view.getChildAt(0);
          if (topItem != null) {
            int offset = -(topItem.getTop());
            int height = topItem.getHeight();

            // Offsets outside 0..height are skipped so the alpha never leaves the 0 to 255 range.
            if (offset <= height && offset >= 0) {
              // Blur 值不能大于255
              int blur = (int) (((float) offset / (float) height) * 255f);
              topTitleLayout.getBackground().setAlpha(blur);
              // View alpha runs from 0 to 1
              bottomLine.setAlpha(blur / 255f);
              if (statusBarBlock != null) {
                statusBarBlock.setAlpha(blur / 255f);
              }
              topTitleLayout.invalidate();
            }
          }
        } else if (firstVisibleItem > 2) {
          topTitleLayout.getBackground().setAlpha(255);
          bottomLine.setAlpha(1);
          if (statusBarBlock != null) {
            statusBarBlock.setAlpha(1);
          }
        } else {
          bottomLine.setAlpha(0);
          topTitleLayout.getBackground().setAlpha(0);
          if (statusBarBlock != null) {
            statusBarBlock.setAlpha(0);
          }
        }
        AppLog.logDebug("firstVisibleItem == " + firstVisibleItem);
      }

      @Override
      public void attachView(View view) {

      }
    });
  }

  /**
   * true shows tipView and starts a Timer firing at once and then every 200 ms; false hides and
   * cancels only when a timer exists, so repeated stop calls are harmless.
   */
  private void toggleAnimation(Boolean val) {
    if (val) {
      tipView.setVisibility(View.VISIBLE);
      animTimer = new Timer();
      TimerTask animTimerTask = new TimerTask() {
        @Override
        public void run() {
          if (animHandler != null) {
            animIndex++;
            Message msg = new Message();
            msg.what = ANIM_WHAT;
            msg.obj = animIndex;
            // The reset happens after the message is built, so the posted sequence is 1, 2, 3, 1,
            // 2, 3.
            if (animIndex == 3)
              animIndex = 0;
            // Sent from the timer thread; the handler applies the frame on its own looper, where
            // view changes are allowed.
            animHandler.sendMessage(msg);
          }
        }
      };
      animTimer.schedule(animTimerTask, 0, 200);
    } else {
      if (animTimer != null) {
        tipView.setVisibility(View.GONE);
        animTimer.cancel();
        animTimer = null;
      }
    }
  }

  /**
   * The presenter and handler must exist before initHeader, which calls createAdapter and
   * resetEmptyView on the presenter, and before the first requestData(true, true).
   */
  @Override
  protected void processBiz() {
    memoryPresenter = new BabyMemoryPresenterImpl(this, this);
    animHandler = new WeakContextHandler(this);
    emptyTopPadding = DisplayUtil.dipToPx(this, 96.0F);
    EventBusHelper.register(this);
    checkinClass = getIntent().getParcelableExtra("CheckinClassBean");
    if (checkinClass != null) {
      babyId = checkinClass.babyId;
    }
    AppLog.logWarn(String.format("babyId=%s,classes.size()=%s", babyId, SessionState.checkinClasses.size()));
    tipView.setVisibility(View.GONE);
    // Pull-to-refresh is hidden from the start; only load-more is offered, without its line.
    listView.setPullRefreshEnable_Gone(false);
    listView.setPullLoadEnableWithLine(true, false);
    String backString = getIntent().getStringExtra("backString");
    AppUtils.setBackTitle(this, TextUtils.isEmpty(backString) ? getString(R.string.back) : backString);
    statusBarHeight = com.ralvodor.util.DisplayUtil.getStatusBarHeight(this);
    imageOptions = ImageOptions.createOptions(true, true, com.ralvodor.R.drawable.default_image);
    bottomBar.setVisibility(View.GONE);
    deleteView.setEnabled(false);
    initHeader();
    memoryPresenter.requestData(true, true);
    PublicUtils.setScrollToTopOnClick(findViewById(R.id.rel_top), listView);
  }
  /**
   * A pick returning 999 with data forwards the first image to BabyLocalAddActivity under request
   * 888. Otherwise any 1003 or 999 result reloads from the first page; for example a pick
   * returning 999 with null data falls into that reload branch.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_PICK_IMAGE && resultCode == 999 && data != null) {
      List<Image> selected = data.getParcelableArrayListExtra("selectImages");
      if (selected != null && !selected.isEmpty()) {
        Image first = selected.get(0);
        Intent intent = new Intent(BabyMemoryAty.this, BabyLocalAddActivity.class);
        intent.putExtra("Image", first);
        intent.putExtra("babyId", babyId);
        startActivityForResult(intent, 888);
      }
    } else if (resultCode == 1003 || resultCode == 999) {
      if (data != null) {
        String className = data.getStringExtra("className");
        // Only a result marked as coming from BabyLocalAddActivity arms needReload, so the tip
        // animation plays after an upload but not after a baby-info edit.
        if (BabyLocalAddActivity.class.getSimpleName().equals(className)) {
          needReload = true;
        }
      }
      memoryPresenter.clearDeleteFlag(false);
      memoryPresenter.setInfoType("1");
      memoryPresenter.resetLastTime();
      // Makes the next setNoMoreDataStatus call return true for this reload.
      pendingRefresh = true;
      memoryPresenter.requestData(false, false);
    }
  }

  @Override
  public void onBackPressed() {
    exitPage();
  }

  /**
   * Unregisters events and stops the timer, clearing queued frame messages, before the bitmaps are
   * recycled so no late frame touches released views.
   */
  @Override
  protected void onDestroy() {
    EventBusHelper.unregister(this);

    if (animTimer != null) {
      animTimer.cancel();
      animTimer = null;
    }
    if (animHandler != null) {
      animHandler.removeCallbacksAndMessages(null);
      animHandler = null;
    }
    if (blurBitmap != null && !blurBitmap.isRecycled()) {
      blurBitmap.recycle();
      blurBitmap = null;
    }
    BitmapRecycler.recycleView(firstAddPhotoView);
    BitmapRecycler.recycleView(addPhotoView);
    BitmapRecycler.recycleView(blurBgView);
    super.onDestroy();
  }

  /**
   * With photos selected in edit mode, asks for confirmation and finishes without a result;
   * otherwise returns the current lifenum to the caller with result code 999.
   */
  private void exitPage() {
    if (selectedCount > 0) {
      confirmDialog = DialogUtil.createConfirmDialog(this, getString(R.string.publish_dialog_title), getString(R.string.babymemory_dialog_selecttip), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
          }
          finish();
        }
      });
    } else {
      LifeListParseBean bean = memoryPresenter.getBabyInfo();
      if (bean != null && bean.info != null) {
        Intent intent = new Intent();
        intent.putExtra("lifenum", bean.info.lifenum);
        setResult(999, intent);
      }
      finish();
    }
  }

  /**
   * Builds the list header only once, guarded by headerView being null. The header is added before
   * setAdapter, which older ListView versions require.
   */
  private void initHeader() {
    headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    emptyParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.getScreenHeight(this));
    if (headerView == null) {
      LayoutInflater inflater = getLayoutInflater();
      View view = inflater.inflate(R.layout.activity_babymemory_list_header, null);
      blurBgView = view.findViewById(R.id.view_blur_bg);
      headerView = (LinearLayout) view;
      babyIconView = (RoundedCornerImageView) view.findViewById(R.id.img_babyicon);
      babyNameView = (TextView) view.findViewById(R.id.text_babyname);
      babyContentView = (TextView) view.findViewById(R.id.text_baby_content);
      lifeNumView = (TextView) view.findViewById(R.id.tv_lifenum);
      setInfoView = (TextView) view.findViewById(R.id.text_setbabyinfo);
      emptyView = (RelativeLayout) view.findViewById(R.id.rel_babymemory_empty);
      tipTextView = (TextView) view.findViewById(R.id.text_tip3);
      addPhotoView = (ImageView) view.findViewById(R.id.iv_add_photo);
      firstAddPhotoView = (ImageView) view.findViewById(R.id.iv_first_add_photo);
      firstAddPhotoLayout = view.findViewById(R.id.ly_first_add_photo);
      firstAddPhotoLayout.setVisibility(View.GONE);
      firstAddPhotoView.setOnClickListener(this);
      addPhotoView.setOnClickListener(this);
      view.findViewById(R.id.rel_babymemory_header).setOnClickListener(this);

      SpannableString spannableString = new SpannableString(getString(R.string.babymemory_tip3));
      LinkSpan link = new LinkSpan(new View.OnClickListener() {

        @Override
        public void onClick(View unused) {
          openAboutPage();
        }
      }, 3);
      // The span covers the whole tip, so a tap anywhere on it opens the about page;
      // LinkMovementMethod is what lets the TextView deliver span clicks.
      spannableString.setSpan(link, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
      tipTextView.setText(spannableString);
      adjustTopLayout(view);
      listView.addHeaderView(headerView);
      listAdapter = memoryPresenter.createAdapter(babyId);
      listView.setAdapter(listAdapter);
      resetEmptyView();
    }
  }
  /**
   * When the status bar can be styled, the page draws under it. The title and the header's top
   * block grow by the status bar height; for example 45dp at density 3 is 135px, plus a 72px
   * status bar gives 207px.
   */
  private void adjustTopLayout(View view) {
    RelativeLayout.LayoutParams titleParams;
    int titleHeight = DisplayUtil.dipToPx(this, 45f);
    if (canSetStatusBar) {
      statusBarBlock = findViewById(R.id.view_top_title_block);
      rootView.setClipToPadding(false);
      rootView.setFitsSystemWindows(false);
      setStatusBarRescoure(android.R.color.transparent);
      int statusBarHeight = getStatusBarHeight();
      LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
      statusBarBlock.setLayoutParams(statusParams);
      titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight + statusBarHeight);
      view.findViewById(R.id.view_top_block).setLayoutParams(titleParams);
      statusBarBlock.setVisibility(View.VISIBLE);
      // The status bar block's background drawable depends on AppUtils.isListedBrand(); it starts
      // transparent and the scroll listener fades it in.
      statusBarBlock.setBackgroundResource(AppUtils.isListedBrand() ? R.drawable.bg_statusbar_white : R.drawable.bg_statusbar_black);
      statusBarBlock.setAlpha(0);
    } else {
      titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
    }
    topTitleLayout.setLayoutParams(titleParams);
  }
  @Override
  protected void initStatusBar() {
    if (rootView != null) {
      mBarsSetter = new StatusBarHelper(this, rootView);
      mBarsSetter.applyWithContainer();
      mBarsSetter.setTranslucentStatusBar();
    }
  }
  private Bitmap loadDefaultBitmap() {
    return BitmapFactory.decodeResource(getResources(), R.drawable.head_default);
  }

  /**
   * Fallback backdrop used when the baby photo fails to load; the blurred default image is built
   * once and reused on later failures.
   */
  private void setBlurBackground(View view) {
    if (blurBitmap == null) {
      blurBitmap = BlurUtil.createBlurBitmap(loadDefaultBitmap(), view);
    }
    view.setBackgroundResource(R.color.orange);
    // API 16 and above use setBackground; older versions need the deprecated
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(new BitmapDrawable(getResources(), blurBitmap));
    } else {
      view.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap));
    }
  }
  /**
   * An empty list hides the first-add row, shows the empty view and divider, disables load-more
   * and stretches the header to screen height. In all-babies mode the icon and backdrop rows and
   * the right button are hidden, and a lifenum text is shown only when lifenum is above 0.
   */
  @Override
  public void resetEmptyView() {
    if (memoryPresenter.isListEmpty()) {
      firstAddPhotoLayout.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      lineView.setVisibility(View.VISIBLE);
      listView.setPullLoadEnableWithLine(false, false);
      headerView.setLayoutParams(emptyParams);
    } else {
      firstAddPhotoLayout.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      lineView.setVisibility(View.GONE);
      headerView.setLayoutParams(headerParams);
    }
    if (memoryPresenter.isAllBabies()) {
      emptyView.setPadding(0, emptyTopPadding, 0, 0);
      rightButton.setVisibility(View.GONE);
      LifeListParseBean bean = memoryPresenter.getBabyInfo();
      String str = "";
      if (bean != null && bean.lifenum > 0) {
        str = getString(R.string.babymemory_lifenum, bean.lifenum);
      }
      lifeNumView.setText(str);
      ((ViewGroup) babyIconView.getParent()).setVisibility(View.GONE);
      ((ViewGroup) blurBgView.getParent()).setVisibility(View.GONE);
    } else {
      emptyView.setPadding(0, 0, 0, 0);
      rightButton.setVisibility(View.VISIBLE);
      lifeNumView.setText("");
      ((ViewGroup) babyIconView.getParent()).setVisibility(View.VISIBLE);
      ((ViewGroup) blurBgView.getParent()).setVisibility(View.VISIBLE);
    }
  }
  @Override
  public void refresh(Object... param) {

  }

  /**
   * Resets the empty-state layout before swapping items, then starts the tip animation only when
   * needReload was set and clears it for later refreshes.
   */
  @Override
  public void refreshList(LifeListParseBean info, ArrayList<BabyMemoryBean> list) {
    resetEmptyView();
    listAdapter.setItems(list);
    listAdapter.setMemoryIds(list);
    listAdapter.notifyDataSetChanged();
    toggleAnimation(needReload);
    needReload = false;
  }

  /**
   * Builds a fresh two-entry menu each time; onPopupItemClick matches taps by the displayed text,
   * so both sides must use the same string resources.
   */
  private void showPopupMenu() {
    popupMenu = new PopMenu(this);
    popupMenu.setItemClickListener(this);
    String[] menus = new String[2];
    menus[0] = getString(R.string.babymemory_manage);
    menus[1] = getString(R.string.babymemory_about);
    popupMenu.addItems(menus);
    popupMenu.show(rightButton);
  }

  private void onPopupItemClick(View view) {
    popupMenu.dismiss();
    TextView textView = (TextView) view.findViewById(R.id.textView);
    if (textView.getText().equals(getString(R.string.babymemory_manage))) {
      // Edit mode is refused with a toast while the album is empty.
      if (!memoryPresenter.isListEmpty()) {
        toggleEditMode();
      } else {
        ToastUtils.showBottomToastRes(R.string.babymemory_manage_empty);
      }
    }
    if (textView.getText().equals(getString(R.string.babymemory_about))) {
      openAboutPage();
    }
  }

  private void openAboutPage() {
    Intent intent = new Intent(this, WebviewAct.class);
    intent.putExtra("weburl", "http://m.memoryhelp.example/about/life");
    intent.putExtra("encoded", false);
    startActivity(intent);
    AppLog.logInfoTagged(currentPageName, "点击了时光相册是什么的帮助信息");
  }

  private boolean editMode = false;

  /**
   * Flips edit mode and tells the adapter; in edit mode the right button reads cancel, the delete
   * bar shows, and load-more is turned off until edit mode ends.
   */
  private void toggleEditMode() {
    if (listAdapter != null) {
      editMode = !editMode;
      listAdapter.setEditMode(editMode);
      if (editMode) {
        rightButton.setText(R.string.cancel);
        bottomBar.setVisibility(View.VISIBLE);
      } else {
        rightButton.setText(R.string.babymemory_rightbtn);
        bottomBar.setVisibility(View.GONE);
      }
      listView.setPullRefreshEnable_Gone(false);
      listView.setPullLoadEnableWithLine(!editMode, true);
    }
  }

  /**
   * Selected-photo count kept by setDeleteText; exitPage asks for confirmation whenever it is
   * above 0.
   */
  private int selectedCount = 0;

  /**
   * 0 disables the button with the plain label; for example 3 enables it with 3 formatted into
   * babymemory_delete.
   */
  public void setDeleteText(int count) {
    selectedCount = count;
    if (count == 0) {
      deleteView.setEnabled(false);
      deleteView.setText(R.string.delete);
    } else {
      deleteView.setEnabled(true);
      deleteView.setText(String.format(getString(R.string.babymemory_delete), count));
    }
  }
  /**
   * Routes the header photo load result into the blurred backdrop: the loaded bitmap is blurred
   * onto blurBgView, and a failure uses the default blurred image.
   */
  private class ImageLoadListener implements com.lantemex.listener.ImageLoadListener {
    public ImageLoadListener() {
    }

    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap blurBitmap) {
      BlurUtil.applyBlurBackground(blurBitmap, blurBgView);
    }

    @Override
    public void onLoadFailed(String imageUri, View view, FailReason failReason) {
      setBlurBackground(blurBgView);
    }

    @Override
    public void onLoadStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadCleared(String imageUri, View view) {
    }
  }
  /**
   * Event-bus handlers: baby changes and token events are handed to the presenter, while a
   * RemarkEvent closes the page.
   */
  public void onEvent(BabyBeanEvent event) {
    memoryPresenter.onBabyInfoChanged(event);
  }

  public void onEvent(RemarkEvent event) {
    finish();
  }

  public void onEvent(TokenEvent event) {
    memoryPresenter.onEvent(event);
  }

}
