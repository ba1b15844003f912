/*
 * Wraps the Easemob chat SDK and the app's cached contact data into one set of static helpers.
 * initChatSdk must run, normally once in the main process, before loginHuanxin; the login
 * callbacks keep a stored success flag that checkConnectedAndLogin reads to decide whether to log
 * in again. requestClientRestart caches the server's restart response, whose contact section
 * getRestartContact, getContactUsers, getClassUsers and searchContacts parse back into ChatUser
 * lists. getRecentConversations, sortByLastMessageTime and syncUserList join SDK conversations
 * with the per-user ChatUserDao, and login and disconnect failures go to CrashReporter under fixed
 * event ids.
 */
package com.ralvodor.chat2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.ChatNotifyFormatter;
import com.ralvodor.chat.ChatSessionManager;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.crashreport.CrashReporter;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.BaseHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.igexin.PushHelper;
import com.ralvodor.ovkeepalive.KeepAliveHelper;
import com.ralvodor.parseBean.ClientRestartParseBean;
import com.ralvodor.parseBean.ContactBean;
import com.ralvodor.parseBean.FamilyMessageItemParseBean;
import com.ralvodor.parseBean.ImUserListParseBean;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.upload.BaseUploader;
import com.ralvodor.uploadvideo.VideoUploader;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ChatBanManager;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.ContactCache;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ThreadUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import easemob.ext.settings.ChatSettingsStore;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天辅助
 */
public class ChatHelper {

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Set to true by initChatSdk right after the SDK's own init call; nothing in this class resets
     * it.
     */
    public static boolean initialized;

