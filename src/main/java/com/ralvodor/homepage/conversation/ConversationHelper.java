/*
 * Builds the list of conversation items by merging the chat SDK's live conversations with items
 * stored in ConversationDb, then appends public-message and community items read from
 * MessageCache. loadConversations picks one of two fill paths, and both run each conversation
 * through buildConversationItem, which takes titles and avatars from the local group cache, the
 * passed GroupInfo map, the contact DAO and message attributes. Items whose title is still empty
 * go to fillMissingInfo, which for groups fills fields later through repository callbacks that
 * write into the same item object. Pinned and do-not-disturb flags come from ConversationCache,
 * and pinned ids are also added to its shared topChatIds set. The rest of the class passes
 * listener and callback registration on to the SDK managers.
 */
package com.ralvodor.homepage.conversation;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.message.CmdMessageHelper;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.homepage.conversation.item.ConversationDb;
import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.homepage.conversation.refresh.MessageSummary;
import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.easemob.ChatCallbackManager;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatSettingsBean;
import com.ralvodor.sharelibrary.database.bean.GroupInfo;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;
import com.ralvodor.util.AppLog;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import prefs.LocalPrefs;
import rx.Observable;
import rx.functions.Func1;

public class ConversationHelper {

    private List<EMConversation> conversationList = new ArrayList<>();

    public ArrayList<ConversationItem> loadConversations(Context context,
                                                         ArrayMap<String, GroupInfo> groups, boolean isDissolveByServer) {
        // The SDK table is keyed by conversation user name, which is a user id for single chats
        // and a group id for groups; the stored items are matched against these keys through
        // chatid.
        Hashtable<String, EMConversation> allEM = EMChatManager.getInstance()
                .getAllConversations();
        List<ConversationItem> inDatabase = ConversationDb.loadAll();
        ArrayList<ConversationItem> list = new ArrayList<>();
        // The count acts only as a quick first check: a stored list shorter than the SDK table
        // cannot hold all its ids, so coversAll is skipped.
        int allCount = allEM.size();

        if (inDatabase != null) {
            // Database items are reused only when they include every live SDK conversation;
            // otherwise the list is rebuilt from the SDK so a conversation the
            // database lacks is never dropped. With no database at all, the list is also rebuilt
            // from the SDK.
            if (inDatabase.size() >= allCount && coversAll(inDatabase, allEM)) {
                fillFromExistingItems(context, groups, allEM, isDissolveByServer, inDatabase, list);
            } else {
                fillFromAllConversations(context, groups, isDissolveByServer, allEM, list);
            }
        } else {
            fillFromAllConversations(context, groups, isDissolveByServer, allEM, list);
        }
        // Special items are added before saving, so the stored list also holds the public-message
        // and community entries.
        addSpecialItems(list);
        ConversationDb.saveAllSync(list);

        return list;
    }

    /**
     * Returns true when every SDK key appears as some item's chatid, ignoring null ids and extra
     * stored items. Example: stored ids {a, b, c} with SDK keys {a, b} gives true; SDK keys {a, d}
     * gives false because d is absent.
     */
    private static boolean coversAll(List<ConversationItem> items, Hashtable<String, EMConversation> allEM) {
        Set<String> ids = new HashSet<>();
        // Locks on the list object, so other code that locks the same list cannot change it while
        // the ids are collected.
        synchronized (items) {
            for (ConversationItem item : items) {
                if (item.chatid != null) {
                    ids.add(item.chatid);
                }
            }
        }
        return ids.containsAll(allEM.keySet());
    }

