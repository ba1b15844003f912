/*
 * Screen of extra actions on another member: editing the remark, blocking or unblocking,
 * reporting, and adding or removing the member as a contact. processBiz reads the target id, an
 * optional parcelable member record, the blocked flag and two visibility flags from the launching
 * Intent, and derives relationType from the record's type. Each action calls the server, either
 * through ApiClient.getApi3 with the shared ReportCallback or through
 * MemberApiImpl.updateFriendship. Some actions also rewrite the local ChatUser record and post
 * EventBus events. The back button, the system back key, swipe-back and a successful block all go
 * through finishWithResult, which hands the possibly edited member record back to the caller.
 */
package com.ralvodor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.common.userhomeshow.MemberApiImpl;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.event.ChatContactEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.MemberInfoParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.event.NameHolder;
import com.ralvodor.sharelibrary.event.chat.ChatListRefreshEvent;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.SwipeBackLayout;
import com.ralvodor.view.dialog.BottomMenuDialog;

import java.util.ArrayList;

/**
 * 查看更多
 */
public class UserShowMoreActivity extends FrameBaseActivity {

    /**
     * Kept in fields so that their own button listeners can dismiss them.
     */
    private AlertDialog blackDialog, delDialog;

    /**
     * Built on the first call to showReportDialog and reused after that.
     */
    private BottomMenuDialog reportDialog;

    private String targetId;

    private String classId;
    // 1-已是好友
    private int relationType;

    /**
     * Shared by the add, delete and report requests, but it only reacts to report responses.
     */
    private HttpCallback callback = new ReportCallback();

    // 编辑备注
    private View editRemarkView;
    // 拉黑
    private View blackView;
    // 举报
    private View reportView;
    // 添加通讯录
    private View delContactView;

    /**
     * Created in processBiz, so block and unblock must not run before it.
     */
    private MemberApiImpl userHomeManager;

    /**
     * Starts from the "isBlockUser" extra (default false) and is cleared after a successful
     * unblock; onClick uses it to choose between block and unblock.
     */
    private boolean isBlocked;

    /**
     * Both flags default to true when the launching Intent leaves them out.
     */
    private boolean showBlackBtn;
    private boolean showEditRemark;

    /**
     * Null when the launcher passes no "infoBean" extra, as start() does, so every use checks it
     * and its data first.
     */
    private MemberInfoParseBean memberInfo;
    private TextView remarkHintView;

    /**
     * Message codes read by handler: 2001 switches to relation type 2 and sends an add request,
     * 2002 shows a blacklist failure toast.
     */
    private final int msgAddCode = 2001;
    private final int msgBlackFailCode = 2002;

