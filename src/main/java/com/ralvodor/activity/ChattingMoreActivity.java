/*
 * Shows the "more" options for a one-to-one chat: view the other user's home page, block or
 * unblock them, clear the local conversation, or report them. processBiz reads the target ids and
 * optional member info from the intent, then fetches the friendship state to set isBlacklisted and
 * the block label. Block and unblock go through MemberApiImpl.updateFriendship with their own
 * callbacks. Report and add-friend requests go through ApiClient and share one callback that
 * branches on the request id. A successful block clears the conversation, stores the contact
 * locally with flag 2, posts TextEvent("2") and closes the screen.
 */
package com.ralvodor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.common.userhomeshow.MemberApiImpl;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.bean.FriendshipBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.message.SecretaryAccount;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.event.ChatContactEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.TextEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.friendship.FriendshipApi;
import com.ralvodor.parseBean.MemberInfoParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ChatBanManager;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.easemob.chat.EMChatManager;
import prefs.AppUtils;

import java.util.ArrayList;

public class ChattingMoreActivity extends FrameBaseActivity {
    private View leftButton;
    private TextView titleView;
    private View seeButton;
    private View blacklistButton;
    private View clearButton;
    private View shortcutButton;
    private View reportButton;

    /**
     * Member id used in every server request and as the key for the local contact lookup.
     */
    private String targetId;
    /**
     * Chat account id used to clear the conversation and to refuse blocking black or secretary
     * ids.
     */
    private String huanxinId;
    private String intentType;
    /**
     * Optional; when present it supplies the name (the note takes priority), the photo and the
     * mobile number stored by saveContactLocally.
     */
    private MemberInfoParseBean memberInfo;
    private AlertDialog blacklistDialog;
    private AlertDialog clearDialog;
    private MemberApiImpl blacklistModel;
    private TextView blacklistText;

