/*
 * Lets the user pick a chat contact to receive a forwarded message or a shared item, and returns
 * that choice to the caller. The contact list is built on the UI-thread handler in a fixed order:
 * recent conversations, then formal contacts, then local address-book users. The search header
 * switches the list between the full adapter and a filtered one. Tapping a contact opens either a
 * class member picker or a confirmation dialog, both for a result. A RESULT_OK from either one is
 * turned into a result intent that carries the target user and the forward or share data.
 */
package com.ralvodor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ContactListAdapter;
import com.ralvodor.adapter.ContactSelectAdapter;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.constants.AppConstants;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.AppLog;
import com.ralvodor.view.QuickAlphabeticBar;

import easemob.ext.activity.ChattingAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 转发添加类型界面
 */
public class ChattingForwardAty extends FrameBaseActivity {
    private View leftButton;
    private TextView titleView;
    private ListView contactList;
    private QuickAlphabeticBar alphabeticBar;

    /**
     * Shared with contactAdapter, which reads this same list, so the handler refills it in place
     * and only calls notifyDataSetChanged instead of building a new adapter.
     */
    private List<ChatUser> contacts = new ArrayList<ChatUser>();
    private ContactListAdapter contactAdapter;
    private ContactSelectAdapter searchAdapter;

    private View headerView;
    private EditText searchInput;
    private View searchHint;
    private View cancelButton;

    private ChatUserDao userStore;

