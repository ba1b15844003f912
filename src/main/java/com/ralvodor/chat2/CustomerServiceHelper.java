/*
 * Logs the user in to the Easemob chat service and opens a chat screen, either with customer
 * service or with a given contact. When LocalPrefs holds both a stored username and a stored
 * password, they are used directly. Otherwise an account is first fetched from the pre-register
 * API, keyed on the device id, and then saved. Every login ends in onLoginSucceeded or
 * onLoginFailed; both run on the main thread, register or unregister the new-message listener, set
 * HUANXIN_LOGIN_SUCCESS and dismiss the progress dialog. Contacts, including the customer-service
 * contact under the fixed id from getKefuImid, are kept through the ChatUserDao that getUserDao
 * picks for the current login state.
 */
package com.ralvodor.chat2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.PreRegisterParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.SystemInfo;
import com.ralvodor.util.ThreadUtils;
import com.ralvodor.util.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.json.JSONObject;

import prefs.LocalPrefs;

/**
 * 在线客服：环信登录及跳转聊天界面
 * 没有保存的环信账号时，先用设备号预注册再登录
 */
public class CustomerServiceHelper {

    /**
     * Created on the first call to getInstance and reused by every later call.
     */
    private static CustomerServiceHelper instance;

    private CustomerServiceHelper() {}

    public static CustomerServiceHelper getInstance() {
        if (instance == null) {
            instance = new CustomerServiceHelper();
        }
        return instance;
    }

    /**
     * Always logs in again, even when a connection already exists, and the chat target is always
     * the customer-service id. The progress dialog shown here stays up until the login or
     * pre-register path dismisses it. When open is false, the user is only logged in and no screen
     * is started.
     */
    public void openCustomerService(final Context context, final boolean open) {
        DialogUtil.showProgress(context, "正在加载...");
        AppLog.logInfo("联系在线客服");
        String imuser = LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", "");
        String imPassword = LocalPrefs.getString("CHAT_HUANLIAO_PASSWORD", "");
        final String kefuImid = getKefuImid();
        // Both values must be non-empty to reuse the stored account; if either one is missing, a
        // new account is pre-registered.
        if (!TextUtils.isEmpty(imuser) && !TextUtils.isEmpty(imPassword)) {
            // 已经登录过
            loginHuanxin(context, imuser, imPassword, open, kefuImid);
        } else {
            // 未登录过
            preRegisterAndLogin(context, open, kefuImid);
        }
    }

    /**
     * 打开与指定用户的聊天，未连接时先登录
     *
     * @param userId 聊天对象的环信id
     */
    public void openChatWith(final Context context, final String userId) {
        // An existing connection skips login entirely and opens the chat at once; this path shows
        // no progress dialog.
        if (EMChatManager.getInstance().isConnected()) {
            startChatActivity(context, userId);
        } else {
            // 未连接
            String imuser = LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", "");
            String imPassword = LocalPrefs.getString("CHAT_HUANLIAO_PASSWORD", "");
            // Uses the same choice as openCustomerService, but open is forced to true so the chat
            // with userId always starts after login.
            if (!TextUtils.isEmpty(imuser) && !TextUtils.isEmpty(imPassword)) {
                // 已经登录过
                loginHuanxin(context, imuser, imPassword, true, userId);
            } else {
                // 未登录过
                preRegisterAndLogin(context, true, userId);
            }
        }
    }


