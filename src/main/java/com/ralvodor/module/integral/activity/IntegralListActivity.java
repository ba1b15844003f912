/*
 * Shows prize goods of one type in a two-column grid with paged loading. The type comes from the
 * launching intent, and every page request goes through loadData, which updates the shared page
 * number and refresh flag before calling the API. One ListCallback instance handles every
 * response. On success it replaces or extends the shown list and pushes it into the adapter; on
 * failure it rolls the page number back for a load-more; in both cases it stops the refresh and
 * load-more indicators.
 */
package com.ralvodor.module.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.module.integral.adapter.IntegralGoodsAdapter;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ActivityNavigator;

import pull.pullableview.RefreshLayout;

public class IntegralListActivity extends FrameBaseActivity {
    private RefreshLayout refreshLayout;
    private IntegralGoodsAdapter adapter;
    /**
     * Mode of the most recent loadData call; the callback reads it to choose between replacing and
     * appending, so it describes whichever request was issued last.
     */
    private Boolean isRefreshing;
    private int prizeType = -1; // prizeType 列表上传type
    private ListCallback listCallback = new ListCallback();
    private Integer pageNum = 1;
    /**
     * Accumulated result that the adapter shows; later pages are merged into its list.
     */
    private IntegralTypeListBean shownBean;

    public static void startActivity(Context context, Integer prizesType) {
        Intent intent = new Intent(context, IntegralListActivity.class);
        intent.putExtra("prizeType", prizesType);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_integral_list);
    }

    @Override
    protected void findViewById() {
        ImageView ivBack = findViewById(R.id.btn_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra leaves -1, which is then sent unchanged as the type parameter.
        prizeType = getIntent().getIntExtra("prizeType", -1);
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.exchange_goods));
        refreshLayout = (RefreshLayout) findViewById(R.id.listView);
        // 初始化视图
        initViews();
    }

    private void initViews() {
        refreshLayout.setPullOptions(false, true);
        refreshLayout.setPullRefreshEnable(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        refreshLayout.getRecyclerView().setLayoutManager(gridLayoutManager);
        adapter = new IntegralGoodsAdapter(this);
        refreshLayout.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        // Both pull gestures go through loadData, which is the only place that moves pageNum
        // forward or resets it.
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
    }

    /**
     * A refresh resets to page 1. A load-more increments before the request, so the first
     * load-more asks for page 2, with 20 items per page; a failed load-more steps back.
     */
    private void loadData(Boolean isRefreshing) {
        if(isRefreshing) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        this.isRefreshing = isRefreshing;
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("type", prizeType);
        requestParam.addParam("pageNum", pageNum);
        requestParam.addParam("pageSize", 20);
        ApiClient.getInstance().getApi3(R.string.parent_integral_home, requestParam, listCallback);
    }

    @Override
    protected void processBiz() {
        // The first load is a refresh, so the first request asks for page 1.
        loadData(true);
    }

    @Override
    public void onClick(View v) {

    }

    private class ListCallback extends EmptyHttpCallback{
        @Override
        public void onSuccess(int type, String json) {
            IntegralTypeListBean bean = GsonUtil.fromJson(json, IntegralTypeListBean.class);
            if(bean.errcode == 0) {
                // Page 1 replaces the list shown by the adapter; a later page is added to it.
                if (isRefreshing || shownBean == null || shownBean.list == null) {
                    shownBean = bean;
                } else if (bean.list != null) {
                    shownBean.list.addAll(bean.list);
                }
                adapter.setData(shownBean.list);
                adapter.notifyDataSetChanged();
            } else if (!isRefreshing) {
                pageNum--;
            }
            // Both indicators are stopped whichever gesture started the request.
            if(refreshLayout != null) {
                refreshLayout.stopRefresh();
                refreshLayout.stopLoadMore();
            }
        }

        @Override
        public void onFailure(int code, Throwable error) {
            super.onFailure(code, error);
            if (!isRefreshing) {
                pageNum--;
            }
            if (refreshLayout != null) {
                refreshLayout.stopRefresh();
                refreshLayout.stopLoadMore();
            }
        }
    }
}
