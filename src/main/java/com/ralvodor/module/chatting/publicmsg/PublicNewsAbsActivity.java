/*
 * Base screen for a public account's message list; subclasses supply the PublicMessageListener
 * that loads messages, marks them read and handles menu actions. The Intent's id picks one of two
 * loaders. For one fixed id, an acknowledgement loader replaces the whole list and keeps the
 * banner's unread count; for any other id, a history loader prepends a page on each
 * pull-to-refresh. initView builds the banner and reads the id before initData creates the loader
 * and controller. initData then loads page 1, fetches member info for the title, menu bar and
 * local user record, and clears unread state. The onEvent handlers remove shared messages or
 * reload the acknowledgement list.
 */
package com.ralvodor.module.chatting.publicmsg;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.chatting.R;
import com.ralvodor.module.chatting.publicmsg.acknews.AckNewsBanner;
import com.ralvodor.module.chatting.publicmsg.loader.AsyncLoader;
import com.ralvodor.module.chatting.publicmsg.loader.Loader;
import com.ralvodor.module.chatting.util.MenuBarView;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.MemberShortBean;
import com.ralvodor.sharelibrary.bean.MenuBean;
import com.ralvodor.sharelibrary.event.ChatRefreshEvent;
import com.ralvodor.sharelibrary.event.ShareMessageEvent;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PublicNewsAbsActivity extends ModuleBaseActivity {

    /**
     * Public account id from the Intent's id extra, -1 when missing; it is set in initView and
     * again in initData.
     */
    protected int newsId;
    private PublicMsgAdapter adapter;
    private List<PublicMessageBean> messages = new ArrayList<PublicMessageBean>();
    private CusRelativeLayout rootLayout;
    private RefreshListView listView;
    private View headerView;
    /**
     * Page number passed to the loader. It starts at 1 and only grows, by one per pull-to-refresh.
     */
    private int page = 1;
    private Handler handler;
    private AckNewsBanner ackNewsManager;
    private Loader loader;

    /**
     * Called once in initData. The returned controller is used by the loaders, the banner click,
     * member info and the menu actions.
     */
    protected abstract PublicMessageListener createController();
    private PublicMessageListener controller;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_chat_activity_public_news);
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.rel_content);
        listView = rootLayout.refreshListView;
        listView.addFooterView(createFooterView());

        int id = getIntent().getIntExtra("id", -1);
        newsId = id;
        // The banner is given the title bar height. Its click handler reads controller only when
        // clicked, so it can be created here before initData assigns it.
        ackNewsManager = AckNewsBanner.create(id, rootLayout.getTitleBarHeight(), rootLayout,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        controller.clear();
                    }
                });
    }

    /**
     * A blank 12dp footer leaves space under the last message.
     */
    private View createFooterView() {
        View view = new View(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtil.dipToPx(this, 12));
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    protected void initListener() {
    	listView.setMyListViewListener(new RefreshListView.ListViewListener() {

    		@Override
    		public void onRefresh() {
    			// Each pull advances the page number before loading; the acknowledgement loader
    			// ignores the number and reloads everything.
    			page++;
    			loadMessages(page);
    		}

    		@Override
    		public void onLoadMore() {
    		}
    	});
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData() {
    	// The handler must exist before any load, because results scroll the list through it.
    	// initLoader also needs newsId and ackNewsManager from initView.
    	handler = new Handler();
    	initLoader();
        
        controller = createController();
    	listView.setPullLoadEnable(false);
    	listView.setPullRefreshEnable(true);

        Intent intent = getIntent();
        int id = intent.getIntExtra("id", -1);
        newsId = id;
    	String name = intent.getStringExtra("name");
        rootLayout.titleText.setText(name);
        
        // The adapter wraps the same messages list that the loaders and events mutate, so
        // notifyDataSetChanged is all they need to redraw.
        adapter = new PublicMsgAdapter(this, messages, id, controller);
        listView.setAdapter(adapter);
        rootLayout.showLoadingView();
        
        loadMessages(page);
        loadMemberInfo();
        controller.markRead(id);
        
        // The conversation cache key is the id as a string.
        ConversationCache.clearUnread("" + id);
    }

    private void initLoader() {
        // The fixed id 6500000 selects the acknowledgement loader, and only that loader registers
        // the banner count listener.
        loader = newsId == 6500000
                ? new AckMessageLoader() : new HistoryMessageLoader();
        if (loader instanceof AckMessageLoader) {
            ackNewsManager.setListener(new AckNewsBanner.CountListener() {
                @Override
                public void onCountChanged(int count) {
                    // A blank 44dp header is added at most once while the count is positive and
                    // removed when the count drops to zero; a non-null headerView marks that it is
                    // attached.
                    if (count > 0) {
                        // show list header
                        if (headerView == null) {
                            headerView = new View(PublicNewsAbsActivity.this);
                            headerView.setLayoutParams(new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT,
                                    DisplayUtil.dipToPx(PublicNewsAbsActivity.this, 44)));
                            listView.addHeaderView(headerView);
                        }
                    } else {
                        if (headerView != null) {
                            listView.removeHeaderView(headerView);
                            headerView = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the acknowledgement list reloads on a chat refresh; history pages are not fetched
     * again.
     */
    public void onEvent(ChatRefreshEvent event) {
        if (loader instanceof AckMessageLoader) {
            loadMessages(page);
        }
    }

    /**
     * Removes only the first message with the shared id, then shows the empty tip if nothing is
     * left.
     */
    public void onEvent(ShareMessageEvent event) {
        if (event != null) {
            int eventId = event.getMessageId();
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                if (messages.get(i).id == eventId) {
                    messages.remove(i);
                    break;
                }
            }
            refreshView();
        }
    }
    
    private void loadMessages(int offset) {
        // The stored openid, empty when absent, is passed to the loader; the acknowledgement
        // loader also parses it as the current user's sender id.
        String openid = LocalPrefs.getString("openid", "");
        loader.load(openid, offset);
    }
    
    private void loadMemberInfo() {
        // On success the menu is shown, and the title is replaced by the member's name unless the
        // name equals the mobile number. A ChatUser built from the response is then written to the
        // local user table, with the nick left unset in that same case.
        controller.handleResponse(newsId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                MemberShortBean bean = GsonUtil.fromJsonSafe(response, MemberShortBean.class);
                if (bean != null && bean.menu != null) {
                    showMenu(bean.menu);
                }
                if (bean != null) {
                    if (!bean.name.equals(bean.mobile)) {
                        rootLayout.titleText.setText(bean.name);
                    }
                    ChatUserDao chatUserDao = UserDbHelper.openUserDao(PublicNewsAbsActivity.this);
                    ChatUser chatUser = new ChatUser();
                    if (!bean.name.equals(bean.mobile)) {
                        chatUser.setNick(bean.name);
                    }
                    chatUser.setMemberid(String.valueOf(bean.memberid));
                    chatUser.setImid(bean.imid);
                    chatUser.setPhoto(bean.photo);
                    chatUser.setPhoneNum(bean.mobile);
                    chatUserDao.updateUser(chatUser);
                }
            }
        });
    }

    private void refreshView() {
        if (messages.isEmpty()) {
            rootLayout.showEmptyText(getString(R.string.bm_chat_public_news_empty_tips));
        } else {
            adapter.notifyDataSetChanged();
            rootLayout.showListView();
        }
    }

    /**
     * Appends a 1dp divider and a 56dp horizontal menu bar to the container, so each call adds
     * another pair. Menu taps track their title when it is present and are passed to the
     * controller as a web dialog or a command.
     */
    private void showMenu(List<MenuBean> menuList) {
        if (menuList == null || menuList.size() <= 0) {
            return;
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        View line = new View(this);
        line.setBackgroundColor(getResources().getColor(R.color._cccccc));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(this, 1));
        line.setLayoutParams(layoutParams);
        container.addView(line);

        LinearLayout menuLayout = new LinearLayout(this);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dipToPx(this, 56)));
        MenuBarView menuBar = new MenuBarView(menuLayout);
        menuBar.setMenus(newsId, menuList, new MenuBarView.MenuActionListener() {

            @Override
            public void onUrl(String url, String title) {
                if (!TextUtils.isEmpty(title)) {
                    AnalyticsTracker.trackEvent(PublicNewsAbsActivity.this, title);
                }
                controller.openWebDialog(PublicNewsAbsActivity.this, newsId, url);
            }

            @Override
            public void onCommand(int cmd, String url, String title) {
                if (!TextUtils.isEmpty(title)) {
                    AnalyticsTracker.trackEvent(PublicNewsAbsActivity.this, title);
                }
                controller.onRecordClick(cmd, url);
            }
        });
        container.addView(menuLayout);
        scrollToBottom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is refreshed as the screen is torn down.
        ackNewsManager.refresh();
    }

    private class AckMessageLoader extends AsyncLoader {
        @Override
        protected Object queryData(String openid, int offset) {
            // Loads the full list, ignoring offset, and recounts. The count is reset, then raised
            // once per message that is not acked and whose sender differs from the openid parsed
            // as an int (-1 if it is not numeric). For example, three unacked messages with one
            // from the user give 2.
            List<PublicMessageBean> result = controller.loadMessages(newsId, openid);
            if (result != null) {
                int parseInt = StringUtils.parseIntOrDefault(openid, -1);
                ackNewsManager.getController().resetCount();
                for (PublicMessageBean bean : result) {
                    if (!bean.ack && bean.sender != parseInt) {
                        ackNewsManager.getController().increaseCount();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onResult(Object result) {
            listView.stopRefresh();
            List<PublicMessageBean> beans = (List<PublicMessageBean>) result;
            if (beans == null || beans.isEmpty()) {
                rootLayout.showEmptyText(
                        getString(R.string.bm_chat_public_news_notification_empty_tips));
                return;
            }

            // After a non-empty load, pull-to-refresh is turned off, the counted value is pushed
            // to the banner, and the list is replaced rather than appended to.
            listView.setPullRefreshEnable(false);
            ackNewsManager.getController().updateCount();
            messages.clear();
            messages.addAll(beans);
            adapter.notifyDataSetChanged();
            scrollToBottom();
            rootLayout.showListView();
        }
    }

    private class HistoryMessageLoader extends AsyncLoader {
        @Override
        protected Object queryData(String openid, int page) {
            // Fetches one page and reverses it before it is prepended to the list.
            List<PublicMessageBean> result = controller.loadMessagesPage(newsId, openid, page);
            if (result != null) {
                Collections.reverse(result);
            }
            return result;
        }

        @Override
        protected void onResult(Object result) {
            listView.stopRefresh();
            List<PublicMessageBean> beans = (List<PublicMessageBean>) result;
            if (beans == null || beans.isEmpty()) {
                // An empty page turns pull-to-refresh off, which ends paging.
                listView.setPullRefreshEnable(false);
            } else {
                // The first load jumps to the bottom. Later loads select index beans.size(), which
                // is the message that was at the top before the prepend, so the visible position
                // is kept. For example, with 20 shown and 10 prepended, index 10 is the old first
                // message.
                boolean firstLoad = messages == null || messages.isEmpty();
                listView.setPullRefreshEnable(true);
                messages.addAll(0, beans);
                adapter.notifyDataSetChanged();
                if (firstLoad) {
                    scrollToBottom();
                } else {
                    scrollToPosition(beans.size());
                }
            }

            if (messages == null || messages.isEmpty()) {
                rootLayout.showEmptyText(getString(R.string.bm_chat_public_news_empty_tips));
            } else {
                rootLayout.showListView();
            }
        }
    }

    /**
     * Goes through the handler twice, once here and once in scrollToPosition, so the selection
     * runs after the current adapter update has finished.
     */
    private void scrollToBottom() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(listView.getBottom());
            }
        });
    }

    /**
     * Posted through the handler so setSelection applies after the adapter change made in the
     * current call has been processed.
     */
    private void scrollToPosition(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }
}
