/*
 * Shows a community post in a list whose first row is a header that renders the post in a web
 * view, followed by replies fetched one page at a time from the community API. processBiz reads
 * the intent to choose between new-style (post_id) and old-style (post_old_id) posts, builds the
 * header row, and installs TopicReplyAdapter. The first reply page is requested when an Integer
 * event with code 1 arrives, and DetailRequestCallback routes every response by its API resource
 * id. Bottom menus act on selectedReply to reply, copy, report or delete, while composing happens
 * in QuickReplyActivity, whose result (request code 888) appends the new reply and restores the
 * draft. Lifecycle, home-key and screen-off hooks push a cover or backstage state into the
 * adapter, and onDestroy reports how long the post was viewed.
 */
package com.ralvodor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.PageTextAdapter;
import com.ralvodor.adapter.TopicReplyAdapter;
import com.ralvodor.bean.HomeListener;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.PostReplyEventBus;
import com.ralvodor.bean.event.CommunityDurationEvent;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.JsCommunityParseBean;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.BitmapRecycler;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.CommunityEventReporter;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import prefs.AppUtils;
import prefs.LocalPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 社区帖子详情界面
 */
@Deprecated
public class HuatiClassChatDetailActivity extends FrameBaseActivity implements View.OnClickListener {

    /**
     * Set in loadLayout when the SDK is M or later. On those versions processBiz skips the home
     * listener and screen-off receiver, and onStop pushes the backstage state instead.
     */
    private boolean isMarshmallowOrLater = false;

    /**
     * Meta-data key read through ConfigUtil.getMetaString; its value prefixes the path-style share
     * link of old posts.
     */
    private static final String SERVER_API_COMMUNITY_KEY = "SERVER_API_COMMUNITY";
    /**
     * Meta-data key whose value prefixes both the lazy web detail page in loadIntentData and the
     * fallback share page in sharePost.
     */
    private static final String SERVER_API_COMMUNITY_CDN_KEY = "SERVER_API_COMMUNITY_CDN";

    /**
     * Replies per page. It is sent as pagesize and also drives the thresholds in showReplies and
     * appendReply.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Joins post id and plate id in the "id" extra of new posts. For example "abc___42" splits
     * into postId "abc" and plateId "42".
     */
    private static final String ID_SEPARATOR = "___";

    /**
     * Values passed to the adapter's setBeCovered. updateAdapterState falls back to this one after
     * pushing any other value.
     */
    private static final String STATE_COVER = "cover";
    private static final String STATE_BACKSTAGE = "backstage";

    /**
     * Created in processBiz and nulled in onDestroy. Delayed runnables check it for null, so
     * nothing is posted after destruction.
     */
    private Handler handler;
    /**
     * Backing list of the adapter. Index 0 holds headerReply in every path that rebuilds the list,
     * and replies follow it.
     */
    private ArrayList<TopicReplyListParseBean.Reply> replyList;
    private TopicReplyAdapter detailAdapter;

    /**
     * postId identifies new-style posts and is overwritten by the server's value in
     * handlePostInfo. postOldId is set only for old-style posts. plateId comes from the intent,
     * from the split id, or from the last 8 characters of postId.
     */
    private String postId;
    private String postOldId;
    private String plateId;

    /**
     * Post metadata from the most recent reply-list response, and null until the first one
     * arrives. The more menu and sharing both need it.
     */
    private TopicReplyListParseBean.Post post;
    /**
     * Read from LocalPrefs and compared with memberid to tell the user's own replies and post from
     * others'.
     */
    private String openId;

    /**
     * isNewPost picks the endpoint and id parameter in loadReplies. isOwnPost decides whether the
     * more menu gets a delete item. isExiting and isHomePressed make onPause or onStop skip one
     * state push, after which they are cleared.
     */
    private boolean isNewPost;
    private boolean isOwnPost;
    private boolean isExiting;
    private boolean isHomePressed;
    private String screenState = STATE_COVER;

    private TopicReplyListParseBean.Reply headerReply; // 列表头部的帖子详情
    /**
     * Reply last tapped in the list, acted on by the reply, copy, report and delete menu items.
     */
    private TopicReplyListParseBean.Reply selectedReply;
    /**
     * Captured when the delete request is sent, so handleDeleteReply removes that reply even if
     * selectedReply changes before the response.
     */
    private TopicReplyListParseBean.Reply pendingDeleteReply;

    /**
     * selectedPage is the page picked in the gallery selector. currentPage is the page shown,
     * counted from 1, and handleEmptyReplies sets it to 0 when there are no replies.
     */
    private int selectedPage;
    private int currentPage = 1;

    private ImageView loadingImage;

    /**
     * Passed to loadReplies as isRefresh, which becomes setLoadCache. It starts true, and
     * refreshData and handleReplyResult set it to false.
     */
    private boolean isRefreshing = true;
    /**
     * hasReplied is set after a reply result so onBackPressed returns 999. scrollToBottom is a
     * one-shot flag consumed by the next showReplies.
     */
    private boolean hasReplied = false;
    private boolean scrollToBottom = false;

    private View titleBar;
    private View loadingFailView;

    private AlertDialog postDialog;
    private Button rightButton;
    private Button shareButton;
    private View bottomBar;

    private TextView pageText;
    private TextView iconText;

    private View pageLayout;
    private View sureButton;
    private View cancelButton;

    private TextView quickReplyText;

    private TextView selectPageText;
    private TextView currentPageText;

    private Dialog deletePostDialog;
    private Dialog quickReplyDialog;
    private Dialog pageSelectDialog;

    private AlertDialog deleteReplyDialog;
    private RefreshListView listView;
    private BottomMenuDialog moreMenuDialog;
    private BottomMenuDialog replyMenuDialog;
    private BottomMenuDialog otherReplyMenuDialog;

    /**
     * pageCount copies total_page from list responses and is adjusted by appendReply. replyCount
     * is only logged.
     */
    private int pageCount = 0;
    private int replyCount = 0;

    /**
     * Four report reasons built in processBiz. reportReply sends the reason's text, looked up by
     * the index the user tapped.
     */
    private String[] reportReasons;
    // 被删除视图
    private View deletedLayout;
    private ImageView deletedIcon;
    private View leftButton;
    private TextView titleText;

    private HomeListener homeListener;

    /**
     * backString is used once in processBiz and then cleared. quickReplyContent and
     * quickReplyImages hold the reply draft, which is handed to QuickReplyActivity and restored
     * from its result.
     */
    private String backString;
    private String quickReplyContent;
    private ArrayList<Image> quickReplyImages;

