/*
 * Shows a paged list of reward log entries, 20 per page. processBiz and pull-to-refresh load page
 * 1 and replace the list; load-more fetches the next page and appends it. loadData keeps the page
 * number and the refresh flag, which the callback reads when the answer comes back. Success and
 * failure both end the refresh and load-more indicators.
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
import com.ralvodor.module.integral.adapter.IntegralDetailAdapter;
import com.ralvodor.module.integral.bean.IntegralDetailListBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;

import pull.pullableview.RefreshLayout;

public class IntegralDetailActivity extends FrameBaseActivity {

    private RefreshLayout refreshLayout;
    private IntegralDetailAdapter integralAdapter;
    /**
     * Set by loadData and read by the callback to choose between replacing and appending, so it
     * always reflects the most recent request sent.
     */
    private Boolean isRefresh;
    private int pageNum = 1;

    public static void startActivity(Context context){
        ActivityNavigator.startActivity(context, new Intent(context, IntegralDetailActivity.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_integral_detail);
    }

    @Override
    protected void findViewById() {
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.listView);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(getString(R.string.integral_detail));
        initList();
    }

    private void initList() {
        refreshLayout.setPullOptions(true, true);
        // 下拉刷新
        refreshLayout.setPullRefreshEnable(true);
        integralAdapter = new IntegralDetailAdapter(this);
        refreshLayout.setAdapter(integralAdapter);
    }

    @Override
    protected void setListener() {
        // Both gestures go through loadData, where the boolean alone picks a refresh or the next
        // page.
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

    @Override
    protected void processBiz() {
        // The first load is a refresh, so pageNum starts from 1 and the adapter data is replaced.
        loadData(true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A refresh resets to page 1. Load-more increments before sending: after a refresh it requests
     * page 2, then page 3. A failed load-more steps pageNum back, so that page is requested again
     * on the next try.
     */
    private void loadData(Boolean refresh){
        if (refresh)
            pageNum = 1;
        else
            pageNum++;
        isRefresh = refresh;
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("pageNum", pageNum);
        param.addParam("pageSize", 20);
        ApiClient.getInstance().getApi3(R.string.parent_reward_log_list, param, callback);
    }

    private class IntegralDetailCallback extends EmptyHttpCallback{
        @Override
        public void onSuccess(int id, String entity) {
            IntegralDetailListBean listBean = GsonUtil.fromJson(entity,IntegralDetailListBean.class);
            AppLog.logDebug("parseBean=="+listBean);
            // Example: after a refresh with 20 entries, a load-more that returns 20 more leaves 40
            // in the adapter; a later refresh drops back to the 20 from page 1.
            if(isRefresh){
                integralAdapter.setData(listBean.list);
            }else{
                integralAdapter.addItems(listBean.list);
            }
            integralAdapter.notifyDataSetChanged();
            if (refreshLayout != null) {
                // Both indicators are ended whichever gesture started the request, so the callback
                // needs no record of which one was running.
                refreshLayout.onRefreshComplete();
                refreshLayout.onLoadComplete();
            }
        }

        @Override
        public void onFailure(int id, Throwable t) {
            super.onFailure(id, t);
            if (!isRefresh)
                pageNum--;
            // The indicators are ended here as on success, whichever gesture failed.
            if (refreshLayout != null) {
                refreshLayout.onRefreshComplete();
                refreshLayout.onLoadComplete();
            }
        }
    }
    private IntegralDetailCallback callback = new IntegralDetailCallback();
}