    /**
     * Reuses each stored item in place, keeping its newtitle and other fields, and appends those
     * to keep to list; items whose id is empty are left out.
     */
    private void fillFromExistingItems(Context context, ArrayMap<String, GroupInfo> groups,
                                       Hashtable<String, EMConversation> allEM, boolean isDissolveByServer,
                                       List<ConversationItem> inDatabase, ArrayList<ConversationItem> list) {
        synchronized (inDatabase) {
            for (ConversationItem item : inDatabase) {
                if (TextUtils.isEmpty(item.chatid)) {
                    continue;
                }

                EMConversation conversation = allEM.get(item.chatid);
                // A stored item with no matching SDK conversation, or whose group flag differs
                // from it, is treated as stale: it keeps a reset status and zero unread count, and
                // is dropped unless a title can be found for it.
                if (conversation == null || item.isgroup != conversation.isGroup()) {
                    AppLog.logErrorTagged("emptyconversation", "empty----" + item.title + "content--" + item.content);
                    if (item.isgroup) {
                        // A stale group item survives only while the SDK's local group manager
                        // still knows the group; its title falls back from the stored title to the
                        // SDK group name, then to newtitle.
                        EMGroup emGroup = EMGroupManager.getInstance().getGroup(item.chatid);
                        if (emGroup != null) {
                            fillMissingInfo(context, item);
                            if (TextUtils.isEmpty(item.title)) {
                                item.title = emGroup.getGroupName();
                            }
                            if (TextUtils.isEmpty(item.title)) {
                                item.title = item.newtitle;
                            }
                            item.status = 0;
                            item.unreadCount = 0;
                            applyTopAndInterruption(item);
                            if (TextUtils.isEmpty(item.title)) {
                                fillMissingInfo(context, item);
                            }
                            list.add(item);
                        }
                        continue;
                    }
                    // fillUserInfo sets title to null when nothing non-empty was found, so the
                    // null test below tells a found name from a missing one; without a name the
                    // item is kept only if newtitle is set.
                    fillUserInfo(context, item.chatid, item, null);
                    if (item.title != null) {
                        item.status = 0;
                        item.unreadCount = 0;
                        applyTopAndInterruption(item);
                        if (TextUtils.isEmpty(item.title)) {
                            fillMissingInfo(context, item);
                        }
                        list.add(item);
                    } else if (!TextUtils.isEmpty(item.newtitle)) {
                        item.title = item.newtitle;
                        item.status = 0;
                        item.unreadCount = 0;
                        applyTopAndInterruption(item);
                        list.add(item);
                    }
                    continue;
                }

                EMMessage emMessage = conversation.getLastMessage();
                // buildConversationItem fills and returns the same stored item, so fields it does
                // not touch keep their stored values.
                ConversationItem conversationItem = buildConversationItem(context, item, conversation,
                        emMessage, groups, isDissolveByServer);
                if (emMessage != null) {
                    // Command messages have no normal text body, so the content shown comes from
                    // CmdMessageHelper; a group_update_action command also replaces the title with
                    // its group_name attribute.
                    if (emMessage.getType() == EMMessage.Type.CMD) {
                        CmdMessageBody body = (CmdMessageBody) emMessage.getBody();
                        if (body != null && body.action.equals("group_update_action")) {
                            conversationItem.title = CmdMessageHelper.getDisplayAttribute(emMessage, "group_name");
                        }
                        conversationItem.content = CmdMessageHelper.getMessageText(emMessage);
                    }
                    conversationItem.setTimeString(emMessage.getMsgTime());
                    // Revoked messages get their content from CmdMessageHelper too, overriding the
                    // summary set in buildConversationItem.
                    if (emMessage.getBooleanAttribute("hx_revoke_type", false)) {
                        conversationItem.content = CmdMessageHelper.getMessageText(emMessage);
                    }
                }
                // Title fallback order: newtitle, then for single chats the peer's hx_nick found
                // in loaded messages, then fillMissingInfo, which may finish later for groups.
                if (TextUtils.isEmpty(conversationItem.title)) {
                    conversationItem.title = conversationItem.newtitle;
                }
                if (emMessage != null && emMessage.getChatType() == EMMessage.ChatType.Chat
                        && TextUtils.isEmpty(conversationItem.title)) {
                    fillTitleFromMessages(conversation, conversationItem);
                }
                AppLog.logDebugTagged("conver", "--IMCmdKit----" + conversationItem.content);
                if (TextUtils.isEmpty(conversationItem.title)) {
                    fillMissingInfo(context, conversationItem);
                }
                list.add(conversationItem);
            }
        }
    }

