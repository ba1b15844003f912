/*
 * Shows the chat home list: fixed entries for friend requests, class messages and community
 * messages, one entry per public account, then the recent conversations. loadRecentChats is the
 * single refresh path. A background task loads and orders the conversations and recomputes the
 * fixed and public entries from the message cache; then, on the main thread, it rebuilds
 * recentUsers and notifies the adapter. It runs on extra args, on a 5001 activity result and on
 * several event bus events, including the ChatNewMessageEvent this fragment posts itself after a
 * delete. Clicks and long clicks choose a screen or a delete dialog by comparing the tapped item
 * with the fixed entries by reference.
 */
package com.ralvodor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvodor.R;
import com.ralvodor.activity.FamilyMessageListActivity;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.MessageListActivity;
import com.ralvodor.activity.MyApplication;
import com.ralvodor.activity.PublicNewsActivity;
import com.ralvodor.adapter.ChatHomeAdapter;
import com.ralvodor.base.FrameBaseFragment;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.event.ChatContactEvent;
import com.ralvodor.event.ChatListRefreshEvent;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.EMMessageWrapperEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.igexin.PushMessageHandler;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.module.friend.NewFriendListParentActivity;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.tracker.worker.PageTracker;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ChatBanManager;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.FriendShipApplyMsgDbUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.ToastUtils;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import prefs.LocalPrefs;

public class ChatHomeFragment extends FrameBaseFragment {

    /**
     * 加载视图
     */
    private View loadingView;

    /**
     * 列表为空时显示
     */
    private View emptyView;

    private ImageView loadingImage;

    private RefreshListView listView;
    private ChatHomeAdapter adapter;

    private LinearLayout normalLayout;

    /**
     * 公众号消息
     */
    private List<PublicMessageBean> publicMessages;

    /**
     * Backing list for the adapter. onPostExecute clears and refills it, the delete dialogs remove
     * single entries, and each change is followed by notifyDataSetChanged.
     */
    private List<ChatUser> recentUsers = new ArrayList<>();

    /**
     * These fixed entries are compared by reference in the click handlers, so the same instances
     * must be reused. initChatItems and refreshUnreadCounts update their fields in place and never
     * replace them.
     */
    private ChatItemBean classMessageItem = new ChatItemBean();
    private ChatItemBean socialMessageItem = new ChatItemBean();
    private ChatItemBean newFriendItem = new ChatItemBean();
    private ChatItemBean pinnedItem = new ChatItemBean();