    /**
     * One callback shared by the reply-list, reply-delete and post-delete requests, which
     * onSuccess tells apart by resource id.
     */
    private DetailRequestCallback requestCallback = new DetailRequestCallback();
    /**
     * Stays true until the first list response reaches handlePostInfo or a reply is deleted. It
     * gates the initial load in onEvent(Integer) and the branch taken in refreshData.
     */
    private boolean isFirstLoad = true;

    // 列表加载完成后滚动到的位置
    private int pendingScrollPosition = 0;
    /**
     * Last code received by onEvent(Integer). retryLoad shows the page-1 retry view only when this
     * is 0.
     */
    private int lastEventCode = -1;

    private CommunityDurationEvent durationEvent = new CommunityDurationEvent(); // 上报数据

    /**
     * Applies the hardware-acceleration and keep-screen-on window flags before setContentView, and
     * records whether the device runs M or later.
     */
    @Override
    protected void loadLayout() {
        fixWindowFlags();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (ConfigUtil.getSdkVersion() >= Build.VERSION_CODES.M) {
            isMarshmallowOrLater = true;
        }
        setContentView(R.layout.huati_class_chat_detail_activity);
    }

    /**
     * 除 mi 2 机型外开启硬件加速
     */
    private void fixWindowFlags() {
        // The model name is lower-cased, so the prefix match ignores case.
        if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("mi 2")) {

        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * The list starts hidden with both pull gestures off. handleReplyList makes it visible,
     * handlePostInfo enables pull-refresh, and showReplies enables load-more once a full page
     * arrives.
     */
    @Override
    protected void findViewById() {
        loadingFailView = findViewById(R.id.ly_loading_fail);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        titleBar = findViewById(R.id.view_title);
        listView = (RefreshListView) findViewById(R.id.listDetail);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setVisibility(View.INVISIBLE);

        leftButton = titleBar.findViewById(R.id.navi_bar_leftbtn);
        titleText = titleBar.findViewById(R.id.title_bar_center_text);
        titleText.setText(R.string.chatdetail_title);

        rightButton = titleBar.findViewById(R.id.right_btn);
        rightButton.setText(getString(R.string.more));
        shareButton = titleBar.findViewById(R.id.btnShare);
        shareButton.setText(R.string.share);

        pageText = findViewById(R.id.tv_page);
        iconText = (TextFont) findViewById(R.id.tv_icon);
        pageLayout = findViewById(R.id.ly_page);
        iconText.setText("a");

        quickReplyText = findViewById(R.id.text_quick_reply);
        bottomBar = findViewById(R.id.rel_bottom);

        mViewGone(loadingFailView);
        mViewGone(bottomBar);
        mViewVisible(rightButton);
        mViewVisible(shareButton);
        mViewVisible(titleText);
        mViewVisible(leftButton);
    }

    @Override
    protected void setListener() {
        leftButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        pageLayout.setOnClickListener(this);
        quickReplyText.setOnClickListener(this);
        // Pull-down calls refreshData, which steps back a page. Pull-up advances a page, or probes
        // the page after the last one.
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // Resetting to 0 makes showReplies select the top row instead of the bottom.
                pendingScrollPosition = 0;
                // 还有下一页时加载下一页，否则请求最后一页之后的一页
                if (pageCount - currentPage >= 1) {
                    currentPage++;
                    loadReplies(false, currentPage);
                } else {
                    loadReplies(false, pageCount + 1);
                }
                AppLog.logDebug("detail-- currpage == " + currentPage + " countpage == " + pageCount + " (countpage - currpage >= 1) == "
                        + (pageCount - currentPage >= 1));
            }
        });
    }

    /**
     * Inflates the view stub on the first call only and caches its views; later calls just toggle
     * visibility. onDestroy recycles deletedIcon.
     */
    private void showDeletedView(boolean isShow) {
        if (deletedLayout == null) {
            findViewById(R.id.vstub_post_deleted).setVisibility(View.VISIBLE);
            deletedLayout = findViewById(R.id.classchatdetail_del_rl);
            deletedIcon = findViewById(R.id.iv_icon);
        }
        deletedLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新帖子数据
     */
    private void refreshData() {
        // Example: on the first load with currentPage 1, the adapter's load state is reset and
        // page 1 is requested without cache. Later, currentPage 3 becomes 2 and page 2 loads,
        // while page 1 reloads itself.
        pendingScrollPosition = 0;
        if (currentPage <= 1) {
            isRefreshing = false;
            if (detailAdapter != null) {
                detailAdapter.setLoadState(0);
                detailAdapter.notifyDataSetChanged();
            }
            if (isFirstLoad) {
                loadReplies(isRefreshing, 1);
            }
        }
        if (!isFirstLoad) {
            currentPage = (currentPage > 1 ? currentPage - 1 : 1);
            loadReplies(isRefreshing, currentPage);
        }
    }

    /**
     * 注册广播
     */
    private void registerScreenReceiver() {
        // Registered only before M from processBiz, and onDestroy unregisters it under the same
        // condition.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                // Any exception from unregistering is swallowed so that onDestroy carries on.
                unregisterReceiver(screenReceiver);
            } catch (Exception ig) {
                // Ignored
            }
        }
    }

    /**
     * On a home press while in the foreground, the cover state is pushed at once and the backstage
     * state 200 ms later through the handler. isHomePressed makes the following onPause skip its
     * own push.
     */
    private void registerHomeListener() {
        homeListener = new HomeListener(this);
        homeListener.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (!AppUtils.isAppInBackground(HuatiClassChatDetailActivity.this)) {
                    isHomePressed = true;
                    screenState = STATE_COVER;
                    updateAdapterState();
                    AppLog.logDebug("onHomePressed");

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            screenState = STATE_BACKSTAGE;
                            updateAdapterState();
                        }

                    }, 200);
                }
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        homeListener.startWatch();
    }

    @Override
    protected void onPause() {
        // Normally pushes the current state, which is cover after any earlier push. When leaving
        // through back or home, it skips the push once and clears both flags.
        if (!isExiting && !isHomePressed) {
            AppLog.logDebug("onPause");
            updateAdapterState();
        } else {
            isExiting = false;
            isHomePressed = false;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only on M or later and only when the whole app is in the background, so another activity
        // of this app covering this one does not count.
        if (isMarshmallowOrLater && AppUtils.isAppInBackground(this)) {
            if (!isExiting && !isHomePressed) {
                AppLog.logDebug("onStop");
                screenState = STATE_BACKSTAGE;
                updateAdapterState();
            } else {
                isExiting = false;
                isHomePressed = false;
            }
        }
    }

    /**
     * Pushes the state to the adapter and then resets it to cover, so a later push defaults to
     * cover unless something sets backstage again. Without an adapter the state is left unchanged.
     */
    private void updateAdapterState() {
        if (detailAdapter != null) {
            detailAdapter.setBeCovered(screenState);
            if (!STATE_COVER.equals(screenState)) {
                screenState = STATE_COVER;
            }
        }
    }

    /**
     * The duration is reported first. The adapter counts its own duration before it is released,
     * and pending handler callbacks are removed so delayed runnables cannot touch released views.
     */
    @Override
    public void onDestroy() {
        reportDuration();
        if (!isMarshmallowOrLater) {
            homeListener.stopWatch();
            unregisterScreenReceiver();
        }
        if (detailAdapter != null) {
            detailAdapter.countDuration();
            detailAdapter.release();
            detailAdapter = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        addDialog(quickReplyDialog);
        addDialog(moreMenuDialog);
        addDialog(otherReplyMenuDialog);
        BitmapRecycler.recycleImageView(deletedIcon);

        // Clears both this screen's draft and QuickReplyActivity's static draft.
        clearQuickReply();
        LoadingUtil.setLoadingVisible(loadingImage, false);

        super.onDestroy();
    }

    /**
     * The map is created when it is null or empty. Old posts, which have no postId, report
     * postOldId under the same "post_id" key.
     */
    private void reportDuration() {
        durationEvent.key = getString(R.string.event_me_community_post_detail);
        if (durationEvent.map == null || durationEvent.map.isEmpty()) {
            durationEvent.map = new HashMap<>(2);
        }
        durationEvent.map.put("post_id", TextUtils.isEmpty(postId) ? postOldId : postId);
        durationEvent.endTime = CryptoUtil.currentTimeSeconds();
        CommunityEventReporter.getInstance().reportDuration(this, 1, durationEvent);
    }

    /**
     * 回复菜单
     */
    private void showReplyMenu() {
        // Built once and reused. Item order fixes the positions: 0 reply, 1 copy, 2 report.
        if (otherReplyMenuDialog == null) {
            otherReplyMenuDialog = new BottomMenuDialog(this);
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.chatdetail_reply));
            items.add(getString(R.string.chatdetail_copy));
            items.add(getString(R.string.pop_jubao));
            otherReplyMenuDialog.setItems(items);
            BottomMenuDialog.ItemClickListener clickListener = new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Context context = view.getContext();
                    // The login state is checked on every tap, so a logged-out user gets the login
                    // dialog and no action runs.
                    if (LoginChecker.getLoginState() <= 0) {
                        LoginChecker.showLoginDialog(context, 1);
                        return;
                    }
                    switch (position) {
                        case 0:
                            replyToSelected();
                            break;
                        case 1:
                            copyReply(context);
                            break;
                        case 2:
                            showReportDialog(context);
                            break;
                        default:
                            break;
                    }
                }
            };
            otherReplyMenuDialog.setItemClickListener(clickListener);
            addDialog(otherReplyMenuDialog);
        }
        otherReplyMenuDialog.show();
    }

    /**
     * 展示自己回复的菜单
     */
    private void showOwnReplyMenu() {
        // Same as the other reply menu, but Delete is inserted at position 2, which moves Report
        // to 3.
        if (replyMenuDialog == null) {
            replyMenuDialog = new BottomMenuDialog(this);
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.chatdetail_reply));
            items.add(getString(R.string.chatdetail_copy));
            items.add(getString(R.string.delete));
            items.add(getString(R.string.pop_jubao));
            replyMenuDialog.setItems(items);
            BottomMenuDialog.ItemClickListener clickListener = new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Context context = view.getContext();
                    if (LoginChecker.getLoginState() <= 0) {
                        LoginChecker.showLoginDialog(context, 1);
                        return;
                    }
                    switch (position) {
                        case 0:
                            replyToSelected();
                            break;
                        case 1:
                            copyReply(context);
                            break;
                        case 2:
                            showDeleteReplyDialog(context);
                            break;
                        case 3:
                            showReportDialog(context);
                            break;
                        default:
                            break;
                    }

                }
            };
            replyMenuDialog.setItemClickListener(clickListener);
            addDialog(replyMenuDialog);
        }
        replyMenuDialog.show();
    }

    /**
     * 举报回复弹窗
     */
    private void showReportDialog(final Context context) {
        // "which" indexes reportReasons. The toast appears before the request, and the request has
        // no callback, so its response is not handled.
        if (selectedReply != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.usershow_jubao_tip)).setItems(reportReasons,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ToastUtils.showBottomToast(getString(R.string.huati_chatdetail_jubao_pop));
                            reportReply(selectedReply.replyid, which);
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * 展示删除自己回复的弹窗
     */
    private void showDeleteReplyDialog(Context context) {
        // The confirm button runs deleteReply and then dismisses the dialog.
        deleteReplyDialog = DialogUtil.buildDialog(context, getString(R.string.delete_timelinereply),
                getString(R.string.dialogTitle), 0, null, new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteReply();
                        deleteReplyDialog.dismiss();
                    }
                }, getString(R.string.cancel), getString(R.string.confirm), 4);
        addDialog(deleteReplyDialog);
    }

    /**
     * 复制回复的内容
     */
    private void copyReply(Context context) {
        if (selectedReply != null) {
            PublicUtils.copyText(selectedReply.content, context);
            ToastUtils.showBottomToastRes(R.string.chatdetail_copyed);
        }
    }

    /**
     * 回复选中的回复
     */
    private void replyToSelected() {
        // Opens the composer aimed at the selected reply's id and nick.
        if (selectedReply != null) {
            startQuickReply(selectedReply.replyid, selectedReply.nick);
        }
    }

    /**
     * Runs after the views are bound. It stamps the start time for reportDuration and shows the
     * spinner, which stopRefreshing or hideContent later hides. It creates the handler before any
     * delayed post can happen, then lets loadIntentData set up the header and adapter.
     */
    @Override
    protected void processBiz() {
        durationEvent.startTime = CryptoUtil.currentTimeSeconds();
        if (!isMarshmallowOrLater) {
            registerHomeListener();
            registerScreenReceiver();
        }
        LoadingUtil.setLoadingVisible(loadingImage, true);

        MobclickAgent.onEvent(this, "detail_topic", postId);
        PublicUtils.setScrollToTopOnClick(titleBar, listView);

        handler = new WeakContextHandler(this);
        // 取出上一个页面的返回内容，设置标题栏左上角的文字
        leftButton.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        backString = intent.getStringExtra("backString");
        if (TextUtils.isEmpty(backString)) {
            backString = getString(R.string.back);
        }
        // backString is only needed for the back title, so it is dropped right after use.
        AppUtils.setBackTitle(this, backString);
        loadIntentData(intent);
        backString = null;

        reportReasons = new String[]{//
                getString(R.string.huatidetail_jubao_1),//
                getString(R.string.huatidetail_jubao_2),//
                getString(R.string.huatidetail_jubao_3),//
                getString(R.string.huatidetail_jubao_4)//
        };
        // 未登录时不显示标题栏上的更多和分享按钮
        if (LoginChecker.getLoginState() <= 0) {
            rightButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * 获取页面数据
     */
    private void loadIntentData(Intent intent) {
        // The detail URL is CDN prefix + index_lazy.html + openid + source. The post id is
        // appended later by buildDetailUrl. Only new posts use this builder, while old posts get
        // their URL from ApiClient.buildCommunityUrl.
        String source = intent.getStringExtra("COMMUNITY_POST_SOURCE");
        String mServerApiPrefix = ConfigUtil.getMetaString(this, SERVER_API_COMMUNITY_CDN_KEY);
        StringBuilder urlBuilder = new StringBuilder().append(mServerApiPrefix);
        urlBuilder.append("index_lazy.html?").append("v=1472126540564")
                .append("&openid=").append(LocalPrefs.getString("openid", "")).append(getExtraParams()).append("&from=")
                .append(source).append("&post_id=");

        String url = null;
        replyList = new ArrayList<>();
        Map<String, String> paraMap = new HashMap<>();

        isNewPost = true;
        openId = LocalPrefs.getString("openid", "");

        Boolean isPlate = intent.getBooleanExtra("COMMUNITY_PLATE", false);
        boolean isHuati = intent.getBooleanExtra("COMMUNITY_IS_NEW", false);
        String paramId = intent.getStringExtra("id");
        postId = intent.getStringExtra("post_id");
        plateId = intent.getStringExtra("plate_id");

        // Without a post_id extra, COMMUNITY_IS_NEW picks the format of the "id" extra: a plain
        // old-post id, or "postId___plateId". An id with no separator returns here, before the
        // header row and adapter are created.
        if (TextUtils.isEmpty(postId)) {
            if (!isHuati) {
                postOldId = paramId;
                isNewPost = false;
                paraMap.put("post_old_id", postOldId);
                url = ApiClient.getInstance().buildCommunityUrl(R.string.api_parent_post_old_detail, paraMap);
            } else {
                String[] idSpiltResult = paramId.split(ID_SEPARATOR);
                if (idSpiltResult.length <= 1) {
                    return;
                }
                plateId = idSpiltResult[1];
                postId = idSpiltResult[0];
            }
        }

        // A new post with no post id left is treated as deleted.
        if (TextUtils.isEmpty(postOldId)) {// 还是新版
            if (!TextUtils.isEmpty(postId)) {
                url = buildDetailUrl(urlBuilder);
            } else {
                // 如果没有帖子ID，则判断为帖子已删除
                hideContent();
            }
        }
        // The header row, type 0, carries the web detail URL. Its web view stays hidden until
        // onEvent(Integer) code 1 or showReplies on page 1 turns it on.
        headerReply = new TopicReplyListParseBean.Reply();
        headerReply.type = 0;
        headerReply.isShowWebView = false;
        headerReply.web_detail_url = url;

        replyList.add(headerReply);
        AppLog.logError("社区详情--url == " + url);
        detailAdapter = new TopicReplyAdapter(this, replyList);
        listView.setAdapter(detailAdapter);

        // COMMUNITY_PLATE decides whether the adapter is given the plate id.
        if (isPlate) {
            detailAdapter.setPlateId(plateId);
        }
    }

    /**
     * 构建新版详情页面的接口url
     */
    private String buildDetailUrl(StringBuilder urlBuilder) {
        // When plateId is empty it falls back to the last 8 characters of postId. For example
        // "XYZ12345678" gives "12345678". A postId shorter than 8 characters would make substring
        // throw StringIndexOutOfBoundsException.
        urlBuilder.append(postId);
        urlBuilder.append("&plate_id=");
        plateId = plateId != null && plateId.length() > 0 ? plateId : //
                postId.substring(postId.length() - 8, postId.length());
        urlBuilder.append(plateId);
        return urlBuilder.toString();
    }

    /**
     * Requests one page of PAGE_SIZE replies. New posts use the post_id endpoint and old posts the
     * post_old_id one, and both responses reach handleReplyList through requestCallback.
     */
    private void loadReplies(boolean isRefresh, int page) {
        RequestParam param = new RequestParam();
        param.setLoadCache(isRefresh);
        param.addParam("page", page);
        param.addParam("pagesize", PAGE_SIZE);
        if (isNewPost) { // 新版帖子
            param.addParam("post_id", postId);
            ApiClient.getInstance().getCommunity(R.string.api_parent_post_replies, param, requestCallback);
        } else { // 旧版帖子
            param.addParam("post_old_id", postOldId);
            ApiClient.getInstance().getCommunity(R.string.api_parent_post_old_replies, param, requestCallback);
        }
    }

    /**
     * 举报帖子弹窗
     */
    private void showReportPostDialog() {
        // Reports the post itself by passing "0" where a reply id would go. The reason index
        // selects the reason text.
        new AlertDialog.Builder(this).setTitle(getString(R.string.usershow_jubao_tip))
                .setItems(reportReasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastUtils.showBottomToast(getString(R.string.huati_chatdetail_jubao_pop));
                        reportReply("0", which);
                    }
                }).create().show();
    }

    /**
     * 底部页数选择弹窗
     */
    private void showPageSelector(int currentPage, final int countPage) {
        // A new dialog is built on every call, with one label per page from 1 to countPage. The
        // gallery is zero-based, so page 3 is preselected at index 2.
        View view = LayoutInflater.from(this).inflate(R.layout.pageselect_popup, null);
        selectPageText = view.findViewById(R.id.text_select_page);
        currentPageText = view.findViewById(R.id.text_current_page);
        cancelButton = view.findViewById(R.id.ly_btn_cancel);
        sureButton = view.findViewById(R.id.ly_btn_sure);
        ArrayList<String> pages = new ArrayList<>();
        for (int i = 1; i <= countPage; i++) {
            pages.add(i + "");
        }

        Gallery pageGallery = view.findViewById(R.id.gallery_select_page);
        pageGallery.setAdapter(new PageTextAdapter(this, pages));
        pageGallery.setSelection(currentPage - 1);
        pageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Converts the zero-based position back to a page number. For example, position 4
                // shows "5/countPage".
                selectedPage = position + 1;
                selectPageText.setText(selectedPage + "/" + countPage);
                currentPageText.setText(selectedPage + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Sized to the full display width and placed at the bottom by setting y to the display
        // height.
        pageSelectDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        pageSelectDialog.setContentView(view, new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = pageSelectDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        pageSelectDialog.onWindowAttributesChanged(wl);
        pageSelectDialog.setCanceledOnTouchOutside(true);
        pageSelectDialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageSelectDialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageSelectDialog.dismiss();
                // Loads the chosen page with the cache flag on. selectedPage changes only through
                // onItemSelected.
                HuatiClassChatDetailActivity.this.currentPage = selectedPage;
                loadReplies(true, HuatiClassChatDetailActivity.this.currentPage);
            }
        });
    }

    /**
     * 跳转到用户主页
     */
    private void openUserProfile(TopicReplyListParseBean.Reply reply) {
        // The member id travels both as a string extra and as a long in the bundle.
        // parseLongOrZero turns an unparsable id into 0. IntentHelper sets the target profile
        // class.
        Intent intent = new Intent();
        intent.putExtra("targetid", reply.memberid);
        intent.putExtra("showName", reply.nick);
        intent.putExtra("showIconUrl", reply.photo);

        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(reply.memberid));
        bundle.putString("INTENT_USER_NAME", reply.nick);
        intent.putExtras(bundle);
        IntentHelper.setUserHomeClass(this, intent);
        startActivity(intent);
    }

    /**
     * 打开回复的图片
     */
    private void openReplyImage(View v) {
        // The view's tag holds the Reply the adapter bound to it. Its single pics string becomes a
        // one-element list opened at position 0.
        TopicReplyListParseBean.Reply reply = (TopicReplyListParseBean.Reply) v.getTag();
        Intent clickImage = new Intent(this, BigImageActivity.class);
        Bundle bundle = new Bundle();
        final String pics = reply.pics;
        // An anonymous ArrayList subclass filled by an instance initializer. It declares
        // serialVersionUID because putSerializable stores it as Serializable.
        ArrayList<String> imgArray = new ArrayList<String>() {
            private static final long serialVersionUID = 1L;

            {
                add(pics);
            }
        };
        bundle.putSerializable("pics", imgArray);
        bundle.putString("replyid", reply.replyid);
        bundle.putInt("position", 0);
        bundle.putString("content", reply.content);
        bundle.putBoolean("ishuati", true);
        bundle.putString("post_id", postId);
        clickImage.putExtras(bundle);
        startActivity(clickImage);
    }

    /**
     * Handles both the title and bottom bars and the views inside adapter rows. Row view ids carry
     * a Reply tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgIcon:
            case R.id.textUserNameFrom:
            case R.id.rel_chatdetail_item:
            case R.id.tv_reply:
            case R.id.reply_img:
                // Read for every row id, and each inner case relies on the adapter having set it.
                TopicReplyListParseBean.Reply reply = (TopicReplyListParseBean.Reply) v.getTag();
                switch (v.getId()) {
                    case R.id.imgIcon:
                    case R.id.textUserNameFrom:
                        if (LoginChecker.getLoginState() <= 0) {
                            LoginChecker.showLoginDialog(this, 1);
                            return;
                        }
                        openUserProfile(reply);
                        break;
                    case R.id.rel_chatdetail_item:
                        // 点击回复
                        if (reply != null) {
                            selectedReply = reply;
                            // A reply is the user's own when its memberid equals the stored
                            // openid, which selects the menu with Delete.
                            if (TextUtils.equals(openId, reply.memberid)) {
                                // 自己的回复
                                showOwnReplyMenu();
                            } else {
                                showReplyMenu();
                            }
                        }
                        AppLog.logInfoTagged(currentPageName + " 点击列表的item", "checkinid=" + "," + "reply=" + reply);
                        break;
                    case R.id.reply_img:
                        openReplyImage(v);
                        break;
                    case R.id.tv_reply: // 直接回复
                        if (LoginChecker.getLoginState() <= 0) {
                            LoginChecker.showLoginDialog(this, 1);
                            return;
                        }
                        startQuickReply(reply.replyid, reply.nick);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.ly_page:
                // Clamps before opening the selector. For example, currentPage 4 with pageCount 3
                // opens the selector at page 3.
                if (currentPage > pageCount) {
                    currentPage = pageCount;
                }
                showPageSelector(currentPage, pageCount);
                break;
            case R.id.right_btn: //更多
                // post arrives with the first list response, so before that the button does
                // nothing.
                if ((headerReply != null) && (post != null)) {
                    showPostMenu();
                }
                break;
            case R.id.text_quick_reply:
                if (quickReplyDialog != null && quickReplyDialog.isShowing()) {
                    quickReplyDialog.dismiss();
                }
                if (LoginChecker.getLoginState() <= 0) {
                    LoginChecker.showLoginDialog(this, 1);
                    return;
                }
                // Replies to the post itself rather than to a reply, passing "0" as the reply id.
                startQuickReply("0", "");
                break;
            case R.id.btnShare:
                sharePost();
                break;
            default:
                break;
        }
    }

    /**
     * 展示操作菜单
     */
    private void showPostMenu() {
        // Built once. Whether Delete appears is fixed by isOwnPost at the first open, and position
        // 1 exists only when it does.
        if (moreMenuDialog == null) {
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.pop_jubao));
            if (isOwnPost) {
                items.add(getString(R.string.pop_shanchu));
            }
            BottomMenuDialog.ItemClickListener clickListener = new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (position) {
                        case 0:
                            showReportPostDialog();
                            break;
                        case 1:
                            showDeletePostDialog();
                        default:
                            break;
                    }
                }
            };
            moreMenuDialog = new BottomMenuDialog(this);
            moreMenuDialog.setItems(items);
            moreMenuDialog.setItemClickListener(clickListener);
            addDialog(moreMenuDialog);
        }
        moreMenuDialog.show();
    }

    /**
     * 启动回复界面
     */
    private void startQuickReply(String replyId, String replyName) {
        // Passes the saved draft so the composer resumes it. Request code 888 is what
        // dispatchActivityResult matches.
        MobclickAgent.onEvent(this, "CLK_MESSAGE_REPLY");
        Intent intent = new Intent(this, QuickReplyActivity.class);
        intent.putExtra("replyid", replyId);
        intent.putExtra("nick", replyName);
        intent.putExtra("post_id", postId);
        intent.putExtra("plate_id", plateId);
        intent.putExtra("isReplyHuati", true);
        intent.putExtra("quickReplyContent", quickReplyContent);
        intent.putExtra("quickReplyImages", quickReplyImages);

        startActivityForResult(intent, 888);
    }

    /**
     * 分享帖子
     */
    private void sharePost() {
        // Title and summary default to the post title. If the adapter's web view returns JS data,
        // it supplies the first picture, the share URL and non-empty title and summary overrides.
        if (headerReply == null || post == null) {
            return;
        }
        String title = post.title;
        String summary = post.title;
        String pic = "";
        String shareUrl = "";
        JsCommunityParseBean bean = null;
        if (detailAdapter != null && detailAdapter.getWebView() != null) {
            bean = detailAdapter.getWebView().getDataFromJs();
        }
        if (bean != null) {
            if (bean.pics != null && !bean.pics.isEmpty()) {
                pic = bean.pics.get(0);
            }
            shareUrl = bean.share_url;
            if (!TextUtils.isEmpty(shareUrl)) {
                shareUrl += getExtraParams();
            }
            title = TextUtils.isEmpty(bean.share_title) ? post.title : bean.share_title;
            summary = TextUtils.isEmpty(bean.share_content) ? post.title : bean.share_content;
        }
        // For new posts, a missing JS share URL falls back to sharein.html with post_id and
        // plate_id. Old posts always get a path-style link from plateId and postOldId, and the JS
        // URL is not used.
        if (isNewPost) {
            if (TextUtils.isEmpty(shareUrl)) {
                String mCommunityServerUrl = ConfigUtil.getMetaString(this, SERVER_API_COMMUNITY_CDN_KEY) + "sharein.html?v=1472126540564";
                shareUrl = mCommunityServerUrl + getExtraParams() + "&post_id=" + postId + "&plate_id=" + plateId;
            }
            ShareUtil.shareLink(this, title, summary, pic, shareUrl);
        } else {
            shareUrl = ConfigUtil.getMetaString(this, SERVER_API_COMMUNITY_KEY) + getString(R.string.share_post) + plateId + "/" + postOldId
                    + "?v=1472126540564" + getExtraParams();
            ShareUtil.shareLink(this, title, summary, pic, shareUrl);
        }
    }

    private String getExtraParams() {
        return "";
    }

    /**
     * Result 999 tells the caller that a reply was posted. isExiting makes the next onPause skip
     * its state push.
     */
    @Override
    public void onBackPressed() {
        if (hasReplied) {
            setResult(999);
        }
        isExiting = true;
        finish();
    }

    /**
     * 获取上次回复的文字和图片，并显示到回复框上
     */
    private void restoreQuickReply(Intent data) {
        // With no result data, the static draft fields of QuickReplyActivity are read; otherwise
        // the returned extras are. The prefix shows whether images exist, and both prefixes are 5
        // characters, so the red span covers indexes 0 to 5.
        if (quickReplyText == null) {
            return;
        }
        if (data == null) {
            quickReplyContent = QuickReplyActivity.replyContent;
            quickReplyImages = QuickReplyActivity.selectImgList;
        } else {
            quickReplyContent = data.getStringExtra("quickReplyContent");
            quickReplyImages = data.getParcelableArrayListExtra("quickReplyImages");
        }
        if (TextUtils.isEmpty(quickReplyContent) && (quickReplyImages == null || quickReplyImages.size() == 0)) {
            quickReplyText.setText(R.string.reply);
        } else {
            String text = (quickReplyImages != null && quickReplyImages.size() > 0) ? "[图片] " : "[草稿] ";
            SpannableStringBuilder str = new SpannableStringBuilder(text);
            str.append(quickReplyContent);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4444")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ExpressionUtil.getInstance(this).setExpressionText(quickReplyText, str);
        }
        AppLog.logVerbose("quickReplyImages=" + quickReplyImages);
    }

    /**
     * The share library's onActivityResult receives every result, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != 999) {
            dispatchActivityResult(requestCode, intent);
        } else {
            dispatchActivityResult(requestCode, intent);
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 在这里做数据分发
     */
    private void dispatchActivityResult(int requestCode, Intent data) {
        // Only request code 888 is handled. No result data means the composer returned nothing, so
        // the draft is cleared.
        if (requestCode == 888) {
            if (data == null || quickReplyText == null) {
                clearQuickReply();
            } else {
                handleReplyResult(data);
            }
        }
    }

    /**
     * 处理回复成功的数据
     */
    private void handleReplyResult(Intent data) {
        // DO_NOT_LOAD_THE_LAST set to true skips appending but still restores the draft. Setting
        // pendingScrollPosition to -1 makes showReplies select listView.getBottom() instead of the
        // top.
        hasReplied = true;
        scrollToBottom = true;
        isRefreshing = false;
        if (!data.getBooleanExtra("DO_NOT_LOAD_THE_LAST", false)) {
            TopicReplyListParseBean.Reply newestReply = null;
            if (data != null) {
                newestReply = data.getParcelableExtra("COMMUNITY_REPLY"); // 自己的回复
                pendingScrollPosition = -1;
            }
            appendReply(newestReply);
        }
        restoreQuickReply(data);
        AppLog.logInfoTagged(getClass().getSimpleName(), "onActivityResult(), currpage=" + currentPage + ", countpage=" + pageCount
                + ", reply_count=" + replyCount);
    }

    /**
     * Spinner and pull indicators stop after each success. On failure only the two reply-list
     * requests start retry handling, and onRetry, called by LoadingUtil, shows the spinner and
     * reruns refreshData.
     */
    private class DetailRequestCallback extends EmptyHttpCallback implements LoadingUtil.LoadingCallback {
        @Override
        public void onSuccess(int apiResId, String content) {
            switch (apiResId) {
                case R.string.api_parent_post_replies: // 新版回复列表
                case R.string.api_parent_post_old_replies: // 旧版本回复列表
                    handleReplyList(content);
                    break;
                case R.string.api_parent_reply_delete: // 删除回复
                    handleDeleteReply(content);
                    break;
                case R.string.api_parent_post_delete: // 删除帖子
                    handleDeletePost(content);
                    break;
                default:
                    break;
            }
            stopRefreshing();
        }

        @Override
        public void onFailure(int apiResId, Throwable error) {
            stopRefreshing();
            switch (apiResId) {
                case R.string.api_parent_post_replies:
                case R.string.api_parent_post_old_replies:
                    retryLoad(this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRetry() {
            LoadingUtil.setLoadingVisible(loadingImage, true);
            refreshData();
        }
    }

    /**
     * 显示删除帖子的弹窗
     */
    private void showDeletePostDialog() {
        // The confirm button sends the delete request and dismisses the dialog. The result arrives
        // in handleDeletePost.
        deletePostDialog = DialogUtil.buildDialog(this, getString(R.string.delete_post), getString(R.string.dialogTitle), 0, null,
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deletePost();
                        deletePostDialog.dismiss();
                    }
                }, getString(R.string.cancel), getString(R.string.confirm), 4);
    }

    /**
     * 删除帖子
     */
    private void deletePost() {
        // Sent with the request animation off, and handled by handleDeletePost through
        // requestCallback.
        RequestParam param = new RequestParam();
        param.setShowAnim(false);
        param.addParam("post_id", postId);
        ApiClient.getInstance().getCommunity(R.string.api_parent_post_delete, param, requestCallback);
    }

    /**
     * 举报回复内容
     */
    private void reportReply(String replyId, int position) {
        // position must lie in 0 to 3, the range of reportReasons. The reason text is sent rather
        // than the index, and no callback is given.
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("postId", postId);
        param.addParam("plateId", plateId);
        param.addParam("replyId", replyId);
        param.addParam("reason", reportReasons[position]);
        ApiClient.getInstance().getCommunity(R.string.api_parent_report, param, null);
    }

    /**
     * 删除回复
     */
    private void deleteReply() {
        // Does nothing without a selected reply. Otherwise it records the target in
        // pendingDeleteReply before sending the request.
        if (selectedReply == null) {
            return;
        }
        pendingDeleteReply = selectedReply;
        RequestParam param = new RequestParam();
        param.addParam("post_id", postId);
        param.addParam("replyid", selectedReply.replyid);
        ApiClient.getInstance().getCommunity(R.string.api_parent_reply_delete, param, requestCallback);
    }

    /**
     * 回复数为0的处理
     */
    private void handleEmptyReplies(TopicReplyListParseBean replyBean) {
        // Reached on errcode 10001. When total_page is 0, pages reset to 0 and the list shrinks to
        // just the header, which then shows its web view with reply_count 0.
        if (replyBean.total_page == 0) { // 没有回复了
            pageCount = 0;
            currentPage = 0;
            replyList.clear();

            if (pageCount <= 1) {
                detailAdapter.setHideReply(false);
                headerReply.isShowWebView = true;
                headerReply.reply_count = 0;
                replyList.add(headerReply);
            }
            detailAdapter.notifyDataSetChanged();
        }
        // After the first load, a non-zero total_page means a page past the end was asked for. For
        // example, load-more on page 3 of 3 requests page 4, and the no-more toast appears.
        if (!isFirstLoad) {
            if (replyBean.total_page != 0) {
                ToastUtils.showBottomToastRes(R.string.listnomore);
            }
        }
        listView.setPullLoadEnable(false);
        listView.updateNoContent(true);
        mViewVisible(bottomBar);
    }

    /**
     * Event-bus subscriber. A reply for this postId clears the draft and is appended like a
     * composer result. The equals call needs postId to be non-null.
     */
    public void onEvent(PostReplyEventBus event) {
        if (event != null && quickReplyText != null) {
            if (event.getReply() != null && postId.equals(event.getReply().post_id)) {
                clearQuickReply();
                appendReply(event.getReply());
            }
        }
    }

    /**
     * 增加自己的回复
     */
    private void appendReply(TopicReplyListParseBean.Reply newReply) {
        // When pages exist and the last page is not showing, the last page is reloaded and becomes
        // current. For example, pageCount 3 with currentPage 1 loads page 3.
        if ((pageCount != currentPage) && (pageCount != 0)) {
            if (pageCount == 0) {
                loadReplies(true, 1);
            } else {
                loadReplies(true, pageCount);
            }
            currentPage = pageCount;
        } else {
            // getCount minus one is taken as the reply count, as handleDeleteReply does. Example:
            // header plus 19 replies gives 20, so 21 exceeds 20 and the last page reloads. Header
            // plus 20 gives 21, so pageCount grows by one first.
            int currentReplyCount = detailAdapter.getCount();
            if (currentReplyCount + 1 > PAGE_SIZE) { // 新增一个回复后超过20个，加载最后一页
                // A page already holding PAGE_SIZE replies puts the new one on the next page.
                if (currentReplyCount - 1 >= PAGE_SIZE) {
                    pageCount++;
                }
                loadReplies(true, pageCount);
            } else {
                // The first reply on page 1 switches the adapter out of its no-reply mode.
                if ((currentPage <= 1) && (currentReplyCount - 1) <= 0) {
                    detailAdapter.setHideReply(true);
                }
                // Below the limit the reply is added locally without a request, and the header's
                // count goes up by one.
                replyList.get(0).reply_count++;
                replyList.add(newReply);
                detailAdapter.notifyDataSetChanged();
                listView.setSelection(listView.getBottom());
            }
            // pageCount becomes at least 1, so a post that had no pages shows "1/1" after the
            // first reply.
            pageCount = (pageCount == 0 ? 1 : pageCount);
            currentPage = pageCount;
            pageText.setText(currentPage + "/" + pageCount);
            detailAdapter.setPage(currentPage);
        }
    }

    /**
     * Clears the static draft in QuickReplyActivity as well, so restoreQuickReply with null data
     * cannot bring it back.
     */
    private void clearQuickReply() {
        quickReplyText.setText(R.string.reply);
        quickReplyContent = "";

        QuickReplyActivity.replyContent = "";
        QuickReplyActivity.selectImgList.clear();

        if (quickReplyImages != null && quickReplyImages.size() > 0) {
            quickReplyImages.clear();
        }
    }

    /**
     * Code 0 starts retry handling. Code 1 during the first load shows the header's web view and
     * loads the current page 500 ms later. Other codes are only recorded.
     */
    public void onEvent(Integer code) {
        lastEventCode = code;
        switch (code) {
            case 0:
                retryLoad(requestCallback);
                break;

            case 1:
                if (isFirstLoad) {
                    if (replyList != null && !replyList.isEmpty()) {
                        replyList.get(0).isShowWebView = true;
                        detailAdapter.notifyDataSetChanged();
                    }
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadReplies(true, currentPage);
                            }
                        }, 500L);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示回复列表
     */
    private void showReplies(TopicReplyListParseBean replyBean) {
        // Clamps currentPage to pageCount before updating the label. An empty reply page leaves
        // the list as it was.
        currentPage = currentPage >= pageCount ? pageCount : currentPage;
        pageText.setText(currentPage + "/" + pageCount);
        if (replyBean.replies.size() == 0) {
            return;
        }

        // Rebuilds the list with the header first. The post body is shown only on page 1, and
        // later pages show replies only.
        replyList.clear();
        // isShowWebView用来控制帖子详情是否展示，true则展示
        if (currentPage <= 1) {
            headerReply.isShowWebView = true;
        } else {
            headerReply.isShowWebView = false;
        }
        replyList.add(headerReply);
        replyList.addAll(replyBean.replies);
        // size includes the header. Header plus 20 replies (21) keeps load-more on, while header
        // plus 17 (18) turns it off.
        int size = replyList.size();
        if (size < PAGE_SIZE - 1) {
            //不足19条显示没有更多了
            listView.setPullLoadEnable(false);
            listView.updateNoContent(true);
        } else {
            listView.setPullLoadEnable(true);
            listView.updateNoContent(false);
        }
        // Jumps to the end once, after a reply result, and otherwise to the top.
        if (scrollToBottom) {
            listView.setSelection(listView.getAdapter().getCount());
            scrollToBottom = false;
        } else {
            listView.setSelection(0);
        }
        if (currentPage >= 0 && size > 1) {
            detailAdapter.setHideReply(true);
        } else {
            detailAdapter.setHideReply(false);
        }
        detailAdapter.notifyDataSetChanged();
        // A value of 0 stays 0. Any other value, such as -1 from handleReplyResult, becomes
        // listView.getBottom() for the selection.
        pendingScrollPosition = pendingScrollPosition == 0 ? pendingScrollPosition : listView.getBottom();
        if (detailAdapter != null) {
            listView.setSelection(pendingScrollPosition);
            detailAdapter.setPage(currentPage);
        }
        mViewVisible(bottomBar);
    }

    /**
     * Shown when post deletion returns 3046. Rows 0 to 2 map to reasons 1 to 3, and the fourth
     * row, cancel, falls through to the default case.
     */
    private void showDeleteReasonDialog() {
        String[] items = new String[]{getString(R.string.apply_delreason_1_tip), getString(R.string.apply_delreason_2_tip),
                getString(R.string.apply_delreason_3_tip), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.apply_del_tip)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        onDeleteReasonSelected(1);
                        break;
                    case 1:
                        onDeleteReasonSelected(2);
                        break;
                    case 2:
                        onDeleteReasonSelected(3);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void onDeleteReasonSelected(int reason) {
    }

    /**
     * Runs only on errcode 0. currentReplyCount is read before removal, so a count of 1 or less on
     * page 0 or 1 means no replies remain and the adapter leaves its reply mode.
     */
    private void handleDeleteReply(String response) {
        BaseBean replyDeleteBean = GsonUtil.fromJson(response, BaseBean.class);
        AppLog.logError("replyDeleteBean == " + replyDeleteBean);
        if ((replyDeleteBean != null) && (replyDeleteBean.errcode == 0)) {
            ToastUtils.showBottomToast(getString(R.string.delete_success));
            int currentReplyCount = detailAdapter.getCount() - 1;
            replyList.get(0).reply_count--;
            replyList.remove(pendingDeleteReply);

            if ((currentPage == 1 || currentPage == 0) && (currentReplyCount <= 1)) {
                detailAdapter.setHideReply(false);
            }
            detailAdapter.notifyDataSetChanged();
            isFirstLoad = false;
        }
    }

    /**
     * The list is made visible even when parsing fails. errcode 0 shows the page, 10001 means no
     * replies on that page, and 10002 means the post no longer exists. handlePostInfo then runs
     * for any parsed response.
     */
    private void handleReplyList(String response) {
        TopicReplyListParseBean replyBean = GsonUtil.fromJson(response, TopicReplyListParseBean.class);
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
        if (replyBean == null) {
            return;
        }

        if (replyBean.errcode == 0) {
            headerReply.reply_count = replyBean.total_count;
            pageCount = replyBean.total_page;
            showReplies(replyBean);
        } else if (replyBean.errcode == 10001) {
            handleEmptyReplies(replyBean);
        } else if (replyBean.errcode == 10002) {
            //帖子不存在
            hideContent();
        }
        handlePostInfo(replyBean);
    }

    private void hideContent() {
        mViewGone(listView);
        mViewGone(rightButton);
        mViewGone(shareButton);
        mViewGone(bottomBar);
        showDeletedView(true);
        LoadingUtil.setLoadingVisible(loadingImage, false);
    }

    /**
     * Takes the server's post_id and derives plateId from its last 8 characters when none is
     * known. Enabling pull-refresh and clearing isFirstLoad stops later code-1 events from
     * reloading.
     */
    private void handlePostInfo(TopicReplyListParseBean replyBean) {
        post = replyBean.post;
        if (post != null) {
            // 是否帖子的发布者
            isOwnPost = openId.equals(post.memberid);
            postId = post.post_id;
            if (TextUtils.isEmpty(plateId) && !TextUtils.isEmpty(postId)) {
                plateId = postId.substring(postId.length() - 8, postId.length());
            }
        }
        listView.setPullRefreshEnable(true);
        isFirstLoad = false;
    }

    /**
     * 删除帖子后的处理
     */
    private void handleDeletePost(String postDeleteResult) {
        // Success returns result 1012 and finishes. errcode 3046 asks for a deletion reason, and
        // other codes do nothing.
        BaseBean postDeleteBean = GsonUtil.fromJson(postDeleteResult, BaseBean.class);
        if (postDeleteBean != null) {
            if (postDeleteBean.errcode == 0) {
                Intent data = new Intent();
                HuatiClassChatDetailActivity.this.setResult(1012, data);
                finish();
                ToastUtils.showBottomToastRes(R.string.chatdetail_tip3);
            } else if (postDeleteBean.errcode == 3046) {
                showDeleteReasonDialog();
            }
        }
    }

    /**
     * Beyond page 1, LoadingUtil.handleAdapterEmpty handles the adapter. On page 1, the retry view
     * appears only if there is no adapter, or the adapter holds just the header and the last event
     * code was 0. A retry first checks for a network connection.
     */
    private void retryLoad(final LoadingUtil.LoadingCallback callback) {
        stopRefreshing();
        if (currentPage > 1) {
            LoadingUtil.handleAdapterEmpty(detailAdapter, loadingFailView, callback);
        } else if (detailAdapter == null || (detailAdapter.getCount() <= 1 && lastEventCode == 0)) {
            LoadingUtil.setupRetry(loadingFailView, new LoadingUtil.LoadingCallback() {
                @Override
                public void onRetry() {
                    if (AppUtils.isNetworkConnected(HuatiClassChatDetailActivity.this)) {
                        loadingFailView.setVisibility(View.GONE);
                        if (callback != null) {
                            callback.onRetry();
                        }
                    } else {
                        ToastUtils.showBottomToast(getString(R.string.network_unavailable));
                    }
                }
            });
        }
    }

    /**
     * Hides the spinner and ends both pull indicators. It is called after every response and at
     * the start of retryLoad.
     */
    private void stopRefreshing() {
        LoadingUtil.setLoadingVisible(loadingImage, false);
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * 锁屏时通知适配器进入后台状态
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        // Registered with a filter for ACTION_SCREEN_OFF only. Screen-off while the app is in the
        // foreground pushes the backstage state.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 屏幕变暗了
                if (!AppUtils.isAppInBackground(HuatiClassChatDetailActivity.this)) {
                    screenState = STATE_BACKSTAGE;
                    updateAdapterState();
                    AppLog.logDebug("Intent.ACTION_SCREEN_OFF");
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 亮屏
                AppLog.logDebug("Intent.ACTION_SCREEN_ON");
            }
        }
    };

    /**
     * Holds the context through a WeakReference, so queued work does not keep the activity
     * reachable. handleMessage returns when the context has been collected, and the postDelayed
     * runnables run without going through it.
     */
    private static class WeakContextHandler extends Handler {

        private final WeakReference<Context> contextRef;

        public WeakContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
        }
    }
}