    private TextView delPersonText;
    private TextView blockText;
    private TextView backText;

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that built the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgAddCode:
                    // Must be set before requestAddContact, because that method sends relationType
                    // as the "type" parameter.
                    relationType = 2;
                    requestAddContact();
                    break;
                case msgBlackFailCode:
                    ToastUtils.showBottomToast(getString(R.string.heimingdan_fail));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is the code UserShowRemarkAty sets after the server accepts a remark, and that
        // screen always attaches an Intent with "remark"; the request code is not checked.
        if (resultCode == 999) {
            if (memberInfo != null && memberInfo.data != null) {
                // The record is updated here so the new remark goes back to the caller through
                // finishWithResult.
                memberInfo.data.note = data.getStringExtra("remark");
                remarkHintView.setText(memberInfo.data.note);
            }
            // With -1 the next tap on the contact button takes the add path, not the confirmed
            // delete.
            relationType = -1;
            // Rewrites the local chat record so the new remark reaches the contact and chat lists.
            updateLocalContact();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the remark editor with request code 1002; its result arrives in
            // onActivityResult.
            case R.id.usershow_more_editremark://编辑备注
                Intent intent = new Intent();
                intent.setClass(UserShowMoreActivity.this, UserShowRemarkAty.class);
                if (memberInfo != null && memberInfo.data != null) {
                    intent.putExtra("remark", memberInfo.data.note);
                }
                intent.putExtra("targetid", targetId);
                startActivityForResult(intent, 1002);
                break;
            case R.id.usershow_more_black://拉黑
                // Blocking asks for confirmation first, while unblocking sends its request at
                // once.
                if (!isBlocked) {
                    blackDialog = DialogUtil.showResourceDialog(this,
                            R.string.homeshow_lahei_msg, R.string.homeshow_lahei_title,
                            R.string.btn_yes, R.string.btn_no, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    blackDialog.dismiss();
                                    if (memberInfo != null && memberInfo.data != null) {
                                        String imId = memberInfo.data.imid;
                                        // When ChatHelper.isBlackId accepts the member's IM id, a
                                        // toast is shown and no block request is sent.
                                        if (ChatHelper.isBlackId(imId)) {
                                            ToastUtils.showBottomToastRes(R.string.bl_cannot_add_black);
                                            return;
                                        }
                                    }
                                    blockUser();
                                }
                            }, null);
                } else {
                    unblockUser();
                }
                break;
            case R.id.usershow_more_jubao://举报
                showReportDialog();
                break;
            case R.id.usershow_more_delcontact://加入通讯录/删除联系人
                // 1 means the member is already a friend, so this path deletes after confirmation.
                if (relationType == 1) { // 是朋友，移除
                    delDialog = DialogUtil.showResourceDialog(this,
                            R.string.homeshow_del_msg, R.string.homeshow_del_title,
                            R.string.btn_yes, R.string.btn_no, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delDialog.dismiss();
                                    requestDeleteContact();
                                    // Set as soon as the delete request is sent, without waiting
                                    // for its response.
                                    relationType = 0;
                                }
                            }, null);
                } else {
                    if (relationType != 1) {
                        // Any other value, including 0 and -1, becomes 1 so the add request is
                        // sent with type 1.
                        relationType = 1;
                    }
                    requestAddContact();
                }
                break;
            case R.id.imgBack:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Every exit returns the current member record under result code 1002, so the caller sees
     * remark changes. The cast picks the Parcelable overload of putExtra.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("infoBean", (android.os.Parcelable) memberInfo);
        setResult(1002, intent);
        finish();
    }

    /**
     * Loads the ChatUser for targetId or creates one, overwrites its fields from memberInfo.data,
     * saves it, then posts events so contact and chat list screens refresh. It does nothing
     * without a DAO or member data.
     */
    private void updateLocalContact() {
        ChatUserDao userDao = com.ralvodor.chat2.ChatHelper.createUserDb(this);
        if (userDao == null || memberInfo == null || memberInfo.data == null) {
            return;
        }
        MemberInfoParseBean.Data chatInfo = memberInfo.data;
        String nickName = chatInfo.name;
        ChatUser user = userDao.queryByUserId(targetId);
        if (user == null) {
            user = new ChatUser();
            user.setUserId(targetId);
        }
        user.setHuanxinId(chatInfo.imid);
        user.setNick(nickName);
        // A null remark is stored as an empty string.
        user.setRemarkname(chatInfo.note == null ? "" : chatInfo.note);
        user.setHeadIcon(chatInfo.photo);
        user.setPhoneNum(chatInfo.mobile);
        // The contact flag comes from the member's type string, parsed with parseIntOrZero.
        user.setIsConttacts(StringUtils.parseIntOrZero(chatInfo.type));
        userDao.save(user);
        EventBusHelper.post(new ChatContactEvent(memberInfo));
        EventBusHelper.post(new ChatListRefreshEvent());
    }

    /**
     * 保存陌生人联系人信息
     */
    private void saveStrangerContact(){
        // Saves the member as a local record with contact flag 2. The nickname is the remark when
        // non-empty, otherwise the name; for example note "" and name "Ann" give nick "Ann".
        ChatUserDao userDao = com.ralvodor.chat2.ChatHelper.createUserDb(this);
        if (userDao == null || memberInfo == null) {
            return;
        }
        MemberInfoParseBean.Data chatInfo = memberInfo.data;
        String nick = TextUtils.isEmpty(chatInfo.note) ? chatInfo.name : chatInfo.note;
        ChatUser user = userDao.queryByUserId(targetId);
        if (user == null) {
            user = new ChatUser();
            user.setUserId(targetId);
        }
        user.setHuanxinId(chatInfo.imid);
        user.setNick(nick);
        user.setHeadIcon(chatInfo.photo);
        user.setPhoneNum(chatInfo.mobile);
        user.setIsConttacts(2);
        userDao.save(user);

        // Posted without a member record, unlike the event in updateLocalContact.
        EventBusHelper.post(new ChatContactEvent());
    }

    /**
     * 拉黑用户
     */
    private void blockUser() {
        // Sends relation value 3; unblock sends 4 through the same call.
        userHomeManager.updateFriendship(targetId, 3, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int http, String responseBody) {
                // Success is decided by the parsed BaseBean; otherwise the server's errmsg is
                // shown as a toast.
                BaseBean baseBean = GsonUtil.fromJson(responseBody, BaseBean.class);
                if (baseBean.isSuccess()) {
                    ToastUtils.showBottomToast("拉黑成功");
                    // After a successful block the local record is saved, NameHolder is posted,
                    // and the screen closes with its result.
                    saveStrangerContact();
                    EventBusHelper.post(new NameHolder());
                    finishWithResult();
                } else {
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int http, Throwable arg1) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    /**
     * 取消拉黑
     */
    private void unblockUser(){
        userHomeManager.updateFriendship(targetId, 4, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int http, String responseBody) {
                BaseBean baseBean = GsonUtil.fromJson(responseBody, BaseBean.class);
                if (baseBean.isSuccess()) {
                    ToastUtils.showBottomToast("移除黑名单成功");
                    // After unblocking the screen stays open: the label flips back and the local
                    // record is rebuilt from memberInfo.
                    isBlocked = false;
                    updateBlockText(isBlocked);
                    updateLocalContact();
                } else {
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int http, Throwable arg1) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    protected void showReportDialog() {
        // The five reasons are listed in order, and a tap at position p sends reason p + 1, so the
        // first item sends 1 and the fifth sends 5; position -1 sends nothing.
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
                    if (pos != -1) {
                        requestReport(pos + 1);
                    }
                }

            });
            addDialog(reportDialog);
        }
        reportDialog.show();
    }

    /**
     * Sends the current relationType as "type", so callers set it first: 1 from the contact
     * button, 2 from handler.
     */
    private void requestAddContact() {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("targetid", targetId);
        params.addParam("type", relationType + "");
        ApiClient.getInstance().getApi3(R.string.parent_member_add, params, callback);
    }

    private void requestDeleteContact() {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("targetid", targetId);
        ApiClient.getInstance().getApi3(R.string.parent_member_del, params, callback);
    }

    private void requestReport(int reason) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("targetid", targetId);
        params.addParam("reason", reason + "");
        ApiClient.getInstance().getApi3(R.string.parent_member_report, params, callback);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.usershow_more_activity);
    }

    /**
     * processBiz writes to remarkHintView and blockText, so these lookups must run before it.
     */
    @Override
    protected void findViewById() {
        editRemarkView = findViewById(R.id.usershow_more_editremark);
        remarkHintView = (TextView) findViewById(R.id.usershow_more_editremark_hint);
        blackView = findViewById(R.id.usershow_more_black);
        reportView = findViewById(R.id.usershow_more_jubao);
        delContactView = findViewById(R.id.usershow_more_delcontact);
        delPersonText = (TextView) findViewById(R.id.tv_del_person);
        blockText = (TextView) findViewById(R.id.tv_block);
        backText = (TextView) findViewById(R.id.text_back);
    }

    @Override
    protected void setListener() {
        // The back button is hidden by default in the layout code path and is shown here; its
        // clicks go through onClick to finishWithResult.
        View backButton = this.findViewById(R.id.imgBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        editRemarkView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        delContactView.setOnClickListener(this);

        // Swipe-back also goes through finishWithResult, so the result is set on every way out.
        mSwipeBackLayout.setSwipeCallback(new SwipeBackLayout.SwipeCallback() {
            @Override
            public void onSwipeBack() {
                finishWithResult();
            }
        });
    }

    /**
     * 启动
     */
    public static void start(Context context, String targetid, boolean showBlackBtn, boolean showEditRemark) {
        // Passes no "infoBean", "classid" or "isBlockUser" extra, so memberInfo stays null and
        // isBlocked starts false; plain startActivity means no result comes back to the caller.
        Intent intent = new Intent(context, UserShowMoreActivity.class)
                .putExtra("targetid", targetid)
                .putExtra("showBlackBtn", showBlackBtn)
                .putExtra("showEditRemark", showEditRemark);
        context.startActivity(intent);
    }

    @Override
    protected void processBiz() {
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetid");
        classId = intent.getStringExtra("classid");
        memberInfo = intent.getParcelableExtra("infoBean");
        isBlocked = intent.getBooleanExtra("isBlockUser", false);
        showBlackBtn = intent.getBooleanExtra("showBlackBtn", true);
        showEditRemark = intent.getBooleanExtra("showEditRemark", true);
        if (memberInfo != null && memberInfo.data != null) {
            remarkHintView.setText(memberInfo.data.note);
            // Only set when member data exists; otherwise it keeps its default of 0, which takes
            // the add path in onClick.
            relationType = StringUtils.parseIntOrZero(memberInfo.data.type);
        }

        // The label is set from the launch flag before any block or unblock request.
        updateBlockText(isBlocked);

        userHomeManager = new MemberApiImpl();
        blackView.setVisibility(showBlackBtn ? View.VISIBLE : View.GONE);
        editRemarkView.setVisibility(showEditRemark ? View.VISIBLE : View.GONE);
    }

    private void updateBlockText(boolean isBlocked) {
        // Shows the unblock label while blocked and the block label otherwise.
        blockText.setText(isBlocked ? "移出黑名单" : "拉黑");
    }

    @Override
    public void refresh(Object... param) {
    }

    /**
     * Only report responses are handled; add and delete responses fall through with no effect. A
     * body that does not parse gives error code -1, code 0 shows the success toast, and any other
     * code goes to HttpErrorHandler.
     */
    private class ReportCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int id, String responseBody) {
            if (id == R.string.parent_member_report) { // 举报
                ErrorBean bean = GsonUtil.fromJson(responseBody, ErrorBean.class);
                int errorCode = bean == null ? -1 : bean.errcode;
                String errorMsg = bean == null ? null : bean.errmsg;

                if (errorCode == 0) {
                    ToastUtils.showBottomToast(getString(R.string.usershow_jubao_success));
                } else {
                    HttpErrorHandler.showErrorMessage(getApplication(), errorCode, errorMsg);
                }
            }
        }
    }

}
