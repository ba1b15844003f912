/*
 * Opened from an offline push notification. It acknowledges the push and forwards the payload to
 * the main screen or to login, then finishes at once. The chat login and main-screen route are
 * used only when the user is logged in and a chat username is stored; otherwise LoginActivity
 * receives the payload.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.igexin.sdk.PushManager;

import prefs.LocalPrefs;

/**
 * 离线模式，直接跳转应用，展示信息
 */

public class OfflineNotificationActivity extends FrameBaseActivity {

    @Override
    protected void findViewById() {

    }

    @Override
    protected void processBiz() {
        // Feedback is sent only when both the task id and the message id are present.
        String taskID = getIntent().getStringExtra("taskid");
        String msgID = getIntent().getStringExtra("messageid");
        if (taskID != null && msgID != null) {
            PushManager.getInstance().sendFeedbackMessage(this, taskID, msgID, 90002);  //回执  90002--直接打开应用
        }
        String offlineMsg = getIntent().getStringExtra("payload");
        Intent chatIntent = new Intent();
        // The activity is started with FLAG_ACTIVITY_NEW_TASK, and the raw payload is passed as
        // OFFLINE_PUSH_DATA in both branches.
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chatIntent.putExtra("OFFLINE_PUSH_DATA", offlineMsg);
        AppLog.logDebug("OfflineNotificationActivity->payload=" + offlineMsg);
        // 如果在登录状态，且有saveUser数据
        if (!LoginChecker.shouldShowNewVersionLogin(this) && !TextUtils.isEmpty(LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", ""))) {
            // Signs in to chat with the stored credentials and saves cookies, then targets the
            // main class with refresh and a "ClassHome" marker.
            ChatHelper.loginHuanxin(this, LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", ""), LocalPrefs.getString("CHAT_HUANLIAO_PASSWORD", ""));
            PublicUtils.saveCookies(this);
            IntentHelper.setMainClass(this, chatIntent);
            chatIntent.putExtra("refresh", true);
            chatIntent.putExtra("Class", "ClassHome");
            startActivity(chatIntent);
        } else {
            chatIntent.setClass(OfflineNotificationActivity.this, LoginActivity.class);
            startActivity(chatIntent);
        }
        // Finishes in both branches, so this screen does not stay in the back stack.
        OfflineNotificationActivity.this.finish();
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_offline_notification);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {

    }

}
