/*
 * Drives the user home screen. initParams stores the ids, loadMemberInfo fetches the member
 * through MemberApi, and MemberResponseCallback keeps the parsed result in memberInfo, refreshes
 * the view and writes the member into the local chat user database. Most other actions read the
 * cached memberInfo to open settings, the big photo, history, chat or the dialer. Several of them
 * do nothing while memberInfo is still null. Adding a member records addType first and shares the
 * same callback, which updates the cached type. Friendship changes use their own one-off callback.
 */
package com.ralvodor.activity.common.userhomeshow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.UserHomeHistoryAty;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.activity.UserShowMoreActivity;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.event.ChatContactEvent;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.TextEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.parseBean.MemberInfoParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserHomePresenterImpl implements UserHomeContract.UserHomePresenter {

    private String classId;
    private String chatId;
    private String targetId;
    private String checkinId;
    private UserHomeContract.UserHomeView view;
    /**
     * Shared by the info and add requests. The callback tells their responses apart by the flag it
     * receives.
     */
    private HttpCallback httpCallback;
    private Activity activity;
    /**
     * Each info response replaces this, even an error response, and it becomes null if parsing
     * yields null. That is why every reader checks it and its data field first.
     */
    private MemberInfoParseBean memberInfo; // 成员信息
    private boolean isMyself = false; // 是否自己，true将过滤一些操作
    /**
     * Set by addTypedMember just before addMember. The add response handler writes this value into
     * the cached member type, and a value of 1 also triggers removal from the chat blacklist.
     */
    private int addType = 0;// 添加好友的类型
    private UserHomeContract.MemberApi memberApi;

    public UserHomePresenterImpl(Activity activity, UserHomeContract.UserHomeView view) {
        this.activity = activity;
        this.view = view;
        httpCallback = new MemberResponseCallback();
        memberApi = new MemberApiImpl();
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * 设置成员信息
     *
     * @param memberInfo 成员信息
     */
    @Override
    public MemberInfoParseBean setMemberInfo(MemberInfoParseBean memberInfo) {
        MemberInfoParseBean memberInfo1 = memberInfo;
        this.memberInfo = memberInfo1;
        return memberInfo1;
    }

    /**
     * 设置参数
     *
     * @param targetid  成员ID
     * @param imid      IM帐号
     * @param classid   班级ID
     * @param checkinid 签到ID
     * @param isMyself  是否自己
     */
    @Override
    public void initParams(String targetid, String imid, String classid, String checkinid, boolean isMyself) {
        // chatId is later used to clear the chat conversation when a friend is deleted.
        this.targetId = targetid;
        this.classId = classid;
        this.checkinId = checkinid;
        this.isMyself = isMyself;
        this.chatId = imid;
    }

    /**
     * 加载成员信息
     *
     * @param targetid 成员ID
     */
    @Override
    public void loadMemberInfo(String targetid) {
        // An empty or null id is only logged, and no request is sent.
        if (TextUtils.isEmpty(targetid)) {
            AppLog.logError("targetid=" + targetid);
            return;
        }
        memberApi.getMemberInfo(targetid, checkinId, classId, httpCallback);
    }

    /**
     * 添加成员
     */
    @Override
    public void addMember() {
        // addType goes out as text, so a value of 0 is sent as "0".
        memberApi.addMember(activity, false, true, targetId, "" + addType, httpCallback);
    }

    /**
     * 打开用户设置界面
     */
    @Override
    public void openSettings(boolean isBlackUser, String showIconUrl) {
        // 本人显示系统设置|好友则显示用户设置
        if (!isMyself && memberInfo != null) {
            // Another member with loaded info gets UserShowMoreActivity, which receives the ids,
            // the icon URL and the block flag.
            Intent intent = new Intent();
            intent.setClass(activity, UserShowMoreActivity.class);
            intent.putExtra("targetid", targetId);
            intent.putExtra("checkinid", checkinId);
            intent.putExtra("classid", classId);
            intent.putExtra("showIconUrl", showIconUrl);
            intent.putExtra("infoBean", (Parcelable) memberInfo);
            intent.putExtra("isBlockUser", isBlackUser);
            if (memberInfo != null) {
                activity.startActivityForResult(intent, 1002);
            }
        } else {
            // Reached for your own profile, or when memberInfo is null. In the null case the check
            // below stops any screen from opening.
            Intent intent = new Intent();
            intent.setClass(activity, UserSettingAct.class);
            intent.putExtra("infoBean", (Parcelable) memberInfo);
            if (memberInfo != null) {
                activity.startActivityForResult(intent, 1002);
            }
        }
    }

    /**
     * 打开大图
     */
    @Override
    public void openBigImage() {
        if (memberInfo != null && memberInfo.data != null && !TextUtils.isEmpty(memberInfo.data.photo)) {
            Intent intent = new Intent();
            intent.setClass(activity, BigImageActivity.class);
            Bundle bundle = new Bundle();
            // A one-element list holding the member photo. Position 0 below selects that photo.
            ArrayList<String> arry = new ArrayList<String>() {
                private static final long serialVersionUID = 1L;

                {
                    add(memberInfo.data.photo);
                }
            };
            bundle.putSerializable("pics", arry);
            bundle.putInt("position", 0);
            bundle.putBoolean("from", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开历史记录
     */
    @Override
    public void openHistory() {
        // A missing member or a social_count of 0 shows the empty-history toast instead.
        if (memberInfo != null && memberInfo.data != null && memberInfo.data.social_count != 0) {
            Intent intent = new Intent(activity, UserHomeHistoryAty.class);
            intent.putExtra("username", memberInfo.data.name);
            intent.putExtra("targetid", targetId);
            intent.putExtra("isMyself", isMyself);
            activity.startActivity(intent);
        } else {
            ToastUtils.showBottomToastRes(R.string.userhome_history_empty);
        }
    }

    /**
     * 发起聊天
     */
    @Override
    public void startChat(String mtType, String imid, String className, String showName, String avatar) {
        AppLog.logInfoTagged(this.getClass().getSimpleName(),
                "参数：mttype=" + mtType + ",imid=" + imid + ",classid=" + classId + ",classname=" + className + ",targetid=" + targetId + ",checkinid=" + checkinId + ","
                        + "infoBean=" + memberInfo);
        // Gives up when the caller passes no imid and no member data is loaded either.
        if (TextUtils.isEmpty(imid) && (memberInfo == null || memberInfo.data == null)) {
            return;
        }
        // Loaded data with an empty imid also stops the chat, even if the caller passed an imid.
        if(memberInfo != null && memberInfo.data != null && TextUtils.isEmpty(memberInfo.data.imid)){
            return;
        }
        Intent intent = new Intent();
        IntentHelper.setChattingClass(activity, intent);
        intent.putExtra("targetid", targetId);
        intent.putExtra("infoBean", (Parcelable) memberInfo);
        if (memberInfo != null && memberInfo.data != null) {
            intent.putExtra("userId", memberInfo.data.imid);
            // The name shown prefers note, then nick, then name. For example, an empty note with
            // the nick "Li" shows "Li".
            intent.putExtra("showName", TextUtils.isEmpty(memberInfo.data.note) ? (TextUtils.isEmpty(memberInfo.data.nick) ? memberInfo.data.name : memberInfo.data.nick)
                    : memberInfo.data.note);
            intent.putExtra("toAvatar", memberInfo.data.photo);
            intent.putExtra("intent_imsupport", memberInfo.data.imsupport);
        } else if (!TextUtils.isEmpty(imid)) {
            intent.putExtra("userId", imid);
            intent.putExtra("showName", showName);
            intent.putExtra("toAvatar", avatar);
        }
        intent.putExtra("intent_mtype", mtType);

        activity.startActivityForResult(intent, 888);
    }

    /**
     * 添加特定类型的成员
     */
    @Override
    public void addTypedMember(int addType) {
        // Ignored until member info has loaded. After that, the type is stored before addMember so
        // the response handler can read it.
        if (memberInfo != null) {
            this.addType = addType;
            addMember();
        }
    }

    @Override
    public void changeFriendship(final int type) {
        // This anonymous callback captures type, so it can react to each kind of change
        // separately.
        memberApi.updateFriendship(targetId, type, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int flag, String json) {
                BaseBean bean = GsonUtil.fromJson(json, BaseBean.class);
                // A response that fails to parse or reports failure is dropped without a message.
                if (bean == null || !bean.isSuccess()) {
                    return;
                }
                switch (type) {
                    case 1:// 加好友
                        ToastUtils.showBottomToast(activity.getString(R.string.bm_send_add_friend_success));
                        break;
                    case 2:// 删好友
                        ToastUtils.showBottomToast(activity.getString(R.string.bm_send_delete_friend_success));
                        // 更新联系人状态
                        loadMemberInfo(targetId);
                        // Deleting a friend also clears their chat conversation and tells the
                        // message list to update. Type 4 produces no toast.
                        EMChatManager.getInstance().clearConversation(chatId);
                        EventBusHelper.post(new ChatNewMessageEvent());// 通知消息列表更新
                        break;
                    case 3:// 加入黑名单
                        ToastUtils.showBottomToast(activity.getString(R.string.bm_send_block_friend_success));
                        break;
                }
            }

            @Override
            public void onFailure(int flag, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    /**
     * 拨打电话
     */
    @Override
    public void callPhone() {
        if (memberInfo != null && memberInfo.data != null) {
            MobclickAgent.onEvent(activity, "CLK_PHONECALL");
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + memberInfo.data.mobile));
            activity.startActivity(intent);
        }
    }

    /**
     * 刷新类型
     *
     * @param event 影响添加或者删除类型的事件
     */
    @Override
    public void onEvent(TextEvent event) {
        if (event != null && memberInfo != null && memberInfo.data != null) {
            // Overwrites only the cached type with the event text, then redraws the view from the
            // cached bean.
            memberInfo.data.type = event.text;
            view.refreshInfo(memberInfo);
        }
    }

    /**
     * 同步成员信息到本地数据库
     */
    @Override
    public void syncContact() {
        // userid不可为empty
        if (TextUtils.isEmpty(targetId)) {
            return;
        }

        // The database, the member and its data must all be present. Otherwise nothing is saved.
        ChatUserDao userDao = ChatHelper.createUserDb(activity);
        if (userDao == null || memberInfo == null || memberInfo.data == null) {
            return;
        }
        MemberInfoParseBean.Data data = memberInfo.data;
        String username = data.name;
        // Updates the stored row for this target id, or creates a new one keyed by targetId if
        // none exists.
        ChatUser user = userDao.queryByUserId(targetId);
        if (user == null) {
            user = new ChatUser();
            user.setUserId(targetId);
        }
        user.setHuanxinId(data.imid);
        user.setNick(username);
        user.setRemarkname(data.note);
        user.setHeadIcon(data.photo);
        user.setPhoneNum(data.mobile);
        // The type string is converted to an int with StringUtils.parseIntOrZero before it is
        // stored.
        user.setIsConttacts(StringUtils.parseIntOrZero(data.type));
        userDao.save(user);
        // Posted only after the save, so listeners that reload contacts see the new row.
        EventBusHelper.post(new ChatContactEvent(memberInfo)); // 通知好友刷新
    }

    private class MemberResponseCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int flag, String json) {
            // These defaults apply when the body fails to parse, and the error handler then
            // receives -1 with no message.
            int errcode = -1;
            String errmsg = null;
            switch (flag) {
                case R.string.parent_member_info:
                    AppLog.logInfoTagged("familyListParseBean", "user-->" + json);
                    // The field is replaced before errcode is checked, so an error response also
                    // becomes the cached member.
                    memberInfo = GsonUtil.fromJson(json, MemberInfoParseBean.class);
                    errcode = memberInfo == null ? -1 : memberInfo.errcode;
                    errmsg = memberInfo == null ? null : memberInfo.errmsg;
                    if (errcode == 0) {
                        view.refreshInfo(memberInfo);
                        // Runs after memberInfo is assigned, because syncContact reads the new
                        // data.
                        syncContact();
                    } else {
                        HttpErrorHandler.showErrorMessage(activity.getApplication(), errcode, errmsg);
                    }
                    break;
                case R.string.parent_member_add:
                    ErrorBean errorbean = GsonUtil.fromJson(json, ErrorBean.class);
                    errcode = errorbean == null ? -1 : errorbean.errcode;
                    errmsg = errorbean == null ? null : errorbean.errmsg;
                    if (errcode == 0) {
                        // Member data may be missing if the info request returned an error, so the
                        // type is only updated when data is present.
                        if (memberInfo != null && memberInfo.data != null) {
                            // Reflects the new relation locally without fetching the member again,
                            // for example addType 1 becomes type "1".
                            memberInfo.data.type = "" + addType;
                            view.refreshInfo(memberInfo);
                        }
                        syncContact();
                        String addmessage;
                        if (1 == addType) {
                            addmessage = activity.getString(R.string.homeshow_addtype1);
                            // The blacklist removal runs on a background thread. A null memberInfo
                            // or data at that moment surfaces as the caught NullPointerException.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // 把此人从黑名单中移除
                                        EMContactManager.getInstance().deleteUserFromBlackList(memberInfo.data.imid);
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            addmessage = activity.getString(R.string.homeshow_addtype2);
                        }
                        ToastUtils.showBottomToast(addmessage);
                    } else {
                        // Other flags fall through the switch and are ignored.
                        HttpErrorHandler.showErrorMessage(activity.getApplication(), errcode, errmsg);
                    }
            }
        }
    }
}
