/*
 * Shows a class's timeline of posts as a paged expandable list, filtered by a style code from the
 * launching intent, and lets the user like posts, reply, open private chats and delete their own
 * replies. processBiz reads the class info and style, sets the title and write button, binds the
 * adapter to chatList and requests the first page. All three network calls here (timeline, like,
 * reply delete) report to the single ChatHttpCallback, which dispatches on the request's
 * string-resource tag. Paging is keyed by lastTime: zero means start over, and each non-empty page
 * advances it to the time of its last item. Reply and detail screens are opened for result, and
 * onActivityResult patches the in-memory items or reloads, so the selection fields must still hold
 * what the launching click set.
 */
package com.ralvodor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ClassChatListAdapter;
import com.ralvodor.bean.CalendarBean;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatItemDataBean.ReplyData;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassDetailMessageReplyBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ClassTypeParseBean;
import com.ralvodor.parseBean.TimelineLikeParseBean;
import com.ralvodor.parseBean.TimelineListV2ParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.viewopt.ClassChatItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import prefs.LocalPrefs;
import prefs.AppUtils;

/**
 * 班级聊天列表
 */
public class ClassChatListActivity extends FrameBaseActivity {

    /**
     * 请求刷新list
     */
    private static final int REQUEST_REFRESH_LIST = 1011;
    /**
     * 已删除
     */
    private static final int RESULT_ITEM_REMOVED = 1012;

    private Dialog dialog;

    private View emptyView;//空数据布局

    /**
     * Built lazily on the first showReplyMenu call and then reused; its click listener reads
     * selectedReply, currentItemData and replyContent at click time, so it always acts on the
     * latest selection.
     */
    private BottomMenuDialog replyMenuDialog;
    /**
     * Kept as a field so showReplyMenu can add or drop the delete entry on each show, depending on
     * who wrote the selected reply.
     */
    private ArrayList<String> replyMenuItems;

    /**
     * Built lazily in showDeleteMenu with a single delete entry, used for the user's own replies
     * that contain no URL.
     */
    private BottomMenuDialog deleteMenuDialog;

    private View homeButton;
    private TextView classNameView;
    private XExpandableListView listView;
    private ImageView loadingView;
    private String title;//当前页面标题
    private ClassChatListAdapter adapter;
    private CheckinClassBean classInfo;
    private TextView unreadMsgView;
    private String checkinId;
    private View loadFailView;

    /**
     * Sent as the "pagesize" parameter of every timeline request.
     */
    private int pageSize = 10;
    /**
     * Paging cursor sent as "lasttime". Zero asks for the first page and makes onTimelineLoaded
     * clear the lists. After each non-empty page it holds the time of that page's last item.
     */
    private long lastTime;
    /**
     * Passed to the adapter in processBiz; the code only changes it in place (clear, addAll,
     * remove, set) and then notifies the adapter.
     */
    private List<ClassChatListBean> chatList = new ArrayList<ClassChatListBean>(); //不加入日历和置顶贴的列表
    /**
     * Cleared only when a first page (lastTime 0) arrives.
     */
    private List<CalendarBean.CalendarEvents> calendarEvents = new ArrayList<CalendarBean.CalendarEvents>();
    /**
     * Cleared on a first page and edited in onActivityResult when a detail screen reports a
     * changed top flag for a post.
     */
    private List<ClassChatListBean> topList = new ArrayList<ClassChatListBean>();
    /**
     * Set by an avatar click or by gotoClassChatDetail; result 1012 removes this bean from
     * chatList.
     */
    private ClassChatListBean selectedBean;//选中的项目
    /**
     * Post that the current reply or detail flow belongs to; result 999 and a successful reply
     * delete both update this object in place.
     */
    private ClassChatItemDataBean currentItemData;
    /**
     * Reply tapped in a post's reply list; a successful delete removes exactly this object from
     * currentItemData.reply_data.
     */
    private ClassChatItemDataBean.ReplyData selectedReply;
    /**
     * Holds the URL extracted from the tapped reply, opened by the reply menu's second entry.
     */
    private String replyContent;
    /**
     * Last parsed timeline page; its first checkin entry stands for the logged-in user when nicks
     * are rebuilt or a new reply is appended locally.
     */
    private TimelineListV2ParseBean timelineData;
    private View writeButton;

    private String tempStr1;
    private String tempStr2;

    /**
     * Set from the "style" intent extra. It picks the title and write-button state, is sent as
     * "style" in every timeline request and is returned to the caller in finishWithResult.
     */
    private int styleLoadType = 0;//默认:全部，聊天
    /**
     * Post whose like was toggled most recently; the like response replaces this object's like
     * list.
     */
    private ClassChatItemDataBean likedItemData;

    /**
     * Exposes the class info, which onTimelineLoaded and a 1003 result can update or replace.
     */
    public CheckinClassBean getCheckinClassBean() {
        return classInfo;
    }

