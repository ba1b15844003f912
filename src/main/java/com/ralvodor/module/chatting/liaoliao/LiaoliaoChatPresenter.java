/*
 * Drives one chat screen on the Easemob SDK for a single, group or chat-room conversation, linking
 * the view, a repository for users and items, and a behavior listener. start() reads the intent,
 * opens the conversation, loads user or group data and ends with a full reloadMessages.
 * reloadMessages reads messages on an io thread, turns each one into a TreeItem through
 * createMessageItem, and then replaces or prepends items in messageItems on the main thread. Most
 * new outgoing messages and local notices pass through addMessageItem, and their send callbacks
 * scroll the list and post a conversation update. Incoming events reach onNewMessage, which sends
 * commands to handleGroupCommand and otherwise reloads the whole list. start() has to run before
 * the other calls, because it creates the adapter, recorder, player and wake lock.
 */
package com.ralvodor.module.chatting.liaoliao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.FriendshipBean;
import com.ralvodor.chat.message.CmdMessageHelper;
import com.ralvodor.chat.message.GroupHelper;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.constants.AppConstants;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.chatting.R;
import com.ralvodor.module.chatting.expression.ExtraItem;
import com.ralvodor.module.chatting.groupchatsetting.GroupChatSettingActivity;
import com.ralvodor.module.chatting.util.ChatMessageCtrl;
import com.ralvodor.module.chatting.util.DraftCache;
import com.ralvodor.module.chatting.util.GroupMemberCache;
import com.ralvodor.module.chatting.util.VoicePlayer;
import com.ralvodor.module.chatting.util.VoiceRecorder;
import com.ralvodor.module.chatting.liaoliao.item.EmptyItem;
import com.ralvodor.module.chatting.liaoliao.item.EnquiryItem;
import com.ralvodor.module.chatting.liaoliao.item.FriendAddedItem;
import com.ralvodor.module.chatting.liaoliao.item.FriendApplyItem;
import com.ralvodor.module.chatting.liaoliao.item.ImageItem;
import com.ralvodor.module.chatting.liaoliao.item.LeaveMessageItem;
import com.ralvodor.module.chatting.liaoliao.item.LinkItem;
import com.ralvodor.module.chatting.liaoliao.item.MessageItem;
import com.ralvodor.module.chatting.liaoliao.item.MpDpItem;
import com.ralvodor.module.chatting.liaoliao.item.MpErItem;
import com.ralvodor.module.chatting.liaoliao.item.MpMbItem;
import com.ralvodor.module.chatting.liaoliao.item.NewFeatureItem;
import com.ralvodor.module.chatting.liaoliao.item.NoticeItem;
import com.ralvodor.module.chatting.liaoliao.item.RevokeNoticeItem;
import com.ralvodor.module.chatting.liaoliao.item.SemanticTipItem;
import com.ralvodor.module.chatting.liaoliao.item.TextItem;
import com.ralvodor.module.chatting.liaoliao.item.VoiceItem;
import com.ralvodor.module.chatting.liaoliao.monitor.KeywordMonitor;
import com.ralvodor.module.chatting.semantic.SemanticAnalysis;
import com.ralvodor.module.friendship.FriendshipApi;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.sharelibrary.bean.config.BeiliaoPluginsBean;
import com.ralvodor.sharelibrary.bean.contacts.ContactsMemberKindergartenBean;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatSettingsBean;
import com.ralvodor.sharelibrary.bean.message.MpLnBean;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.sharelibrary.event.GroupAssignEvent;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.sharelibrary.keys.ChatExtraKeys;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DataCallback;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.BLDialog;
import com.easemob.EMCallBack;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import easemob.ext.bean.ImageShowBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import prefs.LocalPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 聊聊
 */
public class LiaoliaoChatPresenter implements ChattingContract.ChattingPresenter {

    /**
     * Screen callbacks: list scrolling, title, muting, toasts and finishing all go through this
     * view.
     */
    private final ChattingContract.ChattingView view;
    /**
     * Gives cached and fetched chat users, the customer-service user, the extra-panel items and
     * the items it builds itself, such as gag and quick-reply items.
     */
    private final ChattingContract.ChattingModel chatUserRepository;
    /**
     * Host hooks for keyword blocking, forwarding, profiles and previews. Most calls check it for
     * null first, but forwardMessage and initSemanticAnalysis call it directly.
     */
    private final ChattingContract.ChattingBehavior behavior;
    private Intent intent;
    /**
     * The voice item whose animation is running. The player's progress callback advances its frame
     * and clears it once playback reaches 100.
     */
    VoiceItem playingVoiceItem;
    private TreeRecyclerViewAdapter<TreeItem> messageAdapter;
    private HashMap<String, String> shareParams;
    /**
     * Easemob chat id, read from the "userId" extra. The conversation, drafts, recorder and dialog
     * info are all keyed by it.
     */
    String chatId;
    private EMMessage.ChatType chatType = EMMessage.ChatType.Chat;
    private EMCallBack sendCallback;
    private ChatUser chatUser;
    GroupChatSettingsBean groupSettings;
    private EMConversation conversation;
    private String messageType;
    private String targetId;
    private Activity activity;
    private VoicePlayer audioPlayer;
    private VoiceRecorder voiceRecorder;
    private PowerManager.WakeLock wakeLock;
    /**
     * Backing list of the adapter, in conversation order. Reloads replace or prepend to it, and
     * addMessageItem appends to it. It is changed on the main thread, apart from addMessageItem
     * calls made from other callers.
     */
    private List<TreeItem> messageItems;
    private SemanticAnalysis semanticAnalysis;
    private boolean semanticEnabled;
    private boolean serviceChat;
    /**
     * Message kept by startForward. forwardMessage sends a copy only if its id still matches this
     * message.
     */
    private EMMessage pendingMessage;
    private String avatar;
    /**
     * Guard that keeps reloadMessages from running twice at once. It is set before the background
     * read and cleared on both the success and error paths.
     */
    private boolean loadingMessages;
    /** A message was added while a load ran (the chat's ban notice on entry): a full load then runs again. */
    private boolean addedWhileLoading;
    /**
     * Nick and photo lookup for group members. It exists only in group chats, because start()
     * creates it only there.
     */
    private GroupMemberCache memberInfoCache;
    private String kindergartenId;
    /**
     * Plugin list taken from the group settings once they load. It stays null in single chats and
     * until loadGroupSettings succeeds.
     */
    private List<BeiliaoPluginsBean> plugins;
    /**
     * Latest friendship state for targetId. It stays null until the first fetch succeeds, and
     * canSendMessage allows sending while it is null.
     */
    private FriendshipBean friendship;
    /**
     * Keyword monitor, created only for group chats. Each use also needs groupSettings.info,
     * because it is keyed by the group's kindergarten id.
     */
    KeywordMonitor monitor;

    /**
     * Only stores its inputs. Everything that needs the activity or the intent's extras is
     * deferred to start(), through initFromIntent.
     */
    public LiaoliaoChatPresenter(ChattingContract.ChattingView view,
            Intent intent,
            ChattingContract.ChattingModel repository,
            ChattingContract.ChattingBehavior listener,
            boolean semanticEnable) {
        this.view = view;
        this.chatUserRepository = repository;
        this.behavior = listener;
        this.intent = intent;
        this.semanticEnabled = semanticEnable;
    }