    /**
     * Same steps as the reuse path, but each SDK conversation gets a fresh item, so newtitle holds
     * only what buildConversationItem set, such as a group name read from messages.
     */
    private void fillFromAllConversations(Context context, ArrayMap<String, GroupInfo> groups,
                                          boolean isDissolveByServer, Hashtable<String, EMConversation> allEM,
                                          ArrayList<ConversationItem> list) {
        // Locks the SDK table while its values are iterated.
        synchronized (allEM) {
            for (EMConversation conversation : allEM.values()) {
                ConversationItem item = new ConversationItem();
                EMMessage emMessage = conversation.getLastMessage();

                ConversationItem conversationItem = buildConversationItem(context, item, conversation,
                        emMessage, groups, isDissolveByServer);
                if (emMessage != null) {
                    if (emMessage.getType() == EMMessage.Type.CMD) {
                        CmdMessageBody body = (CmdMessageBody) emMessage.getBody();
                        if (body != null && body.action.equals("group_update_action")) {
                            conversationItem.title = CmdMessageHelper.getDisplayAttribute(emMessage, "group_name");
                        }
                        conversationItem.content = CmdMessageHelper.getMessageText(emMessage);
                    }
                    conversationItem.setTimeString(emMessage.getMsgTime());
                    if (emMessage.getBooleanAttribute("hx_revoke_type", false)) {
                        conversationItem.content = CmdMessageHelper.getMessageText(emMessage);
                    }
                }
                if (TextUtils.isEmpty(conversationItem.title)) {
                    conversationItem.title = conversationItem.newtitle;
                }
                if (emMessage != null && emMessage.getChatType() == EMMessage.ChatType.Chat
                        && TextUtils.isEmpty(conversationItem.title)) {
                    fillTitleFromMessages(conversation, conversationItem);
                }
                if (TextUtils.isEmpty(conversationItem.title)) {
                    fillMissingInfo(context, conversationItem);
                }
                list.add(conversationItem);
            }
        }
    }

    /**
     * Fills and returns the passed item itself rather than a copy. hasFetchedGroupInfo is only
     * passed on to updateGroupDestroyed. For groups the title comes from the SDK group name and
     * the avatar from the description JSON, a non-empty GroupInfo photo, then message attributes;
     * for single chats from the contact DAO or the last message's hx_nick.
     */
    public ConversationItem buildConversationItem(Context context, ConversationItem item, EMConversation conversation,
                                                  EMMessage lastMessage, ArrayMap<String, GroupInfo> groupsInDb,
                                                  boolean hasFetchedGroupInfo) {
        EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
        GroupInfo groupInfo = groupsInDb.get(conversation.getUserName());
        // An empty map counts as the database groups not being loaded, so the first rule in
        // updateGroupDestroyed cannot mark groups destroyed in that case.
        boolean hasLoadedGroupsFromDb = groupsInDb.size() != 0;

        if (conversation.getIsGroup()) {
            updateGroupDestroyed(hasFetchedGroupInfo, item, group, groupInfo, hasLoadedGroupsFromDb);

            if (group != null) {
                try {
                    // The group description is read as JSON with an optional avatar key; any
                    // failure while parsing, including a missing or non-JSON description, is
                    // swallowed and leaves converurl as it was.
                    JSONObject json = new JSONObject(group.getDescription());
                    String photo = json.optString("avatar");
                    if (!TextUtils.isEmpty(photo)) {
                        item.converurl = photo;
                    }
                } catch (Throwable ignored) {

                }
                item.title = group.getGroupName();
            }
        } else {

            fillUserInfo(context, conversation.getUserName(), item, lastMessage);
        }

        if (lastMessage != null) {
            item.setTimeString(lastMessage.getMsgTime());
        } else {
            // A conversation with no last message is stamped with the current time, so it sorts as
            // if it were just active.
            item.setTimeString(System.currentTimeMillis());
        }

        item.isgroup = conversation.isGroup();
        item.chatid = conversation.getUserName();
        item.unreadCount = conversation.getUnreadMsgCount();
        applyTopAndInterruption(item);

        if (lastMessage != null) {
            item.content = MessageSummary.summarize(context, lastMessage, item.chatid);
            // Stores the ordinal of the SDK message status enum, so the number depends on the
            // enum's declaration order.
            item.status = lastMessage.status.ordinal();
        }

        if (groupInfo != null && conversation.isGroup()) {
            if (!TextUtils.isEmpty(groupInfo.photo)) {
                item.converurl = groupInfo.photo;
            }
            item.showidentify = groupInfo.isVerified();
        }

        // Group conversations with a last message look for a group name in their messages, and
        // only when the title is still empty; every other conversation tries the hx_avtar
        // attribute for an avatar instead, which does nothing when lastMessage is null.
        if (conversation.isGroup() && lastMessage != null) {
            fillGroupNameFromConversation(conversation, item);
        } else {
            fillAvatarFromMessage(lastMessage, item);
        }
        return item;
    }