    /**
     * Starts a login with the stored credentials only when the SDK is disconnected and no login
     * has been recorded as successful. The flag is set true by a successful login and cleared by a
     * later progress or error callback. The return value is the connection state read before any
     * login starts, so a login begun here does not change it.
     */
    public static boolean checkConnectedAndLogin(Context c) {
        boolean isConnected = EMChatManager.getInstance().isConnected();
        if (!isConnected && !LocalPrefs.getBoolean("HUANXIN_LOGIN_SUCCESS", false)) {
            loginHuanxin(c, LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", ""), LocalPrefs.getString("CHAT_HUANLIAO_PASSWORD", ""));
        }

        return isConnected;
    }

    /**
     * Scans the running app processes for the given pid; returns null when none matches or when
     * any step throws.
     */
    public static String getProcessNameByPid(int pid, Context c) {

        try {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

            Iterator<ActivityManager.RunningAppProcessInfo> localIterator = am.getRunningAppProcesses()
                    .iterator();
            while (localIterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo procInfo = localIterator.next();
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as initChatSdk without forcing, so it returns false and does nothing outside the main
     * process.
     */
    public static boolean initChat(Context applicationCtx) {
        return initChatSdk(applicationCtx, false);
    }

    /**
     * @param isForce 不在主进程时也强制初始化
     */
    public static boolean initChatSdk(Context applicationCtx, boolean isForce) {
        // On Android the main process is named after the package, so any other name, or a null
        // one, means a secondary process.
        String curPid = ConfigUtil.getProcessNameWithRetry(applicationCtx);
        if (curPid == null || !curPid.equalsIgnoreCase(applicationCtx.getPackageName())) {
            AppLog.logError("easemob enter the service process! " + curPid);
            if (!isForce) {
                return false;
            }
        }
        // Start time for the init-duration warning logged at the end.
        long currentTimeMillis = System.currentTimeMillis();
        KeepAliveHelper.init(applicationCtx);
        PushHelper.init(applicationCtx);
        EMChat.getInstance().init(applicationCtx.getApplicationContext());
        initialized = true;
        EMChat.getInstance().setDebugMode(true);
        EMChatOptions emChatOptions = EMChatManager.getInstance().getChatOptions();
        emChatOptions.setAcceptInvitationAlways(true);
        // Notification, sound, vibrate and speaker options are copied from the saved chat settings
        // at init time only.
        emChatOptions.setNotificationEnable(ChatSettingsStore.getInstance(applicationCtx.getApplicationContext()).isNotificationEnabled());
        emChatOptions.setNoticeBySound(ChatSettingsStore.getInstance(applicationCtx.getApplicationContext()).isSoundEnabled());
        emChatOptions.setNoticedByVibrate(ChatSettingsStore.getInstance(applicationCtx.getApplicationContext()).isVibrateEnabled());
        emChatOptions.setUseSpeaker(ChatSettingsStore.getInstance(applicationCtx.getApplicationContext()).isSpeakerEnabled());
        emChatOptions.setRequireAck(true);
        emChatOptions.setRequireDeliveryAck(true);

        //设置聊天会话管理器
        ChatSessionManager.getInstance().init(applicationCtx);
        //设置聊天通知
        ChatSessionManager.getInstance().setNotifyFormatter(new ChatNotifyFormatter(applicationCtx));

        // The listener is only logging except on disconnect, where a "conflict" error logs the
        // user out on the main thread and every disconnect is reported as event 22167.
        EMChatManager.getInstance().addConnectionListener(new ConnectionListener() {

            @Override
            public void onReConnecting() {
                AppLog.logDebugTagged("ChatHelper,EMChatManager,ConnectionListener", "onReConnecting()");
            }

            @Override
            public void onReConnected() {
                AppLog.logWarnTagged("ChatHelper,EMChatManager,ConnectionListener", "onReConnected()");
            }

            @Override
            public void onDisConnected(final String errorString) {
                AppLog.logErrorTagged("ChatHelper,EMChatManager,ConnectionListener", "onDisConnected(),errorString=" + errorString);

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorString != null && errorString.contains("conflict")) {
                            PublicUtils.logoutWithReason(applicationCtx, "Relogin due to huanxin disconnected");
                        }
                    }
                });
                ChatHelper.reportLoginError(applicationCtx, 22167, errorString);
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onConnecting(String s) {

            }

        });

        AppLog.logWarn(String.format("easemob init coast time %sms", System.currentTimeMillis() - currentTimeMillis));
        return true;
    }

    public static void loginHuanxin(final Context context, String imid, String pwd) {
        loginHuanxin(context, imid, pwd, null);
    }

    /**
     * Returns at once, without invoking the callback, when either credential is empty.
     */
    public static void loginHuanxin(final Context context, String imid, String pwd, final EMCallBack callback) {
        AppLog.logInfo("imid=" + imid + ",EMChatManager.getInstance()=" + EMChatManager.getInstance().toString());

        if (TextUtils.isEmpty(imid) || TextUtils.isEmpty(pwd)) {
            return;
        }

        // Forwards each event to the optional caller callback first, then updates the stored login
        // flag that checkConnectedAndLogin reads.
        EMCallBack internalCallback = new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }

                LocalPrefs.putBoolean("HUANXIN_LOGIN_SUCCESS", true);
                AppLog.logInfo("LoginHuanxin()___onSuccess");

                // 加载所有的会话
                EMChatManager.getInstance().loadAllConversations();
                // 加载所有本地群和讨论组到内存
                EMGroupManager.getInstance().loadAllGroups();
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }

