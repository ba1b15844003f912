/*
 * Shows the user's prizes as a pull-to-refresh list loaded ten items per page. loadData sets the
 * page number and records in isRefresh whether the request is a refresh or a load-more.
 * RewardRequestCallback reads that flag to replace the adapter's data on a refresh or append to it
 * on a load-more. A failed load-more, or one answered with a non-zero errcode, moves pageNum back.
 * Both the refresh and load-more indicators are stopped after every response.
 */
package com.ralvodor.module.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.integral.adapter.MyRewardAdapter;
import com.ralvodor.module.integral.bean.MyRewardListBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.GsonUtil;

import pull.pullableview.RefreshLayout;

public class MyRewardActivity extends FrameBaseActivity {


    private RefreshLayout refreshLayout;
    private MyRewardAdapter rewardAdapter;
    private RewardRequestCallback requestCallback = new RewardRequestCallback();
    /**
     * One-based number of the page last requested.
     */
    private int pageNum = 1;
    /**
     * Mode of the most recent loadData call. The callback reads it, so a response handled after a
     * newer call follows the newer call's mode.
     */
    private Boolean isRefresh;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyRewardActivity.class);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_my_reward);
    }

    @Override
    protected void findViewById() {
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.my_reward));


        refreshLayout = findViewById(R.id.listView);
        initList();

    }

    private void initList() {
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setPullRefreshEnable(true);
        refreshLayout.setMyListViewListener(new RefreshLayout.RefreshListener() {

            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        rewardAdapter = new MyRewardAdapter(this);
        refreshLayout.setAdapter(rewardAdapter);
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void processBiz() {
        loadData(true);
    }

    /**
     * For example, after pages 1 and 2 have loaded, pageNum is 2. A load-more then asks for page
     * 3, while a refresh asks for page 1 and restarts the count.
     */
    private void loadData(Boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        } else {
            // The page number advances before the request and steps back if the load-more fails, so
            // the same page is asked for again.
            pageNum++;
        }
        this.isRefresh = isRefresh;

        RequestParam params = new RequestParam();
        params.setShowLoading(false);
        params.addParam("pageNum", pageNum);
        // Fixed page size of 10 items.
        params.addParam("pageSize", 10);
        ApiClient.getInstance().getApi3(R.string.parent_reward_task_prize_list, params, requestCallback);

    }


    @Override
    public void onClick(View view) {

    }

    private class RewardRequestCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int rid, String json) {
            // Only one request type goes to this callback, so rid is not checked.
            MyRewardListBean rewardListBean = GsonUtil.fromJson(json, MyRewardListBean.class);
            if (rewardListBean.errcode == 0) {
                if (isRefresh) {
                    // A refresh replaces the list, while a load-more appends the new page to it.
                    rewardAdapter.setData(rewardListBean.list);
                } else {
                    rewardAdapter.addItems(rewardListBean.list);
                }
                rewardAdapter.notifyDataSetChanged();
            } else if (!isRefresh) {
                pageNum--;
            }
            // Both indicators are stopped whichever action started the load.
            if (refreshLayout != null) {
                refreshLayout.stopRefresh();
                refreshLayout.stopLoadMore();
            }
        }

        @Override
        public void onFailure(int rid, Throwable error) {
            super.onFailure(rid, error);
            // A failed refresh leaves pageNum at 1.
            if (!isRefresh) {
                pageNum--;
            }
            if (refreshLayout != null) {
                refreshLayout.stopRefresh();
                refreshLayout.stopLoadMore();
            }
        }

    }
}
