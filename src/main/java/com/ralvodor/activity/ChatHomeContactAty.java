/*
 * Shows the signed-in user's chat contacts from the local user database, with a search header and
 * an alphabet index, and turns a contact tap into a share when the intent carries share
 * parameters. processBiz sets the per-account cache key and calls syncContactsIfStale, which
 * either requests the member list (when the last successful fetch is over an hour old) or reads
 * the database directly. A successful response is written to the database by SaveContactsTask, and
 * each of these paths ends in loadContacts, which refills the shared contacts list on the main
 * thread. Text edits go through handler to searchContacts, which swaps the list's adapter between
 * contactAdapter and a new search adapter. Deletion uses selectedUser and httpCallback together:
 * the dialog records the user, and the response removes that same user.
 */
package com.ralvodor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ContactListAdapter;
import com.ralvodor.adapter.ContactSelectAdapter;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.constants.AppConstants;
import com.ralvodor.event.ChatContactEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ImUserListParseBean;
import com.ralvodor.sharelibrary.event.ContactsFinishEvent;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.dialog.ShareDialog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ContactCache;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.QuickAlphabeticBar;
import com.ralvodor.sharelibrary.view.TextFont;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天首页的联系人列表页面
 */
public class ChatHomeContactAty extends FrameBaseActivity implements View.OnLongClickListener{
    private View navLeftButton;

    private RefreshListView listView;
    private QuickAlphabeticBar alphabeticBar;
    private View searchHeadView;
    private EditText searchInput;
    private TextView searchHint;
    private View cancelButton;
    private View emptyView;
    private TextView titleView;

    private ChatUserDao contactDao;

    private ContactListAdapter contactAdapter;
    private ContactSelectAdapter searchAdapter;
    private HashMap<String, String> shareParams;

    /**
     * Suffixed with the account's openid in processBiz so each account keeps its own last-sync
     * time; the stored value is the millisecond time of the last successful member-list fetch.
     */
    private String cacheKey = "im_user_list_string";
    /**
     * One hour in milliseconds; syncContactsIfStale refetches only when the stored time is older
     * than this.
     */
    private long cacheDuration = 3600000;
    /**
     * The same list instance is handed to contactAdapter, so it must be refilled in place rather
     * than replaced.
     */
    private ArrayList<ChatUser> contacts = new ArrayList<>();
    /**
     * Last member list parsed from the server; set by the callback and, when present, written to
     * the database at the start of each loadContacts.
     */
    private ImUserListParseBean userListBean;

    private HttpCallback httpCallback = new ContactListCallback();

	private static final int MSG_SEARCH = 101;
	private static final int MSG_FOCUS_INPUT = 102;
	private AlertDialog deleteDialog;
    /**
     * Contact most recently clicked or long-pressed; the delete response removes this user, so it
     * must still be the contact named in the dialog when the reply arrives.
     */
    private ChatUser selectedUser;