    /**
     * Reads the intent's extras and builds the per-screen objects, so start() calls it first. The
     * adapter is given messageItems itself, which means later list changes only need a source-data
     * refresh or a notify.
     */
    private void initFromIntent() {
        activity = view.getActivity();
        chatId = intent.getStringExtra("userId");// 环信分配的聊天ID
        messageType = intent.getStringExtra("intent_mtype");
        targetId = intent.getStringExtra("targetid");
        // The user's own photo, used for outgoing items in createMessageItem.
        avatar = LocalPrefs.getString("photo", ""); // 自己的头像
        serviceChat = chatUserRepository.isCustomerService(chatId);
        kindergartenId = intent.getStringExtra("kindergartenid");
        String action = intent.getAction();
        // 确认聊天类型
        int mTypeNum = intent.getIntExtra(ChatExtraKeys.CHAT_TYPE_INT_KEY, -1);
        if (mTypeNum == -1) {
            // Without the int extra, the chat is a group chat when the action is the group page
            // action or the action that PageNavigator resolves for it. Any other action means a
            // single chat.
            chatType =
                    "com.ralvodor.app.chatting.group".equals(action) || TextUtils.equals(
                            PageNavigator.resolvePackage("com.ralvodor.app.chatting.group"), action)
                            ? EMMessage.ChatType.GroupChat
                            : EMMessage.ChatType.Chat;
        } else if (mTypeNum == EMMessage.ChatType.Chat.ordinal()) {
            chatType = EMMessage.ChatType.Chat;
        } else if (mTypeNum == EMMessage.ChatType.GroupChat.ordinal()) {
            chatType = EMMessage.ChatType.GroupChat;
        } else if (mTypeNum == EMMessage.ChatType.ChatRoom.ordinal()) {
            chatType = EMMessage.ChatType.ChatRoom;
        }
        // Optional share data. handleShareParams sends it once, after the first successful message
        // load.
        shareParams = (HashMap<String, String>) intent.getSerializableExtra(
                AppConstants.mapParamsKey);

        // 初始化消息列表相关的变量
        messageItems = new ArrayList<>();
        messageAdapter = new TreeRecyclerViewAdapter<>(activity, TreeRecyclerViewType.SHOW_ALL);
        messageAdapter.setSourceData(messageItems);
        view.setAdapter(messageAdapter);
        sendCallback = new SendMessageCallback();
        // The recorder is tied to chatId. startRecording, stopRecordingAndSend and setHandler all
        // use this instance.
        voiceRecorder = new VoiceRecorder(activity, null, chatId);
        // Screen-dim wake lock used while recording. startRecording acquires it and
        // releaseWakeLock releases it.
        wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "Liaoliao");
        audioPlayer = new VoicePlayer(activity, new VoicePlayer.PlaybackListener() {

            @Override
            public void onProgress(int percent) {
                AppLog.logInfo("Audio percent is " + percent);
                // When playback reports 100, the animation resets and the playing item is cleared,
                // so the null check below skips nextFrame. For example, 40 advances a frame and
                // 100 only resets.
                if (percent == 100 && playingVoiceItem != null) {
                    playingVoiceItem.resetFrame();
                    playingVoiceItem = null;
                }
                if (playingVoiceItem != null) {
                    playingVoiceItem.nextFrame();
                }
            }

            @Override
            public void onError(int error) {
            }
        });
        // The monitor exists only in group chats, so every later monitor call is guarded by a null
        // check.
        if (isGroupChat()) {
            monitor = new KeywordMonitor();
        }
    }

    @Override
    public String getConversationId() {
        return chatId;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public boolean isSemanticEnabled() {
        return semanticEnabled;
    }

    @Override
    public boolean hasSemanticAnalysis() {
        return semanticAnalysis != null;
    }

    @Override
    public void scrollListTo(int position) {
        view.scrollToPosition(position);
    }

    @Override
    public EMMessage.ChatType getChatType() {
        return chatType;
    }

    @Override
    public boolean isSingleChat() {
        return chatType == EMMessage.ChatType.Chat;
    }

    @Override
    public boolean isGroupChat() {
        return chatType == EMMessage.ChatType.GroupChat;
    }

    @Override
    public void setMessageType(String text) {
        messageType = text;
    }

    /**
     * Entry point, called once the view is ready. The order matters: the conversation and member
     * cache have to exist before setPayloads and the first reloadMessages, and an empty chatId
     * finishes the screen before anything else runs.
     */
    @Override
    public void start() {
        initFromIntent();
        // 确认唯一标识
        if (TextUtils.isEmpty(chatId)) {
            view.showToast(R.string.im_chat_error_start);
            view.finish();
            return;
        }

        try {
            // May throw. The catch logs the error and finishes the screen, and a later
            // isConversationNull check makes the message methods do nothing.
            conversation = MessageSender.getConversationByChatType(chatId, chatType);
            if (isGroupChat()) {
                memberInfoCache = new GroupMemberCache(view.getActivity(), chatId);
                // The member cache is created before setPayloads below, so group items can find
                // nicks and photos. In single chats the adapter gets null.
                loadGroupMembers();
            }
            // 把此会话的未读数置为0
            conversation.resetUnreadMsgCount();
            conversation.getLastMessage();
        } catch (Exception e) {
            AppLog.logError("获取聊天会话对象出错：" + e);
            view.finish();
        }

        AppLog.logInfo(String.format("imid=%s, %s, mConversation=%s", chatId, chatType, conversation));
        // 初始化聊天适配器
        messageAdapter.setPayloads(this, memberInfoCache, isServiceChat());

        // 初始化主题
        if (!TextUtils.isEmpty(kindergartenId)) {
            // The style is applied only for an id that parses to something other than -1 or 0. For
            // example, "12" applies style 12, while "abc" parses to -1 and is skipped.
            int kid = StringUtils.parseIntOrDefault(kindergartenId, -1);
            if (kid != -1 && kid != 0) {
                KindergartenStyleBean skin = SkinStyleManager.getKindergartenStyle(
                        activity, kid);
                view.applyStyle(skin);
            }
        }
        // Restores text that handleBack saved for this chatId.
        String draft = DraftCache.getDraft(chatId);
        if (!TextUtils.isEmpty(draft)) {
            view.setInputText(draft);
        }
        loadFriendship();
        // A single chat titles itself from the chat user. Group and chat-room chats show the local
        // group name at once, and loadGroupSettings replaces it when the server answers.
        if (chatType == EMMessage.ChatType.Chat) {
            loadChatUser();
        } else {
            EMGroup group = EMGroupManager.getInstance().getGroup(chatId);
            view.setTitleText(group == null ? "" : group.getGroupName());
            loadGroupSettings();
        }
        reloadMessages(true);
    }

    /**
     * Fetches the friendship state for targetId without blocking. The result only updates the
     * field, so canSendMessage sees the new state on its next call. With no targetId nothing is
     * fetched and friendship stays as it was.
     */
    @Override
    public void loadFriendship() {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        FriendshipApi.fetchFriendship(targetId, new FriendshipApi.FriendshipCallback() {
            @Override
            public void onSuccess(FriendshipBean friendshipBean) {
                LiaoliaoChatPresenter.this.friendship = friendshipBean;
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public boolean isServiceChat() {
        return serviceChat;
    }

    /**
     * Returns an empty string when no analysis exists. Otherwise the analysis answers and, when
     * its lookup completes, the list redraws and may get a tip notice for this chat.
     */
    @Override
    public String findSemanticAnswer(EMMessage message) {
        if (semanticAnalysis == null) {
            return "";
        }
        return semanticAnalysis.findSemanticAnswer(message, new EmptyResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                messageAdapter.notifyDataSetChanged();
                if (semanticAnalysis.shouldShowTip(chatId)) {
                    addSemanticTipMessage();
                }
            }
        });
    }

    @Override
    public void showSemanticPanel(EMMessage message, String content) {
        view.showSemanticPanel(message, content);
    }

    /**
     * fromBegin replaces the list with every message in the conversation. Otherwise up to 20 older
     * messages before the first listed message are read from the database and prepended, as
     * pull-to-refresh does. A call that comes while a load is running is dropped.
     */
    @Override
    public void reloadMessages(final boolean fromBegin) {
        if (isConversationNull() || loadingMessages) {
            AppLog.logInfo("Skip load messages");
            return;
        }
        loadingMessages = true;
        final String firstMessageId =
                messageItems.isEmpty() ? null : ((EMMessage) messageItems.get(0).getData()).getMsgId();
        // 后台查询数据库，后台转化TreeItem，主线程更新
        Observable.just(firstMessageId)
                .map(new Func1<String, List<EMMessage>>() {
                    @Override
                    public List<EMMessage> call(String firstId) {
                        if (fromBegin) {
                            return conversation.getAllMessages();
                        }
                        if (conversation.isGroup()) {
                            // Group conversations page through the group query, and others through
                            // the single-chat query. Both take 20 messages at a time.
                            return conversation.loadMoreGroupMsgFromDB(firstId, 20);
                        }
                        return conversation.loadMoreMsgFromDB(firstId, 20);
                    }
                })
                .map(new Func1<List<EMMessage>, List<TreeItem>>() {
                    @Override
                    public List<TreeItem> call(List<EMMessage> eMMessages) {
                        List<TreeItem> newList = new ArrayList<>();
                        if (CheckUtil.isCollectionEmpty(eMMessages)) {
                            return newList;
                        }
                        for (EMMessage message : eMMessages) {
                            // createMessageItem can return null, so the null check keeps null
                            // entries out of the list.
                            TreeItem treeItem = createMessageItem(message);
                            if (treeItem != null) {
                                newList.add(treeItem);
                            }
                        }
                        return newList;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TreeItem>>() {
                    @Override
                    public void call(final List<TreeItem> messages) {
                        if (fromBegin) {
                            messageItems.clear();
                            messageItems.addAll(messages);
                            // The semantic guide notice is added only on a full load, and only
                            // when the analysis reports that this conversation should show it.
                            if (semanticAnalysis != null && semanticAnalysis.shouldShowGuide(
                                    getConversationId())) {
                                addSemanticSearchMessage();
                            }
                            scrollToLastItem();
                        } else {
                            messageItems.addAll(0, messages);
                            // Scrolling to the number of prepended items keeps the old first
                            // message in view. For example, after 20 older items are prepended,
                            // the item that was at 0 is now at 20.
                            scrollToPosition(messages.size());
                        }
                        // Runs handleShareParams, so a pending share is sent only after the first
                        // load has filled the list.
                        afterMessagesLoaded();
                        loadingMessages = false;
                        if (fromBegin && addedWhileLoading) {
                            // the list read before that message came in replaced it: read it again
                            addedWhileLoading = false;
                            // The reload runs after loadingMessages is cleared, so the guard lets
                            // it through.
                            reloadMessages(true);
                        }
                        view.setRefreshing(false);
                        // Every successful load clears the unread count again, which covers
                        // messages that arrived while the screen was open.
                        markAsRead();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLog.logError("加载出错：" + throwable);
                        view.setRefreshing(false);
                        loadingMessages = false;
                    }
                });
    }

    /**
     * Maps a message to its list item. The revoke attribute is checked first, so a recalled
     * message of any type shows as a revoke notice. Text messages are picked by their int "type"
     * attribute. Types 9, 10, 11 and 12 and enquiry messages return at once and skip the avatar
     * and nick setup below.
     */
    private TreeItem createMessageItem(EMMessage message) {
        EMMessage.Type msgType = message.getType();
        TreeItem msgItem;
        boolean revoke = message.getBooleanAttribute("hx_revoke_type", false);
        if (revoke) {
            msgItem = new RevokeNoticeItem(message);
        } else if (msgType == EMMessage.Type.IMAGE) {
            msgItem = new ImageItem(message);
        } else if (msgType == EMMessage.Type.VOICE) {
            msgItem = new VoiceItem(message);
        } else if (msgType == EMMessage.Type.CMD) {
            msgItem = new RevokeNoticeItem(message);
        } else {
            // An absent "type" attribute gives -1, which reaches the enquiry check and then
            // TextItem.
            int type = message.getIntAttribute("type", -1);
            // An approval message fetches the friendship state again, so canSendMessage can use
            // the new state.
            if (MessageUtils.isApproved(message)) {
                // During reloads this runs on the io thread, but only the network fetch starts
                // there.
                loadFriendship();
            }
            if (type == 9) {
                return new MpDpItem(message);
            } else if (type == 10) {
                return new MpMbItem(message);
            } else if (type == 11) {
                return chatUserRepository.createQuickReplyItem(message);
            } else if (type == 12) {
                return new MpErItem(message);
            }else if (type == 14) {
                // Type 14 is what sendLinkMessage sets, and forwardMessage copies it together with
                // the "ln" JSON.
                msgItem = new LinkItem(message);
            } else if (type == 15) {
                // Types 15, 16 and 17 match the attributes set by addGagNotice,
                // addFriendAddedNotice and addFriendApplyNotice.
                msgItem = chatUserRepository.createGagItem(message);
            } else if (type == 300) {
                msgItem = new NoticeItem(message);
            } else if (type == 302) {
                msgItem = new LeaveMessageItem(message);
            } else if (type == 8080) {
                msgItem = new NewFeatureItem(message);
            } else if (type == 8081) {
                msgItem = new SemanticTipItem(message);
            } else if (type == 8000) {
                msgItem = new EmptyItem(message);
            }else if (type == 16) {
                msgItem = new FriendAddedItem(message);
            } else if (type == 17) {
                msgItem = new FriendApplyItem(message);
            } else if (ChatMessageCtrl.isEnquiry(message)) {
                EnquiryItem enquiryItem = new EnquiryItem(message);
                enquiryItem.setAvatarUrl(chatUser != null ? chatUser.getPhoto() : null);
                return enquiryItem;
            }else {
                msgItem = new TextItem(message);
            }
        }
        if (msgItem instanceof MessageItem) {
            MessageItem avatarItem = (MessageItem) msgItem;
            // Only message-style items get an avatar. Own messages and self-started leave-message
            // items use the user's own photo.
            if (MessageUtils.isSentByMe(message)) {
                // 发送的消息
                avatarItem.setAvatarUrl(avatar);
            } else if (msgItem instanceof LeaveMessageItem && ((LeaveMessageItem) msgItem).isSelfMessage()) {
                // 自己发起的留言
                avatarItem.setAvatarUrl(avatar);
            } else {
                // 自己收到的消息
                String el = message.getFrom();
                // Messages from an admin id return with no avatar or nick set.
                if (MessageUtils.isAdminId(el)) {
                    return avatarItem;
                }
                // A single chat uses the loaded chat user. Group senders are looked up in the
                // repository by sender id.
                ChatUser user = message.getChatType() == EMMessage.ChatType.Chat ? chatUser : chatUserRepository.getUser(el, false);
                // The photo comes from the user if one is found, or else from the sender's
                // "hx_avtar" attribute. In group chats the member cache fills it in only when it
                // is still empty.
                String senderPhoto = user != null ? user.getPhoto() : message.getStringAttribute("hx_avtar", "");
                String nick = null;
                if (memberInfoCache != null) {
                    nick = memberInfoCache.getNick(el);
                    senderPhoto = TextUtils.isEmpty(senderPhoto) ? memberInfoCache.getPhoto(el) : senderPhoto;
                }
                if (user != null) {
                    // The group-cache nick takes priority. The user's remark is used only when the
                    // cache gives none.
                    nick = !TextUtils.isEmpty(nick) ? nick : user.getRemarkIfExits();
                }
                avatarItem.setAvatarUrl(senderPhoto);
                avatarItem.setSenderNick(nick);
            }
        }
        return msgItem;
    }

    /**
     * The message is stored in the conversation before its item is added, so the list and the
     * conversation stay in the same order. refreshMessage finds the list item by message id.
     */
    private void addMessageItem(EMMessage message) {
        conversation.addMessage(message);
        // Flags the case where a message arrives during a running load. The full reload would then
        // replace the list with data read before this message, so the subscriber reads it again.
        addedWhileLoading |= loadingMessages;
        TreeItem item = createMessageItem(message);
        if (item != null) {
            messageItems.add(item);
        }
        // Also posts a source-data refresh to the adapter, so the new item appears even when the
        // scroll index is out of range.
        scrollToLastItem();
    }

    @Override
    public void sendTextMessage(String message) {
        sendTextWithCallback(message, null);
    }

    /**
     * Shared path for plain text and enquiry text. callback reaches setMessageAttributes and can
     * add fields to the customer-service JSON before the message is stored.
     */
    private void sendTextWithCallback(String message, DataCallback<JSONObject> callback) {
        // 过滤掉空字符串
        if (Pattern.matches("(\\s*)|(\\n*)", message)) {
            view.showToast(R.string.bm_chatting_unalbe_send_empty);
            return;
        }
        if (isConversationNull()) {
            return;
        }
        // Fails when the two users are not friends. canSendMessage has then already added a local
        // friend-verification notice, so nothing is sent.
        if (!canSendMessage(true)) {
            return;
        }

        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        emMessage.setReceipt(chatId);
        emMessage.setChatType(chatType);
        TextMessageBody body = new TextMessageBody(message);
        emMessage.addBody(body);
        // Attributes are set before the keyword check, so the listener sees the message exactly as
        // it would be sent.
        setMessageAttributes(emMessage, callback);
        // If the listener handles the message, it is marked SUCCESS and only saved locally. No
        // network send and no onTextSent happen.
        boolean replied =
                behavior != null && behavior.isBlockedByKeyword(emMessage, message);

        // The item is added before the send or the local save, so both paths show the message at
        // once and later callbacks can scroll to it.
        addMessageItem(emMessage);
        if (replied) {
            emMessage.status = EMMessage.Status.SUCCESS;
            MessageUtils.markSentAndSave(emMessage);
        } else {
            MessageUtils.sendMessage(emMessage, new SendMessageCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // In group chats, a message is passed to the keyword monitor only after the
                    // server accepts it, and only once the group's kindergarten id is known.
                    if (monitor != null && groupSettings != null
                            && groupSettings.info != null) {
                        monitor.filterMessage(groupSettings.info.kindergartenid, chatId, emMessage);
                    }
                }
            });
            if (behavior != null) {
                behavior.onTextSent(body, chatId);
            }
        }

    }

    /**
     * Sends the image at filePath. The item is shown first, and the stored message is updated
     * after a successful upload so the conversation keeps the server-side body data. The listener
     * is told at once, not on success.
     */
    @Override
    public void sendImage(String filePath) {
        if (isConversationNull()) {
            return;
        }
        if (!canSendMessage(true)) {
            return;
        }

        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        emMessage.setReceipt(chatId);
        emMessage.setChatType(chatType);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        emMessage.addBody(body);
        addCommonAttributes(emMessage);
        addMessageItem(emMessage);
        MessageUtils.sendMessage(emMessage, new SendMessageCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                try {
                    MessageUtils.updateMessage(emMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (behavior != null) {
            behavior.onImageSent(body);
        }
    }

    /**
     * length comes from the recorder. stopRecordingAndSend calls this only when it is above zero.
     * The flow matches sendImage: show, send, then update the stored message on success.
     */
    @Override
    public void sendVoiceMessage(String path, int length) {
        if (isConversationNull()) {
            return;
        }
        if (!canSendMessage(true)) {
            return;
        }
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        emMessage.setReceipt(chatId);
        emMessage.setChatType(chatType);
        VoiceMessageBody body = new VoiceMessageBody(new File(path), length);
        emMessage.addBody(body);
        addCommonAttributes(emMessage);
        addMessageItem(emMessage);
        MessageUtils.sendMessage(emMessage, new SendMessageCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                try {
                    MessageUtils.updateMessage(emMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (behavior != null) {
            behavior.onVoiceSent(body);
        }
    }

    /**
     * Link messages travel as text with type 14. The readable body joins the prefix, title, a
     * newline and href, and the structured data goes as JSON in "ln" for LinkItem to read.
     */
    @Override
    public void sendLinkMessage(String tailText, String title, String image, String href) {
        if (isConversationNull()) {
            return;
        }
        if (!canSendMessage(true)) {
            return;
        }

        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        emMessage.setReceipt(chatId);
        emMessage.setChatType(chatType);
        emMessage.setAttribute("type", 14);
        addCommonAttributes(emMessage);

        MpLnBean linkBean = new MpLnBean(tailText, title, href, image);

        String linkText = view.getActivity().getString(R.string.bm_chat_item_link_prefix)+ title + "\n" + href;
        emMessage.setAttribute("ln", GsonUtil.toJson(linkBean));
        TextMessageBody body = new TextMessageBody(linkText);
        emMessage.addBody(body);


        addMessageItem(emMessage);
        MessageUtils.sendMessage(emMessage, new SendMessageCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                try {
                    MessageUtils.updateMessage(emMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Local-only notice: the analysis builds it, and it is saved as sent without any network send.
     * It needs both a conversation and an analysis.
     */
    @Override
    public void addSemanticSearchMessage() {
        if (isConversationNull()) {
            return;
        }
        if (semanticAnalysis == null) {
            return;
        }
        EMMessage emMessage = semanticAnalysis.createSearchMessage();
        emMessage.setReceipt(chatId);
        emMessage.setChatType(chatType);
        addCommonAttributes(emMessage);
        addMessageItem(emMessage);
        MessageUtils.markSentAndSave(emMessage);
    }

    /**
     * Same local-only path as the search notice, but with the analysis's tip message.
     * findSemanticAnswer uses it when the analysis asks for a tip.
     */
    @Override
    public void addSemanticTipMessage() {
        if (isConversationNull()) {
            return;
        }
        if (semanticAnalysis == null) {
            return;
        }
        EMMessage emMessage = semanticAnalysis.createTipMessage();
        emMessage.setReceipt(chatId);
        emMessage.setChatType(chatType);
        addCommonAttributes(emMessage);
        addMessageItem(emMessage);
        MessageUtils.markSentAndSave(emMessage);
    }

    /**
     * Adds a type 15 notice with an empty body to the conversation and the list. It is not sent
     * and not marked sent.
     */
    @Override
    public void addGagNotice() {
        if (isConversationNull()) {
            return;
        }

        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        emMessage.setAttribute("type", 15);
        emMessage.setReceipt(chatId);
        emMessage.setChatType(chatType);
        addCommonAttributes(emMessage);
        TextMessageBody textMessageBody = new TextMessageBody("");
        emMessage.addBody(textMessageBody);

        addMessageItem(emMessage);

    }

    /**
     * Adds a type 16 notice to the conversation and the list only, the same way addGagNotice does.
     */
    @Override
    public void addFriendAddedNotice(String path) {
        if (isConversationNull()) {
            return;
        }

        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        emMessage.setAttribute("type", 16);
        emMessage.setReceipt(chatId);
        emMessage.setChatType(chatType);
        addCommonAttributes(emMessage);
        TextMessageBody textMessageBody = new TextMessageBody("");
        emMessage.addBody(textMessageBody);

        addMessageItem(emMessage);

    }

    /**
     * Local friend-verification notice, always built as a single chat. The nick and targetId
     * attributes go with the message, and it is saved as sent before it is added to the list.
     */
    @Override
    public void addFriendApplyNotice(String name) {
        if (isConversationNull()) {
            return;
        }
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        emMessage.setReceipt(chatId);
        emMessage.setChatType(EMMessage.ChatType.Chat);

        String sendMessage = String.format(
                "%s 开启了好友验证，你还不是她（他）的好友。请先发送好友验证请求，对方验证通过后，才能聊天。发送好友验证",
                name);
        TextMessageBody rbody = new TextMessageBody(sendMessage);
        emMessage.addBody(rbody);
        emMessage.setAttribute("hx_add_friend_nick", name);
        emMessage.setAttribute("hx_openid", targetId);
        emMessage.setAttribute("type", 17);
        MessageUtils.markSentAndSave(emMessage);
        addMessageItem(emMessage);
    }

    @Override
    public void copyMessage(EMMessage message) {
        // The body is cast to a text body, so callers may pass only text messages.
        String content = ((TextMessageBody) message.getBody()).getMessage();
        PublicUtils.copyText(content, view.getActivity());
    }

    /**
     * Sets the message back to CREATE and applies the current sender attributes again before
     * sending. If the listener finds a banned keyword, the message is only marked SUCCESS and
     * redrawn, and nothing is sent.
     */
    @Override
    public void resendMessage(EMMessage message) {
        if (isConversationNull()) {
            return;
        }
        message.status = EMMessage.Status.CREATE;
        addCommonAttributes(message);

        if (behavior != null && behavior.hasBannedKeyword(message)) {
            message.status = EMMessage.Status.SUCCESS;
            messageAdapter.notifyDataSetChanged();
        } else {
            // Uses the shared sendCallback, so every resend shares one lastProgress value.
            MessageUtils.sendMessage(message, sendCallback);
            scrollToLatest();
        }
    }

    @Override
    public void deleteMessage(int position, EMMessage message) {
        if (isConversationNull()) {
            return;
        }
        // The message leaves the conversation store even if position is out of range. In that case
        // the list keeps its item until the next reload.
        conversation.removeMessage(message.getMsgId());
        if (position >= 0 && position < messageItems.size()) {
            messageItems.remove(position);
        }
        messageAdapter.setSourceData(messageItems);
    }

    @Override
    public void startForward(EMMessage message) {
        pendingMessage = message;
        if (behavior != null) {
            behavior.openForwardPicker(message);
        }
    }

    /**
     * Each message can be reported at most once, because the per-id pref flag is set to false
     * before the request. The content is cut to its first 1000 characters. The toast is shown on
     * every call.
     */
    @Override
    public void requestAnswer(EMMessage message) {
        view.showToast(R.string.bm_chatting_intelligent_markQuestion_tip);
        if (message != null && MessageUtils.isTextMessage(message) && LocalPrefs.getBoolean(
                "MARK_REQUEST_ANSWER_" + message.getMsgId(),true)) {
            LocalPrefs.putBoolean("MARK_REQUEST_ANSWER_" + message.getMsgId(),false);
            String msg = ((TextMessageBody) message.getBody()).getMessage();
            if (msg != null && msg.length() > 1000) {
                msg = msg.substring(0, 1000);
            }
            RequestParam params = new RequestParam();
            params.addParam("content", msg);
            ApiClient.getInstance().getApi3(R.string.intelligent_chat_markQuestion, params,
                    new EmptyHttpCallback());
        }
    }

    @Override
    public void loadSemanticAnalysis() {
        // Loads the target user's profile, and builds the analysis only when the response parses
        // and reports success.
        chatUserRepository.fetchUser(targetId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                ContactsMemberKindergartenBean bean = GsonUtil.fromJson(
                        responseString, ContactsMemberKindergartenBean.class);
                if (bean != null && bean.isSuccess()) {
                    initSemanticAnalysis(bean);
                }
            }
        });
    }

    /**
     * 以逗号拼接智能分析所用的幼儿园ID
     */
    @Override
    public String getKindergartenIds() {
        // For example, kindergartens with ids 3 and 7 give "3,7". With no analysis, or no
        // kindergarten list, the result is an empty string.
        if (semanticAnalysis != null && semanticAnalysis.getKindergartens() != null) {
            List<ContactsMemberKindergartenBean.KindergartenListBean> kindergartens =
                    semanticAnalysis.getKindergartens();
            StringBuilder builder = new StringBuilder();
            int size = kindergartens.size();
            int i = 0;
            while (i < size) {
                builder.append(kindergartens.get(i).id);
                if (++i < size) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
        return "";
    }

    private void initSemanticAnalysis(ContactsMemberKindergartenBean bean) {
        // Analysis is created only when it was enabled in the constructor and the user is not a
        // teacher. Otherwise it is cleared, which also makes hasSemanticAnalysis false.
        semanticAnalysis = semanticEnabled && !bean.isTeacher() ? new SemanticAnalysis() : null;
        if (semanticAnalysis != null) {
            if (bean.kindergartens != null) {
                // 只保留当前允许的幼儿园
                List<ContactsMemberKindergartenBean.KindergartenListBean> matched = new ArrayList<>();
                for (ContactsMemberKindergartenBean.KindergartenListBean kindergarten : bean.kindergartens) {
                    // Keeps only the kindergartens whose id is also in the listener's list. A null
                    // list from the listener leaves none. behavior must be non-null here.
                    List<Integer> ids = behavior.getAllowedKindergartenIds();
                    if (ids != null) {
                        for (Integer id : ids) {
                            if (id.intValue() == kindergarten.id) {
                                matched.add(kindergarten);
                                break;
                            }
                        }
                    }
                }
                semanticAnalysis.setKindergartens(matched);
            }
            // Redraws so that items that depend on the analysis can show it.
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the message recalled and stores the change, so the local list turns it into a revoke
     * notice. The group monitor is then told, and a CMD message carrying the original msgId is
     * sent to the peers.
     */
    @Override
    public void recallMessage(EMMessage message) {
        if (isConversationNull()) {
            return;
        }
        AnalyticsTracker.trackEvent(view.getActivity(), R.string.bm_monitor_event_chat_revoke);
        // 更新消息体
        message.setAttribute("hx_revoke_type", true);
        EMChatManager.getInstance().updateMessageBody(message);
        // Run after the attribute is set, so createMessageItem returns a RevokeNoticeItem for it.
        refreshMessage(message);
        if (monitor != null && groupSettings != null && groupSettings.info != null) {
            monitor.uploadRemovedMessage(groupSettings.info.kindergartenid, chatId,
                    message.getMsgId());
        }
        // 通知对方消息变更
        EMMessage commandMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        commandMessage.setReceipt(chatId);
        commandMessage.setChatType(chatType);
        CmdMessageBody cmdMessageBody = new CmdMessageBody("recall_message_action");
        commandMessage.addBody(cmdMessageBody);
        commandMessage.setAttribute("msgId", message.getMsgId());
        addCommonAttributes(commandMessage);
        // The receiving side reads the "msgId" attribute in handleGroupCommand and redraws that
        // stored message.
        MessageUtils.sendMessage(commandMessage, (EMCallBack) null);
    }

    @Override
    public List<ExtraItem> getExtraItems() {
        return chatUserRepository.getExtraItems();
    }

    /**
     * Opens the photo picker with a custom send label. The result returns under
     * REQUEST_SELECT_MEDIA.
     */
    @Override
    public void selectPhotos() {
        // 携带的扩展信息
        Bundle bundle = new Bundle();
        bundle.putString("sendText", view.getActivity().getString(R.string.send));
        PageNavigator.startPageForResultWithBundle(view.getActivity(),
                "com.ralvodor.app.photo.select", bundle,
                ChattingContract.REQUEST_SELECT_MEDIA);
    }

    @Override
    public void takePhoto() {
        PageNavigator.startPageForResult(view.getActivity(), "com.ralvodor.app.photo.take",
                ChattingContract.REQUEST_TAKE_PHOTO);
    }

    /**
     * Avatars do nothing in customer-service chats. Otherwise the listener opens the profile,
     * given the current messageType.
     */
    @Override
    public void onAvatarClick(EMMessage message, String openId, String nick, String avatarUrl) {
        if (isServiceChat()) {
            return;
        }
        if (behavior != null) {
            behavior.openUserProfile(openId, chatId, nick, avatarUrl, messageType);
        }
    }

    /**
     * Only voice messages play. Any running animation is reset first. A file that exists plays and
     * is marked listened, and a missing file starts an async fetch instead of playing.
     */
    @Override
    public void playVoice(MessageItem item, EMMessage message) {
        if (MessageUtils.isTextMessage(message) || MessageUtils.isImageMessage(message)) {
            // do nothing
        } else if (MessageUtils.isVoiceMessage(message)) {
            if (playingVoiceItem != null) {
                playingVoiceItem.resetFrame();
            }
            String path = MessageUtils.getVoiceLocalUrl(message);
            File file = new File(path);
            if (file.exists()) {
                // The cast holds because only voice messages reach this branch, and their items
                // are VoiceItems.
                playingVoiceItem = (VoiceItem) item;
                audioPlayer.play(MessageUtils.getMessageId(message), path,
                        MessageUtils.getVoiceLength(message));
                try {
                    if (!message.isListened()) {
                        // 设置已播放
                        EMChatManager.getInstance().setMessageListened(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                EMChatManager.getInstance().asyncFetchMessage(message);
            }
            scrollToLatest();
        } else {
            // do nothing
        }
    }

    /**
     * msgId has to equal the id of the message stored by startForward, so a stale picker result
     * sends nothing.
     */
    @Override
    public void forwardMessage(String nick, String photo, String memberId, String msgId, String targetId, EMMessage.ChatType type) {
        // The contact is always saved. A copy is sent only when msgId matches the message stored by
        // startForward.
        behavior.saveContact(nick, photo, memberId, targetId);
        // 检测转发
        if (pendingMessage == null) {
            return;
        }
        if (!TextUtils.equals(pendingMessage.getMsgId(), msgId)) {
            return;
        }
        // 创建消息
        EMMessage message = EMMessage.createSendMessage(pendingMessage.getType());
        // The new message reuses the original body object. The int "type" and, for links, the "ln"
        // JSON are copied, so the copy shows as the same kind of item.
        message.addBody(pendingMessage.getBody());
        message.setReceipt(targetId);
        message.setChatType(type);
        addCommonAttributes(message);
        int typeCount = pendingMessage.getIntAttribute("type", -1);
        if (typeCount != -1) {
            message.setAttribute("type", typeCount);
            if (typeCount == 14) {
                message.setAttribute("ln",
                        pendingMessage.getStringAttribute("ln", ""));
            }
        }
        // A local item is added only when the forward goes into this same chat. Other chats get
        // the message only through the send.
        if (TextUtils.equals(chatId, targetId)) {
            addMessageItem(message);
        }
        MessageUtils.sendMessage(message, new SendMessageCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // The toast is moved onto the main thread, because the SDK send callback is not
                // tied to it.
                Observable.just(R.string.bm_chatting_success_forward)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer msg) {
                        ToastUtils.showBottomToastRes(msg);

                    }
                });
            }
        });
    }

    @Override
    public void openSenderInfo(EMMessage message) {
        // A sender open id that does not parse gives member id 0.
        Bundle bundle = new Bundle();
        String nick = MessageUtils.getSenderNick(message);
        bundle.putString("INTENT_USER_NAME", nick);
        bundle.putLong("INTENT_MEMBER_ID",
                StringUtils.parseLongOrDefault(MessageUtils.getSenderOpenId(message), 0L));
        PageNavigator.startPageWithBundle(view.getActivity(), "com.ralvodor.app.userinfoshow", bundle);
    }

    @Override
    public void openUserPage() {
        // Only single chats open the more page. Nick and icon fall back to empty strings when no
        // chat user has loaded.
        if (isSingleChat() && behavior != null) {
            String nickname = chatUser == null ? "" : chatUser.getRemarkIfExits();
            String imageUrl = chatUser != null ? chatUser.getHeadIcon() : "";
            behavior.openChatMore(targetId, chatId, messageType, nickname, imageUrl);
        }
    }

    @Override
    public void openGroupSettings() {
        Context context = view.getActivity();
        Intent intent =
                new Intent(context, GroupChatSettingActivity.class).putExtra("userId",
                        chatId);
        // Group name, own nick and avatar are passed only when the settings have loaded. Otherwise
        // only the chat id goes.
        if (groupSettings != null && groupSettings.info != null) {
            intent.putExtra("INTENT_CHATTING_GROUP_NAME", groupSettings.info.name);
            intent.putExtra("INTENT_CHATTING_GROUP_NICK_NAME", groupSettings.info.myNick);
            intent.putExtra("INTENT_CHATTING_GROUP_AVATAR", groupSettings.info.photo);
        }
        context.startActivity(intent);
    }

    @Override
    public void releaseWakeLock() {
        // Checking isHeld keeps release from throwing when nothing is held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void startRecording() {
        // The screen stays awake while recording. Each acquire here needs the release in
        // releaseWakeLock, because Android wake locks count acquires by default. Any playing
        // voice is stopped before recording starts.
        wakeLock.acquire();
        stopPlayback();
        voiceRecorder.start();
    }

    /**
     * Errors from the recorder are only printed. handleGroupCommand also calls this when a group
     * gets muted.
     */
    @Override
    public void cancelRecording() {
        try {
            if (voiceRecorder != null) {
                voiceRecorder.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecordingAndSend() {
        try {
            // A positive result is the recording length and sends the file. ERROR_TOO_SHORT and
            // any other non-positive result each show their own toast, and no message is sent.
            int length = voiceRecorder.stop();
            if (length > 0) {
                sendVoiceMessage(voiceRecorder.getFilePath(), length);
            } else if (length == VoiceRecorder.ERROR_TOO_SHORT) {
                view.showToast(R.string.bm_chatting_record_no_permission);
            } else {
                view.showToast(R.string.bm_chatting_record_should_more);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            view.showToast(R.string.bm_chatting_record_check_permission);
            AppLog.logInfoTagged("SendVoice", e + "");
        } catch (Exception e) {
            view.showToast(R.string.bm_chatting_record_check_permission_after_send);
        }
    }

    @Override
    public boolean isRecording() {
        return voiceRecorder != null && voiceRecorder.isRecording();
    }

    @Override
    public void setHandler(Handler soundHandler) {
        // Needs the recorder that initFromIntent creates, so it has to come after start().
        voiceRecorder.setHandler(soundHandler);
    }

    @Override
    public void previewImage(EMMessage message) {
        // Element 0 is the list of image beans and element 1 is the index of the tapped image in
        // that list.
        Object[] result = collectImageMessages(message.getMsgId());
        ArrayList<ImageShowBean> imageList = (ArrayList<ImageShowBean>) result[0];
        int position = (int) result[1];
        if (behavior != null) {
            behavior.showImagePreview(imageList, position);
        }
    }

    @Override
    public void openPage(String path) {
        openPageWithParams(path, (HashMap<Object, Object>) null);
    }

    /**
     * An empty path does nothing. The routed page gets this chat's dialog JSON and optional
     * parameters, and its result returns under REQUEST_ANSWER. Routing errors are only printed.
     */
    @Override
    public void openPageWithParams(String path, HashMap<Object, Object> map) {
        if (!TextUtils.isEmpty(path)) {
            try {
                Activity context = activity;
                Intent uriIntent = AppRouter.createIntent(context, path, false, "");
                uriIntent.putExtra("WEB_DIALOG_INFO", buildWebDialogInfo());
                if (map != null) {
                    uriIntent.putExtra("INTENT_WEB_PARAMS_TRANSFER", map);
                }
                ActivityNavigator.startIntentForResult(context, uriIntent,
                        ChattingContract.REQUEST_ANSWER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<BeiliaoPluginsBean> getPlugins() {
        return plugins;
    }

    /**
     * -1 never passes the range check, so this only refreshes the adapter's data and leaves the
     * scroll position alone.
     */
    private void scrollToLatest() {
        scrollToPosition(-1);
    }

    private void scrollToLastItem() {
        scrollToPosition(messageItems.size() - 1);
    }

    /**
     * Posted to the UI thread so that SDK callbacks from other threads can call it. Nothing runs
     * when no activity is set.
     */
    private void scrollToPosition(final int position) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // the adapter shows a copy of messageItems, rebuilt here after the list changed
                messageAdapter.setSourceData(messageItems);
                if (position >= 0 && position < messageAdapter.getItemCount()) {
                    view.scrollToItem(position);
                }
            }
        });
    }

    /**
     * Loads the group settings and then sets the title, subtitle, plugins, keywords and mute
     * state. The group owner is never shown as muted. Failures are ignored, so the local group
     * name stays.
     */
    private void loadGroupSettings() {
        GroupInfoRepository.create(view.getActivity())
                .loadGroupSettings(chatId, new ResultCallback<GroupChatSettingsBean>() {
                    @Override
                    public void onSuccess(GroupChatSettingsBean bean) {
                        groupSettings = bean;
                        if (groupSettings != null && groupSettings.info != null) {
                            // 保存替换的插件信息
                            plugins = groupSettings.info.plugins;
                            // 初始化标题
                            view.setTitleText(groupSettings.info.name);
                            view.setSubtitle(groupSettings.info.kindergartenname);
                            // 加载关键字和实现过滤
                            if (monitor != null) {
                                monitor.loadKeywords(groupSettings.info.kindergartenid);
                            }
                            // 初始化禁言状态
                            if (!GroupHelper.isCurrentUser(bean.info.owner)) {
                                view.setMuted(groupSettings.info.isMute());
                            } else {
                                view.setMuted(false);
                            }
                        }
                        // Called on every successful load, even when the settings have no info.
                        view.enableSemanticMatcher();
                    }

                    @Override
                    public void onProgress(float process) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Lists image messages that are not revoked, in conversation order, and finds where msgId
     * sits. For example, with images A, B (revoked) and C plus some text, selecting C gives the
     * list [A, C] and position 1. An id that is not found gives position 0.
     */
    private Object[] collectImageMessages(String msgId) {
        ArrayList<ImageShowBean> imageList = new ArrayList<>();
        if (conversation == null) {
            return new Object[]{imageList, 0};
        }
        List<EMMessage> allMessages = conversation.getAllMessages();
        if (allMessages == null) {
            return new Object[]{imageList, 0};
        }
        int position = 0;
        int current = 0;
        for (int i = 0; i < allMessages.size(); i++) {
            EMMessage message = allMessages.get(i);
            if (message.getType() != EMMessage.Type.IMAGE || MessageUtils.isRevoked(message)) {
                continue;
            }
            ImageMessageBody body = (ImageMessageBody) message.getBody();
            ImageShowBean imgBean = new ImageShowBean();
            imgBean.remoteUrl = body.getRemoteUrl();
            imgBean.thumbnailUrl = body.getThumbnailUrl();
            imgBean.localUrl = body.getLocalUrl();
            imgBean.secret = body.getSecret();
            imageList.add(imgBean);
            if (TextUtils.equals(message.getMsgId(), msgId)) {
                position = current;
            }
            current++;
        }
        return new Object[]{imageList, position};
    }

    /**
     * Handles a command message for this conversation. Mute and unmute-all skip the user named
     * here. A rename shows the "group_name" attribute, reassignment reloads settings, posts an
     * event and reloads the list, and a recall redraws the stored message by its "msgId". Unknown
     * commands reload the whole list.
     */
    private void handleGroupCommand(EMMessage cmdMessage) {
        String myName =
                groupSettings == null || groupSettings.info == null ? "" : groupSettings.info.owner;
        if (TextUtils.isEmpty(myName)) {
            // 名称为空的时候取本地数据
            EMGroup group = EMGroupManager.getInstance().getGroup(chatId);
            myName = group == null ? "" : group.getGroupId();
        }
        if (CmdMessageHelper.isGroupMuteAllAction(cmdMessage) && !GroupHelper.isCurrentUser(
                myName)) {
            // Before muting, any recording in progress is hidden and cancelled, so nothing
            // recorded can be sent after the mute.
            view.hideRecordingView();
            cancelRecording();
            view.setMuted(true);
        } else if (CmdMessageHelper.isGroupUnbanAllAction(cmdMessage) && !GroupHelper.isCurrentUser(
                myName)) {
            view.setMuted(false);
        } else if (CmdMessageHelper.isGroupUpdateAction(cmdMessage)) {
            view.setTitleText(CmdMessageHelper.getDisplayAttribute(cmdMessage, "group_name"));
        } else if (CmdMessageHelper.isGroupAssignAction(cmdMessage)) {
            reloadGroupSettings();
            EventBusHelper.post(new GroupAssignEvent());
            refreshMessageList();
        } else if (CmdMessageHelper.isRecallMessageAction(cmdMessage)) {
            String msgId = cmdMessage.getStringAttribute("msgId", null);
            refreshMessage(conversation.getMessage(msgId));
        } else if (CmdMessageHelper.isSensitiveChatMessageAction(cmdMessage)) {
            refreshSensitiveWordState();
        } else {
            refreshMessageList();
        }
    }

    private void refreshList(EMMessage message) {
        messageAdapter.notifyDataSetChanged();
    }

    private String buildWebDialogInfo() {
        // For example, a group chat "g1" gives {"dialogId":"g1","dialogType":3}. Every other chat
        // type uses 2.
        return String.format(Locale.getDefault(),
                "{\"dialogId\":\"%s\",\"dialogType\":%d}",
                chatId,
                chatType == EMMessage.ChatType.GroupChat ? 3 : 2);
    }

    /**
     * The red dot follows a per-chat pref flag, but it is always off when the loaded group's type
     * is 2.
     */
    private void refreshSensitiveWordState() {
        boolean enabled =
                LocalPrefs.getBoolean("SENSITIVE_WORD_GROUPID" + chatId,
                        false);
        enabled = groupSettings != null && groupSettings.info != null
                && groupSettings.info.type == 2 ? false : enabled;
        view.setRedDotVisible(enabled);
    }

    @Override
    public boolean isSameConversation(String messageChatId) {
        return TextUtils.equals(messageChatId, chatId);
    }

    /**
     * Matches by the message's conversation id. In group chats a message whose "groupId" attribute
     * equals chatId also matches.
     */
    public boolean isCurrentConversation(EMMessage message) {
        return TextUtils.equals(MessageUtils.getConversationId(message),
                chatId) || chatType == EMMessage.ChatType.GroupChat && TextUtils.equals(chatId,
                MessageUtils.getStringAttributeSafe(message,
                        "groupId"));
    }

    public boolean isPrivateMessageForMe(EMMessage message) {
        return chatType == EMMessage.ChatType.Chat && isSameConversation(message.getTo());
    }

    /**
     * Entry point for SDK events. Non-message data is ignored. For another conversation, only read
     * acks for this single chat redraw the list. Commands go to handleGroupCommand, and any other
     * event for this chat reloads the whole list.
     */
    @Override
    public void onNewMessage(ChatNewMessageEvent event) {
        if (event.getEMNotifierEvent() == null) {
            return;
        }
        Object data = event.getEMNotifierEvent().getData();
        if (data != null && data instanceof EMMessage) {
            EMMessage rawMessage = (EMMessage) data;
            if (rawMessage == null) {
                return;
            }
            if (!isCurrentConversation(rawMessage)) {
                // 消息未读更新
                if (MessageUtils.isNewMessageEvent(event)) {
                    onIgnoredEvent();
                } else if (MessageUtils.isReadAckEvent(event) && isPrivateMessageForMe(
                        rawMessage)) {
                    refreshList(rawMessage);
                }
                return;
            }

            if (MessageUtils.isNewCmdEvent(event)) {
                handleGroupCommand(rawMessage);
            } else {
                // 幼儿园客服
                if (serviceChat
                        && event.getEMNotifierEvent().getEvent()
                                == EMNotifierEvent.Event.EventNewMessage) {
                    chatUser = chatUserRepository.getServiceUser(rawMessage);
                    if (chatUser != null) {
                        String nameFromDatabase = chatUser.getRemarkIfExits();
                        String nameFromIntent = TextUtils.isEmpty(nameFromDatabase)
                                ? view.getActivity().getString(R.string.online_kefu)
                                : nameFromDatabase;
                        view.setTitleText(nameFromIntent);
                    }
                }

                refreshMessageList();
            }
        }
    }

    /**
     * 保存草稿并关闭页面
     */
    @Override
    public void handleBack() {
        // Saved under chatId. start() reads it back the next time this chat opens.
        DraftCache.saveDraft(chatId, view.getInputText());
        view.finish();
    }

    @Override
    public void loadGroupMembers() {
        // Does nothing outside group chats, where the cache is null. After loading, the list
        // redraws so items can show member nicks and photos.
        if (memberInfoCache != null) {
            memberInfoCache.loadMembers(
                    new EmptyResultCallback<Map<String, GroupChatMemberBean.MembersBean>>() {
                        @Override
                        public void onSuccess(Map<String, GroupChatMemberBean.MembersBean> data) {
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
            );
        }
    }

    @Override
    public boolean isGroupOwner() {
        return groupSettings != null && groupSettings.info != null && GroupHelper.isCurrentUser(
                groupSettings.info.owner);
    }

    @Override
    public void reloadGroupSettings() {
        loadGroupSettings();
    }

    @Override
    public EMConversation getConversation() {
        return conversation;
    }

    /**
     * 发送留言
     */
    @Override
    public void onEnquirySelected(String inviteId, String serviceSessionId, String detail,
            int summary) {
        sendTextWithCallback(detail, new DataCallback<JSONObject>() {
            @Override
            public void accept(JSONObject weichatObj) {
                try {
                    JSONObject ctrlArgs = new JSONObject();
                    ctrlArgs.put("inviteId", inviteId);
                    ctrlArgs.put("serviceSessionId", serviceSessionId);
                    ctrlArgs.put("detail", detail);

                    ctrlArgs.put("summary", String.valueOf(summary));
                    weichatObj.putOpt("ctrlType", "enquiry");
                    weichatObj.put("ctrlArgs", ctrlArgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResultCancelled() {
        refreshMessageList();
    }

    /**
     * Stops voice playback when the screen pauses.
     */
    @Override
    public void onPause() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        // Both states can change on other screens, such as group settings or friend requests, so
        // they are read again on every resume.
        refreshSensitiveWordState();
        loadFriendship();
    }

    /**
     * 离开会话时释放播放器、清除未读并通知会话列表
     */
    @Override
    public void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (conversation != null) {
            conversation.resetUnreadMsgCount();
            ConversationCache.clearUnread(conversation.getUserName());
        }
        notifyConversationUpdate();
    }

    public List<BeiliaoPluginsBean> getPluginList() {
        return plugins;
    }

    private void runOnUi(Runnable block) {
        if (activity != null) {
            activity.runOnUiThread(block);
        }
    }

    private void refreshMessageList() {
        reloadMessages(true);
    }

    /**
     * The new item is rebuilt from the updated message, so a recall turns the item into a revoke
     * notice in place.
     */
    private void refreshMessage(EMMessage newMessage) {
        // The list index is found by message id, because some messages have no list item. -1
        // means the message is not found, and nothing changes.
        int position = -1;
        if (newMessage != null) {
            for (int i = 0; i < messageItems.size(); i++) {
                if (TextUtils.equals(((EMMessage) messageItems.get(i).getData()).getMsgId(),
                        newMessage.getMsgId())) {
                    position = i;
                    break;
                }
            }
        }
        if (position != -1) {
            messageItems.set(position, createMessageItem(newMessage));
            messageAdapter.notifyItemChanged(position);
        }
    }

    private void onIgnoredEvent() {

    }

    /**
     * Shows a cached user at once. For a normal single chat it then fetches the user remotely and
     * retitles when the result arrives. Customer-service chats use only the repository's service
     * user.
     */
    private void loadChatUser() {
        if (serviceChat) {
            chatUserRepository.getSelfId();
            chatUser = chatUserRepository.getServiceUser(null);
        } else {
            chatUser = chatUserRepository.getUser(chatId, false);
        }
        if (chatUser != null) {
            view.setTitleText(chatUser.getRemarkIfExits());
        }

        if (!serviceChat) {
            chatUserRepository.fetchUser(chatId, new EmptyResultCallback<ChatUser>() {
                @Override
                public void onSuccess(ChatUser user) {
                    chatUser = user;
                    if (chatUser != null) {
                        view.setTitleText(chatUser.getRemarkIfExits());
                    }
                }
            });
        }
    }

    /**
     * One-shot: the params are copied and the field is cleared before sending, so later loads,
     * which also call this, send nothing again.
     */
    private void handleShareParams() {
        if (shareParams == null) {
            return;
        }
        HashMap<String, String> shareMap = (HashMap<String, String>) shareParams.clone();
        shareParams = null;
        AppLog.logVerbose("自定义的分享,shareMap=" + shareMap);

        String title = shareMap.get(AppConstants.titleKey);
        String text = shareMap.get(AppConstants.contentKey);
        // Each value falls back to a second key when the first is empty. Nothing is sent without
        // text. With an href, the share's title goes in as tailText and its text as the link
        // title. Otherwise the text is sent plain.
        if (TextUtils.isEmpty(text)) {
            text = shareMap.get("contentString");
        }
        String image = shareMap.get("imgurl");
        if (TextUtils.isEmpty(image)) {
            image = shareMap.get(AppConstants.imageKey);
        }
        String href = shareMap.get("contentUrl");
        if (TextUtils.isEmpty(href)) {
            href = shareMap.get(AppConstants.urlKey);
        }

        if (!TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(href)) {
                sendLinkMessage(title, text, image, href);
            } else {
                sendTextMessage(text);
            }
        }
    }

    private boolean isConversationNull() {
        return conversation == null;
    }

    /**
     * Customer-service chats, whitelisted or default friends, and pairs where both sides have
     * friended each other may send. Otherwise the result is false and, when show is set, a
     * friend-apply notice is added. For example, isBFriendA 1 with isAFriendB 0 blocks sending.
     */
    @Override
    public boolean canSendMessage(boolean show) {
        if (friendship == null) {
            return true;
        }
        if (!isServiceChat()
                && friendship.isWhite != 1
                && friendship.isDefaultFriend != 1
                && (friendship.isBFriendA != 1 || friendship.isAFriendB != 1)) {
            if (show) {
                addFriendApplyNotice(chatUser != null ? chatUser.getNick() : "");
            }
            return false;
        }
        return true;
    }

    /**
     * Posts a friendship update with isFriend 1 for openId, bypassing the cache, and shows a
     * success, server-error or failure toast.
     */
    public void addFriend(String openId) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("friendId", openId);
        requestParam.addParam("isFriend", 1);
        requestParam.setHandleResult(false);
        ApiClient.getInstance()
                .getApi3(R.string.bm_api_contacts_friendship_update, requestParam,
                        new EmptyHttpCallback() {
                            @Override
                            public void onSuccess(int statusCode, String responseString) {
                                BaseBean baseBean = GsonUtil.fromJson(responseString, BaseBean.class);
                                if (baseBean.isSuccess()) {
                                    ToastUtils.showBottomToastRes(R.string.bm_send_add_friend_success);
                                } else {
                                    ToastUtils.showBottomToast(baseBean.errmsg);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error) {
                                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
                            }
                        });
    }

    /**
     * A fixed dialog with one right-side confirm button, telling the user the peer refuses their
     * messages.
     */
    public void showSendFailDialog() {
        new BLDialog.Builder(activity)
                .setTitle(activity.getString(R.string.bm_send_msg_fail))
                .setRightText("确定")
                .setButtonType(BLDialog.ButtonType.RIGHT)
                .setMessage(activity.getString(R.string.bm_refuse_to_receive_tip))
                .build()
                .show();
    }

    /**
     * Reads only isBBlockA. A state that has not loaded counts as not blocked.
     */
    public boolean isBlockedByPeer() {
        if (friendship == null) {
            return false;
        }
        return friendship.isBBlockA == 1;
    }

    private void stopPlayback() {
        if (playingVoiceItem != null) {
            playingVoiceItem.resetFrame();
        }
        audioPlayer.stop();
    }

    /**
     * Posts a ChatMessageInfo so the conversation list can update this chat. Nothing is posted
     * without a conversation or an id, or when the last message is a command other than a recall.
     * Group and single chats fill the event from the group settings and the chat user.
     */
    private void notifyConversationUpdate() {
        if (conversation != null) {
            EMMessage lastMessage = conversation.getLastMessage();
            ChatMessageInfo event = new ChatMessageInfo();
            if (TextUtils.isEmpty(chatId)) {
                event.content = conversation.getUserName();
            } else {
                event.content = chatId;
            }
            if (TextUtils.isEmpty(event.content)) {
                return;
            }
            DraftCache.getDraft(event.content);
            if (lastMessage != null && lastMessage.getType() == EMMessage.Type.CMD && !CmdMessageHelper.isRecallMessageAction(
                    lastMessage)) {
                return;
            }
            event.msgType = 2;
            if (isGroupChat()) {
                event.flagged = true;
                if (groupSettings != null && groupSettings.info != null) {
                    event.muted = groupSettings.info.isVerified();
                    event.groupId = groupSettings.info.photo;
                    event.remark = groupSettings.info.name;
                }
            } else {
                if (chatUser != null) {
                    event.remark = chatUser.getRemarkIfExits();
                    event.groupId = chatUser.getHeadIcon();
                }
                if (serviceChat && (chatUser == null || TextUtils.isEmpty(chatUser.getHeadIcon()))) {
                    event.priority = R.drawable.online_kefu;
                }
                event.flagged = false;
            }
            EventBusHelper.post(event);
        }
    }

    /**
     * Same attributes as sends, but with no customer-service callback.
     */
    private void addCommonAttributes(EMMessage message) {
        // common
        setMessageAttributes(message, null);
    }

    /**
     * Sender open id, nick and photo always go on the message. Group name, photo and verify flag
     * are added once settings load. In customer-service chats a "weichat" JSON with visitor
     * details and the agent id is added, and weichatHandler runs last so it can extend it before
     * it is attached.
     */
    private void setMessageAttributes(EMMessage message, DataCallback<JSONObject> weichatHandler) {
        // common
        message.setAttribute("hx_openid", LocalPrefs.getString("openid", ""));
        message.setAttribute("hx_nick", getNickName());
        message.setAttribute("hx_avtar", LocalPrefs.getString("photo", ""));
        // group
        if (groupSettings != null && groupSettings.info != null) {
            message.setAttribute("hx_group_name", groupSettings.info.name);
            message.setAttribute("hx_group_avtar", groupSettings.info.photo);
            message.setAttribute("hx_group_verify", groupSettings.info.verified);
        }
        if (MessageUtils.shouldIgnoreNotification(message)) {
            message.setAttribute("em_ignore_notification", 1);
        }
        if (serviceChat) {
            JSONObject ext = new JSONObject();
            JSONObject visitor = new JSONObject();
            try {
                visitor.put("userNickname", LocalPrefs.getString("userName", ""));
                visitor.put("phone", LocalPrefs.getString("mobile", ""));
                visitor.put("description", chatUserRepository.getDeviceDescription());
                ext.put("visitor", visitor);
                String username = chatUserRepository.getSelfId();
                if (!TextUtils.isEmpty(username)) {
                    ext.put("agentUsername", username);
                }
                if (weichatHandler != null) {
                    weichatHandler.accept(ext);
                }
                message.setAttribute("weichat", ext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In group chats the user's group nick is used when it is set. Otherwise the stored user name
     * is used.
     */
    private String getNickName() {
        String remark = isGroupChat() && groupSettings != null
                && groupSettings.info != null ? groupSettings.info.myNick : null;
        return TextUtils.isEmpty(remark) ? LocalPrefs.getString("userName", "") : remark;
    }

    private void markAsRead() {
        if (conversation != null) {
            conversation.resetUnreadMsgCount();
        }
    }

    private void afterMessagesLoaded() {
        handleShareParams();
    }

    /**
     * Common send callback: success and error both scroll to the last item and post a conversation
     * update. Sends that need more, such as updating the stored message, subclass it and call
     * super first.
     */
    class SendMessageCallback implements EMCallBack {

        /**
         * Per-instance progress memory. Most sends create a new callback, while resendMessage
         * shares one.
         */
        int lastProgress = -1;

        @Override
        public void onSuccess() {
            scrollToLastItem();
            notifyConversationUpdate();
        }

        @Override
        public void onError(int code, String error) {
            scrollToLastItem();
            notifyConversationUpdate();
        }

        @Override
        public void onProgress(int progress, String status) {
            // 只有progress时改变自动滑动到最底部
            AppLog.logInfo("message progress is " + progress);
            // Scrolls only when the progress changes and is below 100. For example, reports of 30,
            // 30, 60 and 100 scroll at 30 and at 60.
            if (lastProgress != progress && progress < 100) {
                scrollToLatest();
            }
            lastProgress = progress;
        }
    }
}
