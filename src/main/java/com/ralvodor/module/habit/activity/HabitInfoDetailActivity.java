/*
 * Shows a habit course's detail: a header with progress, tips and today's article, a list of
 * comments with load-more, and a begin button. processBiz creates HabitDetailPresenter with this
 * activity as its HabitView and asks it to load. The HabitView methods below fill in the header,
 * list, button and loading or failure states. While the list scrolls, handleListScroll fades the
 * overlay back and left texts and the white title bar, and switches the status bar color.
 * Event-bus callbacks reload the detail, or show a prize dialog that leads into HabitSharePanel's
 * share dialog.
 */
package com.ralvodor.module.habit.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.adapter2.ListItemAdapter;
import com.ralvodor.bean.HabitInfoDetailBean;
import com.ralvodor.event.CourseRefreshEvent;
import com.ralvodor.event.HabitPrizeEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.habit.presenter.HabitDetailPresenter;
import com.ralvodor.module.habit.presenter.HabitDetailActions;
import com.ralvodor.module.habit.view.HabitDailyView;
import com.ralvodor.module.habit.view.SerialAvatorView;
import com.ralvodor.module.habit.view.HabitSharePanel;
import com.ralvodor.module.habit.view.HabitView;
import com.ralvodor.parseBean.HabitFinishParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.StringUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageLoaders;
import com.lantemex.display.FadeInDisplayer;
import com.lantemex.listener.ImageLoadListener;

/**
 * 好习惯课程详情
 *
 */
@SuppressWarnings("deprecation")
public class HabitInfoDetailActivity extends FrameBaseActivity implements HabitView {
    private CusRelativeLayout contentLayout;
    private RelativeLayout headerLayout;
    private HabitDailyView dailyView;
    private View tomorrowDividerView;
    private View dividerView;
    private TextView tipsText, backText;
    private TextView dailyText, dailyEndText, brushText, pushTimeText;
    private TextView newsTodayText, newsTomorrowText;
    private TextView joinCountText;
    private TextView everybodySayText;
    private SerialAvatorView avatorView;
    private TextFont leftText;
    private ImageView todayIcon, xiaoluIcon, brushIcon, pushTimeIcon;
    private LinearLayout joinNumLayout;
    private LinearLayout articleLayout;
    private LinearLayout tomorrowLayout;
    private Button beginButton;
    private TextView titleText;
    private HabitDetailActions presenter;
    /**
     * Color for the header, and for the status bar while the title bar is hidden. It starts at -1,
     * becomes the parsed #f2f2f2 fallback in findViewById, and is replaced by showThemeColor.
     */
    private int themeColor = -1;
    /**
     * True while the status bar is white. It lets updateHeaderAlpha call setStatusBarColor only
     * when crossing between white and themeColor.
     */
    private boolean statusBarColored = false;
    /**
     * Title bar height in px (45dp), subtracted from the header height in the scroll fade.
     */
    private int titleBarHeight;
    /**
     * Share panel whose root layout wraps the whole content. It also receives share data and
     * activity results.
     */
    private HabitSharePanel contentHelper;

    private Dialog prizeDialog;
    /**
     * Last prize handed to showPrizeDialog. Once it is set, a later HabitPrizeEvent without a
     * prize no longer opens the share dialog directly.
     */
    private HabitFinishParseBean.PrizeBean prize;


    @Override
    protected void loadLayout() {
        contentHelper = new HabitSharePanel(this);
        View contentView = View.inflate(this, R.layout.activity_habit_info_detail, null);
        // The page is added with MATCH_PARENT (-1) in both directions to the share panel's root,
        // and that root becomes the content view.
        contentHelper.getRootLayout().addView(contentView, -1, -1);
        setContentView(contentHelper.getRootLayout());
        titleBarHeight = DisplayUtil.dipToPx(this, 45.0F);
    }

