/*
 * Searches contacts as the user types, either by filtering a member list passed in the intent by
 * remark or by querying the user database by name. Both the IME search action and every text
 * change call performSearch, which sets the adapter keyword and starts an RxJava pipeline. The
 * pipeline computes matches on the io scheduler and delivers them on the main thread.
 * searchResults is the list the adapter was built with, so results are copied into it in place. A
 * second text watcher only toggles the clear button, and the same activity also serves a forward
 * mode in which tapping a row forwards a message.
 */
package com.ralvodor.module.contact.contacts.search;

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

import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.event.ChatMessageForwardEvent;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Contact search activity.
 * <p>
 * When a members list is given, it is filtered by remark; otherwise the user database is searched.
 */
public class ContactSearchActivity extends ModuleBaseActivity {

    /**
     * Intent key for the member list, written by both start methods and read in initData.
     */
    private static final String MEMBER_LIST_EXTRA = "INTENT_MEMBER_LIST";
    /**
     * Null when the starter passed no list, which switches the search to the user database; it is
     * read on the io thread inside the map step.
     */
    ArrayList<ChatUser> members;
    public static final String IS_SHARE_MODEL = "IS_SHARE_MODEL";
    private ChatUserDao userManager;
    private ContactSearchAdapter adapter;
    private EditText searchEdit;
    private View cancelView;
    private View clearButton;
    private ListView listView;
    private boolean shareMode = false;
    private String messageId;
    /**
     * The adapter holds this same list instance, so it must be modified in place and never
     * reassigned; onNext is the only writer and runs on the main thread.
     */
    private List<ChatUser> searchResults = new ArrayList<ChatUser>();
    /**
     * The most recent search, kept so the next keystroke can cancel it before starting a new one.
     */
    private Subscription searchSubscription;

    /**
     * Opens the search in plain mode, where tapping a result opens the contact.
     */
    public static void start(Context context, ArrayList<ChatUser> members) {
        Intent intent = new Intent();
        intent.setClass(context, ContactSearchActivity.class);
        intent.putExtra(MEMBER_LIST_EXTRA, members);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Opens the search in forward mode: initData reads the share flag and message id and hands
     * them to the adapter, so a tapped row forwards that message.
     */
    public static void startWithForwardModel(Context context, ArrayList<ChatUser> members, String messageId) {
        Intent intent = new Intent();
        intent.setClass(context, ContactSearchActivity.class);
        intent.putExtra(MEMBER_LIST_EXTRA, members);
        intent.putExtra("INTENT_MESSAGE_ID", messageId);
        intent.putExtra(IS_SHARE_MODEL, true);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        // Zero animation ids suppress the enter transition; finishWithoutAnimation does the same
        // on exit.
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

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dipToPx(this, 4.0F));
        drawable.setColor(getResources().getColor(R.color._f8f8f8));
        searchEdit.setBackgroundDrawable(drawable);
        searchEdit.setHint(R.string.search);
        searchEdit.setPadding(DisplayUtil.dipToPx(this, 4.0F), 0, 0, 0);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Either the IME search action or a hardware Enter key runs the search; returning true
        // consumes the event so the editor does nothing further.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    performSearch(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Every edit runs a search, so typing "abc" starts three searches; searchContacts cancels
        // each earlier one when the next starts.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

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
        // This second watcher only shows the clear button while there is text and hides it when
        // the field becomes empty.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    protected void initData() {
        // Both extras are absent when started through start, so messageId stays null and shareMode
        // false.
        messageId = getIntent().getStringExtra("INTENT_MESSAGE_ID");
        shareMode = getIntent().getBooleanExtra(IS_SHARE_MODEL, false);
        userManager = UserDbHelper.openUserDao(this);
        // shareMode becomes the adapter's chatMode, which picks forward or open contact on row
        // click.
        adapter = new ContactSearchAdapter(this, searchResults,
                this, shareMode, messageId);
        // Unchecked cast of the serialized extra; a missing extra yields null and therefore the
        // database search.
        members = (ArrayList<ChatUser>) getIntent().getSerializableExtra(MEMBER_LIST_EXTRA);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finishWithoutAnimation();
        } else if (id == R.id.btn_cancel) {
            // Clearing the text fires both watchers, so an empty-keyword search empties the list
            // and the clear button is hidden.
            searchEdit.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        finishWithoutAnimation();
    }

    private void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Searches contacts by the given keyword.
     */
    private void performSearch(final String keyword) {
        // Returns without searching while userManager is null, for example when the database dao
        // could not be opened, so keystrokes then change nothing.
        if (keyword == null || userManager == null) {
            return;
        }
        // The keyword is set before the asynchronous results arrive, so rows drawn afterwards use
        // the latest keyword.
        adapter.setKeyword(keyword);
        searchContacts(keyword);
    }

    private void searchContacts(final String keyword) {
        // Cancelling the previous subscription stops an earlier, slower result from overwriting a
        // newer one; typing "a" then "ab" delivers only the "ab" list if "a" has not finished.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // The lookup runs on the io scheduler and the result is delivered on the main thread,
        // where the list view may be touched.
        searchSubscription = Observable.just(keyword)
                .map(new Func1<String, List<ChatUser>>() {
                    @Override
                    public List<ChatUser> call(String obj) {
                        // An empty keyword gives an empty list without touching the member list or
                        // the database, which is how clearing the field empties the results.
                        if (keyword.isEmpty()) {
                            return new ArrayList<>();
                        }
                        if (members != null) {
                            return filterByRemark(keyword, members);
                        }
                        return userManager.searchByName(keyword);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChatUser>>() {
                    @Override
                    public void onCompleted() { }

                    // An error is dropped, so the list keeps whatever results it showed before.
                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(List<ChatUser> list) {
                        // Replaces the contents of the shared list and then sets the adapter
                        // again, which makes the list view redraw from the new contents.
                        searchResults.clear();
                        searchResults.addAll(list);
                        listView.setAdapter(adapter);
                    }
                });
    }

    /**
     * Keeps members whose remark contains the keyword as a case-sensitive substring, in their
     * original order; members with a null remark are skipped, and keyword "an" matches remark
     * "Dana" but not "ANNA".
     */
    private List<ChatUser> filterByRemark(String keyword, ArrayList<ChatUser> members) {
        List<ChatUser> result = new ArrayList<>();
        for (ChatUser member : members) {
            String nameIfExits = member.getRemarkIfExits();
            if (nameIfExits != null && nameIfExits.contains(keyword)) {
                result.add(member);
            }
        }
        return result;
    }

    /**
     * Closes the search whenever a ChatMessageForwardEvent is delivered to this activity.
     */
    public void onEvent(ChatMessageForwardEvent event) {
        finish();
    }
}