    /**
     * A top time of 0 means not pinned. This only ever sets the pin fields and adds to topChatIds,
     * so an item that is no longer pinned keeps whatever top value it already held.
     */
    private void applyTopAndInterruption(ConversationItem item) {
        long topTime = ConversationCache.getTopTime(item.chatid);
        if (topTime != 0L) {
            item.top = 1;
            item.toptime = topTime;
            ConversationCache.topChatIds.add(item.chatid);
        }
        item.isinterruptionfree = ConversationCache.isInterruptionFree(item.chatid);
    }

    /**
     * Scans the loaded messages in the order the SDK returns them and takes hx_nick from the first
     * message sent by the peer where it is non-empty; if none has one, both titles stay unchanged.
     */
    public static void fillTitleFromMessages(EMConversation conversation, ConversationItem conversationItem) {
        if (conversation != null) {
            List<EMMessage> messages = conversation.getAllMessages();
            for (EMMessage m : messages) {
                if (m == null || !m.getFrom().equals(conversation.getUserName())) {
                    continue;
                }
                String hx_nick = m.getStringAttribute("hx_nick", "");
                if (TextUtils.isEmpty(hx_nick))
                    continue;
                conversationItem.title = m.getStringAttribute("hx_nick", "");
                conversationItem.newtitle = m.getStringAttribute("hx_nick", "");
                return;
            }
        }
    }

    /**
     * Title precedence: contact remark name, then nick, then the last message's hx_nick; an empty
     * result becomes null. The avatar is set only from a non-empty head icon, and a null DAO
     * counts as no contact found.
     */
    public static void fillUserInfo(Context context, String toChatUsername, ConversationItem item, EMMessage lastMessage) {
        ChatUserDao contactDao = CustomerServiceHelper.getInstance().getUserDao(context);
        ChatUser user = contactDao != null ? contactDao.queryByHuanxinId(toChatUsername) : null;
        if (user != null) {
            if (!TextUtils.isEmpty(user.getRemarkname())) {
                item.title = user.getRemarkname();
            } else if (!TextUtils.isEmpty(user.getNick())) {
                item.title = user.getNick();
            }
            if (!TextUtils.isEmpty(user.getHeadIcon())) {
                item.converurl = user.getHeadIcon();
            }
        }
        if (lastMessage != null && TextUtils.isEmpty(item.title)) {
            item.title = lastMessage.getStringAttribute("hx_nick", "");
        }
        if (TextUtils.isEmpty(item.title)) {
            item.title = null;
        }
    }