    /**
     * Handler codes: MSG_BLACKLIST_ADD sends addFriend with type "2", and MSG_BLACKLIST_FAIL shows
     * the failure toast.
     */
    private static final int MSG_BLACKLIST_ADD = 2001;
    private static final int MSG_BLACKLIST_FAIL = 2002;
    /**
     * False until fetchFriendship succeeds; it decides whether tapping the block row confirms a
     * block or unblocks right away.
     */
    private boolean isBlacklisted;
    /**
     * Stored before each add request, because the shared callback only receives the request id and
     * needs this to pick its branch.
     */
    private String addType;
    private String showIconUrl;
    private String showName;
    private BottomMenuDialog reportDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BLACKLIST_ADD:
                    addFriend(targetId, "2");
                    break;
                case MSG_BLACKLIST_FAIL:
                    ToastUtils.showBottomToastRes(R.string.heimingdan_fail);
                    break;
            }
        }
    };
    /**
     * One callback for both the report and the add requests; ServerResponseCallback tells them
     * apart by their string resource id.
     */
    private HttpCallback requestCallback = new ServerResponseCallback();


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                closePage();
                break;
            case R.id.text_see: {
                Intent intent = new Intent();
                intent.putExtra("showIconUrl", showIconUrl);
                intent.putExtra("showName", showName);
                intent.putExtra("targetid", targetId);
                intent.putExtra("intent_imid", huanxinId);
                intent.putExtra("intent_mtype", intentType);
                Bundle bundle = new Bundle();
                bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(targetId));
                bundle.putString("INTENT_USER_NAME", showName);
                intent.putExtras(bundle);
                IntentHelper.setUserHomeClass(this, intent);
                startActivity(intent);
                break;
            }
            case R.id.text_black:
                // Blocking asks for confirmation first, while unblocking is sent at once with no
                // dialog.
                if (!isBlacklisted) {
                    blacklistDialog = DialogUtil.showResourceDialog(this, R.string.homeshow_lahei_msg,
                            R.string.homeshow_lahei_title, R.string.btn_yes, R.string.btn_no, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    blacklistDialog.dismiss();
                                    // Checked only after the user confirms; black ids and the
                                    // secretary account get a toast and no request.
                                    if (ChatHelper.isBlackId(huanxinId) ||
                                            SecretaryAccount.isSecretaryId(huanxinId)) {
                                        ToastUtils.showBottomToastRes(R.string.bl_cannot_add_black);
                                        return;
                                    }
                                    addToBlacklist();
                                }
                            }, null);
                } else {
                    removeFromBlacklist();
                }
                break;
            case R.id.text_clear:
                showClearDialog();
                break;
            case R.id.text_add_user:
                showReportDialog();
                break;
        }
    }

    protected void showReportDialog() {
        // Built once, registered with addDialog, and reused on later taps.
        if (reportDialog == null) {
            reportDialog = new BottomMenuDialog(this);
            ArrayList<String> items = new ArrayList<String>(5);
            items.add(getString(R.string.usershow_jubao_1_tip));
            items.add(getString(R.string.usershow_jubao_2_tip));
            items.add(getString(R.string.usershow_jubao_3_tip));
            items.add(getString(R.string.usershow_jubao_4_tip));
            items.add(getString(R.string.usershow_jubao_5_tip));
            reportDialog.setItems(items);
            reportDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // Position -1 is ignored; item positions 0..4 map to reasons 1..5, so the
                    // third item sends reason 3.
                    if (pos != -1) {
                        reportUser(pos + 1);
                    }
                }
            });
            this.addDialog(reportDialog);
        }
        reportDialog.show();
    }

    private void reportUser(int reason) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("targetid", targetId);
        params.addParam("reason", "" + reason);
        ApiClient.getInstance().getApi3(R.string.parent_member_report, params, requestCallback);
    }

    private void addToBlacklist() {
        // Block request: on success the conversation is cleared, the contact is stored with flag
        // 2, TextEvent("2") is posted and the screen closes; on a server error the message in
        // errmsg is shown.
        blacklistModel.updateFriendship(targetId, 3, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int state, String content) {
                BaseBean bean = GsonUtil.fromJson(content, BaseBean.class);
                if (bean.isSuccess()) {
                    // 执行黑名单操作
                    ToastUtils.showBottomToast("拉黑成功");

                    clearLocalConversation();
                    saveContactLocally(2);
                    EventBusHelper.post(new TextEvent("2"));

                    ChattingMoreActivity.this.finish();
                } else {
                    ToastUtils.showBottomToast(bean.errmsg);
                }
            }

            @Override
            public void onFailure(int requestId, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    private void removeFromBlacklist() {
        blacklistModel.updateFriendship(targetId, 4, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int state, String content) {
                BaseBean bean = GsonUtil.fromJson(content, BaseBean.class);
                if (bean.isSuccess()) {
                    // 执行移出黑名单操作
                    ToastUtils.showBottomToast("移除黑名单成功");
                    // The only place that sets the flag back to false; a successful block closes
                    // the screen instead of updating the flag.
                    isBlacklisted = false;
                    updateBlacklistText(isBlacklisted);
                } else {
                    ToastUtils.showBottomToast(bean.errmsg);
                }
            }

            @Override
            public void onFailure(int requestId, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    private void clearLocalConversation() {
        // 清空本地会话记录
        try {
            // Any exception is logged and swallowed, so blocking and clearing still go on to their
            // later steps.
            EMChatManager.getInstance().clearConversation(huanxinId);
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }

    /**
     * Finds the contact by targetId and either inserts a new record or updates the existing one,
     * in both cases storing the given flag (1 after an add, 2 after a block). ChatContactEvent is
     * posted only when the DAO could be created.
     */
    private void saveContactLocally(int type) {
        ChatUserDao userDao = ChatHelper.createUserDb(ChattingMoreActivity.this);
        if (userDao != null) {
            ChatUser chatUser = userDao.queryByUserId(targetId);
            if (chatUser == null) {
                // 之前没有加到正式通讯录时，先加入到通讯录
                chatUser = new ChatUser();
                if (memberInfo != null && memberInfo.data != null) {
                    // The note takes priority over the name; e.g. note "Mom" with name "Lee"
                    // stores "Mom", and an empty note stores "Lee".
                    String name = TextUtils.isEmpty(memberInfo.data.note) ? memberInfo.data.name : memberInfo.data.note;
                    chatUser.setNick(name);
                    chatUser.setPhoto(memberInfo.data.photo);
                    chatUser.setPhoneNum(memberInfo.data.mobile);
                }
                chatUser.setUserId(targetId);
                chatUser.setHuanxinId(huanxinId);
                chatUser.setIsConttacts(type);
                userDao.save(chatUser);
            } else {
                // 同时更新其他联系人信息
                if (memberInfo != null && memberInfo.data != null) {
                    String name = TextUtils.isEmpty(memberInfo.data.note) ? memberInfo.data.name : memberInfo.data.note;
                    chatUser.setNick(name);
                    chatUser.setPhoto(memberInfo.data.photo);
                    chatUser.setPhoneNum(memberInfo.data.mobile);
                }

                chatUser.setHuanxinId(huanxinId);
                chatUser.setIsConttacts(type);
                // An existing record goes through updateContactFlag rather than save.
                userDao.updateContactFlag(chatUser);
            }
            // 通知通讯录刷新
            EventBusHelper.post(new ChatContactEvent());
        }
    }

    /**
     * 按 type 提交好友关系请求
     *
     * @param memberId
     */
    private void addFriend(String memberId, String type) {
        // Records the type for ServerResponseCallback, which sees only the request id.
        addType = type;
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.setActivity(this, true);
        params.addParam("targetid", memberId);// 对方mid
        params.addParam("type", type);
        ApiClient.getInstance().getApi3(R.string.parent_member_add, params, requestCallback);
    }

    private void showClearDialog() {
        clearDialog = DialogUtil.showResourceDialog(this, R.string.chattingmore_clear_msg,
                R.string.chattingmore_clear, R.string.btn_yes, R.string.btn_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
                clearLocalConversation();
                // Clearing also removes the target from ChatBanManager, refreshes contacts, and
                // sets result 5001 for the caller; the screen stays open.
                ChatBanManager.getInstance().removeGagTarget((MyApplication) getApplication(), targetId);
                EventBusHelper.post(new ChatContactEvent());
                setResult(5001);
                ToastUtils.showBottomToast("已清空聊天记录");
            }
        }, null);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_chattingmore);
    }

    @Override
    protected void findViewById() {
        leftButton = findViewById(R.id.navi_bar_leftbtn);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        seeButton = findViewById(R.id.text_see);
        blacklistButton = findViewById(R.id.text_black);
        blacklistText = (TextView) blacklistButton.findViewById(R.id.tv_item);
        clearButton = findViewById(R.id.text_clear);
        shortcutButton = findViewById(R.id.text_shortcut);
        reportButton = findViewById(R.id.text_add_user);
    }

    @Override
    protected void setListener() {
        leftButton.setOnClickListener(this);
        seeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        shortcutButton.setOnClickListener(this);
        blacklistButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        leftButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.more);

        AppUtils.setItemText(seeButton, "", this.getString(R.string.chattingmore_see), "");
        AppUtils.setItemText(clearButton, "", this.getString(R.string.chattingmore_clear), "");
        AppUtils.setItemText(shortcutButton, "", this.getString(R.string.chattingmore_shortcut), "");
        AppUtils.setItemText(blacklistButton, "", this.getString(R.string.usershow_black), "");
        AppUtils.setItemText(reportButton, "", this.getString(R.string.usershow_jubao), "");

        targetId = getIntent().getStringExtra("targetid");
        huanxinId = getIntent().getStringExtra("hxUsername");
        intentType = getIntent().getStringExtra("intent_mtype");
        memberInfo = getIntent().getParcelableExtra("MemberInfoParseBean");
        showIconUrl = getIntent().getStringExtra("showIconUrl");
        showName = getIntent().getStringExtra("showName");
        AppLog.logInfoTagged(getClass().getSimpleName(), "targetid=" + targetId + ",mttype=" + intentType + ",hxUsername=" + huanxinId);

        blacklistModel = new MemberApiImpl();
        // 获取当前黑名单信息
        FriendshipApi.fetchFriendship(targetId, new FriendshipApi.FriendshipCallback() {
            @Override
            public void onSuccess(FriendshipBean friendship) {
                // Only isABlockB == 1 counts as blocked; on failure the flag stays false and the
                // label stays unchanged.
                isBlacklisted = friendship.isABlockB == 1;
                updateBlacklistText(isBlacklisted);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void updateBlacklistText(boolean blacklisted) {
        // Shows the action the next tap will take, not the current state.
        String text = blacklisted ? "移出黑名单" : "拉黑";
        blacklistText.setText(text);
    }

    @Override
    public void refresh(Object... param) {
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    private void closePage() {
        this.finish();
    }

    private class ServerResponseCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int requestId, String content) {
            // Starts at -1, so an unparsable body falls into the error branch with code -1 and a
            // null message.
            int code = -1;
            String msg = null;
            switch (requestId) {
                case R.string.parent_member_add: // 添加好友或拉黑

                    ErrorBean addBean = GsonUtil.fromJson(content,
                            ErrorBean.class);

                    if (addBean != null)
                        code = addBean.errcode;
                    if (addBean != null)
                        msg = addBean.errmsg;
                    if (code == 0) {
                        // Type "1" sends an unblock request, restores the local flag to 1 and
                        // posts TextEvent("1"). Type "2" performs the same local block steps as
                        // addToBlacklist.
                        if ("1".equals(addType)) {
                            removeFromBlacklist();
                            // 恢复联系人状态
                            saveContactLocally(1);
                            // 提示添加成功,更新好友状态
                            ToastUtils.showBottomToastRes(R.string.homeshow_addtype1);
                            EventBusHelper.post(new TextEvent("1"));
                        } else if ("2".equals(addType)) {
                            clearLocalConversation();
                            // 提示拉黑成功
                            ToastUtils.showBottomToastRes(R.string.heimingdan_success);
                            // 拉黑联系人
                            saveContactLocally(2);

                            EventBusHelper.post(new TextEvent("2"));

                            ChattingMoreActivity.this.finish();
                        }
                    } else {
                        // Any non-zero code, including -1 from a failed parse, is handed to
                        // HttpErrorHandler with whatever message was read.
                        HttpErrorHandler.showErrorMessage(ChattingMoreActivity.this, code, msg);
                    }
                    break;
                case R.string.parent_member_report:
                    ErrorBean reportBean = GsonUtil.fromJson(content,
                            ErrorBean.class);
                    if (reportBean != null)
                        code = reportBean.errcode;
                    if (reportBean != null)
                        msg = reportBean.errmsg;
                    // Only code 0 counts as a successful report; anything else is shown as an
                    // error.
                    if (code == 0) {
                        // 举报成功
                        ToastUtils.showBottomToastRes(R.string.usershow_jubao_success);
                    } else {
                        HttpErrorHandler.showErrorMessage(ChattingMoreActivity.this, code, msg);
                    }
                    break;
            }
        }

    }
}