    /**
     * Written on the background thread by loadPublicMessages and read on the main thread in
     * onPostExecute. It is always swapped for a new list, never changed in place, so volatile is
     * enough for the reader to see a complete list.
     */
    private volatile List<ChatItemBean> publicItems = new ArrayList<>();


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {
            Intent intent2Login = new Intent(getContext(), LoginActivity.class);
            intent2Login.putExtra("FRAGMENT_TAB_TYPE", 2);
            startActivity(intent2Login);
        }
    }


    public void setLoadingVisible(boolean isLoading) {
        LoadingUtil.setLoadingVisible(loadingImage, isLoading);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_chathome, container, false);
    }

    @Override
    protected void initView() {

        normalLayout = (LinearLayout) findView( R.id.lin_normal);
        loadingView =  findView( R.id.ly_loading);
        loadingImage = (ImageView) findView(R.id.iv_loading);

        // Inflated without a parent and attached to normalLayout below. For that reason the list's
        // layout params are set in code.
        View recentChatView = View.inflate(getContext(), R.layout.activity_chathome_recentchat, null);
        listView = (RefreshListView) findViewIn( recentChatView, R.id.listChathome);

        // 替换掉xml里面的layoutParams
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);

        // 最近聊天为空时的界面
        emptyView = findViewIn(recentChatView, R.id.listChathome_empty);

        // 添加最近聊天的界面
        normalLayout.addView(recentChatView);

        // Pull to refresh is off, so the list changes only through loadRecentChats and the delete
        // dialogs.
        listView.setPullRefreshEnable(false);
    }

    @Override
    protected void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Object itemObj = parent.getItemAtPosition(position);
                if (itemObj instanceof ChatItemBean) {
                    ChatItemBean item = (ChatItemBean) itemObj;
                    // Reference checks against the fixed entries come first; only after them does
                    // isPublic select public accounts. A non-public item that is none of the fixed
                    // entries falls through to the family message screen.
                    if (item == classMessageItem) {
                        Intent intent = new Intent(getContext(), MessageListActivity.class);
                        intent.putExtra("type", "1");
                        // Both message screens use request code 888, but onActivityResult ignores
                        // the request code and reloads only on result code 5001.
                        startActivityForResult(intent, 888);
                    } else if (item == socialMessageItem) {
                        Intent intent = new Intent(getContext(), MessageListActivity.class);
                        intent.putExtra("type", "2");
                        startActivityForResult(intent, 888);
                    } else if (item == newFriendItem) {
                        Intent intent = new Intent(getContext(), NewFriendListParentActivity.class);
                        ActivityNavigator.startIntent(getContext(), intent);
                    } else if (item.isPublic()) {
                        // One specific public account id also records an analytics event before
                        // the news screen opens.
                        if (item.cid == 6500000) {
                            AnalyticsTracker.trackEvent(getContext(), getString(R.string.event_contact_notification));
                        }
                        Intent intent = new Intent(getContext(), PublicNewsActivity.class);
                        intent.putExtra("id", item.cid);
                        intent.putExtra("name", item.itemName);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), FamilyMessageListActivity.class);
                        startActivity(intent);
                        AppLog.logError("item=" + item);
                    }
                } else if (itemObj instanceof ChatUser) {
                    Intent intent = new Intent();
                    ChatUser user = (ChatUser) itemObj;
                    // The conversation with user id "5" opens the family message screen instead of
                    // the chat class chosen by IntentHelper; the same extras are added in both
                    // cases.
                    if(user.getUserId().equals("5")) {
                        intent.setClass(getContext(), FamilyMessageListActivity.class);
                    } else {
                        IntentHelper.setChattingClass(getContext(), intent);
                    }

                    // Passes the unread total outside this conversation, as worked out in
                    // computeUnreadBadge.
                    intent.putExtra("unreadCount", computeUnreadBadge(user.getUnReadMsgCount()));
                    intent.putExtra("targetid", user.getUserId());
                    intent.putExtra("userId", user.getHuanxinId());
                    intent.putExtra("showName",  CustomerServiceHelper.getInstance().getDisplayName(getContext(), user));
                    intent.putExtra("toAvatar", user.getHeadIcon());
                    intent.putExtra("intent_imsupport", -1);
                    intent.putExtra("intent_mtype", String.valueOf(user.getIsConttacts()));
                    ActivityNavigator.startIntent(getContext(), intent);
                }
                AppLog.logDebug("itemObj==itemClassMsg is " + (itemObj == classMessageItem)
                        + ", itemObj==itemSocialMsg is " + (itemObj == socialMessageItem));
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                Object itemObj = parent.getItemAtPosition(position);
                if (itemObj instanceof ChatItemBean) {
                    ChatItemBean item = (ChatItemBean) itemObj;
                    // The class, community and pinned entries cannot be deleted and only show a
                    // toast. Any other ChatItemBean that is not public gets no dialog at all.
                    if (item == classMessageItem || item == socialMessageItem || item == pinnedItem) {
                        ToastUtils.showBottomToastRes(R.string.chathome_delete_fail);
                    } else if (item.isPublic()) {
                        showDeleteItemDialog(item);
                    }
                } else if (itemObj instanceof ChatUser) {
                    ChatUser user = (ChatUser) itemObj;
                    showDeleteUserDialog(user);
                }
                AppLog.logDebug("itemObj==itemClassMsg is " + (itemObj == classMessageItem)
                        + ", itemObj==itemSocialMsg is " + (itemObj == socialMessageItem)
                        + ", itemObj=" + itemObj
                );
                // Returning true consumes the long press, so the item click listener is not also
                // fired.
                return true;
            }
        });
    }

    /**
     * Adds class unread, community unread and every unread chat message from EMChatManager, then
     * subtracts this conversation's unread, clamping at zero. Example: class 2, community 3, chat
     * 10 and conversation 4 give 11; if the conversation alone had 20, the result would be -5 and
     * clamp to 0. Friend-request and public-account unread counts are not included.
     */
    private int computeUnreadBadge(int unread) {
        int badge = classMessageItem.itemUnread + socialMessageItem.itemUnread + EMChatManager.getInstance()
                .getUnreadMsgsCount() - unread;

        return badge <= 0 ? 0 : badge;
    }

    @Override
    protected void initListener() {
        setLifeCallback((PageTracker) null);

        // The spinner shows only while there is nothing to list yet; onPostExecute hides it.
        if (loadingView != null && (recentUsers == null || recentUsers.isEmpty())) {
            setLoadingVisible(true);
        }

        // Must be registered before any event can call loadRecentChats; onDestroyView unregisters
        // it.
        EventBusHelper.register(this);

        // The adapter is handed recentUsers once. Later refreshes change that same list and call
        // notifyDataSetChanged instead of setting a new adapter.
        adapter = new ChatHomeAdapter(getContext(),recentUsers);
        listView.setAdapter(adapter);

        // 初始化item的类型和图片,班级消息和社区消息
        initChatItems();
    }

    /**
     * Sets the static parts of the fixed entries: type 1 for class, 2 for community and 4 for
     * friend requests, while public accounts get 3 in loadPublicMessages. Unread counts, preview
     * text and time are filled in later by refreshUnreadCounts.
     */
    private void initChatItems() {
        classMessageItem.itemType = 1;
        classMessageItem.itemName = getResources().getString(R.string.class_news);
        classMessageItem.itemIconRes = R.drawable.icon_chat_home_class_message;

        socialMessageItem.itemType = 2;
        socialMessageItem.itemName = getResources().getString(R.string.community_news);
        socialMessageItem.itemIconRes = R.drawable.icon_chat_home_social;

        newFriendItem.itemType = 4;
        newFriendItem.itemName = getResources().getString(R.string.new_friend_apply);
        newFriendItem.itemIconRes = R.drawable.bm_icon_firend_apply;
    }

    /**
     * Runs on the background thread. It builds one entry per public account id, keeping the first
     * message met for each id. Example: messages with ids 7, 7, 9 give two entries, and the entry
     * for 7 comes from the first message. If the query returns null or anything throws, the stack
     * trace is printed and publicItems keeps its previous list.
     */
    private void loadPublicMessages() {
        List<Integer> cids = new ArrayList<Integer>();
        // 公众号的信息
        String openId = LocalPrefs.getString("openid", "");
        try {
            publicMessages = MessageCache.getInstance().queryPublicMessages(openId);
            if (null != publicMessages) {
                List<ChatItemBean> items = new ArrayList<>();
                int publicMsgSize = publicMessages.size();
                for (int i = 0; i < publicMsgSize; i++) {
                    ChatItemBean chatItemBean = new ChatItemBean();
                    PublicMessageBean message = publicMessages.get(i);
                    // Null rows are skipped, so they produce no entry and reserve no id.
                    if (message == null) {
                        continue;
                    }
                    if (!cids.contains(message.cid)) {
                        cids.add(message.cid);
                        chatItemBean.itemType = 3;
                        chatItemBean.itemName = message.name;
                        chatItemBean.itemMsg = message.text;
                        chatItemBean.cid = message.cid;
                        chatItemBean.photo = message.photo;
                        // Converts the stored seconds to milliseconds; the long literal makes the
                        // multiplication run in long arithmetic.
                        chatItemBean.itemTime = message.createdatetime * 1000L;
                        chatItemBean.itemUnread = MessageCache.getInstance().countUnreadPublicMessagesByCid(openId,
                                message.cid);
                        items.add(chatItemBean);
                    }
                }
                // The new list is published only after it is complete, so the main thread never
                // sees a half-built one.
                publicItems = items;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the background task. It changes the fixed entries in place: unread counts
     * always, and preview text and time only when a latest message exists; otherwise the old
     * preview stays. With nick "A" and content "hi" the preview becomes "A回复：hi"; with an empty
     * nick it is just "hi".
     */
    public void refreshUnreadCounts() {
        String openId = LocalPrefs.getString("openid", "");

        // 班级消息
        ClassAndCommunityMessageBean classMsg = MessageCache.getInstance().queryClassMessage(openId);
        int classUnreadCount = MessageCache.getInstance().countUnreadClassMessages(openId);
        classMessageItem.itemUnread = classUnreadCount;
        if (classMsg != null) {
            classMessageItem.itemMsg = TextUtils.isEmpty(classMsg.nick) ? classMsg.content
                    : classMsg.nick + "回复：" + classMsg.content;
            classMessageItem.itemTime = classMsg.createdatetime * 1000L;
        }

        // 社区消息
        ClassAndCommunityMessageBean socialMsg = MessageCache.getInstance().queryCommunityMessage(openId);
        int socialUnreadCount = MessageCache.getInstance().countUnreadCommunityMessages(openId);
        socialMessageItem.itemUnread = socialUnreadCount;
        if (socialMsg != null) {
            socialMessageItem.itemMsg = TextUtils.isEmpty(socialMsg.nick) ? socialMsg.content
                    : socialMsg.nick + "回复：" + socialMsg.content;
            socialMessageItem.itemTime = socialMsg.createdatetime * 1000L;
        }

        // 新朋友
        int newFriendUnreadCount = FriendShipApplyMsgDbUtil.countUnread(getActivity(), openId);
        newFriendItem.itemUnread = newFriendUnreadCount;
    }

    @Override
    public void onExtraArgs(Object... args) {
        // The arguments are ignored; any call triggers a full reload.
        loadRecentChats();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("onActivityResult(" + requestCode + "," + resultCode + "," + data + "), recentUsers=" + recentUsers);
        // Only result code 5001 reloads the list; other results leave it unchanged.
        if (resultCode == 5001) {
            loadRecentChats();
        }
    }

    @Override
    public void onDestroyView() {
        // Must match the register in initListener; after this, no event reaches the fragment.
        EventBusHelper.unregister(this);
        PushMessageHandler.getInstance().setTertiaryListener(null);
        super.onDestroyView();
    }

    private void loadRecentChats() {
        // Every call starts a new task. When calls overlap, each onPostExecute rebuilds the whole
        // list, so the task that finishes last decides what is shown.
        new AsyncTask<Object, Void, List<ChatUser>>() {
            @Override
            protected List<ChatUser> doInBackground(Object... params) {
                List<ChatUser> chatUsers = ChatHelper.getRecentConversations(getContext());
                // 这里还需要对聊天人员进行排序
                chatUsers = sortUsers(chatUsers);
                // 将最近会话通过时间来排序
                ChatHelper.sortByLastMessageTime(chatUsers);

                // These two calls change the fixed entries and publicItems off the main thread;
                // onPostExecute then places those entries in the list.
                refreshUnreadCounts();
                loadPublicMessages();
                return chatUsers;
            }

            /**
             * 将最后一条消息时间为0的会话用户排在后面
             *
             * @param chatUsers 要排序的会话集合
             * @return 排序后的会话集合
             */
            private List<ChatUser> sortUsers(List<ChatUser> chatUsers) {
                // Null users, users without a last message, and users with a non-zero time keep
                // their input order at the front. Only users whose last message time is exactly 0
                // go to the back, ordered by ChatUser's own comparison. Example: [A time 5, B time
                // 0, C no message] becomes [A, C, B].
                List<ChatUser> messageExists = new ArrayList<>();
                List<ChatUser> messageNonexists = new ArrayList<>();
                // 将最后一条消息时间为0的用户和其他用户分组，其他用户放在前面
                for (ChatUser tmpUser : chatUsers) {
                    if (tmpUser == null || tmpUser.getLastMessage() == null || tmpUser.getLastMessage().getMsgTime() != 0L) {
                        messageExists.add(tmpUser);
                    } else {
                        messageNonexists.add(tmpUser);
                    }
                }
                Collections.sort(messageNonexists);

                List<ChatUser> result = new ArrayList<>();
                result.addAll(messageExists);
                result.addAll(messageNonexists);
                return result;
            }

            @Override
            protected void onPostExecute(List<ChatUser> chatUsers) {
                if (loadingView != null) {
                    setLoadingVisible(false);
                }
                // The list is rebuilt from scratch in a fixed order: friend requests, class,
                // community, public accounts, then conversations. A logged-out user sees only
                // conversations.
                recentUsers.clear();

                if (LoginChecker.isLoggedIn()) {
                    recentUsers.add(newFriendItem);
                    recentUsers.add(classMessageItem);
                    recentUsers.add(socialMessageItem);
                    recentUsers.addAll(publicItems);
                }

                recentUsers.addAll(chatUsers);

                adapter.notifyDataSetChanged();
                updateEmptyView(1);
            }
        }.execute();
    }

    /**
     * Chooses between the list and the empty view by size alone; when logged in, the three fixed
     * entries keep the list from ever being empty.
     */
    private void updateEmptyView(int type) {
        if (recentUsers.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示删除item的弹窗
     */
    private void showDeleteItemDialog(final ChatItemBean item) {
        if (item == null) {
            return;
        }
        DialogUtil.showArrayListDialog(getContext(), getString(R.string.chathome_message_item_delete_tip),
                new String[]{getString(R.string.chathome_oper_delete)}, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The dialog offers a single option, and it is matched by its label text.
                        String itemStr = (String) parent.getItemAtPosition(position);
                        if (getString(R.string.chathome_oper_delete).equals(itemStr)) {
                            // The cached messages are deleted asynchronously while the entry
                            // leaves the list at once. The posted event also reaches this
                            // fragment's own handler, which reloads the list.
                            MessageCache.getInstance().deletePublicMessagesAsync(item.cid);
                            recentUsers.remove(item);
                            adapter.notifyDataSetChanged();
                            EventBusHelper.post(new ChatNewMessageEvent());
                        }
                        // Runs even when the chosen option was not delete.
                        updateEmptyView(1);
                    }
                });
    }

    /**
     * 显示删除最近联系人的弹窗
     */
    private void showDeleteUserDialog(final ChatUser user) {
        if (user == null) {
            return;
        }
        DialogUtil.showArrayListDialog(getContext(), getString(R.string.chathome_oper_title),
                new String[]{getString(R.string.chathome_oper_delete)}, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // A blacklisted id is refused before the option is looked at, and the
                        // empty view is not updated on this path.
                        if (ChatHelper.isBlackId(user.getHuanxinId())) {
                            ToastUtils.showBottomToastRes(R.string.bl_cannot_delete);
                            return;
                        }
                        String itemStr = (String) parent.getItemAtPosition(position);
                        if (getString(R.string.chathome_oper_delete).equals(itemStr)) {
                            // A user with no chat id cannot be deleted; the dialog closes and
                            // nothing changes.
                            if (!TextUtils.isEmpty(user.getHuanxinId())) {
                                // The conversation with user id "5" is marked read before it is
                                // cleared.
                                if (user.getUserId().equals("5")) {
                                    ChatHelper.markConversationRead(user.getHuanxinId());
                                }
                                // Clears the conversation in EMChatManager, removes the row and
                                // drops the member from the mute list. The cast requires the
                                // fragment to be hosted by an Activity whose application is
                                // MyApplication.
                                EMChatManager.getInstance().clearConversation(user.getHuanxinId());
                                recentUsers.remove(user);
                                adapter.notifyDataSetChanged();
                                EventBusHelper.post(new ChatNewMessageEvent());
                                // 同时要删除禁言人群
                                ChatBanManager.getInstance().removeGagTarget(((MyApplication) ((Activity) getContext()).getApplication()), user.getMemberid());
                            }
                        }
                        updateEmptyView(1);
                    }
                });
    }

    /**
     * 用于刷新 最近联系人
     */

    public void onEventMainThread(ChatNewMessageEvent event) {
        loadRecentChats();
    }

    /**
     * Redraws the existing rows without reloading any data.
     */
    public void onEventMainThread(EMMessageWrapperEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(ChatListRefreshEvent event) {
        loadRecentChats();
    }

    public void onEvent(ChatContactEvent event) {
        loadRecentChats();
    }
}