                // Progress also clears the flag, so it is true only after onSuccess has run.
                LocalPrefs.putBoolean("HUANXIN_LOGIN_SUCCESS", false);
                AppLog.logInfo("LoginHuanxin()___onProgress");
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }

                LocalPrefs.putBoolean("HUANXIN_LOGIN_SUCCESS", false);
                AppLog.logInfo("LoginHuanxin()___onError_______" + message);
                ChatHelper.reportLoginError(context,22166,code+"--"+message);
            }
        };

        try {
            EMChatManager.getInstance().login(imid, pwd, internalCallback);
        } catch (Exception e) {
            AppLog.logError("LoginHuanxin()___" + e);
            // If login threw because the SDK was never initialized, it forces init even outside
            // the main process and tries once more; event 22168 is reported whether or not the
            // retry works.
            if (String.valueOf(e).contains("SDK is not initialized")) {
                initChatSdk(context,true);
                try {
                    EMChatManager.getInstance().login(imid, pwd, internalCallback);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            ChatHelper.reportLoginError(context,22168,e);
        }
    }


    /**
     * Returns null when the connection state is NONE or the DAO constructor throws, so callers
     * must check for null. The DAO is keyed by the stored openid, which is empty before login.
     */
    public static ChatUserDao createUserDb(Context c) {
        String userId = LocalPrefs.getString("openid", "");
        ChatUserDao db = null;
        try {
            if (ChatConnState.getState() != ChatConnState.NONE) {
                db = new ChatUserDao(c, userId);
            }
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }

        return db;
    }

    /**
     * 客户端重启：登录后的会话开始时向服务器取重启数据，把每项放到读它的地方（可信域名、外部 scheme、
     * 未读与推送开关、禁言、版本、通讯录、上传方式）；新版开关的变化在下次启动时生效。
     */
    public static void requestClientRestart() {
        RequestParam param = new RequestParam();
        param.setHandleResult(false);
        // Sends the server time saved by the last successful response; the first request sends an
        // empty value.
        param.addParam("ctime", LocalPrefs.getString(AppKeys.CLIENT_RESTART_CTIME, ""));
        ApiClient.getInstance().getApi3(R.string.parent_client_restart, param, new BaseHttpCallback() {
            @Override
            public void handleResponse(int id, String response) {
                ClientRestartParseBean bean = GsonUtil.fromJson(response, ClientRestartParseBean.class);
                // A missing or failed response leaves all cached restart data untouched.
                if (bean == null || !bean.isSuccess()) {
                    return;
                }
                SessionState.restartData = bean.data;
                SessionState.pendingClassIds = bean.domain;
                SessionState.pendingIds = bean.schemas;
                if (bean.version != null) {
                    SessionState.versionInfo = bean.version;
                }
                ChatBanManager.getInstance().saveUserBan(bean.user_ban);
                // The whole raw response is cached, and only when it carries a contact section;
                // otherwise the earlier cached contacts stay.
                if (bean.contact != null) {
                    LocalPrefs.putString(AppKeys.CLIENT_RESTART_CONTACT + LocalPrefs.getString("openid", ""), response);
                }
                // Saved after the other fields so the next request carries this response's time.
                LocalPrefs.putString(AppKeys.CLIENT_RESTART_CTIME, String.valueOf(bean.time));
                BaseUploader.getInstance().setUploadType(bean.getImageType());
                VideoUploader.getInstance().setDefaultType(bean.getVideoType());
                // The version switch is written only when it differs from the current one.
                if (bean.useVersion4_0() != IntentHelper.isNewVersion()) {
                    IntentHelper.setNewVersion(bean.useVersion4_0(), false);
                }
            }
        });
    }

    /**
     * 读取缓存的通讯录数据
     */
    @SuppressWarnings("serial")
    public static ClientRestartParseBean getRestartContact() {
        // The cache key is suffixed with the current openid, so each account reads only its own
        // copy; an empty string means nothing is cached and null is returned.
        String json = LocalPrefs.getString("client_restart_contact" + LocalPrefs.getString("openid", ""), "");
        ClientRestartParseBean parseBean = null;
        if (!"".equals(json)) {
            parseBean = new Gson().fromJson(json,
                    new TypeToken<ClientRestartParseBean>() {
                    }.getType());
        }
        return parseBean;
    }

    /**
     * Builds one ChatUser per contact group, carrying just its id and name; it returns an empty
     * list when nothing is cached.
     */
    public static List<ChatUser> getContactUsers() {
        List<ChatUser> list = new ArrayList<ChatUser>();
        ClientRestartParseBean parseBean = getRestartContact();
        if (null != parseBean && null != parseBean.contact) {
            for (ContactBean.ContactItem contactItems : parseBean.contact.contact) {
                ChatUser item = new ChatUser();
                item.setClassid(contactItems.i);
                item.setClassname(contactItems.a);
                list.add(item);
            }
        }

        return list;
    }

    /**
     * 获取班级成员列表
     */
    public static List<ChatUser> getClassUsers(int classid) {
        List<ChatUser> users = new ArrayList<ChatUser>();
        ClientRestartParseBean parseBean = getRestartContact();
        // A class id of 0 always gives an empty list.
        if (classid == 0 || null == parseBean || null == parseBean.contact) {
            return users;
        }

        // 按班级id筛选成员
        for (ContactBean.ContactItem contactItems : parseBean.contact.contact) {
            // Each member row is a string list read by position: 0 user id, 1 phone, 2 nick, 3
            // Easemob id, 4 head icon.
            for (ArrayList<String> datas : contactItems.c) {
                if (classid == contactItems.i) {
                    ChatUser item = new ChatUser();
                    item.setClassid(contactItems.i);
                    item.setClassname(contactItems.a);
                    // A short row stops at the first missing index but the user is still added; a
                    // row of three strings gets id, phone and nick, then get(3) throws and the
                    // user is added without Easemob id or icon.
                    try {
                        item.setUserId(datas.get(0));
                        item.setPhoneNum(datas.get(1));
                        item.setNick(datas.get(2));
                        item.setHuanxinId(datas.get(3));
                        item.setHeadIcon(datas.get(4));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    users.add(item);
                }
            }
        }

        // Ordered by ChatUser's own natural ordering.
        Collections.sort(users);

        return users;
    }


    /**
     * 搜索联系人
     */
    public static List<ChatUser> searchContacts(String keyword) {
        List<ChatUser> searchUsers = new ArrayList<ChatUser>();
        ClientRestartParseBean parseBean = getRestartContact();
        // A null or empty keyword returns an empty list rather than every contact.
        if (keyword == null || keyword.length() <= 0 || null == parseBean || null == parseBean.contact) {
            return searchUsers;
        }
        for (ContactBean.ContactItem item : parseBean.contact.contact) {
            for (ArrayList<String> datas : item.c) {
                try {
                    String phoneNum = datas.get(1);
                    String name = datas.get(2);

                    // Case-sensitive substring match on the nick only. A member listed in two
                    // groups is returned once per group.
                    if (name != null && name.contains(keyword)) {
                        ChatUser user = new ChatUser();
                        user.setClassid(item.i);
                        user.setClassname(item.a);
                        user.setUserId(datas.get(0));
                        user.setNick(name);
                        user.setPhoneNum(phoneNum);
                        user.setHuanxinId(datas.get(3));
                        user.setHeadIcon(datas.get(4));
                        searchUsers.add(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return searchUsers;
    }

    /**
     * 获取最近聊天会话
     */
    public static synchronized List<ChatUser> getRecentConversations(Context context) {
        List<ChatUser> list = new ArrayList<ChatUser>();

        ChatUserDao userDB = ChatDbProvider.getInstance().getUserDao(context);
        if (userDB == null) {
            AppLog.logError("userDB=" + userDB + ", context=" + context);
            return list;
        }
        try {
            Hashtable<String, EMConversation> conversationMap = EMChatManager.getInstance().getAllConversations();

            if (null == conversationMap || 0 == conversationMap.size()) {
                AppLog.logError("conversationMap is empty");
                return list;
            }

            /** 遍历所有会话信息 */
            for (Enumeration<EMConversation> e = conversationMap.elements(); e.hasMoreElements(); ) {
                EMConversation conv = e.nextElement();
                String imid = null;

                // Conversations with no messages or no user name fall through to the warning
                // below; conversations that pass this check skip it through the continue.
                if (null != conv && conv.getMsgCount() > 0) {
                    imid = conv.getUserName();

                    if (!TextUtils.isEmpty(imid)) {
                        EMMessage msg = conv.getLastMessage();

                        //处理有私聊记录,却没有保存到联系人数据库
                        // 只处理单聊
                        if (null != msg && msg.getChatType() == EMMessage.ChatType.Chat) {
                            ChatUser u = userDB.queryByHuanxinId(imid);

                            if (null != u) {
                                u.setLastMessage(msg);
                                u.setUnReadMsgCount(conv.getUnreadMsgCount());
                                list.add(u);
                            } else {
                                u = new ChatUser();
                                u.setUserId(msg.getStringAttribute("hx_openid", ""));
                                String nickVal = null;
                                // The nick is taken only from received messages; for a sent last
                                // message it stays null.
                                if (msg.direct == EMMessage.Direct.RECEIVE) { // 对方发来的消息才取昵称
                                    nickVal = msg.getStringAttribute("hx_nick", "");
                                }
                                u.setNick(nickVal);
                                u.setHuanxinId(imid);
                                u.setLastMessage(msg);
                                u.setUnReadMsgCount(conv.getUnreadMsgCount());
                                list.add(u);
                            }

                        }
                        continue;
                    }
                }
                AppLog.logWarn("conv=" + conv + ",imid=" + imid);
            }
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }

        return list;
    }


    /**
     * Sorts newest first, by itemTime for ChatItemBean entries and by the conversation's last
     * message time for the rest. With left 1000 and right 2000 the comparator returns 1, so the
     * right user goes first.
     */
    public static void sortByLastMessageTime(final List<ChatUser> list) {
        Collections.sort(list, new Comparator<ChatUser>() {
            @Override
            public int compare(ChatUser lUser, ChatUser rUser) {
                try {
                    long leftTime, rightTime;

                    // ChatItemBean 使用自身的 itemTime
                    if (lUser instanceof ChatItemBean) {
                        leftTime = ((ChatItemBean) lUser).itemTime;
                    } else {
                        leftTime = lastMessageTime(lUser);
                    }

                    if (rUser instanceof ChatItemBean) {
                        rightTime = ((ChatItemBean) rUser).itemTime;
                    } else {
                        rightTime = lastMessageTime(rUser);
                    }

                    if (rightTime == leftTime) {
                        return 0;
                    } else if (rightTime > leftTime) {
                        return 1;
                    } else {
                        return -1;
                    }
                } catch (Exception e) {
                    AppLog.logVerboseThrowableFormat("", e);
                    // Any failure in the comparison treats the left user as older.
                    return 1;
                }
            }
        });
    }

    /**
     * Returns 0 when the conversation or its last message is missing, so such users sort to the
     * end.
     */
    private static long lastMessageTime(ChatUser user) {
        try {
            return EMChatManager.getInstance().getConversation(user.getHuanxinId()).getLastMessage().getMsgTime();
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
            return 0L;
        }
    }

    /**
     * Returns null for zero or negative counts, the digits for 1 to 99, and a fixed
     * three-character string for 100 or more.
     */
    public static String formatUnreadCount(int unread) {
        String countText = null;
        if (unread > 0 && unread < 100) {
            countText = String.valueOf(unread);
        } else if (unread >= 100) {
            countText = "\u00b7\u00b7\u00b7";
        }

        return countText;
    }

    public static boolean isBlackId(String openid) {
        return null != openid && openid.startsWith("bl");
    }

    /**
     * Writes members into the local user table, marking whitelist members 1 and blacklist members
     * 2. A row is found by member id and updated, or created when absent.
     */
    public static void syncUserList(Context context, ImUserListParseBean parseBean) {
        if (null == parseBean) {
            return;
        }
        if (null == parseBean.list) {
            return;
        }

        try {
            ChatUserDao db = ChatHelper.createUserDb(context);
            if (parseBean.list.white != null && !parseBean.list.white.isEmpty()) {
                for (ImUserListParseBean.Member member : parseBean.list.white) {
                    // With no DAO the members are skipped, but the recommended members below are
                    // still saved.
                    if (db != null) {
                        ChatUser u = db.queryByUserId(member.memberid);
                        if (u == null) {
                            u = new ChatUser();
                            u.setUserId(member.memberid);
                        }
                        u.setHuanxinId(member.imid);
                        u.setNick(member.nick);
                        u.setHeadIcon(member.photo);
                        u.setIsConttacts(1);
                        db.save(u);
                    }
                }
            }

            //黑名单用户同步一份到数据库
            if (parseBean.list.black != null && !parseBean.list.black.isEmpty()) {
                for (ImUserListParseBean.Member member : parseBean.list.black) {
                    if (db != null) {
                        ChatUser u = db.queryByUserId(member.memberid);
                        if (u == null) {
                            u = new ChatUser();
                            u.setUserId(member.memberid);
                        }
                        u.setHuanxinId(member.imid);
                        u.setNick(member.nick);
                        u.setHeadIcon(member.photo);
                        u.setIsConttacts(2);
                        db.save(u);
                    }
                }
            }

            // A missing recommendation list is saved as an empty list, so the cache is replaced
            // even then.
            if (null == parseBean.recom) {
                parseBean.recom = new ArrayList<>();
            }
            ContactCache.saveRecommendMembers(parseBean.recom);
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }


    /**
     * 获取家庭消息列表
     */
    public static ArrayList<FamilyMessageItemParseBean> getFamilyMessages(Context context, String phoneNum) {
        ArrayList<FamilyMessageItemParseBean> familyMessageItemParseBeans = new ArrayList<>();
        EMConversation conversation = null;
        try {
            if (!familyMessageItemParseBeans.isEmpty()) {
                familyMessageItemParseBeans.clear();
            }
            conversation = EMChatManager.getInstance().getConversation(phoneNum);
            AppLog.logInfoTagged("familyListParseBean", "conversation" + conversation);
        } catch (NullPointerException e) {
        }

        /** 遍历所有会话信息 */
        if (null != conversation) {
            conversation.resetUnreadMsgCount();
            List<EMMessage> allMessages = conversation.getAllMessages();
            int messageCount = allMessages.size();
            for (int i = 0; i < messageCount; i++) {
                FamilyMessageItemParseBean familyMessageItemParseBean = new FamilyMessageItemParseBean();
                EMMessage familymsg = allMessages.get(i);
                int subType = familymsg.getIntAttribute("subType", 0);
                int applyId = familymsg.getIntAttribute("applyId", 0);
                String babyName = familymsg.getStringAttribute("babyName", "");
                String hx_openid = familymsg.getStringAttribute("hx_openid", "");
                int intAttribute = familymsg.getIntAttribute("inviteId", 0);
                String timestamp = DateUtils.getTimestampString(new Date(familymsg.getMsgTime()));
                // Every message is expected to hold a text body; the cast is outside any catch.
                String message = ((TextMessageBody) familymsg.getBody()).getMessage();
                String hx_nick = familymsg.getStringAttribute("hx_nick", "");
                String msgId = familymsg.getMsgId();
                int memberId = familymsg.getIntAttribute("memberId", 0);
                int babyId = familymsg.getIntAttribute("babyId", 0);
                String memberName = familymsg.getStringAttribute("memberName", "");

                familyMessageItemParseBean.subType = subType;
                familyMessageItemParseBean.applyId = applyId;
                familyMessageItemParseBean.babyName = babyName;
                familyMessageItemParseBean.hx_openid = hx_openid;
                familyMessageItemParseBean.inviteId = intAttribute;
                familyMessageItemParseBean.time = timestamp;
                familyMessageItemParseBean.content = message;
                familyMessageItemParseBean.hx_nick = hx_nick;
                familyMessageItemParseBean.msgId = msgId;
                familyMessageItemParseBean.memberId = memberId;
                familyMessageItemParseBean.babyId = babyId;
                familyMessageItemParseBean.memberName = memberName;

                familyMessageItemParseBeans.add(familyMessageItemParseBean);

            }

        }
        return familyMessageItemParseBeans;
    }

    //设置已读
    public static void markConversationRead(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        EMConversation conversation = null;
        try {
            conversation = EMChatManager.getInstance().getConversation(phoneNum);
            AppLog.logInfoTagged("familyListParseBean", "conversation" + conversation);
        } catch (NullPointerException e) {
        }

        if (null != conversation) {
            conversation.resetUnreadMsgCount();
        }
    }

    /**
     * Builds an exception from the stored Easemob user name and the message; any error while
     * reporting is swallowed so callers are never interrupted.
     */
    public static void reportLoginError(Context c, int eventId, String eMsg){
        try{
        String imId = LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", "");
        CrashReporter.reportException(c, eventId, new Exception(imId+"--"+ eMsg));
        } catch (Throwable e) {}
    }

    /**
     * Reports the given exception unchanged; errors while reporting are swallowed.
     */
    public static void reportLoginError(Context c, int eventId, Exception e){
        try{
        String imId = LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", "");
        CrashReporter.reportException(c, eventId, e);
        } catch (Throwable ee) {}
    }

}
