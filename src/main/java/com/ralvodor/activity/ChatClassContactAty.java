/*
 * Lists the members of one class, given by the "classid" and "classname" extras, sorted and bound
 * to an alphabetic index bar. Loading is posted through refreshHandler once the adapter is
 * attached, and each member's icon and contact flag are overridden from the local ChatUserDao
 * record when one exists. With type 0, tapping a member opens a chat; any other type asks for
 * confirmation before forwarding. onActivityResult returns the tapped user to the caller on
 * RESULT_OK and passes result code 999 straight through.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ContactListAdapter;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.QuickAlphabeticBar;

import easemob.ext.activity.ChattingAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatClassContactAty extends FrameBaseActivity {

    private View navBack;
    private TextView titleText;
    private ListView contactList;
    private QuickAlphabeticBar quickAlphabeticBar;

    private TextView fastPositionText;
    private ContactListAdapter contactAdapter;


    /**
     * Set on each tap and returned to the caller from onActivityResult.
     */
    private ChatUser selectedUser;
    /**
     * The adapter reads from this same list, so entries added here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ChatUser> contactBeans = new ArrayList<ChatUser>();
    // 0 为打开聊天，其他为确认转发
    private int contactType = 0;
    private ChatUserDao chatUserManager;
    private int classId;
    private String className;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.relContact:
                // The tapped row's tag is cast to the ChatUser it shows.
                ChatUser model = (ChatUser) v.getTag();
                selectedUser = model;
                AppLog.logInfoTagged(currentPageName, "onItemClick() " + selectedUser, new Object[0]);
                if (contactType == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("targetid", model.getUserId());
                    intent.putExtra("showName", model.getNick());
                    intent.putExtra("showIconUrl", model.getHeadIcon());
                    intent.putExtra("intent_imid", model.getHuanxinId());
                    // The contact flag and class id are put into the intent as strings, not
                    // numbers.
                    intent.putExtra("intent_mtype", model.getIsConttacts() + "");
                    intent.putExtra("classid", classId + "");
                    intent.putExtra("classname", className);
                    Bundle bundle = new Bundle();
                    // The user id string is converted with StringUtils.parseLongOrZero for the
                    // member id extra.
                    bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(model.getUserId()));
                    bundle.putString("INTENT_USER_NAME", model.getNick());
                    intent.putExtras(bundle);
                    // IntentHelper.setChattingClass picks the target of this intent; its result
                    // arrives with request code 888.
                    IntentHelper.setChattingClass(this, intent);
                    startActivityForResult(intent, 888);
                } else {
                    Intent intent = new Intent(this, ChattingAlertDialog.class);
                    intent.putExtra("cancel", true);
                    intent.putExtra("titleIsCancel", true);
                    intent.putExtra("msg", getString(R.string.confirm_forward_to, model.getNick()));
                    // Opens a confirmation dialog whose result arrives with request code 1.
                    startActivityForResult(intent, 1);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Any message simply runs loadContacts; processBiz sends one so loading happens after setup is
     * finished.
     */
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            loadContacts();

        }
    };

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_chatclasscontact);

    }

    @Override
    protected void findViewById() {
        navBack = findViewById(R.id.navi_bar_leftbtn);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        contactList = (ListView) findViewById(R.id.list_contact);
        quickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.quickbar);
        fastPositionText = (TextView) findViewById(R.id.fast_position);
    }

    @Override
    protected void setListener() {
        navBack.setOnClickListener(this);

    }

    @Override
    protected void processBiz() {
        navBack.setVisibility(View.VISIBLE);
        chatUserManager = ChatHelper.createUserDb(this);

        contactAdapter = new ContactListAdapter(this, contactBeans, this, null);
        contactList.setAdapter(contactAdapter);

        classId = getIntent().getIntExtra("classid", 0);
        className = getIntent().getStringExtra("classname");
        titleText.setText(className);
        contactType = getIntent().getIntExtra("type", 0);
        refreshHandler.sendEmptyMessage(0);
        AppLog.logDebugTagged(currentPageName, "classid=" + classId + ",classname=" + className, new Object[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so a RESULT_OK from either the chat screen or the
        // confirmation dialog makes this page return selectedUser and close.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("ChatUser", (Parcelable) selectedUser);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (resultCode == 999) {
            setResult(999);
            finish();
        }
    }

    @Override
    public void refresh(Object... param) {

    }

    private void loadContacts() {
        // When classId is 0, as it is when the extra is missing, nothing is loaded and only the
        // size log runs, reporting 0.
        if (chatUserManager != null && 0 != classId) {
            List<ChatUser> chatUsers = ChatHelper.getClassUsers(classId);
            // Sorted by ChatUser's natural ordering before being added to the adapter's list.
            Collections.sort(chatUsers);
            // addAll adds the same objects, so the updates in the loop below also change the
            // entries the adapter displays.
            this.contactBeans.addAll(chatUsers);
            for (ChatUser chatUser : chatUsers) {
                ChatUser localChatUser = findLocalUser(chatUser);
                if (localChatUser != null) {
                    // A local icon replaces the server icon only when it is non-empty; the contact
                    // flag is always copied from the local record.
                    if (!TextUtils.isEmpty(localChatUser.getHeadIcon())) {
                        chatUser.setHeadIcon(localChatUser.getHeadIcon());
                    }
                    chatUser.setIsConttacts(localChatUser.getIsConttacts());
                }
            }
            contactAdapter.bindIndexBar(contactList, null, quickAlphabeticBar);
            contactAdapter.notifyDataSetChanged();
        }
        AppLog.logInfoTagged(currentPageName, "loadData(), contactBeans.size()=" + contactBeans.size(), new Object[0]);
    }

    private ChatUser findLocalUser(ChatUser chatUser) {
        // Returns the local record for the user's id, or null when the id is empty or no record
        // exists.
        ChatUserDao chatUserManager = ChatHelper.createUserDb(this);
        ChatUser localChatUser = null;
        if (chatUserManager != null && chatUser != null && !TextUtils.isEmpty(chatUser.getUserId())) {
            localChatUser = chatUserManager.queryByUserId(chatUser.getUserId());
            if (localChatUser != null) {
                return localChatUser;
            }
        }

        return null;
    }

}
