/*
 * Shows a paged list of class or community messages read from a local message cache, with the kind
 * chosen by the "type" intent extra ("1" class, "2" community). processBiz loads page 1 on an
 * AsyncTask and passes a bean with isRead 0 to the cache's class or community mark method.
 * Pull-to-refresh resets to page 1 and load-more advances the page, and onPostExecute merges each
 * page into the shared messages list. Tapping a row opens a menu chosen by the message's dataType,
 * leading to reply, detail, delete or report, while tapping the avatar or title opens a chat. List
 * redraws go through MessageHandler, keyed by REFRESH_MSG.
 */
package com.ralvodor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ClassMessageAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.umeng.analytics.MobclickAgent;
import prefs.LocalPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends FrameBaseActivity implements View.OnClickListener {
    /**
     * Message code that MessageHandler answers by calling notifyDataSetChanged; it is posted after
     * a row tap and after each deletion.
     */
    private final static int REFRESH_MSG = 9527;
    /**
     * A page holding more than PAGE_SIZE - 1 rows means more may follow: 20 rows keep load-more
     * enabled, while 19 disable it and show the no-content footer.
     */
    private final static int PAGE_SIZE = 20;

    private View backView;
    private TextView titleView;
    private RefreshListView listView;

    private ClassMessageAdapter adapter;

    /**
     * Shared list the adapter is built on. Page 1 results replace its contents, later pages append
     * to it, and deletions remove the selected entry, so the adapter only needs notifying.
     */
    private List<ClassAndCommunityMessageBean> messages = new ArrayList<>();
    /**
     * Overwritten from the intent in processBiz. showMessages only draws for "1" or "2", and
     * loadMessages queries community pages for any value other than "1".
     */
    private String messageType = "1";
    private Handler handler;

    private BottomMenuDialog replyMenuDialog, detailMenuDialog, deleteMenuDialog;
    /**
     * The row last tapped, taken from the view's tag. Reply, detail, delete and report all act on
     * this entry, not on the view.
     */
    private ClassAndCommunityMessageBean selectedMessage = null;
    /**
     * Each menu dialog is built once and reused, so its listener reads this field instead of
     * capturing the type, which keeps it current across later calls.
     */
    private int selectedMenuType;
    /**
     * Set from preferences on the background thread of each loadMessages call.
     */
    private String openId;
    private Dialog deleteDialog;
    private HttpCallback resultCallback = new ResultCallback();
    /**
     * One-based page number. onPostExecute reads this field, not the loader's parameter, to decide
     * whether to clear or append.
     */
    private int pageIndex = 1;
    private View emptyView;
    private String[] reportReasons;

    @Override
    protected void loadLayout() {
        // Records the page-view analytics event before the layout is inflated.
        MobclickAgent.onEvent(this, "ST_PAGE_MESSAGE");
        setContentView(R.layout.home_message_activity);
    }

    @Override
    protected void findViewById() {
        backView = findViewById(R.id.imgBack);
        backView.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.text_title);
        listView = (RefreshListView) findViewById(R.id.listMessages);
        emptyView = findViewById(R.id.tv_no_msg);
        ((TextView) backView.findViewById(R.id.text_back)).setText(R.string.news);

        listView.setFooterDividersEnabled(false);
        listView.setmEnableAutoLoad(true);
        listView.setPullRefreshEnable(true);

        PublicUtils.setScrollToTopOnClick(findViewById(R.id.fl_title_bar), listView);

    }

    @Override
    protected void setListener() {
        backView.setOnClickListener(this);
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes onPostExecute clear the old rows before adding the
                // fresh ones.
                pageIndex = 1;
                loadMessages(pageIndex);
            }

            @Override
            public void onLoadMore() {
                // The field is advanced before the query, so the page result is appended and not
                // treated as a replacement.
                pageIndex++;
                loadMessages(pageIndex);
            }
        });
    }

    @Override
    protected void processBiz() {
        handler = new MessageHandler(this);

        // A missing extra leaves messageType null: no title is set, and the loader queries
        // community pages.
        messageType = getIntent().getStringExtra("type");
        // Stores "0" under the UNRENADMESS key each time the page opens.
        LocalPrefs.putString("UNRENADMESS", "0");
        if ("1".equals(messageType)) {
            titleView.setText(R.string.class_news);
        } else if ("2".equals(messageType)) {
            titleView.setText(R.string.community_news);
        }

        // The adapter is still null here; showMessages creates it and attaches it once the first
        // non-empty page arrives.
        listView.setAdapter(adapter);

        loadMessages(pageIndex);

        // The order matters: the report dialog lists these four strings, and reportMessage sends
        // the one at the tapped position.
        reportReasons = new String[]{getString(R.string.huatidetail_jubao_1),
                getString(R.string.huatidetail_jubao_2), getString(R.string.huatidetail_jubao_3),
                getString(R.string.huatidetail_jubao_4)};

        // The cache call runs off the main thread; the task returns nothing and touches no views.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ClassAndCommunityMessageBean bean = new ClassAndCommunityMessageBean();
                bean.isRead = 0;
                if ("1".equals(messageType)) {
                    MessageCache.getInstance().markClassMessagesRead(bean, openId);
                } else if ("2".equals(messageType)) {
                    MessageCache.getInstance().markCommunityMessagesRead(bean, openId);
                }

                return null;
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending REFRESH_MSG posts, including the 200 ms one from a row tap, so no redraw
        // runs after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets result code 5001 whether the user used the back arrow or the system back
        // key.
        setResult(5001);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Used only by the avatar/title branch below.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.bg_layout:

                // Row views carry their message as the tag. A null tag ends handling before the
                // menu, analytics or status change.
                selectedMessage = (ClassAndCommunityMessageBean) v.getTag();
                if (selectedMessage == null) {
                    return;
                }
                showMenuForSelected();
                //统计消息点击量;
                if ("1".equals(messageType)) {
                    MobclickAgent.onEvent(this, "event_message_class_msg_item_click");
                } else if ("2".equals(messageType)) {
                    MobclickAgent.onEvent(this, "event_message_community_msg_item_click");
                }

                // Marks the tapped message with status "2" in memory. The redraw is posted 200 ms
                // later, so the menu opens first and the adapter then shows the new status.
                selectedMessage.status = String.valueOf(2);
                handler.sendEmptyMessageDelayed(REFRESH_MSG, 200);
                break;
            case R.id.imgIcon:
            case R.id.textTitle:
                selectedMessage = (ClassAndCommunityMessageBean) v.getTag();
                if (selectedMessage != null) {
                    int dataType = selectedMessage.dataType;
                    // A chat opens when memberid is non-empty and dataType is 1 or 11, or when
                    // dataType is 29 whatever memberid holds. For example, dataType 11 with an
                    // empty memberid does nothing. memberid goes in as a string extra and, through
                    // StringUtils.parseLongOrZero, as a long in the bundle.
                    if ((!TextUtils.isEmpty(selectedMessage.memberid)
                            && (1 == dataType || 11 == dataType)) || 29 == dataType) {
                        intent.putExtra("targetid", selectedMessage.memberid);
                        intent.putExtra("showName", selectedMessage.nick);
                        intent.putExtra("showIconUrl", selectedMessage.photo);
                        Bundle ib = new Bundle();
                        ib.putLong("INTENT_MEMBER_ID",
                                StringUtils.parseLongOrZero(selectedMessage.memberid));
                        ib.putString("INTENT_USER_NAME", selectedMessage.nick);
                        intent.putExtras(ib);
                        // IntentHelper sets the target chat class on the intent before it is
                        // started.
                        IntentHelper.setChattingClass(MessageListActivity.this, intent);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field: the query uses the parameter's page, while onPostExecute
     * reads the field to choose between clearing and appending.
     */
    private void loadMessages(final int pageIndex) {
        new AsyncTask<Void, Void, List<ClassAndCommunityMessageBean>>() {
            @Override
            protected List<ClassAndCommunityMessageBean> doInBackground(Void... params) {
                List<ClassAndCommunityMessageBean> list;
                // Re-read on every load, with an empty default when no openid is stored.
                openId = LocalPrefs.getString("openid", "");
                if (TextUtils.equals("1", messageType)) {
                    list = MessageCache.getInstance()
                            .queryClassMessagesPage(openId, pageIndex);
                } else {
                    list = MessageCache.getInstance()
                            .queryCommunityMessagesPage(openId, pageIndex);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ClassAndCommunityMessageBean> classAndCommunityMessageBeans) {
                super.onPostExecute(classAndCommunityMessageBeans);
                // Both the refresh and load-more indicators stop on every result, including an
                // empty one.
                stopRefresh();
                // On an empty page the empty view shows only if nothing is loaded yet. Otherwise
                // earlier pages stay visible, so an empty page 3 leaves pages 1 and 2 on screen.
                // Load-more is disabled in both cases.
                if (classAndCommunityMessageBeans == null
                        || classAndCommunityMessageBeans.isEmpty()) {
                    if (messages == null || messages.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    listView.setPullLoadEnable(false);
                    return;
                }
                // Page 1 replaces the list contents, and any later page appends to them.
                if (MessageListActivity.this.pageIndex <= 1)
                    messages.clear();
                messages.addAll(classAndCommunityMessageBeans);

                // Rows from this page alone decide the footer: 20 rows expect more, while 0 to 19
                // show the no-content state.
                if (classAndCommunityMessageBeans.size() > PAGE_SIZE - 1) {
                    listView.setPullLoadEnable(true);
                    listView.updateNoContent(false);
                } else {
                    listView.setPullLoadEnable(false);
                    listView.updateNoContent(true);
                }
                showMessages(messages);
            }
        }.execute();
    }

    private void showMessages(List<ClassAndCommunityMessageBean> messages) {
        // The adapter is built once over the shared messages list, with a last argument of 0 for
        // class and 1 for community. Later list changes only need notifyDataSetChanged.
        if ("1".equals(messageType) && messages != null) {
            if (adapter == null) {
                adapter = new ClassMessageAdapter(this, messages, 0);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else if ("2".equals(messageType) && messages != null) {
            if (adapter == null) {
                adapter = new ClassMessageAdapter(this, messages, 1);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after each load and each HTTP result, so neither indicator stays spinning.
     */
    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Type 1 or 2 gets reply, detail, delete and report. Type 3 or 4 gets detail and delete. Any
     * other type gets delete only. Each dialog is built once, and its listener reads the type
     * passed on the latest call.
     */
    private void showMenuForType(final int type) {
        // Stored before showing so the reused dialog's listener routes detail by this call's type.
        selectedMenuType = type;
        if (type == 1 || type == 2) {
            if (replyMenuDialog == null) {
                replyMenuDialog = new BottomMenuDialog(this);
                // Item positions must match the switch below: 0 reply, 1 detail, 2 delete, 3
                // report.
                ArrayList<String> items = new ArrayList<>(4);
                items.add(getString(R.string.homemes_dailog_reply));
                items.add(getString(R.string.homemes_dailog_detail));
                items.add(getString(R.string.homemes_dailog_del));
                items.add(getString(R.string.homemes_dailog_jubao));
                replyMenuDialog.setItems(items);
                replyMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        switch (pos) {
                            case 0:
                                // 回复
                                replyToMessage();
                                break;
                            case 1:
                                // 详情
                                onDetailClicked(selectedMenuType);
                                break;
                            case 2:
                                // 删除
                                confirmDelete();
                                break;
                            case 3:
                                showReportDialog();
                                break;
                        }

                    }
                });
                addDialog(replyMenuDialog);
            }
            replyMenuDialog.show();
        } else if (type == 4 || type == 3) {
            if (detailMenuDialog == null) {
                detailMenuDialog = new BottomMenuDialog(this);
                // Positions map 0 to detail and 1 to delete.
                ArrayList<String> items = new ArrayList<>(2);
                items.add(getString(R.string.homemes_dailog_detail));
                items.add(getString(R.string.homemes_dailog_del));
                detailMenuDialog.setItems(items);
                detailMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        switch (pos) {
                            case 0:
                                // 详情
                                onDetailClicked(selectedMenuType);
                                break;
                            case 1:
                                // 删除
                                confirmDelete();
                                break;
                        }

                    }
                });
                addDialog(detailMenuDialog);
            }
            detailMenuDialog.show();
        } else {
            if (deleteMenuDialog == null) {
                deleteMenuDialog = new BottomMenuDialog(this);
                // The single item at position 0 asks for delete confirmation.
                ArrayList<String> items = new ArrayList<>(1);
                items.add(getString(R.string.homemes_dailog_del));
                deleteMenuDialog.setItems(items);
                deleteMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        switch (pos) {
                            case 0:
                                // 删除
                                confirmDelete();
                                break;
                        }
                    }
                });
                addDialog(deleteMenuDialog);
            }
            deleteMenuDialog.show();
        }
    }

    /**
     * Analytics use the class event for type "1" and the community event otherwise. Menu type 1 or
     * 3 opens the class detail, and type 2 or 4 opens the community detail.
     */
    private void onDetailClicked(int type) {
        if ("1".equals(messageType)) {
            MobclickAgent.onEvent(this, "event_message_class_msg_item_click_detail");
        } else {
            MobclickAgent.onEvent(this,
                    "event_message_community_msg_item_click_detail");
        }

        if (type == 3 || type == 1) {
            openClassDetail();
        }
        if (type == 2 || type == 4) {
            openCommunityDetail();
        }
    }

    /**
     * The reply screen gets timelineid and replyid as strings and an empty checkinid. Community
     * replies also set isReplyHuati and pass postid. Request code 888 is used, and
     * onActivityResult only calls super.
     */
    private void replyToMessage() {
        if (selectedMessage != null) {
            Intent intent = new Intent();
            intent.setClass(MessageListActivity.this, ClassChatDetailReplyAcitivity.class);
            intent.putExtra("checkinid", "");
            intent.putExtra("timelineid", String.valueOf(selectedMessage.timelineid));
            intent.putExtra("huatiReplyName", selectedMessage.nick);
            intent.putExtra("huatiReplyContent", selectedMessage.content);
            intent.putExtra("replyid", String.valueOf(selectedMessage.replyid));

            if (TextUtils.equals("1", messageType)) {
                MobclickAgent.onEvent(this, "event_message_class_msg_item_click_reply");
            } else {
                MobclickAgent.onEvent(this,
                        "event_message_community_msg_item_click_reply");
                intent.putExtra("isReplyHuati", true);
                intent.putExtra("post_id", selectedMessage.postid);
            }
            startActivityForResult(intent, 888);
        }
    }

    private void confirmDelete() {
        // The dialog is kept in a field so its confirm listener can dismiss it before deleting.
        deleteDialog = DialogHelper.showConfirmDialog(this, "", getString(R.string.homemes_msg_del), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteSelected();
            }
        });
    }

    /**
     * Class messages are deleted on the server by timelineid, and the row is removed only when
     * ResultCallback sees errcode 0. Community messages are removed locally at once with a toast.
     * In both cases the cache entry with selectedMessage.id is deleted right away, without waiting
     * for any server reply.
     */
    private void deleteSelected() {
        if (selectedMessage == null) {
            return;
        }
        if (TextUtils.equals("1", messageType)) {
            RequestParam rp = new RequestParam();
            rp.setActivity(this, true);
            rp.addParam("id", String.valueOf(selectedMessage.timelineid));
            ApiClient.getInstance().getApi3(R.string.parent_notice_delete, rp, resultCallback);
        } else {
            ToastUtils.showBottomToast(getString(R.string.chatdetail_tip3));
            messages.remove(selectedMessage);
            handler.sendEmptyMessage(REFRESH_MSG);
        }
        MessageCache.getInstance().deleteClassMessage(selectedMessage.id);
    }

    private void showReportDialog() {
        // Dialog items are reportReasons, so "which" indexes that array directly.
        new AlertDialog.Builder(this).setTitle(getString(R.string.usershow_jubao_tip)).setItems(reportReasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation toast shows after any choice, including for community messages,
                // where reportMessage sends nothing.
                reportMessage(which);
                dialog.dismiss();
                ToastUtils.showBottomToast(getString(R.string.huati_chatdetail_jubao_pop));
            }
        }).create().show();
    }

    private void reportMessage(int type) {//举报
        // Only non-community messages are reported. The timelineid is added when a message is
        // selected, and the reason is added only when the index lies within reportReasons.
        if (!TextUtils.equals("2", messageType)) {

            RequestParam rp = new RequestParam();
            if (selectedMessage != null) {
                rp.addParam("timelineid", selectedMessage.timelineid);
            }
            if (type < reportReasons.length) {
                rp.addParam("reason", reportReasons[type]);
            }
            ApiClient.getInstance().getApi3(R.string.parent_timeline_report, rp, resultCallback);
        }
    }


    /**
     * One callback serves both deletion and reporting. Only the two delete request ids change the
     * list; every other result, including a report, just stops the indicators.
     */
    private class ResultCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int id, String rawJson) {
            // Success means the body parses as a BaseBean with errcode 0. Any other outcome leaves
            // the row in the list.
            if (id == R.string.api_parent_notice_remove || id == R.string.parent_notice_delete) {
                BaseBean bean = GsonUtil.fromJson(rawJson, BaseBean.class);
                if (null != bean && bean.errcode == 0) {
                    ToastUtils.showBottomToast(getString(R.string.chatdetail_tip3));
                    messages.remove(selectedMessage);
                    handler.sendEmptyMessage(REFRESH_MSG);
                }
            }
            stopRefresh();
        }

        @Override
        public void onFailure(int id, Throwable error) {
            stopRefresh();
        }
    }

    /**
     * Maps dataType to a menu. dataType 3, 4, 5, 6, 8 and 9 show no menu. 1 maps to type 1. 2, 11,
     * 20, 22 and 23 map to type 2. 21, 24, 25, 27, 28 and 111 map to type 4. 26 maps to type 3. 29
     * maps to type 4 when style is "5" and to type 3 otherwise. Any other value is passed through
     * unchanged, so dataType 10 reaches the delete-only menu.
     */
    private void showMenuForSelected() {
        if (selectedMessage != null) {
            switch (selectedMessage.dataType) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                    return;
                case 1:
                    showMenuForType(1);
                    return;
                case 2:
                    showMenuForType(2);
                    return;
                case 11:
                case 20:
                case 22:
                case 23:
                    showMenuForType(2);
                    return;
                case 21:
                case 24:
                case 25:
                case 27:
                case 28:
                    showMenuForType(4);
                    return;
                case 26:
                    showMenuForType(3);
                    return;
                case 29:
                    if ("5".equals(selectedMessage.style)) {
                        showMenuForType(4);
                    } else {
                        showMenuForType(3);
                    }
                    return;
                case 111:
                    showMenuForType(4);
                    return;
                default:
                    if (selectedMessage != null) {
                        showMenuForType(selectedMessage.dataType);
                    }
            }
        }

    }

    /**
     * The class detail screen receives the message's timelineid wrapped in an otherwise empty
     * CheckinClassBean.
     */
    private void openClassDetail() {
        if (selectedMessage == null) {
            return;
        }
        CheckinClassBean classInfo = new CheckinClassBean();
        Intent intent = new Intent(this, ClassChatDetailActivity.class);
        classInfo.timelineid = String.valueOf(selectedMessage.timelineid);
        intent.putExtra("classInfo", classInfo);
        intent.putExtra("backString", getString(R.string.class_news));
        startActivity(intent);
    }

    private void openCommunityDetail() {
        if (selectedMessage == null) {
            return;
        }
        Intent intent = new Intent(this, TopicDetailActivity.class);
        // The id joins postid and plateStrId with "___"; postid 42 and plateStrId "7" give
        // "42___7".
        intent.putExtra("id", selectedMessage.postid + "___" + selectedMessage.plateStrId);
        intent.putExtra("COMMUNITY_IS_NEW", true);
        intent.putExtra("backString", getString(R.string.community_news));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Holds the activity weakly and skips handling once that reference is cleared. Only
     * REFRESH_MSG triggers work, which is an adapter redraw.
     */
    private class MessageHandler extends Handler {
        private WeakReference<Context> contextRef;

        public MessageHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case REFRESH_MSG:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Overrides the base hook with no action; list updates come from loadMessages and
     * MessageHandler instead.
     */
    @Override
    public void refresh(Object... objMsg) {

    }
}