    /**
     * 根据消息中的客服信息，更新本地保存的客服联系人
     */
    public ChatUser buildKefuUser(Context context, EMMessage tempMessage) {
        // Both start empty so that a message without the weichat/agent attributes still yields a
        // contact with default values.
        String name = "";
        String avatar = "";
        try {
            // A missing weichat or agent object throws here, which leaves name and avatar empty.
            JSONObject jsonObject = tempMessage.getJSONObjectAttribute("weichat");
            JSONObject agent = jsonObject.getJSONObject("agent");
            name = agent.optString("userNickname");
            avatar = agent.optString("avatar");
            AppLog.logInfo("更新客服信息: " + agent + ", avatar=" + avatar + ", name=" + name + ", \"null\".equals(avatar) is " + "null".equals(avatar));
            if (!TextUtils.isEmpty(avatar) && !"null".equals(avatar) && !avatar.startsWith("http:")) {
                avatar = "http:" + avatar;
            }
        } catch (Exception e) {
            AppLog.logInfoThrowable("更新客服信息", e);
        }
        ChatUserDao chatUserDao = getUserDao(context);
        // The existing record is loaded so that a previously stored photo can survive when the
        // message carries no usable avatar.
        ChatUser chatUser = chatUserDao.queryByHuanxinId(getKefuImid());
        if (chatUser == null) {
            chatUser = new ChatUser();
        }
        // The id and the userId "0" are set on every call, whatever the stored record held.
        chatUser.setImid(getKefuImid());// 强制
        chatUser.setUserId("0");
        chatUser.setNick(name);
        if (TextUtils.isEmpty(chatUser.getNick())) {
            chatUser.setNick(context.getString(R.string.online_kefu));
        }
        // Only an avatar beginning with "http" replaces the photo. Otherwise a stored photo that
        // does not begin with "http", for example "a.png", is cleared to "", and an http photo is
        // kept.
        if (avatar != null && avatar.startsWith("http")) {
            chatUser.setPhoto(avatar);
        } else {
            if (chatUser.getPhoto() != null && !chatUser.getPhoto().startsWith("http")) {
                chatUser.setPhoto("");
            }
        }
        chatUserDao.save(chatUser);
        return chatUser;
    }

