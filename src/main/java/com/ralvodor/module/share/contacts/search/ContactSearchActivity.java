/*
 * Runs a contact search screen: typed or submitted text goes through performSearch to
 * searchContacts, which builds a result list on an IO thread and swaps it into the list on the
 * main thread. The results come either from the member list passed in the start intent, filtered
 * by remark, or, when no list was passed, from the local user database by name. The searchResults
 * list is shared by reference with ContactSearchAdapter, which renders each row and handles the
 * share flow. After a share is confirmed, the adapter posts ContactsFinishEvent, and onEvent
 * closes this screen.
 */
package com.ralvodor.module.share.contacts.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.constants.AppConstants;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.event.ContactsFinishEvent;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ContactSearchActivity extends ModuleBaseActivity {

    /**
     * Intent extra key for the optional member list; start writes it and initData reads it back.
     */
    private static final String MEMBER_LIST_KEY = "INTENT_MEMBER_LIST";

    private ListView listView;
    private EditText searchEdit;
    private View cancelView;
    private View clearButton;
    private ContactSearchAdapter adapter;
    private ChatUserDao userManager;
    /**
     * The adapter holds this same instance, so updateResults changes it in place rather than
     * replacing it.
     */
    private List<ChatUser> searchResults = new ArrayList();
    private HashMap<String, String> shareParams;
    private Subscription searchSubscription;
    /**
     * When non-null, searches run over this list in memory instead of querying the database.
     */
    ArrayList<ChatUser> memberList;

    /**
     * Passing a null memberList makes searches query the database. shareParams is handed to the
     * adapter, and a null value there makes row taps do nothing.
     */
    public static void start(Context context, ArrayList<ChatUser> memberList, HashMap<String, String> shareParam) {
        Intent intent = new Intent();
        intent.setClass(context, ContactSearchActivity.class);
        intent.putExtra(MEMBER_LIST_KEY, memberList);
        intent.putExtra(AppConstants.mapParamsKey, shareParam);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        // Disables the open animation; finishWithoutAnimation does the same on close so the screen
        // appears and leaves without a transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.bm_contact_activity_contacts_search);
    }

    @Override
    protected void initView() {
        cancelView = findViewById(R.id.tv_cancel);
        searchEdit = (EditText) findViewById(R.id.edit_content);
        clearButton = findViewById(R.id.btn_cancel);
        listView = (ListView) findViewById(R.id.list_select);
        clearButton.setVisibility(View.GONE);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(DisplayUtil.dipToPx(this, 4));
        shape.setColor(getResources().getColor(R.color._f8f8f8));
        searchEdit.setBackgroundDrawable(shape);
        searchEdit.setHint(R.string.search);
        searchEdit.setPadding(DisplayUtil.dipToPx(this, 4), 0, 0, 0);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key on the keyboard or a hardware Enter key runs the search and
                // consumes the event; any other action is left to the default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    performSearch(searchEdit.getText().toString());
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Searches again on every text change, so clearing the field also clears the results,
        // since an empty keyword yields an empty list.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                performSearch(searchEdit.getText().toString());
            }
        });
    }

    @Override
    protected void initListener() {
        cancelView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // A second watcher on the same field shows the clear button only while there is text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        // If this returns null, performSearch ignores all input and the list stays empty.
        userManager = UserDbHelper.openUserDao(this);
        shareParams = (HashMap<String, String>) getIntent().getSerializableExtra(AppConstants.mapParamsKey);
        // shareParams may be null when the extra is missing; the adapter then ignores row taps.
        adapter = new ContactSearchAdapter(this, searchResults, this, shareParams);
        memberList = (ArrayList) getIntent().getSerializableExtra(MEMBER_LIST_KEY);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_cancel) {
            finishWithoutAnimation();
        } else if (vId == R.id.btn_cancel) {
            // Setting empty text fires both watchers, which hides this button and runs an empty
            // search that empties the list.
            searchEdit.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen the same way as the cancel view, with no transition.
        finishWithoutAnimation();
    }

    private void finishWithoutAnimation() {
        finish();
        // Must follow finish() to suppress the closing animation.
        overridePendingTransition(0, 0);
    }

    private void performSearch(String keyword) {
        // A null DAO skips both the adapter keyword update and the search.
        if (keyword != null && userManager != null) {
            adapter.setKeyword(keyword);
            searchContacts(keyword);
        }
    }

    private void searchContacts(String keyword) {
        // Dropping the previous subscription keeps a slower, older search from overwriting newer
        // results.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        searchSubscription = Observable.just(keyword)
                .map(new Func1<String, List<ChatUser>>() {
                    @Override
                    public List<ChatUser> call(String keyword) {
                        // An empty keyword returns at once without touching the member list or the
                        // database.
                        if (keyword.isEmpty()) {
                            return new ArrayList<ChatUser>();
                        }
                        if (memberList != null) {
                            return filterMembers(keyword, memberList);
                        } else {
                            return userManager.searchByName(keyword);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChatUser>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error delivers nothing, so the list keeps whatever it last showed.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<ChatUser> result) {
                        updateResults(result);
                    }

                    // An earlier search still running is unsubscribed when a new one starts, so
                    // only the latest keyword's results arrive.
                    private void updateResults(List<ChatUser> result) {
                        searchResults.clear();
                        searchResults.addAll(result);
                        // Setting the adapter again makes the list rebuild its rows from the
                        // updated searchResults.
                        listView.setAdapter(adapter);
                    }
                });
    }

    /**
     * Matches on a case-sensitive substring of each member's remark, keeping input order. For
     * example, "an" matches "Dan" but not "ANNA". Members whose remark is null never match.
     */
    private List<ChatUser> filterMembers(String keyword, ArrayList<ChatUser> memberList) {
        List<ChatUser> list = new ArrayList<>();
        for (ChatUser u : memberList) {
            String remark = u.getRemarkIfExits();
            if (remark != null && remark.contains(keyword)) {
                list.add(u);
            }
        }
        return list;
    }

    /**
     * Fires when a ContactsFinishEvent is delivered, which the adapter posts after a share. Unlike
     * the cancel and back paths, this uses finish() without suppressing the transition.
     */
    public void onEvent(ContactsFinishEvent event) {
        finish();
    }
}