    /**
     * Sets only the avatar, and only from a non-empty contact head icon; a missing DAO or contact
     * leaves the item unchanged.
     */
    public static void fillAvatar(Context context, String userName, ConversationItem item) {
        ChatUserDao contactDao = CustomerServiceHelper.getInstance().getUserDao(context);
        ChatUser user = contactDao != null ? contactDao.queryByHuanxinId(userName) : null;
        if (user != null) {
            if (!TextUtils.isEmpty(user.getHeadIcon())) {
                item.converurl = user.getHeadIcon();
            }
        }
    }

    /**
     * Only ever sets isgroupdestroy to true and never clears it. Example: with groups not yet
     * fetched from the server, a non-empty database map lacking this group marks it destroyed;
     * separately, a group unknown to the SDK is marked when ConversationModel.isHXSuccess is 1.
     */
    private void updateGroupDestroyed(boolean hasFetchedGroups,
                                      ConversationItem item, EMGroup group, GroupInfo groupInfo, boolean hasLoadedGroupsFromDb) {
        if (!hasFetchedGroups && groupInfo == null && hasLoadedGroupsFromDb) {
            item.isgroupdestroy = true;
        }
        if (group == null && ConversationModel.isHXSuccess == 1 && !item.isgroupdestroy) {
            item.isgroupdestroy = true;
        }
    }