    @SuppressWarnings("deprecation")
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
    			case MSG_SEARCH: {
    				// Single quotes are stripped before searching, so typing O'Brien searches for
    				// OBrien.
    				final String name = searchInput.getText().toString().replaceAll("'", "");
    				searchContacts(name);
    				break;
    			}
    			// Sent with a 200 ms delay after the cancel button; the soft keyboard is requested
    			// once the input holds focus.
    			case MSG_FOCUS_INPUT: {
    				searchInput.requestFocus();
    				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.showSoftInput(searchInput, 0);
    				break;
    			}
    			default: break;
    	    }
        }
    };

    @Override
    public void refresh(Object... param) {
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_chathome_contact);
    }

    @Override
    protected void findViewById() {
        navLeftButton = findViewById(R.id.navi_bar_leftbtn);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        listView = (RefreshListView) findViewById(R.id.listChatHomeContact);
        listView.setPullRefreshEnable(false);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
        LayoutInflater mInflater = getLayoutInflater();
        // The search box is added as a list header so it scrolls with the rows.
        searchHeadView = mInflater.inflate(R.layout.activity_chathome_contact_head , null);
        searchInput = (EditText) searchHeadView.findViewById(R.id.input_text);
        searchHint = (TextView) searchHeadView.findViewById(R.id.text_search);
        cancelButton = searchHeadView.findViewById(R.id.btn_cancel);

        Context ctx = mInflater.getContext();
        SpannableStringBuilder builder = TextFont.FontHelper.createIconPrefix(ctx, 's', ctx.getString(R.string.search));
        searchHint.setText(builder);

        // Only the no-result view is kept from this inflated layout; setViewState toggles it in
        // search mode.
        View emptyParent = mInflater.inflate(R.layout.activity_chathome_footselect, null);
        emptyView = emptyParent.findViewById(R.id.text_nouser);
        listView.addHeaderView(searchHeadView);
    }

    @Override
    protected void setListener() {
        navLeftButton.setVisibility(View.VISIBLE);
        navLeftButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint overlays the input only while the input is unfocused.
				if (hasFocus) {
					searchHint.setVisibility(View.GONE);
				}
				else {
					searchHint.setVisibility(View.VISIBLE);
				}
			}
		});

        searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing to empty, triggers a search; an empty keyword
				// puts the full contact adapter back.
				handler.sendEmptyMessage(MSG_SEARCH);
				if (s.length() > 0) {
					cancelButton.setVisibility(View.VISIBLE);
					searchHint.setVisibility(View.GONE);
				}
				else {
					cancelButton.setVisibility(View.GONE);
					searchHint.setVisibility(View.VISIBLE);
				}
			}
		});
    }

    @Override
    protected void processBiz() {
        // Without share parameters a contact tap opens a chat; with title, content and URL present
        // it opens the share dialog.
        shareParams = (HashMap<String, String>) getIntent().getSerializableExtra(AppConstants.mapParamsKey);
        titleView.setText(R.string.chatcontact);
        contactDao = ChatHelper.createUserDb(this);
        contactAdapter = new ContactListAdapter(this, contacts, this, this);
        // The adapter's placeholder is enabled only when isMapEmpty reports no share parameters.
        contactAdapter.setPlaceholderEnabled(CheckUtil.isMapEmpty(shareParams));
        listView.setAdapter(contactAdapter);
        setViewState(SHOW_MY_CONTACTS);
        // Must run before syncContactsIfStale, which reads the timestamp stored under this key.
        cacheKey += LocalPrefs.getString("openid", "");
        syncContactsIfStale();
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()){
            case R.id.navi_bar_leftbtn:
    			finish();
                break;
            case R.id.relContact:
            case R.id.relClass:
            case R.id.rel_select_item:
                // Contact, class and search rows carry their ChatUser as the view tag.
                onContactClick((ChatUser) v.getTag());
                break;
            case R.id.relRecommend:
                Intent intent = new Intent(this, ChatHomeRecommendActivity.class);
                // Request code 888; onActivityResult refreshes recommended members for any
                // returned result.
                startActivityForResult(intent, 888);
                break;
            case R.id.btn_cancel:
                // Clearing the text also fires afterTextChanged, which queues an empty search that
                // restores the full list.
                searchInput.setText("");
                setViewState(SHOW_MY_CONTACTS);
                handler.sendEmptyMessageDelayed(MSG_FOCUS_INPUT, 200);
                break;
            case R.id.footer_select:
                // The typed keyword is passed on so the online search starts from it.
                startActivity(new Intent(this, ChatContactOnlineActivity.class).putExtra("keyword", searchInput.getText()+""));
                break;
            default:break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            // Only plain contact rows offer deletion; other rows ignore the long press.
            case R.id.relContact:
                showDeleteDialog((ChatUser) v.getTag());
                break;
            default: break;
        }
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored; any return reloads the recommended members cached
        // by ContactCache.
        refreshContactAdapter();
    }

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

    /**
     * Posted after a recommended member is added; the list is reread from the database.
     */
    public void onEvent(ChatContactEvent event) {
        this.loadContacts();
    }

    /**
     * Posted after a share is confirmed, closing this page.
     */
    public void onEvent(ContactsFinishEvent event) {
        this.finish();
    }

    private static final int SHOW_MY_CONTACTS = 2;
    private static final int SHOW_SEARCH_CONTACTS = 3;

    private void setViewState(int state) {
        switch (state) {
            case SHOW_SEARCH_CONTACTS:
                alphabeticBar.setVisibility(View.GONE);
                // searchAdapter is assigned only in searchContacts, which does so before entering
                // this state.
                if(searchAdapter.getCount() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case SHOW_MY_CONTACTS:
                // The index bar is hidden when there are no contacts to jump through.
                if (contacts.size() > 0) {
                    alphabeticBar.setVisibility(View.VISIBLE);
                } else {
                    alphabeticBar.setVisibility(View.GONE);
                }
                emptyView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                break;
        }
    }

    private void searchContacts(String keyword) {
        // A null or empty keyword, or no database, falls back to the full contact list.
        if((keyword == null || keyword.length()<=0) || contactDao==null){
            listView.setAdapter(contactAdapter);
            setViewState(SHOW_MY_CONTACTS);
        }else{
            List<ChatUser> listContacts = new ArrayList<>();
            // A database error is logged and leaves the local result empty, so only the helper's
            // matches are shown.
            try {
                listContacts = contactDao.searchByName(keyword);
            } catch (SQLiteException e) {
                AppLog.logVerboseThrowableFormat("setContactListByKeyword()", e);
            }

            // Results from a second source are merged in; a user equal to one already listed is
            // skipped.
            List<ChatUser> searchContacts = ChatHelper.searchContacts(keyword);
            for (ChatUser contact : searchContacts) {
                if (!listContacts.contains(contact)) {
                    listContacts.add(contact);
                }
            }

            // A new adapter is built for each keyword so highlighting follows the current text.
            searchAdapter = new ContactSelectAdapter(this, listContacts, this);
            searchAdapter.setKeyword(keyword);
            listView.setAdapter(searchAdapter);
            setViewState(SHOW_SEARCH_CONTACTS);
            // Keeps the caret at the end of the typed text after the adapter swap.
            searchInput.setSelection(keyword.length());
        }
        searchInput.requestFocus();
    }

    private void loadContacts() {
        // The database work runs in the background; onPostExecute then updates the adapter on the
        // main thread.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return queryContacts(params);
            }

            @SuppressWarnings("rawtypes")
            @Override
            protected void onPostExecute(Object result) {
                applyContacts((List) result);
            }

            @SuppressWarnings("rawtypes")
            protected List queryContacts(Object... params) {
                // Writes the last fetched server list to the database before reading it, so the
                // query includes those members.
                if (userListBean != null) {
                    ChatHelper.syncUserList(getApplicationContext(), userListBean);
                }
                List<ChatUser> list = new ArrayList<>();
                if (contactDao != null) {
                    // Only users flagged as contacts are listed; rows with an empty user id or
                    // Huanxin id are skipped, and the rest are sorted by ChatUser's natural order.
                    for (ChatUser user : contactDao.queryByIsContacts(1)) {
                        if(TextUtils.isEmpty(user.getUserId()) || TextUtils.isEmpty(user.getHuanxinId())) continue;
                        list.add(user);
                    }
                    Collections.sort(list);
                }
                return list;
            }

            @SuppressWarnings("rawtypes")
            protected void applyContacts(List newContacts) {
                // Cleared and refilled instead of reassigned, because contactAdapter holds this
                // same list.
                contacts.clear();
                contacts.addAll(newContacts);
                contactAdapter.bindIndexBar(listView, null, alphabeticBar);
                refreshContactAdapter();
            }
        };
        task.execute();
    }

    private void onContactClick(final ChatUser contact) {
        // Stored before the null check, so a null tag also clears the selection.
        selectedUser = contact;
        if (contact == null) {
            return;
        }

        final String imid = contact.getImid();
        // shareParams may be absent from the intent, in which case no share values are read.
        final String title = shareParams == null ? null : shareParams.get("title");
        final String content = shareParams == null ? null : shareParams.get("contentString");
        final String imgUrl = shareParams == null ? null : shareParams.get("imgurl");
        final String contentUrl = shareParams == null ? null : shareParams.get("contentUrl");
        // Title, content and URL must all be non-empty for the share dialog, while the image URL
        // may be missing; otherwise the tap opens a chat and still forwards shareParams.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(contentUrl)) {
            new ShareDialog.ShareDialogBuilder(ChatHomeContactAty.this)
                .setTitle(title)
                .setAvatarUrl(contact.getPhoto())
                .setUserName(contact.getNick())
                .setActionListener(new ShareDialog.ShareActionListener() {
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onConfirm(String comment) {
                    	// The link is sent first, then the comment only if one was typed; the
                    	// finish event closes this page.
                    	MessageSender.sendLinkMessage(imid, title, content, imgUrl, contentUrl);
                    	if (!TextUtils.isEmpty(comment)) {
                    		MessageSender.sendTextMessage(imid, comment);
                    	}
                    	ToastUtils.showBottomToastRes(R.string.share_success);
                    	EventBusHelper.post(new ContactsFinishEvent());
                    }
                }).build().show();
        }
        else {
            Intent intent = new Intent();
            // The chat page receives the IM id as userId and the account user id as targetid.
            intent.putExtra("userId", imid);
            intent.putExtra(AppConstants.mapParamsKey, shareParams);
            intent.putExtra("targetid", contact.getUserId());
            intent.putExtra("showName", contact.getNick());
            intent.putExtra("showIconUrl", contact.getHeadIcon());
            Bundle bundle = new Bundle();
            bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(contact.getUserId()));
            bundle.putString("INTENT_USER_NAME", contact.getNick());
            intent.putExtras(bundle);
            IntentHelper.setChattingClass(this, intent);
            startActivityForResult(intent, 888);
        }
    }

    private void showDeleteDialog(final ChatUser contact) {
        this.selectedUser = contact;
        // Class items cannot be deleted, though selectedUser is still set for them.
        if (contact == null || contact.isClassItem()) {
            return;
        }

        final String contactId = contact.getUserId();
        final String content = String.format(getString(R.string.chathome_delete_or_not), contact.getNick());
        deleteDialog = DialogUtil.showSimpleDialog(this, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                RequestParam params = new RequestParam();
                params.addParam("targetid", contactId);
                // Cache is off so the deletion reaches the server; the reply returns through
                // httpCallback under parent_member_del.
                params.setLoadCache(false);
                ApiClient.getInstance().getApi3(R.string.parent_member_del, params, httpCallback);
            }
        }, null);
    }

	private void refreshContactAdapter() {
		contactAdapter.setRecommendMembers(ContactCache.loadRecommendMembers(this));
	}

    private void syncContactsIfStale() {
        // A signed-out user gets neither a fetch nor a database load, so the list stays empty.
        if (!LoginChecker.isLoggedIn()) return;
        long now = System.currentTimeMillis();
        long lastTime = 0;
        try {
            // A missing key gives "0", so the first visit always fetches, and an exception leaves
            // lastTime at 0 too. Example: a fetch 40 minutes ago gives 2,400,000 ms, not over
            // 3,600,000, so the database is read instead.
            lastTime = StringUtils.parseLongOrZero(LocalPrefs.getString(cacheKey, "0"));
        }
        catch (Exception e) {
            AppLog.logVerboseThrowableFormat("" , e);
        }
        if ((now - lastTime) > cacheDuration) {
            RequestParam params = new RequestParam(true);
            ApiClient.getInstance().getApi3(R.string.parent_member_list, params , httpCallback);
        }
        else {
            loadContacts();
        }
    }

    private void startSaveTask(ImUserListParseBean userList) {
        // Only a parsed list with errcode 0 is saved.
        if (userList == null || userList.errcode != 0) {
            return;
        }
        new SaveContactsTask(this, userList).execute(new String[0]);
    }

    private class ContactListCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int method, String content) {
            String msg = null;
            // Stays -1 when the body cannot be parsed, which leads to the error branch.
            int code = -1;
            switch(method){
                case R.string.parent_member_list: {
                    userListBean = GsonUtil.fromJson(content, ImUserListParseBean.class);
                    if (userListBean != null) {
                        code = userListBean.errcode;
                    }
                    if (userListBean != null) {
                        msg = userListBean.errmsg;
                    }
                    if (code == 0) {
                        // The timestamp is stored only on success, so a failed fetch is retried
                        // the next time the page opens.
                        LocalPrefs.putString(cacheKey, String.valueOf(System.currentTimeMillis()));
                        // The save task writes the list and then calls loadContacts.
                        startSaveTask(userListBean);
                    }
                    else {
                        HttpErrorHandler.showErrorMessage(getApplicationContext(), code, msg);
                        // The contacts stored by an earlier sync are shown instead.
                        loadContacts();
                    }
                    break;
                }
                case R.string.parent_member_del: {
                    ErrorBean errorInfo = GsonUtil.fromJson(content, ErrorBean.class);
                    if (errorInfo != null) {
                        code = errorInfo.errcode;
                    }
                    if (errorInfo != null) {
                        msg = errorInfo.errmsg;
                    }
                    if (code == 0) {
                        // Removed from both the shown list and the local database, relying on
                        // selectedUser still being the contact from the dialog.
                        contacts.remove(selectedUser);
                        contactAdapter.notifyDataSetChanged();

                        if (contactDao != null) {
                            contactDao.deleteUser(selectedUser);
                        }
                    }
                    else {
                        HttpErrorHandler.showErrorMessage(getApplicationContext(), code, msg);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onFailure(int method, Throwable error) {
            // A failed sync shows the contacts stored by an earlier one.
            if (method == R.string.parent_member_list) {
                loadContacts();
            }
        }
    }

    /**
     * Writes a fetched member list to the database in the background, then reloads the contact
     * list on the main thread.
     */
    private class SaveContactsTask extends AsyncTask {
        private Context context;
        private ImUserListParseBean userListBean;

        SaveContactsTask(Context context, ImUserListParseBean bean) {
            this.context = context;
            this.userListBean = bean;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveUserList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveFinished((String) result);
        }

        protected String saveUserList(String... params) {
            ChatHelper.syncUserList(context, userListBean);
            return null;
        }

        protected void onSaveFinished(String gid) {
            loadContacts();
        }
    }
}
