/*
 * Lists class messages kept in the local MessageCache for the user whose openid is stored in
 * LocalPrefs, either page by page or, when the launching intent asks, only the unread ones.
 * processBiz picks the mode, queues the load on an AsyncTask, queues a task that marks messages
 * read and posts a ChatNewMessageEvent. Each load's onPostExecute fills the one messages list that
 * the swipe adapter wraps, then toggles the empty layout and the load-more footer. onClick routes
 * taps by view id: delete removes a row from cache and list, the title or icon opens a chat, and
 * the row background opens the class chat detail screen.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvodor.R;
import com.ralvodor.adapter.SwipeClassMessageAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.StringUtils;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

import prefs.LocalPrefs;

public class ClassMessageListAct extends FrameBaseActivity {
    /**
     * Used only to judge whether a returned page was full; the number of rows per page is decided
     * inside MessageCache.queryClassMessagesPage, which is not given this value.
     */
    private static final int PAGE_SIZE = 20;
    private static final int PAGE_REQUEST_CODE = 9527;
    /**
     * Assigned inside the loaders' doInBackground and read by markMessagesRead's background task,
     * so it is shared between background work and the activity.
     */
    private String openId;
    /**
     * One-based page counter that only grows, through onLoadMore; nothing here resets it or rolls
     * it back after an empty page.
     */
    private int pageNo = 1;

    private RefreshListView listView;
    private SwipeClassMessageAdapter adapter;
    /**
     * The same instance is handed to the adapter in initAdapter, so the loaders and deleteMessage
     * change it in place and the adapter sees the change after notifyDataSetChanged.
     */
    private List<ClassAndCommunityMessageBean> messages = new ArrayList<ClassAndCommunityMessageBean>();
    private ClassAndCommunityMessageBean selectedMessage;

    private RelativeLayout emptyLayout;
    /**
     * Set from the SHOW_UNREAD_CLASS_MESSAGE extra; it chooses both the loader and the title text.
     */
    private boolean showUnreadOnly;

    private CusRelativeLayoutOnlyTitle titleBar;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_class_message_list);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.titleView.setBackgroundResource(R.color.white);
        listView = (RefreshListView) findViewById(R.id.iv_message_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rel_empty);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            // Pull-to-refresh is turned off in initAdapter, so nothing is done here.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The counter moves before the request; an empty page then turns load-more off,
                // which keeps the footer from asking for pages past the end.
                pageNo++;
                loadMessages(pageNo);
            }
        });
    }

    /**
     * Queries one page off the UI thread and merges it on the UI thread: page 1 replaces the list,
     * later pages are appended after the rows already shown.
     */
    private void loadMessages(final int page) {
        new AsyncTask<Void, Void, List<ClassAndCommunityMessageBean>>() {
            @Override
            protected List<ClassAndCommunityMessageBean> doInBackground(Void... params) {
                // An empty string is the fallback when no openid has been saved.
                openId = LocalPrefs.getString("openid", "");
                final List<ClassAndCommunityMessageBean> messages =
                    MessageCache.getInstance().queryClassMessagesPage(openId, page);
                return messages;
            }

            @Override
            protected void onPostExecute(List<ClassAndCommunityMessageBean> messages) {
                super.onPostExecute(messages);
                stopRefreshing();
                // An empty result keeps any rows already loaded; for example, an empty page 3
                // after two pages of 20 leaves 40 rows showing and only ends load-more.
                if (messages == null || messages.isEmpty()) {
                    if (ClassMessageListAct.this.messages == null || ClassMessageListAct.this.messages.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    listView.setPullLoadEnable(false);
                    listView.setLoadMoreFinished(true);
                    return;
                }

                // Clearing on the first page makes an initial or repeated page-1 load replace the
                // list rather than duplicate it.
                if (page <= 1) {
                    ClassMessageListAct.this.messages.clear();
                }
                ClassMessageListAct.this.messages.addAll(messages);

                AppLog.logDebug("messages=" + ClassMessageListAct.this.messages.toString());
                // a full page means more may follow
                if (messages.size() > PAGE_SIZE - 1) {
                    // Worked case: 20 rows gives 20 > 19, so load-more stays on; a page of 7 rows
                    // ends it.
                    listView.setPullLoadEnable(true);
                    listView.setLoadMoreFinished(false);
                } else {
                    listView.setPullLoadEnable(false);
                    listView.setLoadMoreFinished(true);
                }
                refreshAdapter();
            }
        }.execute();
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one started the request.
     */
    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    protected void processBiz() {
        showUnreadOnly = getIntent().getBooleanExtra("SHOW_UNREAD_CLASS_MESSAGE", false);
        initAdapter();
        if (showUnreadOnly) {
            titleBar.titleText.setText(R.string.newmsg_class);
            // Unread mode loads every unread message at once and never pages.
            loadUnreadMessages();
        } else {
            titleBar.titleText.setText(R.string.message_list);
            loadMessages(pageNo);
        }
        // AsyncTask.execute() runs tasks one at a time on a shared serial executor, so the load
        // queued just above queries before this task marks messages read, and that load has
        // already set openId, which this task passes on.
        markMessagesRead();
        // Posted as soon as the read-marking task is queued, not after it finishes.
        EventBusHelper.post(new ChatNewMessageEvent());
    }

    /**
     * Replaces the whole list with the unread messages and turns load-more off, because this query
     * has no pages.
     */
    private void loadUnreadMessages() {
        new AsyncTask<Void, Void, List<ClassAndCommunityMessageBean>>() {
            @Override
            protected List<ClassAndCommunityMessageBean> doInBackground(Void... params) {
                openId = LocalPrefs.getString("openid", "");
                final List<ClassAndCommunityMessageBean> messages =
                    MessageCache.getInstance().queryUnreadClassMessages(openId);
                return messages;
            }

            @Override
            protected void onPostExecute(List<ClassAndCommunityMessageBean> messages) {
                super.onPostExecute(messages);
                stopRefreshing();
                if (messages == null || messages.isEmpty()) {
                    if (ClassMessageListAct.this.messages == null || ClassMessageListAct.this.messages.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    listView.setPullLoadEnable(false);
                    listView.setLoadMoreFinished(true);
                    return;
                }
                ClassMessageListAct.this.messages.clear();
                ClassMessageListAct.this.messages.addAll(messages);

                AppLog.logDebug("loadUnreadData->messages=" + ClassMessageListAct.this.messages.toString());
                listView.setPullLoadEnable(false);
                listView.setLoadMoreFinished(true);
                refreshAdapter();
            }
        }.execute();
    }

    private void markMessagesRead() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A new bean with only isRead set to 0 is handed with openId to
                // MessageCache.markClassMessagesRead; how the cache uses it is decided there.
                ClassAndCommunityMessageBean message = new ClassAndCommunityMessageBean();
                message.isRead = 0;
                MessageCache.getInstance().markClassMessagesRead(message, openId);
                return null;
            }
        }.execute();
    }

    /**
     * Turns on automatic load-more, turns off pull-to-refresh, and puts the swipe adapter in
     * Single mode so that only one row is swiped open at a time.
     */
    private void initAdapter() {
        listView.setmEnableAutoLoad(true);
        listView.setPullRefreshEnable(false);

        adapter = new SwipeClassMessageAdapter(this, messages);
        adapter.setMode(Attributes.Mode.Single);
        listView.setAdapter(adapter);
    }

    /**
     * Saves the first visible position and that row's pixel offset, then restores them; for
     * example, row 12 sitting 35 px above the top is back at row 12, -35 px.
     */
    private void refreshAdapter() {
        int position = listView.getFirstVisiblePosition();
        View first = listView.getChildAt(0);
        // getChildAt(0) is null when the list has no child views yet, so the offset falls back to
        // 0.
        int top = first == null ? 0 : first.getTop();
        adapter.notifyDataSetChanged();
        // The adapter is set again after the refresh, so the saved scroll position is restored
        // afterwards.
        listView.setAdapter(adapter);
        listView.setSelectionFromTop(position, top);
    }

    @Override
    public void onBackPressed() {
        // Result code 5001 reaches whichever screen started this one for a result.
        setResult(5001);
        finish();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.lin_delete:
                // The delete view's tag is read as the row's message bean.
                selectedMessage = (ClassAndCommunityMessageBean) v.getTag();
                deleteMessage(selectedMessage);
                break;
            case R.id.textTitle:
            // The title view keeps its bean in the plain tag and the icon keeps it under the key
            // R.id.image, so each is read differently.
            case R.id.imgIcon:
                if (v.getId() == R.id.textTitle) {
                    selectedMessage = (ClassAndCommunityMessageBean) v.getTag();
                } else {
                    selectedMessage = (ClassAndCommunityMessageBean) v.getTag(R.id.image);
                }
                if (selectedMessage != null) {
                    int dataType = selectedMessage.dataType;
                    // A chat opens for dataType 1 or 11 only when memberid is non-empty, and for
                    // dataType 29 whatever memberid holds; for example, type 11 with an empty
                    // memberid does nothing.
                    if ((!TextUtils.isEmpty(selectedMessage.memberid) && (1 == dataType || 11 == dataType))
                        || 29 == dataType) {
                        final Intent intent = new Intent();
                        intent.putExtra("targetid", selectedMessage.memberid);
                        intent.putExtra("showName", selectedMessage.nick);
                        intent.putExtra("showIconUrl", selectedMessage.photo);
                        Bundle bundle = new Bundle();
                        bundle.putString("INTENT_USER_NAME", selectedMessage.nick);
                        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(selectedMessage.memberid));
                        intent.putExtras(bundle);
                        IntentHelper.setChattingClass(this, intent);
                        ActivityNavigator.startActivity(ClassMessageListAct.this, intent);
                    }
                }
                break;
            case R.id.bg_layout:
                selectedMessage = (ClassAndCommunityMessageBean) v.getTag();
                if (selectedMessage == null) {
                    // A row with no tagged bean is ignored.
                    return;
                }
                handleMessageClick(selectedMessage);
                // Only the in-memory bean changes; nothing here writes the status to MessageCache
                // or refreshes the adapter.
                selectedMessage.status = 2 + "";
                break;
            default:
                break;
        }
    }

    /**
     * Only dataType 1 and 29 open the class chat detail; other types are logged and ignored, and
     * the log call runs before the null check.
     */
    private void handleMessageClick(ClassAndCommunityMessageBean message) {
        AppLog.logInfoFormat(currentPageName, message + "");
        if (message == null) {
            return;
        }
        int dataType = message.dataType;
        if (dataType == 1 || 29 == dataType) {
            openChatDetail(message);
        }
    }

    /**
     * Builds a CheckinClassBean that carries only timelineid, as a string (timelineid 42 becomes
     * "42"); a null message still starts the screen, with an empty bean.
     */
    private void openChatDetail(ClassAndCommunityMessageBean message) {
        CheckinClassBean classInfo = new CheckinClassBean();
        Intent intent = new Intent(this, ClassChatDetailActivity.class);
        if (message != null) {
            classInfo.timelineid = message.timelineid + "";
        }
        intent.putExtra("classInfo", classInfo);
        intent.putExtra("backString", getString(R.string.class_news));
        ActivityNavigator.startActivity(this, intent);
    }

    /**
     * 删除某条消息
     */
    private void deleteMessage(ClassAndCommunityMessageBean message) {
        if (message == null) {
            return;
        }
        // The cache row is deleted on the UI thread before the in-memory list changes;
        // remove(message) matches the bean by equals.
        MessageCache.getInstance().deleteClassMessage(message.id);
        if (messages != null) {
            messages.remove(message);
        }
        adapter.notifyDataSetChanged();
        if (messages == null || messages.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