    /**
     * Exposes the style code read from the intent in processBiz.
     */
    public int getStyle_loadtype() {
        return styleLoadType;
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.class_chat_list_activity);
    }

    @Override
    protected void findViewById() {
        homeButton = findViewById(R.id.imgToHome);
        classNameView = (TextView) findViewById(R.id.textClassName);
        listView = (XExpandableListView) findViewById(R.id.listClassList);
        unreadMsgView = (TextView) findViewById(R.id.textUnreadMsg);
        writeButton = findViewById(R.id.imgWrite);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        loadFailView = findViewById(R.id.ly_loading_fail);

        listView.setVerticalFadingEdgeEnabled(false);
        // Scroll friction is raised to 1.5 times the platform default, so flings on the list stop
        // sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 1.5f);

        emptyView = findViewById(R.id.emptyview);
    }

    @Override
    protected void setListener() {
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(this);
        writeButton.setOnClickListener(this);

        // Pull-to-refresh resets the cursor and loads from the start, while load-more keeps
        // lastTime and asks for the page after it.
        listView.setMyListViewListener(new XExpandableListView.OnRefreshLoadListener() {

            @Override
            public void onLoadMore() {
                reloadTimeline(false);
            }

            @Override
            public void onRefresh() {
                reloadFromStart();
            }
        });
    }

    /**
     * Runs once the views are bound. The loading image stays visible and the list and fail views
     * stay hidden until the first response arrives.
     */
    @Override
    protected void processBiz() {
        LoadingUtil.setLoadingVisible(loadingView, true);
        listView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);

        String subTitle = getIntent().getStringExtra("backString");
        AppUtils.setBackTitle(ClassChatListActivity.this, TextUtils.isEmpty(subTitle) ? getString(R.string.back) : subTitle);

        // The "classInfo" extra is required: checkinId and most later steps dereference it without
        // a null check.
        classInfo = getIntent().getParcelableExtra("classInfo");
        checkinId = classInfo.checkinid;
        MobclickAgent.onEvent(ClassChatListActivity.this, "list_timeline", classInfo.classid);
        // Role "3" shows the write button with its layout text, role "1" shows it relabelled, and
        // any other role hides it. The style branches below can override this.
        if("3".equals(classInfo.roleid)){
            writeButton.setVisibility(View.VISIBLE);
        }else if(("1").equals(classInfo.roleid)){
            writeButton.setVisibility(View.VISIBLE);
            ((Button)writeButton).setText(getText(R.string.classchat_fadongtai));
        }else{
            writeButton.setVisibility(View.INVISIBLE);
        }

        styleLoadType = getIntent().getIntExtra("style", 0);

        title = classInfo.classname;
        // Styles 2, 3, 4, 6 and -1 replace the class name in the title and hide the write button.
        // Style -2 shows it with the edit-keyword label. Style 0, style 1 and unknown styles keep
        // the class name and the role-based button.
        if (styleLoadType == 2) {
            title = getString(R.string.pop_tongzhi);
            writeButton.setVisibility(View.INVISIBLE);
        } else if (styleLoadType == 3) {
            title = getString(R.string.pop_kecheng);
            writeButton.setVisibility(View.INVISIBLE);
        } else if (styleLoadType == 4) {
            title = getString(R.string.pop_caipu);
            writeButton.setVisibility(View.INVISIBLE);
        } else if (styleLoadType == 6) {
            title = getString(R.string.calender_select_result);
            writeButton.setVisibility(View.INVISIBLE);
        } else if (styleLoadType == -1) {
            title = getString(R.string.home_oper2);
            writeButton.setVisibility(View.INVISIBLE);
        } else if (styleLoadType == -2) {
            title = getString(R.string.home_oper3);
            writeButton.setVisibility(View.VISIBLE);
            ((Button)writeButton).setText(R.string.classchat_editkeyword);
        }
        classNameView.setText(title);
        // The unread-count view only appears for style 1.
        if (styleLoadType == 1) {
            this.unreadMsgView.setVisibility(View.VISIBLE);
        } else {
            this.unreadMsgView.setVisibility(View.GONE);
        }

        // The activity is passed to the adapter as well, and onClick dispatches the clicks the
        // adapter's views report.
        adapter = new ClassChatListAdapter(ClassChatListActivity.this, chatList, classInfo.roleid, checkinId, this);
        listView.setAdapter(adapter);
        adapter.setExpandableListView(listView);

        AppLog.logInfoTagged(currentPageName + " process()", "style_loadtype="
                + styleLoadType + ",classCheckin=" + classInfo, new Object[0]);

        // First page: lastTime is still 0 here, so onTimelineLoaded will clear the lists before
        // filling them.
        reloadTimeline(false);

        PublicUtils.setScrollToTopOnClick(ClassChatListActivity.this.findViewById(R.id.navi_title_bar),listView);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Returns result 1003 with the class info (its unread count and class status refreshed by
     * onTimelineLoaded), the style, and the adapter's group count as "keywordNum". The adapter is
     * created in processBiz, so this assumes processBiz has run.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("checkin", classInfo);
        intent.putExtra("style", styleLoadType);
        intent.putExtra("keywordNum", adapter.getGroupCount());
        setResult(1003, intent);
        finish();
    }

    /**
     * Dispatches on the clicked view's id and reads the item it belongs to from the view's tags.
     * The avatar, reply text, quick-reply, like and whole-item views each have their own branch.
     */
    @Override
    public void onClick(View view) {
        ReplyData nowClickReply;
        int idRes = view.getId();
        Intent intent = new Intent();
        if (idRes == R.id.imgToHome) {
            finishWithResult();
        } else if (idRes == R.id.imgUserIcon) {
            // The avatar view's plain tag is the list bean, which openPrivateChat reads through
            // selectedBean.
            selectedBean = (ClassChatListBean) view.getTag();
            openPrivateChat();
        } else if (idRes == R.id.text_chatlist2_content) {
            //回复列表的点击

            this.currentItemData = (ClassChatItemDataBean) view.getTag(R.layout.class_chat_list_reply_item);
            // A reply row carries three tags: the post under the reply-item layout id, the reply
            // under the content view id, and an Integer member type under the list-item layout id.
            // The Integer is unboxed, so that tag must be present.
            selectedReply = (ClassChatItemDataBean.ReplyData) view.getTag(R.id.text_chatlist2_content);
            AppLog.logInfoTagged(currentPageName, "onClick(),checkinid=" + checkinId + ", " + selectedReply, new Object[0]);
            int replyMemberType = (Integer) view.getTag(R.layout.class_chat_list_item);
            // Type -1 is a tap on the reply text, type 1 opens a chat with the reply's author, and
            // type 2 opens a chat with the member that reply quotes. Other values do nothing.
            switch (replyMemberType) {
                case -1:
                    // A reply containing a URL gets the three-entry menu so the link can be
                    // opened. Without a URL, the user's own reply gets only the delete menu and
                    // anyone else's reply goes straight to the reply screen.
                    replyContent = StringUtils.extractHttpUrl(selectedReply.content);
                    if (TextUtils.isEmpty(replyContent)) {
                        // The logged-in user is identified by the "openid" stored in LocalPrefs,
                        // compared with the reply's memberid.
                        if (LocalPrefs.getString("openid", "").equals(selectedReply.memberid)) {
                            showDeleteMenu();
                        } else {
                            String replyId1 = selectedReply.replyid;
                            String nick = selectedReply.nick;
                            String checkinId1 = checkinId;
                            String timelineId = currentItemData.timelineid;
                            nowClickReply = selectedReply;
                            startReply(replyId1, nick, checkinId1, timelineId, nowClickReply);
                        }
                    } else {
                        showReplyMenu();
                    }
                    break;
                case 1:

                    intent.putExtra("checkinid", checkinId);
                    intent.putExtra("targetid", selectedReply.memberid);
                    intent.putExtra("showName", selectedReply.nick);
                    intent.putExtra("intent_imid", selectedReply.imid);
                    intent.putExtra("intent_mtype", selectedReply.mtype);
                    intent.putExtra("classid", classInfo.classid);
                    intent.putExtra("classname", classInfo.classname);

                    // The member id is also passed as a long in the bundle, converted from the
                    // string id by StringUtils.parseLongOrZero.
                    Bundle bundle = new Bundle();
                    bundle.putLong("INTENT_MEMBER_ID",
                            StringUtils.parseLongOrZero(selectedReply.memberid));
                    bundle.putString("INTENT_USER_NAME", selectedReply.nick);
                    intent.putExtras(bundle);
                    // This intent has no target class until IntentHelper.setChattingClass receives
                    // it, so that call must come before startActivity.
                    IntentHelper.setChattingClass(this, intent);

                    startActivity(intent);
                    break;
                // The target is the quoted member, and the bundle's INTENT_MEMBER_ID and
                // INTENT_USER_NAME use the quoted member too.
                case 2:

                    intent.putExtra("checkinid", checkinId);
                    intent.putExtra("targetid", selectedReply.quotememberid);
                    intent.putExtra("showName", selectedReply.quotename);
                    intent.putExtra("intent_imid", selectedReply.imid);
                    intent.putExtra("intent_mtype", selectedReply.mtype);
                    intent.putExtra("classid", classInfo.classid);
                    intent.putExtra("classname", classInfo.classname);

                    bundle = new Bundle();
                    bundle.putLong("INTENT_MEMBER_ID",
                            StringUtils.parseLongOrZero(selectedReply.quotememberid));
                    bundle.putString("INTENT_USER_NAME", selectedReply.quotename);
                    intent.putExtras(bundle);
                    IntentHelper.setChattingClass(this, intent);

                    startActivity(intent);
                    break;
            }
        } else if (idRes == R.id.text_chatlist_reply) {
            //快速回复

            this.currentItemData = (ClassChatItemDataBean) view.getTag();
            MobclickAgent.onEvent(ClassChatListActivity.this,
                    "CLK_MESSAGE_REPLY");
            // Graduated classes show a tip dialog and open no reply screen.
            if (isGraduated()) {
                DialogUtil.buildDialog(this, getString(R.string.classchat_tips_graduate), "", 0, null, null, getString(R.string.btn_sure), null, 6);
                return;
            }

            intent.setClass(getBaseContext(), QuickReplyActivity.class);
            // A reply to the post itself sends replyid "0", whereas replies to a specific reply
            // pass that reply's id through startReply.
            intent.putExtra("replyid", "0");
            intent.putExtra("checkinid", checkinId);
            intent.putExtra("timelineid", currentItemData.timelineid);
            intent.putExtra("nick", currentItemData.nick);
            intent.putExtra("huatiReplyName", currentItemData == null ? "" : currentItemData.nick);
            intent.putExtra("huatiReplyContent", currentItemData == null ? "" : currentItemData.fcontent);
            intent.putExtra("huatiReplyLinks", currentItemData == null ? new ArrayList() : currentItemData.links);

            // Request code 888 is shared with startReply and gotoClassChatDetail. onActivityResult
            // tells their results apart by result code, not by request code.
            startActivityForResult(intent, 888);
        }
        // 点赞
        else if (idRes == R.id.text_chatlist_zan) {
            // Updates the post optimistically before the request is sent, and the server's like
            // list later replaces the local one.
            likedItemData = (ClassChatItemDataBean) view.getTag();
            AppLog.logInfoTagged(currentPageName, "" + likedItemData, new Object[0]);
            if (null != likedItemData) {
                // The user's own like entry is built from the class nick and photo plus the stored
                // openid. The contains and remove calls below find it through LikeData.equals.
                ClassChatItemDataBean.LikeData likeData = new ClassChatItemDataBean.LikeData();
                likeData.photo = classInfo.photo;
                likeData.nick = classInfo.nick;
                likeData.memberid = LocalPrefs.getString("openid", "");

                if (likedItemData.like == null) {
                    likedItemData.like = new ArrayList<ClassChatItemDataBean.LikeData>();
                }
                boolean is_likedself = likedItemData.like.contains(likeData);
                // A liked post ("1") becomes "0" and loses the user's entry. Otherwise it becomes
                // "1" and the entry is appended once.
                if ("1".equals(likedItemData.liked)) {
                    likedItemData.liked = "0";

                    if (is_likedself) {
                        likedItemData.like.remove(likeData);
                    }

                    if (likedItemData.like.size() == 1) {
                        likedItemData.like.remove(null);
                    }

                } else {
                    likedItemData.liked = "1";
                    if (!is_likedself) {
                        if (likedItemData.like.size() == 0) {
                            likedItemData.like.add(likeData);
                        } else {
                            likedItemData.like.add(likeData);
                        }
                    }
                }

                // The list is redrawn before the request, so the toggle shows at once.
                // sendTimelineLike sends the new liked value, "1" or "0".
                adapter.notifyDataSetChanged();
                sendTimelineLike(likedItemData.timelineid, likedItemData.liked);
            }
        } else if (idRes == R.id.timeline_item) {
            // A tap on the whole item opens the detail screen for the bean held by the
            // ClassChatItemView.
            gotoClassChatDetail((ClassChatListBean) ((ClassChatItemView) view).getObjectTag());
        }
    }

    /**
     * 删除回复
     */
    private void deleteReply(String checkinid, String replyid) {
        // The success handler removes selectedReply from currentItemData, so the ids passed in
        // must belong to that reply.
        RequestParam param = new RequestParam();
        param.setActivity(this, true);
        param.addParam("checkinid", checkinid);
        param.addParam("replyid", replyid);
        ApiClient.getInstance().getApi3(R.string.parent_reply_delete, param, httpCallback);
    }

    /**
     * Menu positions are fixed: 0 replies to the selected reply, 1 opens the extracted URL, and 2
     * deletes the reply if one is selected.
     */
    private void showReplyMenu() {
        final String delete = getString(R.string.pop_shanchu);
        if (replyMenuDialog == null) {
            replyMenuDialog = new BottomMenuDialog(this);
            replyMenuItems = new ArrayList<>(3);
            replyMenuItems.add(getString(R.string.reply));
            replyMenuItems.add(getString(R.string.webview_openurl));
            replyMenuItems.add(delete);
            replyMenuDialog.setItems(replyMenuItems);

            replyMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    switch (position) {
                        case 0:
                            startReply(selectedReply.replyid, selectedReply.nick, checkinId, currentItemData.timelineid, selectedReply);
                            break;
                        case 1:
                            AppRouter.createIntent(v.getContext(), replyContent);
                            break;
                        case 2:
                            if (selectedReply != null) {
                                deleteReply(selectedReply.checkinid, selectedReply.replyid);
                            }
                            break;
                    }
                }
            });
            addDialog(replyMenuDialog);
        }

        // The delete entry is re-checked on every show: it is kept or added for the user's own
        // reply and removed for anyone else's.
        String openid = LocalPrefs.getString("openid", "");
        if (openid.equals(selectedReply.memberid)) {
            if (!replyMenuItems.contains(delete)) {
                replyMenuItems.add(delete);
            }
        } else {
            if (replyMenuItems.contains(delete)) {
                replyMenuItems.remove(delete);
            }
        }
        replyMenuDialog.show();
    }

    /**
     * Only reached for the user's own replies without a URL, and position 0 deletes selectedReply.
     */
    private void showDeleteMenu() {
        if (deleteMenuDialog == null) {
            deleteMenuDialog = new BottomMenuDialog(this);
            ArrayList<String> menuItems = new ArrayList<>(1);
            String delete = getString(R.string.delete);
            menuItems.add(delete);
            deleteMenuDialog.setItems(menuItems);
            deleteMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    switch (position) {
                        case 0:
                            deleteReply(selectedReply.checkinid, selectedReply.replyid);
                            break;
                    }
                }
            });
            addDialog(deleteMenuDialog);
        }
        deleteMenuDialog.show();
    }

    /**
     * 给动态点赞
     */
    private void sendTimelineLike(String timelineid, String like) {
        // An empty or null timeline id sends nothing. The cache is turned off so the like change
        // always reaches the server.
        if (!TextUtils.isEmpty(timelineid)) {
            RequestParam param = new RequestParam();
            param.setLoadCache(false);
            param.addParam("timelineid", timelineid);
            param.addParam("like", like);
            param.addParam("checkinid", checkinId);
            ApiClient.getInstance().getApi3(R.string.parent_timeline_like, param,
                    httpCallback);
        }
    }

    /**
     * 回复
     */
    private void startReply(String replyid, String nick, String checkinid, String timelineid, ReplyData replyData) {
        if (isGraduated()) {
            DialogUtil.buildDialog(this, getString(R.string.classchat_tips_graduate), "", 0, null, null, getString(R.string.btn_sure), null, 6);
            return;
        }
        MobclickAgent.onEvent(ClassChatListActivity.this, "CLK_MESSAGE_REPLY");
        Intent intent = new Intent();
        intent.setClass(ClassChatListActivity.this, QuickReplyActivity.class);
        intent.putExtra("replyid", replyid);
        intent.putExtra("nick", nick);
        intent.putExtra("checkinid", checkinid);
        intent.putExtra("timelineid", timelineid);
        intent.putExtra("ReplyData", replyData);
        startActivityForResult(intent, 888);

    }

    /**
     * Returns false while classInfo is null, so replies are not blocked before the class info is
     * loaded.
     */
    private boolean isGraduated() {
        return classInfo != null && classInfo.isGraduated();
    }

    /**
     * objects[0] must be a Boolean, because it is cast and unboxed, and calling this with no extra
     * argument would fail on the array index. The post is marked read locally, and its timeline id
     * is written into the shared classInfo before that object is sent to the detail screen.
     */
    public void gotoClassChatDetail(ClassChatListBean bean, Object... objects) {
        //点击进入该条信息
        AppLog.logInfo("gotoClassChatDetail()," + bean);
        selectedBean = bean;
        currentItemData = bean.data;
        bean.unread = "0";
        Intent intent = new Intent(ClassChatListActivity.this,
                ClassChatDetailActivity.class);
        classInfo.timelineid = bean.data.timelineid;
        intent.putExtra("classInfo", classInfo);
        boolean sethidereslut = (boolean) objects[0];
        intent.putExtra("setHideResult", sethidereslut);
        intent.putExtra("ClassChatListBean", bean);
        intent.putExtra("backString", title);

        startActivityForResult(intent, 888);
    }

    /**
     * Passes true as the hide flag only for styles -1 and -2, and false for every other style.
     */
    public void gotoClassChatDetail(ClassChatListBean bean) {
//        0:全部 -1:置顶贴 -2:关键词贴 1：未读贴 2：通知 3:课程表 4：菜谱
        gotoClassChatDetail(bean, styleLoadType == -1 || styleLoadType == -2);
    }

    /**
     * The result code is checked first, so 1012 removes the item whatever request started the
     * screen. A refresh request code or result 5001 reloads from the first page. Result 1003 takes
     * new class info, and 999 merges reply, like and top-post changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logInfoTagged(currentPageName + ",onActivityResult()",
                "requestCode=" + requestCode + " , resultCode=" + resultCode, new Object[0]);
        if (resultCode == RESULT_ITEM_REMOVED) {

            removeSelectedItem();

        } else if (requestCode == REQUEST_REFRESH_LIST || resultCode == 5001) {

            reloadFromStart();

        } else if (resultCode == 1003) {

            // Result 1003 expects the data intent to carry a "checkin" class bean, which replaces
            // classInfo before the nicks are rebuilt.
            classInfo = data.getParcelableExtra("checkin");
            classNameView.setText(classInfo.classname);
            updateReplyNicks();

            if (adapter != null)
                adapter.notifyDataSetChanged();

        } else if (resultCode == 999) {

            // 返回数据
            if (data != null && currentItemData != null) {
                // Result 999 comes in two forms: a full detail bean, whose status, replies and
                // likes replace the post's, or a single new reply that is appended locally.
                ClassChatDetailBean curChatItemDataBean = data
                        .getParcelableExtra("ClassChatDetailBean");
                ReplyData ReplyData = data.getParcelableExtra("ReplyData");
                String replyContent = data.getStringExtra("replyContent");
                String replyId = data.getStringExtra("replyid");
                if (curChatItemDataBean != null) {
                    AppLog.logDebugTagged(getClass().getSimpleName(), "resultCode=" + resultCode
                            + ",curChatItemDataBean=" + currentItemData + ",detailBean=" + curChatItemDataBean,
                            new Object[0]);
                    currentItemData.status = curChatItemDataBean.status;
                    // Replies are rebuilt from the detail bean only when the post already has a
                    // reply list. Each quote's nick becomes quotename and its quoteid is kept.
                    if (currentItemData.reply_data != null) {
                        currentItemData.reply_data.clear();
                        for (ClassDetailMessageReplyBean classDetailMessageReplyBean : curChatItemDataBean.reply) {
                            ReplyData replyData = new ReplyData();
                            replyData.checkinid = classDetailMessageReplyBean.checkinid;
                            replyData.content = classDetailMessageReplyBean.content;
                            replyData.memberid = classDetailMessageReplyBean.memberid;
                            replyData.mobile = classDetailMessageReplyBean.mobile;
                            replyData.nick = classDetailMessageReplyBean.nick;
                            replyData.replyid = classDetailMessageReplyBean.replyid;
                            replyData.status = classDetailMessageReplyBean.status;
                            if (classDetailMessageReplyBean.quote != null) {
                                replyData.quoteid = classDetailMessageReplyBean.quote.quoteid;
                                replyData.quotename = classDetailMessageReplyBean.quote.nick;
                            }
                            currentItemData.reply_data.add(replyData);
                        }
                    }
                    // The reply count, like list and liked flag are copied even when the reply
                    // list was not rebuilt.
                    currentItemData.reply_data_count = curChatItemDataBean.reply_count;
                    currentItemData.like = curChatItemDataBean.like;
                    currentItemData.liked = curChatItemDataBean.liked;
                } else {
                    // If the result has neither a detail bean nor reply text, the method returns
                    // before the redraw and before the top-list step below.
                    if (replyContent == null) {
                        return;
                    }
                    // When the reply equals the empty-image placeholder string, a fixed suffix is
                    // appended so the row shows some text.
                    if (getString(R.string.chatreply_emptyimg).equals(replyContent)) {
                        replyContent = replyContent + "[图片]";
                    }

                    ReplyData replyData = new ReplyData();
                    replyData.checkinid = checkinId;
                    // A locally appended reply belongs to the stored openid, or "0" if none is
                    // stored, and gets status "1".
                    replyData.memberid = LocalPrefs.getString("openid", "0");
                    replyData.content = replyContent;
                    replyData.replyid = replyId;
                    replyData.status = "1";
                    // The author's name prefers the memo of the first checkin in the last page
                    // over its nick, and falls back to the class nick. timelineData must already
                    // be loaded here.
                    if (timelineData.checkin != null && !timelineData.checkin.isEmpty()) {
                        CheckinClassBean tempCheckinClassBean = timelineData.checkin.get(0);
                        replyData.nick = TextUtils.isEmpty(tempCheckinClassBean.memo) ? tempCheckinClassBean.nick : tempCheckinClassBean.memo;
                    } else {
                        replyData.nick = classInfo.nick;
                    }
                    if (ReplyData != null) {
                        replyData.quotememberid = ReplyData.memberid;
                        replyData.quotename = ReplyData.nick;
                    }
                    if (currentItemData.reply_data == null) {
                        currentItemData.reply_data = new ArrayList<ClassChatItemDataBean.ReplyData>();
                    }

                    //自动追加到最后
                    currentItemData.reply_data.add(replyData);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // Keeps topList in step with the post's top flag. For example, with topList [A, B], a
            // result for C with top "1" gives [C, A, B], while a result for A with top "0" gives
            // [B]. Other combinations leave the list unchanged.
            if (data != null) {
                ClassChatDetailBean itemDataBean = data
                        .getParcelableExtra("ClassChatDetailBean");
                if (itemDataBean != null) {
                    //置顶贴重排
                    int pos = -1;
                    for (int i = 0, size = topList.size(); i < size; i++) {
                        ClassChatListBean temp = topList.get(i);
                        if (temp.data != null && temp.data.timelineid != null && temp.data.timelineid.equals(itemDataBean.timelineid)) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos >= 0) {//移除置顶记录
                        //重置成不可置顶
                        if ("0".equals(itemDataBean.top)) {
                            topList.remove(pos);
                        }
                    } else {
                        //置顶
                        if ("1".equals(itemDataBean.top)) {
                            // The inserted entry is minimal and holds only the timeline id,
                            // content and style from the detail bean.
                            ClassChatListBean resultBean = new ClassChatListBean();
                            resultBean.data = new ClassChatItemDataBean();
                            resultBean.data.timelineid = itemDataBean.timelineid;
                            resultBean.data.content = itemDataBean.content;
                            resultBean.data.style = itemDataBean.style;
                            topList.add(0, resultBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * After the class info is edited, the user's display name (the memo if it is not empty,
     * otherwise the nick) is pushed into the loaded posts and replies, so older items show it too.
     * The user's identity comes from the first checkin of timelineData. If no page has loaded,
     * both ids stay null and nothing matches.
     */
    private void updateReplyNicks() {
        //刷新回复人的名称，方面旧数据也能更新备注名和昵称
        String timelineCheckinid = null;//回帖人班级邀请id
        String timelineCheckinMemberid = null;//回帖人账户id
        CheckinClassBean timeCheckin = null;
        // The checkin list is read only when it is present and not empty.
        if (timelineData != null && timelineData.checkin != null && !timelineData.checkin.isEmpty()) {//获取回调中的当前登录用户身份
            timeCheckin = timelineData.checkin.get(0);
            if (timeCheckin != null) {
                timelineCheckinid = timeCheckin.checkinid;
                timelineCheckinMemberid = timeCheckin.memberid;
            }
        }
        // Copying nick and memo into the timeline checkin makes replies appended later on a 999
        // result use the new name as well.
        if (this.classInfo != null && timeCheckin != null) {
            timeCheckin.nick = classInfo.nick;
            timeCheckin.memo = classInfo.memo;
        }
        for (int index = 0; index < chatList.size(); index++) {
            ClassChatListBean bean = chatList.get(index);
            ArrayList<ReplyData> repList = bean.data.reply_data;
            // A post without a reply list is treated as having zero replies.
            for (int i = 0, size = repList == null ? 0 : repList.size(); i < size; i++) {
                ReplyData repData = repList.get(i);

                // Replies written by the user are matched by checkinid, while quotes of the user
                // in others' replies are matched by memberid.
                if (repData.checkinid != null && repData.checkinid.equals(timelineCheckinid)) {
                    //修改昵称维护
                    repData.nick = TextUtils.isEmpty(classInfo.memo) ? classInfo.nick : classInfo.memo;
                }
                if (timelineCheckinMemberid != null && timelineCheckinMemberid.equals(repData.quotememberid)) {
                    //修改别人对该用户回复的昵称
                    repData.quotename = TextUtils.isEmpty(classInfo.memo) ? classInfo.nick : classInfo.memo;
                }
                repList.set(i, repData);
            }
            bean.data.reply_data = repList;

            // Posts written by the user also take the class photo.
            if ((bean.data.checkinid != null && bean.data.checkinid.equals(timelineCheckinid))) {
                bean.data.nick = TextUtils.isEmpty(classInfo.memo) ? classInfo.nick : classInfo.memo;
                bean.data.photo = classInfo.photo;
                chatList.set(index, bean);

            }
        }


    }

    /**
     * Both the refresh and load-more indicators are stopped, because the callback does not know
     * which gesture started the request.
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Uses the selectedBean that the avatar click set just before. The bundle repeats the member
     * id as a long.
     */
    private void openPrivateChat() {
        // 跳转到私信界面，传递好友id信息

        Intent intent = new Intent();
        intent.putExtra("targetid", selectedBean.data.memberid);
        intent.putExtra("showName", selectedBean.data.nick);
        intent.putExtra("showIconUrl", selectedBean.data.photo);
        intent.putExtra("intent_imid", selectedBean.data.imid);
        intent.putExtra("intent_mtype", selectedBean.data.mtype);
        intent.putExtra("checkinid", checkinId);
        intent.putExtra("classid", classInfo.classid);
        intent.putExtra("classname", classInfo.classname);

        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_MEMBER_ID",
                StringUtils.parseLongOrZero(selectedBean.data.memberid));
        bundle.putString("INTENT_USER_NAME", selectedBean.data.nick);
        intent.putExtras(bundle);
        IntentHelper.setChattingClass(this, intent);

        startActivity(intent);
    }

    private void reloadTimeline(boolean useCache) {
        requestTimeline(useCache);
    }

    /**
     * Requests the next page after lastTime, with the page size and style sent as strings. Every
     * response goes to httpCallback.
     */
    private void requestTimeline(boolean useCache) {
        RequestParam param = new RequestParam();
        param.setLoadCache(useCache);
        param.setActivity(this, adapter == null);
        param.addParam("checkinid", checkinId);
        param.addParam("lasttime", Long.valueOf(lastTime));
        param.addParam("pagesize", "" + pageSize);
        param.addParam("style", "" + styleLoadType);
        ApiClient.getInstance().getApi3(R.string.parent_timeline_class_style, param,
                httpCallback);

    }

    /**
     * Style 0 shows the tip as it is. Styles 2, 3 and 4 share the no-content text, and 6 uses the
     * search-result text. Style -2 shows the keyword text plus a tappable tip. Other styles hide
     * the tip and keep the layout's empty text.
     */
    private void showEmptyView() {
        TextView textEmpty = (TextView) emptyView.findViewById(R.id.text_empty);
        TextView textEmptyTip = (TextView) emptyView.findViewById(R.id.text_empty_tip);
        if (this.styleLoadType == 0) {
            textEmptyTip.setVisibility(View.VISIBLE);
        } else {
            textEmptyTip.setVisibility(View.GONE);
            if (this.styleLoadType == 2) {
                textEmpty.setText(R.string.classchat_nocontent);
            } else if (this.styleLoadType == 3) {
                textEmpty.setText(R.string.classchat_nocontent);
            } else if (this.styleLoadType == 4) {
                textEmpty.setText(R.string.classchat_nocontent);
            } else if (this.styleLoadType == 6) {
                textEmpty.setText(R.string.classsearch_nocontent6);
            } else if (this.styleLoadType == -2) {
                textEmptyTip.setVisibility(View.VISIBLE);
                textEmpty.setText(R.string.classchat_emptykeyword);
                // The whole tip string becomes one clickable span. Tapping it opens the keyword
                // help page from the "class_keywords_tip" meta value, with kindergarten id,
                // openid, access token and host passed as parameters.
                SpannableString ss = new SpannableString(getString(
                        R.string.classchat_keyword_url));
                ss.setSpan(new LinkSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String kindergartenId = classInfo.kindergartenid;
                        String openId = LocalPrefs.getString("openid", "");
                        String token = LocalPrefs.getString("accesstoken", "");
                        String url = ConfigUtil.getMetaString(ClassChatListActivity.this, "class_keywords_tip");
                        String hostName = ConfigUtil.getMetaString(ClassChatListActivity.this,
                                "class_infohost");
                        String fullUrl = url + "?kid=" + kindergartenId + "&openid=" + openId + "&token="
                                + token + "&host=" + hostName;

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("kid", kindergartenId);
                        params.put("openid", openId);
                        params.put("token", token);
                        params.put("host", hostName);
                        PublicUtils.openWebPage(ClassChatListActivity.this, url,
                                false, true, params);

                    }
                }), 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Without LinkMovementMethod the TextView would not pass taps to the span.
                textEmptyTip.setMovementMethod(LinkMovementMethod.getInstance());
                textEmptyTip.setText(ss);
            }
        }
    }

    /**
     * Handles each timeline page. A null page returns early and leaves the loading image visible.
     */
    private void onTimelineLoaded(TimelineListV2ParseBean classTypeParseBean) {
        if (classTypeParseBean == null) {
            return;
        }

        this.timelineData = classTypeParseBean;
        // The unread count and class status go into classInfo, which finishWithResult returns to
        // the caller.
        classInfo.unread = classTypeParseBean.count_review + "";
        if (classTypeParseBean != null && classTypeParseBean.checkin != null && !classTypeParseBean.checkin.isEmpty()) {
            classInfo.class_status = classTypeParseBean.checkin.get(0).class_status;
        }
        // A page asked for with lastTime 0 replaces everything, so pull-to-refresh and retry start
        // from empty lists.
        if (lastTime == 0) {
            calendarEvents.clear();
            topList.clear();
            chatList.clear();
        }

        LoadingUtil.setLoadingVisible(loadingView, false);

        // Example: a page of 10 whose last item has time T sets lastTime to T, and the next
        // load-more sends T. An empty page leaves lastTime as it is.
        int listsize = classTypeParseBean.main != null ? classTypeParseBean.main.size() : 0;
        //只有有数据时才更新上次的时间
        if (listsize > 0) {
            lastTime = classTypeParseBean.main.get(listsize - 1).getTime();
            chatList.addAll(classTypeParseBean.main);
            adapter.notifyDataSetChanged();
        }

        // The empty view appears only when no posts are loaded at all, and an empty later page
        // keeps the existing list visible.
        if (CheckUtil.isCollectionEmpty(chatList)) {
            showEmptyView();
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Any empty page, first or later, puts the list into its no-content state.
        listView.setNoContentState(listsize == 0 ? true : false);
    }

    /**
     * One callback instance serves every request, so its handlers read the activity's selection
     * fields as they are when the response arrives.
     */
    private HttpCallback httpCallback = new ChatHttpCallback();

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return so local changes such as the unread "0" set in gotoClassChatDetail
        // show up.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * List.remove(Object) finds the bean through equals. A null selection only triggers a redraw.
     */
    private void removeSelectedItem() {
        if (selectedBean != null) {
            chatList.remove(selectedBean);
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Resetting the cursor makes the next response clear and refill the lists.
     */
    private void reloadFromStart() {
        lastTime = 0;
        reloadTimeline(false);
    }

    @Override
    protected void onDestroy() {
        // Hides the loading image so it does not keep showing while the activity is destroyed.
        LoadingUtil.setLoadingVisible(loadingView, false);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... paras) {

    }

    /**
     * Dispatches each response by its tag, which is the string resource id of the API that was
     * called. It also serves as the retry target of the load-failure view.
     */
    private class ChatHttpCallback extends EmptyHttpCallback implements LoadingUtil.LoadingCallback {
        @Override
        public void onSuccess(int tag, String result) {
            BaseBean bean;
            // On errcode 0 a toast is shown and selectedReply is removed from the current post.
            // Any other result changes nothing locally.
            if (tag == R.string.parent_reply_delete) {
                bean = GsonUtil.fromJson(result, BaseBean.class);
                if (bean != null && bean.errcode == 0) {
                    ToastUtils.showBottomToast(ClassChatListActivity.this.getString(R.string.delete_success));
                    if (currentItemData != null && currentItemData.reply_data != null
                            && selectedReply != null) {
                        currentItemData.reply_data.remove(selectedReply);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (tag == R.string.parent_timeline_class_style) {
                // 班级发布动态
                ClassTypeParseBean bean2 = GsonUtil.fromJson(result, ClassTypeParseBean.class);
                if ((bean2 != null ? bean2.errcode : -1) == 0) {
                    onTimelineLoaded(bean2.getV2Bean());
                }
            } else if (tag == R.string.parent_timeline_like) {
                // The server's like list replaces the list toggled in onClick. It requires
                // likedItemData to be set, which the like click does before sending.
                TimelineLikeParseBean timelineLikeParseBean = GsonUtil.fromJson(result, TimelineLikeParseBean.class);
                if ((timelineLikeParseBean != null ? timelineLikeParseBean.errcode : -1) == 0) {
                    if (timelineLikeParseBean != null && adapter != null && timelineLikeParseBean.list != null) {
                        likedItemData.like.clear();
                        likedItemData.like.addAll(timelineLikeParseBean.list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Runs after every successful response, whatever its tag.
            stopListRefresh();
        }

        @Override
        public void onFailure(int tag, Throwable arg0) {

            // Like and delete failures return at once: they leave the optimistic state unchanged
            // and show nothing.
            if (tag == R.string.parent_timeline_like || tag == R.string.parent_reply_delete)
                return;

            // A timeline failure shows the fail view only when nothing is loaded, and otherwise
            // keeps the list already shown.
            if (adapter == null || adapter.getGroupCount() < 1) {
                listView.setVisibility(View.GONE);
                LoadingUtil.handleExpandableAdapterEmpty(adapter, loadFailView,this);
            }
            LoadingUtil.setLoadingVisible(loadingView, false);
            stopListRefresh();
        }

        @Override
        public void onRetry() {
            // Retrying resets the cursor and shows the loading image until the new first page
            // arrives.
            reloadFromStart();
            LoadingUtil.setLoadingVisible(loadingView, true);
        }
    }

}