    /**
     * chatUser is the Easemob id to open after login. The device id sent to the server comes from
     * SystemInfo.getOaid.
     */
    private void preRegisterAndLogin(final Context context, final boolean open, String chatUser) {
        RequestParam params = new RequestParam();
        params.addParam("deviceid", SystemInfo.getOaid(context));
        ApiClient.getInstance().getApi2(R.string.parent_account_preRegister, params, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String content) {
                PreRegisterParseBean parseBean = GsonUtil.fromJson(content, PreRegisterParseBean.class);
                // Success requires a parsed body with errcode 0 and a non-empty imid and impwd;
                // anything else is treated as a failure.
                if (parseBean != null && parseBean.errcode == 0
                        && !TextUtils.isEmpty(parseBean.imid)
                        && !TextUtils.isEmpty(parseBean.impwd)) {
                    String imuser = parseBean.imid;
                    String imPassword = parseBean.impwd;

                    // 登录
                    CustomerServiceHelper.this.loginHuanxin(context, imuser, imPassword, open, chatUser);

                    // 保存到本地
                    LocalPrefs.putString("CHAT_HUANLIAO_USERNAME", imuser);
                    // Once the credentials are stored, later calls take the stored-account path
                    // and skip pre-registration.
                    LocalPrefs.putString("CHAT_HUANLIAO_PASSWORD", imPassword);

                    // 保存联系人到本地
                    ChatUser contract = new ChatUser();
                    contract.setImid(parseBean.imid);
                    contract.setUserId("0");
                    contract.setNick(parseBean.name);
                    contract.setPhoto(parseBean.headImag);
                    ChatUserDao chatDb = CustomerServiceHelper.this.getUserDao(context);
                    chatDb.save(contract);
                } else {
                    // No login is started on this path, so the progress dialog has to be dismissed
                    // here.
                    DialogUtil.dismissProgress();
                    ToastUtils.showBottomToastRes(R.string.bm_load_fail_tip);
                }
            }

            @Override
            public void onFailure(int status, Throwable error) {
                DialogUtil.dismissProgress();
                ToastUtils.showBottomToastRes(R.string.bm_load_fail_tip);
            }
        });
    }

    /**
     * Sends the ChatHelper login result to onLoginSucceeded or onLoginFailed and ignores progress
     * reports.
     */
    private void loginHuanxin(final Context context, String imuser, String imPassword, final boolean open, final String chatUser) {
        ChatHelper.loginHuanxin(context, imuser, imPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                onLoginSucceeded(context, open, chatUser);
            }

            @Override
            public void onError(int i, String s) {
                onLoginFailed();
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    private void onLoginSucceeded(final Context context, final boolean open, final String chatUser) {
        // The UI work is posted through ThreadUtils.runOnMainThread, so the dialog and the
        // activity start run on the main thread whatever thread the callback uses.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Listens only for new-message events.
                EMChatManager.getInstance().registerEventListener(messageListener, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
                LocalPrefs.putBoolean("HUANXIN_LOGIN_SUCCESS", true);
                //加载所有会话到内存
                EMChatManager.getInstance().loadAllConversations();
                DialogUtil.dismissProgress();
                // The loaded conversations and the listener are set up even when no chat screen is
                // opened.
                if (open) {
                    startChatActivity(context, chatUser);
                }
            }
        });
    }

    /**
     * 跳转到聊天界面，与客服聊天时标题使用客服名称
     */
    private void startChatActivity(Context context, String chatUser) {
        // The target activity and the kindergarten id come from IntentHelper.setChattingClass; the
        // "userId" extra carries the Easemob id of the other party.
        Intent intent = new Intent();
        IntentHelper.setChattingClass(context, intent);
        intent.putExtra("userId", chatUser);
        // Only the customer-service chat gets a showName: the stored contact's nick, or the
        // online_kefu string when no nick is stored.
        if (TextUtils.equals(getKefuImid(), chatUser)) {
            // 设置标题为在线客服
            ChatUser contract = getUserDao(context).queryByHuanxinId(getKefuImid());
            String showName = contract != null && !TextUtils.isEmpty(contract.getNick()) ? contract.getNick() : context.getString(R.string.online_kefu);
            intent.putExtra("showName", showName);
        }
        context.startActivity(intent);
    }

    /**
     * Republishes each Easemob event as a ChatNewMessageEvent on the app event bus. It is
     * registered after a successful login and unregistered after a failed one.
     */
    private EMEventListener messageListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent emNotifierEvent) {
            EventBusHelper.post(new ChatNewMessageEvent(emNotifierEvent));
        }
    };

    /**
     * Clears the login flag, so HUANXIN_LOGIN_SUCCESS reflects the outcome of the latest attempt.
     */
    private void onLoginFailed() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EMChatManager.getInstance().unregisterEventListener(messageListener);
                LocalPrefs.putBoolean("HUANXIN_LOGIN_SUCCESS", false);
                DialogUtil.dismissProgress();
            }
        });
    }

    /**
     * 获取备注或者名称，也用于显示对方名称
     */
    public String getDisplayName(Context context, ChatUser user) {
        // Returns an empty string if either argument is null.
        if (user == null || context == null){
			return "";
		}
		// The customer-service contact with no nick shows online_kefu; every other user shows the
		// result of getRemarkIfExits.
		if (TextUtils.isEmpty(user.getNick()) && getKefuImid().equals(user.getImid())) {
            return context.getString(R.string.online_kefu);
        } else {
            return user.getRemarkIfExits();
        }
    }

    /**
     * 判断是否是客服
     */
    public boolean isKefu(String fromHuanxinId) {
        // Calls equals on the constant, so a null id gives false.
        return getKefuImid().equals(fromHuanxinId);
    }

    /**
     * 已登录时按openid获取联系人数据库，否则使用默认数据库
     */
    public ChatUserDao getUserDao(Context activity) {
        // When logged in, the contact database is named by the stored openid; otherwise the name
        // "" is used, so logged-out contacts are kept apart.
        return LoginChecker.isLoggedIn() ? new ChatUserDao(activity, LocalPrefs.getString("openid", "")) : new ChatUserDao(activity, "");
    }

    /**
     * Fixed Easemob id of the customer-service account, used to recognise its messages, contact
     * record and chat screen.
     */
    public String getKefuImid() {
        return "beiliaokefu";
    }
}
