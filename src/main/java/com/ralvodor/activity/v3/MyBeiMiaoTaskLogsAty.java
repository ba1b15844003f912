/*
 * Lists either reward tasks (type 0) or the paged reward history (any other type), chosen by the
 * MYBEIMIAO_TYPE extra. Both modes fill one shared items list that is bound to TaskLogsAdapter.
 * processBiz sets the title and header text from the extras and makes the first request. The list
 * listener resets page on refresh and advances it on load more; the callback then replaces or
 * appends items and adjusts the pull controls. page is shared by the listener, loadPage, the
 * callback and showTaskData.
 */
package com.ralvodor.activity.v3;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.parseBean.RewardTaskHistoryParseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;

public class MyBeiMiaoTaskLogsAty extends FrameBaseActivity {

    private HttpCallback apiListener = new TaskLogsCallback();
    private TaskLogsAdapter adapter;
    private ArrayList<RewardTaskHistoryParseBean.TaskLogs> items;
    private View backBar;
    private Button rightButton;
    /**
     * page is 1-based. onLoadMore increments it before requesting, and a failed history request
     * decrements it so the same page is asked for again next time.
     */
    private int page = 1;
    /**
     * History is requested in pages of this size; a page of at least 20 entries enables load more.
     */
    private static final int PAGE_SIZE = 20;
    private int type;
    private TextView titleView;
    private TextView headerView;
    private RefreshListView listView;
    private Intent intent;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_my_beiliao_everyday);
    }

    @Override
    protected void findViewById() {
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        backBar = findViewById(R.id.navi_bar_leftbtn);
        backBar.setVisibility(View.VISIBLE);
        rightButton = (Button) findViewById(R.id.right_btn);
        listView = (RefreshListView) findViewById(R.id.lv_beimiao);
        headerView = new TextView(this);
        int padding = DisplayUtil.dipToPx(this, 16.0F);
        // The bottom padding is half the side padding, e.g. 16dp at density 3 gives 48px left and
        // 24px bottom. This plain TextView sits above the rows as the list header showing the
        // summary.
        headerView.setPadding(padding, DisplayUtil.dipToPx(this, 28.0F), 0, padding / 2);
        headerView.setTextColor(ContextCompat.getColor(this, R.color.text_describe));
        listView.addHeaderView(headerView);
        listView.setmEnableAutoLoad(true);
    }

    @Override
    protected void setListener() {
        backBar.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 without cache, so showTaskData clears the list before
                // adding the result.
                page = 1;
                loadPage(false);
            }

            @Override
            public void onLoadMore() {
                page++;
                loadPage(true);
            }
        });
    }

    @Override
    protected void processBiz() {
        intent = getIntent();
        String backString = intent.getStringExtra("backString");
        TextView back = (TextView) backBar.findViewById(R.id.text_back);
        back.setText(TextUtils.isEmpty(backString) ? getString(R.string.back) : backString);
        type = intent.getIntExtra("MYBEIMIAO_TYPE", 0);
        // Both pull gestures start disabled. For history, showTaskData turns refresh on once page
        // 1 arrives and sets load more from the page size.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        if (type == 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.mybeimiao_about);
            titleView.setText(R.string.mybeimiao_tasklogs_task);
            // For tasks the header shows the today's increase value the caller passed.
            headerView.setText(getString(R.string.mybeimiao_add, intent.getStringExtra("MYBEIMIAO_REWARD")));
            listView.setBackgroundResource(R.color.translucent);
        } else {
            rightButton.setVisibility(View.GONE);
            headerView.setText(getString(R.string.mybeimiao_tasklogs_amount, intent.getStringExtra("MYBEIMIAO_REWARD")));
            titleView.setText(R.string.mybeimiao_tasklogs_logs);
            // The history list stays hidden until showTaskData has at least one entry, so an empty
            // history shows no list at all.
            listView.setVisibility(View.GONE);
            listView.setmEnableAutoLoad(true);
            PublicUtils.setScrollToTopOnClick(findViewById(R.id.navi_title), listView);
        }
        items = new ArrayList<>();
        adapter = new TaskLogsAdapter(this, items, type);
        listView.setAdapter(adapter);
        // The first load allows cache, and page is still 1 at this point.
        loadPage(true);
    }

    private void loadPage(boolean isCache) {
        RequestParam p = new RequestParam();
        p.setLoadCache(isCache);
        if (type == 0) {
            ApiClient.getInstance().getApi3Https(R.string.parent_reward_task, p, apiListener);
        } else {
            // Only the history request sends paging; the task request ignores page.
            p.addParam("pageNo", page);
            p.addParam("size", PAGE_SIZE);
            ApiClient.getInstance().getApi3Https(R.string.parent_reward_history, p, apiListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.right_btn:
                PublicUtils.openWebPage(this, ConfigUtil.getMetaString(this, "mybeimiao_about_h5_url"));
                break;
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    private class TaskLogsCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int rid, String result) {
            // Both endpoints parse into the same bean. Task responses are read from bean.task,
            // history responses from bean.logs.
            if (rid == R.string.parent_reward_history || rid == R.string.parent_reward_task) {
                RewardTaskHistoryParseBean bean = GsonUtil.fromJson(result, RewardTaskHistoryParseBean.class);
                AppLog.logDebug("parseBean==" + bean);
                if (bean == null) {
                    return;
                }
                if (bean.errcode == 0) {
                    showTaskData(bean);
                }
            }
            // In history mode the pull indicators stop after any success, even when parsing failed
            // or errcode was nonzero.
            if (type != 0) {
                stopListRefresh();
            }
        }

        @Override
        public void onFailure(int rid, Throwable error) {
            // Only history failures are handled; a failed task request leaves the list as it was.
            // The page > 1 check keeps page at 1 or above, e.g. a load more from page 2 to 3 that
            // fails puts page back to 2.
            if (rid == R.string.parent_reward_history) {
                if (page > 1) {
                    page--;
                }
                stopListRefresh();
            }
        }
    }

    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void showTaskData(RewardTaskHistoryParseBean bean) {
        if (type == 0) {
            // The task list is replaced in full on every response.
            items.clear();
            items.addAll(bean.task);
        } else {
            // Page 1, from the first load or a refresh, replaces the list; later pages append to
            // it.
            if (page == 1) {
                items.clear();
                listView.setPullRefreshEnable(true);
            }
            // A null logs field appends nothing and leaves the load-more setting as it was.
            if (bean.logs != null) {
                if (bean.logs.isEmpty()) {
                    ToastUtils.showBottomToastRes(R.string.listnomore);
                    listView.setPullLoadEnable(false);
                } else if (bean.logs.size() > PAGE_SIZE - 1) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                items.addAll(bean.logs);
            }
        }
        adapter.notifyDataSetChanged();
        // The list becomes visible once any item exists; this method never hides it again.
        if (!items.isEmpty())
            listView.setVisibility(View.VISIBLE);
    }

}
