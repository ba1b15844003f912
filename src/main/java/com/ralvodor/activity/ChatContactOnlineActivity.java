/*
 * Searches members online by keyword and shows the results in a pull-to-refresh list with paging.
 * The keyword and pageNo fields hold the current query. The search button and pull-to-refresh
 * reset the page to 0, load-more adds one, and searchMembers sends both values. SearchCallback
 * turns each returned item into a ChatUser, replacing the list on page 0 and appending on later
 * pages; an empty page marks loading as finished, and an empty list switches to the empty view.
 * Tapping a result opens a chat with that member.
 */
package com.ralvodor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ContactListAdapter;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.MemberSearchParseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;

public class ChatContactOnlineActivity extends FrameBaseActivity {

    private View navBack;
    private TextView titleText;
    private RefreshListView refreshListView;
    private ContactListAdapter contactAdapter;

    private EditText searchInput;

    private View emptyView;

    private ChatUserDao contactManager;

    /**
     * The adapter reads this list directly, so renderResult changes it in place and then notifies
     * the adapter.
     */
    private ArrayList<ChatUser> searchResults = new ArrayList<ChatUser>();

    /**
     * Zero-based page index; after a search and two load-mores it is 2.
     */
    private int pageNo;

    private String keyword;

    private HttpCallback searchCallback = new SearchCallback();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.relContact:
                ChatUser model = (ChatUser) v.getTag();
                Intent intent = new Intent();
                intent.putExtra("targetid", model.getUserId());
                intent.putExtra("showName", model.getNick());
                intent.putExtra("showIconUrl", model.getHeadIcon());
                // Marks the chat as opened from this search page.
                intent.putExtra("fromChatHome", true);
                Bundle bundle = new Bundle();
                bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(model.getUserId()));
                bundle.putString("INTENT_USER_NAME", model.getNick());
                intent.putExtras(bundle);
                IntentHelper.setChattingClass(this, intent);
                startActivity(intent);

                break;
            case R.id.btn_select:
                // The keyword is captured only on this tap, so text typed afterwards is not used
                // by refresh or load-more until the button is tapped again.
                keyword = searchInput.getText().toString();
                pageNo = 0;
                searchMembers();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_chatcontact_online);
    }

    @Override
    protected void findViewById() {
        navBack = findViewById(R.id.navi_bar_leftbtn);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        refreshListView = (RefreshListView) findViewById(R.id.listChatHomeContact);
        searchInput = (EditText) findViewById(R.id.input_text);
        emptyView = findViewById(R.id.rel_empty);
        // The empty view stays hidden until a search returns nothing.
        emptyView.setVisibility(View.GONE);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_select).setOnClickListener(this);
        navBack.setOnClickListener(this);
        refreshListView.setMyListViewListener(new RefreshListView.ListViewListener() {

            @Override
            public void onRefresh() {
                pageNo = 0;
                searchMembers();
            }

            @Override
            public void onLoadMore() {
                pageNo += 1;
                searchMembers();
            }
        });
    }

    @Override
    protected void processBiz() {
        navBack.setVisibility(View.VISIBLE);
        titleText.setText(R.string.search_online);
        contactManager = ChatHelper.createUserDb(this);
        contactAdapter = new ContactListAdapter(this, searchResults, this, null);
        // Results are shown as a flat list without letter sections.
        contactAdapter.setShowSections(false);

        refreshListView.setAdapter(contactAdapter);
        refreshListView.setPullRefreshEnable(true);
        refreshListView.setPullLoadEnable(true);

        // A non-empty "keyword" extra fills the input and searches at once, with pageNo still at
        // its initial 0.
        keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            searchMembers();
        }
    }

    @Override
    public void refresh(Object... param) {

    }

    private void searchMembers() {
        // An empty keyword shows a tip and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showBottomToastRes(R.string.chat_online_empty_tip);
            return;
        }

        RequestParam params = new RequestParam();
        params.addParam("keyword", keyword);
        params.addParam("pageNo", pageNo);
        ApiClient.getInstance().getApi3(R.string.parent_member_page, params, searchCallback);
    }

    private class SearchCallback extends EmptyHttpCallback{

        @Override
        public void onSuccess(int resultId, String result) {
            switch (resultId) {
                case R.string.parent_member_page:
                    MemberSearchParseBean bean = GsonUtil.fromJson(result, MemberSearchParseBean.class);
                    renderResult(bean);
                    break;
            }
            // Both indicators are stopped after every success callback, whatever the parse result
            // was.
            refreshListView.stopRefresh();
            refreshListView.stopLoadMore();
        }

        private void renderResult(MemberSearchParseBean bean) {

            if (bean == null) {
                AppLog.logError("搜索结果异常");
                return;
            }
            if (bean.errcode != 0) {
                HttpErrorHandler.showErrorMessage(getApplication(), bean.errcode, bean.errmsg);
                return;
            }
            // Page 0 replaces the list and later pages append to it: 20 items on page 0 plus 20 on
            // page 1 gives 40 rows.
            if (pageNo == 0) {
                searchResults.clear();
            }
            // A missing or empty data list is taken to mean there are no more pages, and
            // setLoadMoreFinished(noNext) is told so.
            boolean noNext = bean.data == null || bean.data.isEmpty();
            if (!noNext) {
                for (MemberSearchParseBean.Data item : bean.data) {
                    ChatUser user = new ChatUser();
                    // Only the id, name, photo and imid of each item are copied into the ChatUser.
                    user.setUserId(item.id);
                    user.setNick(item.name);
                    user.setHeadIcon(item.photo);
                    user.setImid(item.imid);
                    searchResults.add(user);
                }
            }

            contactAdapter.notifyDataSetChanged();
            refreshListView.setLoadMoreFinished(noNext);
            if (contactAdapter.getCount() > 0) {
                refreshListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The keyboard is hidden 200 ms after results appear; with no results, the list is
                // hidden and the empty view is shown instead.
                emptyView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                }, 200);
            } else {
                refreshListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is done when no view currently has focus.
        View focused = getCurrentFocus();
        if (focused == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

}