    /**
     * Does nothing when both title and avatar are set. For groups the result arrives through a
     * callback that writes into the same item, possibly after this method returns; for single
     * chats it works at once through the contact DAO.
     */
    public static void fillMissingInfo(Context context, final ConversationItem item) {
        if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.converurl)) {
            if (item.isgroup) {

                final GroupInfoRepository repository = GroupInfoRepository.create(context);
                repository.loadGroupInfo(item.chatid, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo info) {
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.name)) {
                                // Only a non-empty name replaces the title, but the photo is
                                // assigned even when empty, so a stored avatar can be cleared.
                                item.title = info.name;
                            }
                            item.converurl = info.photo;
                            item.showidentify = info.isVerified();
                        } else {

                            try {
                                // When the repository has no info, the group name is fetched from
                                // the SDK server; any exception is only printed, and
                                // refreshGroupInfo then requests the group settings.
                                EMGroup group = EMGroupManager.getInstance().getGroupFromServer(item.chatid);
                                item.title = group.getGroupName();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            refreshGroupInfo(item.chatid, repository);
                        }
                    }

                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onFailure(int error, String errorMsg) {
                    }
                });
            } else {
                if (!TextUtils.isEmpty(item.title)) {
                    if (TextUtils.isEmpty(item.converurl)) {
                        fillAvatar(context, item.chatid, item);
                    }
                } else {

                    fillUserInfo(context, item.chatid, item, null);
                }
            }
        }
    }

    /**
     * Does nothing for a null repository. On success it converts the settings to a GroupInfo and
     * posts a ChatMessageInfo with msgType 9 on the event bus, holding the group id, photo, name
     * and verified flag; a null info or conversion result, or a failure, posts nothing.
     */
    public static void refreshGroupInfo(final String groupId, final GroupInfoRepository mGroupRepository) {

        if (mGroupRepository != null) {
            mGroupRepository.fetchGroupSettings(groupId, false, new ResultCallback<GroupChatSettingsBean>() {
                @Override
                public void onSuccess(GroupChatSettingsBean bean) {
                    if (bean.info != null) {
                        GroupInfo info = mGroupRepository.toGroupInfo(groupId, bean.info);
                        if (info != null) {
                            ChatMessageInfo messageInfo = new ChatMessageInfo();
                            messageInfo.content = groupId;
                            messageInfo.msgType = 9;
                            messageInfo.groupId = info.photo;
                            messageInfo.remark = info.name;
                            messageInfo.muted = info.isVerified();
                            EventBusHelper.post(messageInfo);
                        }
                    }

                }

                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onFailure(int error, String errorMsg) {
                }
            });
        }
    }

    /**
     * Sorts newest first by the Long key. It compares values instead of subtracting, so large
     * timestamps cannot overflow an int result; equal keys keep their order because
     * Collections.sort is stable. Example: keys 5 and 9 put the item with 9 first.
     */
    private void sortByTime(List<Pair<Long, ConversationItem>> list) {
        Collections.sort(list, new Comparator<Pair<Long, ConversationItem>>() {
            @Override
            public int compare(Pair<Long, ConversationItem> o1, Pair<Long, ConversationItem> o2) {
                if (o1.first.longValue() == o2.first.longValue()) {
                    return 0;
                }
                return o2.first.longValue() > o1.first.longValue() ? 1 : -1;
            }

        });
    }

    /**
     * Reads the stored openid and adds the public-message items before the single community item;
     * callers that need a display order must sort afterwards.
     */
    public static final void addSpecialItems(List<ConversationItem> items) {
        String openid = LocalPrefs.getString("openid","");

        addPublicMessageItems(items, openid);
        addCommunityItem(items, openid);
    }

    /**
     * 异步加入公众号和社区会话项并排序，完成后刷新界面
     */
    public static void loadItemsAsync(final List<ConversationItem> conversationItems, final ConversationView view) {
        // Adding and sorting run on a new thread, and view.refreshList runs on the main thread
        // once the map step has emitted its null value. Collections.sort relies on the natural
        // ordering of ConversationItem.
        Observable.just((Object) conversationItems).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                addSpecialItems(conversationItems);
                Collections.sort(conversationItems);
                return null;
            }
        }).subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                AppLog.logDebugTagged("asyncAddSpecialItems", "notifyDataSetChanged");
                view.refreshList();
            }
        });
    }

    /**
     * Adds one item per distinct cid, using the first bean met for each cid; a null result from
     * the cache adds nothing.
     */
    private static final void addPublicMessageItems(List<ConversationItem> items, String openid) {
        List<PublicMessageBean> publicMessageBeans = MessageCache.getInstance().queryPublicMessages(openid);
        if (publicMessageBeans == null) {
            return;
        }

        List<Integer> cidList = new ArrayList<>();
        for (PublicMessageBean bean : publicMessageBeans) {
            if (bean != null && !cidList.contains(bean.cid)) {
                cidList.add(bean.cid);
                ConversationItem item = new ConversationItem();
                item.chatid = bean.cid + "";
                item.cid = bean.cid;
                item.msgType = 2;

                item.title = bean.name;
                item.newtitle = bean.name;

                item.content = bean.text;
                item.converurl = bean.photo;

                // createdatetime is multiplied by 1000 to give the milliseconds setTimeString
                // takes, and the L suffix makes the product a long; for example 1000 becomes
                // 1,000,000.
                item.setTimeString(bean.createdatetime * 1000L);
                item.unreadCount = MessageCache.getInstance().countUnreadPublicMessagesByCid(openid, bean.cid);

                // Removes an element equal to the new item, as ConversationItem.equals decides,
                // before appending it, so the new item ends up at the end of the list.
                items.remove(item);
                items.add(item);
            }
        }
    }

    /**
     * Adds at most one community item, with a fixed chatid and title and a local drawable icon;
     * uid is the openid passed by addSpecialItems, and a null cache result adds nothing.
     */
    private static final void addCommunityItem(List<ConversationItem> items, String uid) {
        ClassAndCommunityMessageBean bean = MessageCache.getInstance().queryCommunityMessage(uid);
        if (bean == null) {
            return;
        }
        ConversationItem item = new ConversationItem();
        item.msgType = 1;
        item.chatid = "Community123";
        item.cid = bean.id;

        item.title = "社区消息";
        item.newtitle = "社区消息";

        item.content = bean.nick + "回复：" + bean.content;
        item.converurl = bean.photo;

        item.setTimeString(bean.createdatetime * 1000L);
        item.unreadCount = MessageCache.getInstance().countUnreadCommunityMessages(uid);
        item.resIcon = R.drawable.msg_item_community;

        items.remove(item);
        items.add(item);
    }

    public EMConversation getConversationByType(String id,boolean isGroup){
        // Turns the boolean into the SDK conversation type, GroupChat for true and Chat for false.
        return EMChatManager.getInstance().getConversationByType(id, isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
    }

    /**
     * Registers the model as both chat event listener and group change listener;
     * unregisterListeners removes the same two registrations and should get the same model object.
     */
    public void registerListeners(ConversationModel model) {
        EMChatManager manager = EMChatManager.getInstance();
        manager.registerEventListener(model);
        EMGroupManager.getInstance().addGroupChangeListener(model);
    }

    public void unregisterListeners(ConversationModel model) {
        EMChatManager manager = EMChatManager.getInstance();
        manager.unregisterEventListener(model);
        EMGroupManager.getInstance().removeGroupChangeListener(model);
    }

    public void removeCallback(EMCallBack callback) {
        ChatCallbackManager.getInstance().removeCallback(callback);
    }

    /**
     * Passes the callback to the shared ChatCallbackManager; removeCallback above removes it
     * there.
     */
    public void addCallback(EMCallBack callback) {
        ChatCallbackManager.getInstance().addCallback(callback);
    }

    /**
     * Sets the avatar only when the item has none, from the message's hx_avtar attribute; an
     * EaseMobException from reading it is printed and leaves converurl unchanged.
     */
    public static void fillAvatarFromMessage(final EMMessage message, final ConversationItem conversationItem) {
        try {
            // 根据消息内容设置头像
            if (message != null && TextUtils.isEmpty(conversationItem.converurl)) {

                conversationItem.converurl = message.getStringAttribute("hx_avtar");
            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从聊天记录中找群名称
     */
    public static void fillGroupNameFromConversation(EMConversation conversation, ConversationItem conversationItem) {
        if (conversation != null) {

            List<EMMessage> messages = conversation.getAllMessages();

            for (EMMessage m : messages) {
                try {
                    if (!TextUtils.isEmpty(conversationItem.title))
                        break;
                    if (TextUtils.isEmpty(m.getStringAttribute("hx_group_name"))) {
                        continue;
                    }
                    conversationItem.title = m.getStringAttribute("hx_group_name");
                    conversationItem.newtitle = m.getStringAttribute("hx_group_name");
                    if (TextUtils.isEmpty(conversationItem.title)) {
                        conversationItem.title = m.getStringAttribute("hx_group_name");
                        conversationItem.newtitle = m.getStringAttribute("hx_group_name");
                    }
                    int verify = 0;

                    // If reading hx_group_verify throws, the catch below ends the loop after the
                    // title has been set, so only the verified flag is left unchanged.
                    verify = m.getIntAttribute("hx_group_verify");
                    if (verify == 1) {
                        conversationItem.showidentify = true;
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            }
        }
    }

    /**
     * 从消息中获取群名称
     */
    public static void fillGroupNameFromMessage(final EMMessage message, final ConversationItem conversationItem) {
        // Single-message form of the group-name lookup: it returns early if a title exists or the
        // attribute is empty, and swallows every exception, including one from a null message.
        try {
            // 根据消息内容设置群名称
            if (!TextUtils.isEmpty(conversationItem.title))
                return;
            if (TextUtils.isEmpty(message.getStringAttribute("hx_group_name"))) {
                return;
            }
            conversationItem.title = message.getStringAttribute("hx_group_name");
            conversationItem.newtitle = message.getStringAttribute("hx_group_name");
            if (TextUtils.isEmpty(conversationItem.title)) {
                conversationItem.title = message.getStringAttribute("hx_group_name");
                conversationItem.newtitle = message.getStringAttribute("hx_group_name");
            }
            int verify = 0;

            verify = message.getIntAttribute("hx_group_verify");
            if (verify == 1) {
                conversationItem.showidentify = true;
            }

        } catch (Exception e) {
        }
    }
}