    @Override
    protected void findViewById() {
        contentLayout = (CusRelativeLayout) mFindViewById(R.id.rel_parent);
        beginButton = (Button) this.findViewById(R.id.btn_begin_brush);
        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated on its own and added as a list header below, so it scrolls with
        // the comments. bindViews pulls all header fields out of it.
        LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.layout_habit_info_detail_content, null);
        bindViews(headerLayout);
        View footerLayout = inflater.inflate(R.layout.layout_habit_info_detail_more, null);
        RefreshListView listView = contentLayout.refreshListView;
        RelativeLayout.LayoutParams pamars = new RelativeLayout.LayoutParams(-1, -1);
        // Leaves a 49dp strip free under the list.
        pamars.setMargins(0, 0, 0, DisplayUtil.dipToPx(this, 49.0F));
        listView.setLayoutParams(pamars);
        listView.setPullRefreshEnable_Gone(false);
        listView.setPullLoadEnable(true);
        listView.addHeaderView(headerLayout);
        listView.addFooterView(footerLayout);
        // Title bar starts fully transparent; updateHeaderAlpha fades it in while scrolling.
        contentLayout.titleView.setAlpha(0);
        contentLayout.backView.setVisibility(View.VISIBLE);
        contentLayout.backText.setOnClickListener(this);
        contentLayout.leftText.setOnClickListener(this);
        contentLayout.titleView.setBackgroundColor(getResources().getColor(R.color.white));
        // Overlay with its own back and left texts, added on top of contentLayout. These are the
        // views updateTitleAlpha fades.
        View titleView = getLayoutInflater().inflate(R.layout.baby_chat_backbtn, null);
        View leftBtn = titleView.findViewById(R.id.navi_bar_leftbtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftText = (TextFont) titleView.findViewById(R.id.text_left);
        backText = (TextView) titleView.findViewById(R.id.text_back);
        contentLayout.addView(titleView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // One Rect reused by every scroll callback.
            Rect localRect = new Rect();
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                lastVisibleItem = view.getLastVisiblePosition();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                handleListScroll(view, visibleItemCount, localRect);
            }
        });
        // Fallback theme color until showThemeColor supplies one.
        themeColor = StringUtils.parseColorOrDefault("#f2f2f2", Color.TRANSPARENT);
    }

    /**
     * Drives both fades from how much of each view is still on screen. For the header, midValue is
     * half of (header height − titleBarHeight): with a 345px header and a 45px bar, midValue =
     * 150. A visible height of 270 then gives h = 75 and alpha 0.5, and 195 or less gives 0. For
     * dailyView, alpha = hidden height / a quarter of its height: 400px with 350 visible gives 50
     * / 100 = 0.5. A view not on screen is skipped.
     */
    private void handleListScroll(AbsListView view, int visibleItemCount, Rect localRect) {
        if (headerLayout != null && headerLayout.getGlobalVisibleRect(localRect)) {
            int midValue = (headerLayout.getHeight() - titleBarHeight) >> 1;
            // Returns before dividing when midValue is 0 (header at most 1px taller than the bar)
            // or when the visible part starts at the top of the window.
            if (midValue == 0 || localRect.top == 0) {
                return;
            }
            int h = midValue != 0 ? localRect.height() - titleBarHeight - midValue : 0;
            float alpha = h > 0 ? 1f * h / midValue : 0;
            updateTitleAlpha(alpha);
        }
        if (dailyView != null && dailyView.getGlobalVisibleRect(localRect)) {
            int max = dailyView.getHeight();
            int cur = max - localRect.height();
            float alpha = 1f * cur / (max >> 2);
            updateHeaderAlpha(alpha);
        }
    }

    /**
     * Visibility is decided on the unclamped value: overlay texts are hidden at 0 or below and
     * shown otherwise. Alpha is then clamped into 0..1 before it is applied.
     */
    private void updateTitleAlpha(float alpha) {
        leftText.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
        backText.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
        if (alpha > 1) alpha = 1;
        else if (alpha <= 0) {
            alpha = 0;
        }
        leftText.setAlpha(alpha);
        backText.setAlpha(alpha);
    }

    /**
     * Clamps alpha into 0..1 and applies it to the title bar, hiding the bar at 0. The status bar
     * turns white as soon as alpha is above 0 and goes back to themeColor only at 0 or below.
     * statusBarColored stops repeated calls.
     */
    private void updateHeaderAlpha(float alpha) {
        contentLayout.titleView.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
        contentLayout.titleView.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
        if (alpha > 1) {
            alpha = 1;
            if (!statusBarColored) {
                setStatusBarColor(Color.WHITE);
                statusBarColored = true;
            }
        } else if (alpha <= 0) {
            alpha = 0;
            if (statusBarColored) {
                setStatusBarColor(themeColor);
                statusBarColored = false;
            }
        } else {
            if (!statusBarColored) {
                setStatusBarColor(Color.WHITE);
                statusBarColored = true;
            }
        }
        contentLayout.titleView.setAlpha(alpha);
    }


    /**
     * Fills the header fields from the inflated header. It must run before setListener attaches
     * listeners to brushText, brushIcon and articleLayout.
     */
    private void bindViews(LinearLayout headerLayout) {
        dividerView = headerLayout.findViewById(R.id.view_divider);
        tomorrowDividerView = headerLayout.findViewById(R.id.divider_news_tomorrow);
        // Assigns the field, not the parameter; this RelativeLayout is the one measured in
        // handleListScroll.
        this.headerLayout = (RelativeLayout) headerLayout.findViewById(R.id.rl_header);
        dailyView = (HabitDailyView) headerLayout.findViewById(R.id.view_habit_daily);
        avatorView = (SerialAvatorView) headerLayout.findViewById(R.id.serialAvatorView);
        dailyText = (TextView) headerLayout.findViewById(R.id.tv_habit_daily);
        dailyEndText = (TextView) headerLayout.findViewById(R.id.tv_habit_daily_end);
        brushText = (TextView) headerLayout.findViewById(R.id.tv_header_brush);
        pushTimeText = (TextView) headerLayout.findViewById(R.id.tv_push_time);
        todayIcon = (ImageView) headerLayout.findViewById(R.id.iv_news_today);
        tipsText = (TextView) headerLayout.findViewById(R.id.tv_habit_tips);
        newsTodayText = (TextView) headerLayout.findViewById(R.id.tv_news_today);
        newsTomorrowText = (TextView) headerLayout.findViewById(R.id.tv_news_tomorrow);
        brushIcon = (ImageView) headerLayout.findViewById(R.id.iv_header_brush);
        xiaoluIcon = (ImageView) headerLayout.findViewById(R.id.iv_xiaolu);
        pushTimeIcon = (ImageView) headerLayout.findViewById(R.id.iv_push_time);
        joinNumLayout = (LinearLayout) headerLayout.findViewById(R.id.rl_habit_join_num);
        articleLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_article);
        tomorrowLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_news_tomorrow);
        joinCountText = (TextView) headerLayout.findViewById(R.id.tv_join_count);
        everybodySayText = (TextView) headerLayout.findViewById(R.id.tv_habit_everybody_say);
    }

    @Override
    protected void setListener() {
        //刷任务
        brushText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openInstructions();
            }
        });
        //刷任务
        brushIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openInstructions();
            }
        });
        //阅读文章
        articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDaily();
            }
        });
        // Overlay back and left texts close the screen through onClick.
        leftText.setOnClickListener(this);
        backText.setOnClickListener(this);
        beginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //开始刷任务
                presenter.startHabit();
            }
        });

        // onRefresh is left empty; only load-more reaches the presenter.
        contentLayout.refreshListView.setMyListViewListener(new RefreshListView.ListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                //获取大家说（评论列表
                presenter.loadMore();
            }
        });
    }

    @Override
    protected void processBiz() {
        // Paired with unregister in onDestroy. The onEvent methods receive events only between the
        // two calls.
        EventBusHelper.register(this);
        // Turns off the load-more enabled in findViewById before the first detail load starts.
        contentLayout.refreshListView.setPullLoadEnable(false);
        // The presenter gets this activity as both context and view. initAdapters hands over the
        // list, progress and avatar views before loadDetail starts the request.
        presenter = new HabitDetailPresenter(this, this);
        presenter.initAdapters(contentLayout.refreshListView, dailyView, avatorView);
        //获取基本信息，获取日志等
        presenter.loadDetail();
    }

    public void onEvent(CourseRefreshEvent event) {
        //接收到更新评论通知是更新列表
        presenter.loadDetail();
    }

    /**
     * With no stored prize and none in the event, only the share dialog opens. Otherwise the
     * event's prize goes to showPrizeDialog, which returns on null, so a stored prize plus an
     * event without one shows nothing.
     */
    public void onEvent(HabitPrizeEvent event) {
        //接收完成刷花奖励弹窗
        if (prize == null && event.prize == null) {
            contentHelper.showShareDialog();
        } else {
            showPrizeDialog(event.prize);
        }
    }

    @Override
    public void setDialogData(HabitInfoDetailBean bean, String finishOrHungry, int finishDayCount, boolean finishToday) {
        contentHelper.setShareData(bean, finishOrHungry, finishDayCount, finishToday);
        if (finishToday && bean != null && bean.medal != null) {
            ImageCacheManager.getInstance().loadBitmapWithListener(bean.medal.url,
                    ImageOptions.createOptions(true, true, 0), new ImageLoadListener() {
                        @Override
                        public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                            dailyView.setEndPoint(new BitmapDrawable(getResources(), loadedImage));
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Every click routed here (overlay and title-bar back and left texts) closes the screen.
        finish();
    }

    @Override
    public void showLoadingView() {
        // While loading, the overlay texts are hidden and the white title bar is fully shown;
        // stopLoadingView(0) reverses both.
        updateTitleAlpha(0);
        updateHeaderAlpha(1);
        contentLayout.showLoadingView();
    }

    @Override
    public void stopLoadingView(int type) {
        // Type 0 ends the first load, type 1 only ends a load-more round, and other values do
        // nothing.
        if (0 == type) {
            updateTitleAlpha(1);
            updateHeaderAlpha(0);
            contentLayout.hideLoadingView();
        } else if (1 == type) {
            contentLayout.refreshListView.stopLoadMore();
        }
    }

    @Override
    public void showDayInfo(int dayCount, boolean finishChallenge) {
        // 习惯养成进度条，最终21天完成后，下一天不显示，直接显示结束标记
        if (dayCount == 21 && finishChallenge) {
            tomorrowLayout.setVisibility(View.GONE);
            tomorrowDividerView.setVisibility(View.GONE);
            dailyEndText.setVisibility(View.VISIBLE);
            dailyText.setText("");
        } else {
            tomorrowLayout.setVisibility(View.VISIBLE);
            tomorrowDividerView.setVisibility(View.VISIBLE);
            dailyEndText.setVisibility(View.GONE);
            // Spans only the digits. For dayCount 7, len is 1 and just "7" is drawn black at 48sp
            // before the habit_day_info text; for 12, len is 2.
            int len = String.valueOf(dayCount).length();
            SpannableString sp = new SpannableString(dayCount + getString(R.string.habit_day_info));
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(this, 48.0F)), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dailyText.setText(sp);
        }
    }

    @Override
    public void showFailed() {
        updateTitleAlpha(0);
        updateHeaderAlpha(1);
        // Retry from the failure view calls presenter.refresh().
        contentLayout.setFailViewCalback(new CusRelativeLayout.FailViewCallback() {

            @Override
            public void onRetry() {
                presenter.refresh();
            }
        });
        contentLayout.showFailView();
    }

    @Override
    public void showGuideActivity() {

    }

    @Override
    public void enableButton(String text) {
        // Enabled and disabled states differ in text, background and text color, which are always
        // set together.
        beginButton.setEnabled(true);
        beginButton.setText(text);
        beginButton.setBackgroundColor(getResources().getColor(R.color._ffae00));
        beginButton.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void disbleButton(String text) {
        beginButton.setEnabled(false);
        beginButton.setText(text);
        beginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_invalid_border));
        beginButton.setTextColor(getResources().getColor(R.color._999999));
    }

    @Override
    public void showList(ListItemAdapter adapter) {
        // The divider appears only when showJoinChildren has already made the join row visible and
        // the adapter has items; nothing here hides it again.
        int visibility = joinNumLayout.getVisibility();
        if (visibility == View.VISIBLE && adapter.getCount() > 0) {
            dividerView.setVisibility(View.VISIBLE);
        }
        everybodySayText.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        contentLayout.showListView();
        // The adapter is set after the list is shown, then the load-more footer is stopped.
        contentLayout.refreshListView.setAdapter(adapter);
        contentLayout.refreshListView.stopLoadMore();
    }

    @Override
    public void showInfo(String habitName, String headIcon, String pushTime, String habitTips,
                         String icon, String today, String tomorrow) {
        //设置图片
        ImageCacheManager.getInstance().displayWithOptions(icon, todayIcon, new ImageOptions.ImageOptionsBuilder()
                .setCacheOnDisk(true).setCacheInMemory(true).setBitmapConfig(Bitmap.Config.RGB_565)
                .setPlaceholderRes(R.drawable.nothing_icon).setErrorRes(R.drawable.nothing_icon)
                .setEmptyRes(R.drawable.nothing_icon).build());
        //设置图片
        ImageCacheManager.getInstance().displayWithOptions(headIcon, xiaoluIcon, new ImageOptions.ImageOptionsBuilder()
                .setDisplayer(new FadeInDisplayer(1000)).build());
        backText.setTextColor(getColorById(R.color.white));
        brushText.setText(habitName);
        pushTimeText.setText(pushTime);
        tipsText.setText(habitTips);
        newsTodayText.setText(today);
        // An empty tomorrow text keeps whatever the view already held.
        if (!TextUtils.isEmpty(tomorrow)) {
            newsTomorrowText.setText(tomorrow);
        }
        beginButton.setVisibility(View.VISIBLE);
        contentLayout.titleText.setText(habitName);
    }

    @Override
    public void showJoinChildren(String headIcons, int count) {
        // Zero or negative counts leave the join row untouched, so showList then keeps the divider
        // as it was.
        if (count <= 0) return;
        joinNumLayout.setVisibility(View.VISIBLE);
        joinCountText.setText(getString(R.string.habit_join_count, count, headIcons));
    }

    @Override
    public void showThemeColor(String themeColor) {
        // An unparsable value falls back to the current themeColor. The result colors the header
        // and status bar, and updateHeaderAlpha restores it.
        this.themeColor = StringUtils.parseColorOrDefault(themeColor, this.themeColor);
        headerLayout.setBackgroundColor(this.themeColor);
        setStatusBarColor(this.themeColor);
    }


    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also passed to the share panel.
        contentHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns on a null prize, otherwise stores it in prize. The dialog is built only on the first
     * call: its bottom text passes bean.link to AppRouter.createIntent and dismisses, the gift
     * image loads only when bean.image is non-empty, and dismissing opens the share dialog. Later
     * calls show the existing dialog.
     */
    private void showPrizeDialog(final HabitFinishParseBean.PrizeBean bean) {
        if (bean == null)
            return;
        prize = bean;
        if (null == prizeDialog) {
            View view = View.inflate(this, R.layout.habit_vinda, null);
            view.findViewById(R.id.tv_bottom_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.createIntent(getApplicationContext(), bean.link);
                    prizeDialog.dismiss();
                }
            });
            if (!TextUtils.isEmpty(bean.image)) {
                ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                ImageLoaders.displayWithDefault(iv_gift.getContext(), bean.image, iv_gift);
            }
            prizeDialog = DialogUtil.createWrapDialog(this, view);
            prizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    //展示分享弹窗
                    contentHelper.showShareDialog();
                }
            });
        } else {
            prizeDialog.show();
        }
    }
}