    /**
     * Read from "forward_msg_id" or, if that is empty, from "INTENT_MESSAGE_ID", and written back
     * under both keys in the result intent.
     */
    private String forwardMsgId;
    private String extUrl;
    /**
     * A non-null value switches the title and the confirmation text to the share wording, and is
     * passed back under two different keys.
     */
    private HashMap<String, String> shareParams;
    /**
     * Set on every contact click, even to null, and may be replaced by a ChatUser returned from
     * the class picker; handleForwardResult reads it when the result comes back.
     */
    private ChatUser currentChatUser;
    private static final int MSG_LOAD_CONTACTS = 100;
    private static final int MSG_SEARCH = 101;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_CONTACTS:
                    // With no user store nothing is loaded, and the list stays empty.
                    if (userStore != null) {
                        contacts.clear();

                        // 最近会话联系人，排在前面
                        List<ChatUser> recentUsers = ChatHelper.getRecentConversations(ChattingForwardAty.this.getApplicationContext());
                        ChatHelper.sortByLastMessageTime(recentUsers);
                        contacts.addAll(recentUsers);
                        // 正式联系人，其次排列
                        List<ChatUser> authUsers = ChatHelper.getContactUsers();
                        contacts.addAll(authUsers);
                        // 本地通讯录好友，排序后再次排列
                        List<ChatUser> contactUsers = userStore.queryByIsContacts(1);
                        Collections.sort(contactUsers);
                        contacts.addAll(contactUsers);

                        AppLog.logInfoTagged(currentPageName, "CONTACT_LOADDATA(), size1=" + authUsers.size() + ",size2=" + recentUsers.size() + ",size3=" + contactUsers.size(), new Object[] {});
                        final int headerPos = 0;
                        // Recent users occupy the first rows; e.g. 3 recent users give the range
                        // 0..2, while no recent users give 0 + 0 - 1 = -1, a range that ends
                        // before it starts.
                        int lastPos = headerPos + recentUsers.size() - 1;
                        contactAdapter.setRecentRange(headerPos, lastPos);
                        contactAdapter.bindIndexBar(contactList, null, alphabeticBar);
                        contactAdapter.notifyDataSetChanged();
                        // State 2 is the non-search view: index bar shown, cancel button hidden.
                        updateSearchState(2);
                    }
                    break;
                case MSG_SEARCH:
                    // Reads the text at the time the message is handled rather than the text at
                    // the moment it was posted.
                    String keyword = ChattingForwardAty.this.searchInput.getText().toString();
                    search(keyword);
                    break;
            }
        }
    };

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.relContact:
                // 联系人被点击
                ChatUser chatUser = (ChatUser) v.getTag();
                onContactClick(chatUser);
                break;
            case R.id.btn_cancel:
                // 搜索状态下，取消搜索并恢复正常状态
                searchInput.setText("");
                updateSearchState(2);
                break;
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_chatting_forward);
    }

    @Override
    protected void findViewById() {
        leftButton = findViewById(R.id.navi_bar_leftbtn);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        contactList = (ListView) findViewById(R.id.listChatHomeContact);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

        // 添加搜索栏
        headerView = getLayoutInflater().inflate(R.layout.activity_chathome_contact_head, null);
        searchInput = (EditText)headerView.findViewById(R.id.input_text);
        searchHint = headerView.findViewById(R.id.text_search);
        cancelButton = headerView.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void setListener() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    searchHint.setVisibility(View.GONE);
                } else {
                    searchHint.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing, posts a search; the search itself runs later on
                // the handler.
                handler.sendEmptyMessage(MSG_SEARCH);
                if (s.length() > 0) {
                    searchHint.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                } else {
                    searchHint.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility (View.GONE);
                }
            }
        });
    }

    @Override
    protected void processBiz() {
        // Pan mode keeps the search field in view when the keyboard opens, without resizing the
        // list.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        userStore = ChatHelper.createUserDb(this);
        forwardMsgId = getIntent().getStringExtra("forward_msg_id");
        if (TextUtils.isEmpty(forwardMsgId)) {
            forwardMsgId = getIntent().getStringExtra("INTENT_MESSAGE_ID");
        }
        extUrl = getIntent().getStringExtra("extUrl");
        // An unchecked cast; when the extra is absent this stays null and the screen works in
        // forward mode.
        shareParams = (HashMap<String, String>)getIntent().getSerializableExtra(AppKeys.SHARED_DEFAULT_VALUE);
        if (shareParams != null) {
            titleView.setText(R.string.shareto_frends);
        } else {
            titleView.setText(R.string.select_from_contact);
        }

        // The header is added before setAdapter, which older platform releases require for
        // ListView headers.
        contactList.addHeaderView(headerView);
        contactAdapter = new ContactListAdapter(this, contacts, this, null);
        contactList.setAdapter(contactAdapter);

        // Posting the load, rather than running it here, lets the activity finish its setup before
        // the list is filled.
        loadContacts();
        AppLog.logInfo("forward_msg_id=" + forwardMsgId +",share_params=" + shareParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so results from the confirmation dialog (1) and from
        // the class picker (888) take the same path.
        if (resultCode == RESULT_OK) {
            this.handleForwardResult(data);
        }
    }

    /**
     * If the returned data holds a ChatUser, that user overrides the clicked one. The result is
     * only set, and the activity only finished, when that user has a non-empty Huanxin id;
     * otherwise the screen stays open with no result. The chosen user is saved to the store before
     * the activity returns.
     */
    private void handleForwardResult(Intent data) {
        Intent intent = new Intent();
        if (data != null) {
            ChatUser chatUser = (ChatUser) data.getSerializableExtra("ChatUser");
            if (chatUser != null) {
                currentChatUser = chatUser;
            }
        }

        AppLog.logInfoTagged(currentPageName, "转发操作，currentChatUser=" + currentChatUser + ",forward_msg_id=" + forwardMsgId);
        if (currentChatUser != null && !TextUtils.isEmpty(currentChatUser.getHuanxinId())) {
            intent.putExtra("userId", currentChatUser.getHuanxinId());
            intent.putExtra("showName", currentChatUser.getNick());
            intent.putExtra("forward_msg_id", forwardMsgId);
            intent.putExtra("toAvatar", currentChatUser.getHeadIcon());
            intent.putExtra("targetid", currentChatUser.getMemberid());
            intent.putExtra("extUrl", extUrl);
            intent.putExtra(AppKeys.SHARED_DEFAULT_VALUE, shareParams);
            intent.putExtra(AppConstants.mapParamsKey, shareParams);
            intent.putExtra("INTENT_MESSAGE_ID", forwardMsgId);
            if (userStore != null) {
                userStore.save(currentChatUser);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Does the same as handleForwardResult but opens the chat screen directly instead of returning
     * a result; it omits "INTENT_MESSAGE_ID" and saves the user after calling finish.
     */
    private void startForwardActivity(Intent data) {
        Intent intent = new Intent();
        IntentHelper.setChattingClass(this, intent);
        if (data != null) {
            ChatUser chatUser = (ChatUser) data.getSerializableExtra("ChatUser");
            if (chatUser != null) {
                currentChatUser = chatUser;
            }
        }

        AppLog.logInfoTagged(currentPageName, "转发操作，currentChatUser=" + currentChatUser + ",forward_msg_id=" + forwardMsgId);
        if (currentChatUser != null && !TextUtils.isEmpty(currentChatUser.getHuanxinId())) {
            intent.putExtra("userId", currentChatUser.getHuanxinId());
            intent.putExtra("showName", currentChatUser.getNick());
            intent.putExtra("forward_msg_id", forwardMsgId);
            intent.putExtra("toAvatar", currentChatUser.getHeadIcon());
            intent.putExtra("targetid", currentChatUser.getMemberid());
            intent.putExtra("extUrl", extUrl);
            intent.putExtra(AppKeys.SHARED_DEFAULT_VALUE, shareParams);
            intent.putExtra(AppConstants.mapParamsKey, shareParams);
            startActivity(intent);
            finish();
            if (userStore != null) {
                userStore.save(currentChatUser);
            }
        }
    }

    private void loadContacts() {
        handler.sendEmptyMessage(MSG_LOAD_CONTACTS);
    }

    private void onContactClick(ChatUser chatUser) {
        AppLog.logInfoTagged(currentPageName + " clickChatContactItem()", "" + chatUser);
        // The selection is assigned before the null check, so a click on a row with no user clears
        // any earlier selection.
        currentChatUser = chatUser;
        if (chatUser == null) {
            return;
        }
        // A class row does not pick a user by itself; it opens the class picker, whose chosen
        // ChatUser comes back through onActivityResult.
        if (chatUser.isClassItem()) {
            // 查看班级
            Intent intent = new Intent(this, ChatClassContactAty.class);
            intent.putExtra("classid", chatUser.getClassid());
            intent.putExtra("classname", chatUser.getClassname());
            intent.putExtra("type", 1);
            this.startActivityForResult(intent, 888);
        } else {
            Intent intent = new Intent(this, ChattingAlertDialog.class);
            intent.putExtra("cancel", true);
            intent.putExtra("titleIsCancel", true);
            String msg;
            if (shareParams != null) {
                msg = this.getString(R.string.confirm_share_to, currentChatUser.getNick());
            } else {
                msg = this.getString(R.string.confirm_forward_to, currentChatUser.getNick());
            }
            intent.putExtra("msg", msg);
            this.startActivityForResult(intent, 1);
        }
    }

    private void search(String input) {
        // An empty keyword, or no user store, restores the full list and the non-search state.
        if (input == null || input.length() <= 0 || userStore == null) {
            contactList.setAdapter(contactAdapter);
            updateSearchState(2);
        } else {
            List<ChatUser> result = userStore.searchByName(input);

            // 增加正式联系人中的匹配结果
            List<ChatUser> friends = ChatHelper.searchContacts(input);
            // Merges formal-contact matches into the local results, skipping duplicates by
            // ChatUser.equals; e.g. local [A, B] plus contacts [B, C] gives [A, B, C].
            for (ChatUser friend : friends) {
                if (!result.contains(friend)) {
                    result.add(friend);
                }
            }

            // A new adapter is made for every search, so the keyword highlight always matches the
            // text that was searched.
            searchAdapter = new ContactSelectAdapter(this, result, this);
            searchAdapter.setKeyword(input);
            contactList.setAdapter(searchAdapter);
            updateSearchState(3);
            // Keeps the cursor at the end of the typed keyword.
            searchInput.setSelection(input.length());
        }
        searchInput.requestFocus();
    }

    /**
     * State 2 shows the index bar and hides the cancel button; state 3 only hides the index bar;
     * any other value does nothing.
     */
    private void updateSearchState(int state) {
        // 根据搜索状态切换索引栏和取消按钮
        switch (state) {
            case 2: // 非搜索状态
                alphabeticBar.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                break;
            case 3: // 搜索状态
                alphabeticBar.setVisibility(View.GONE);
                break;
        }
    }
}
