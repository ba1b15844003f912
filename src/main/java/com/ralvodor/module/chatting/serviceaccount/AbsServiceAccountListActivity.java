/*
 * Shows a vertical list of service accounts supplied by the subclass and hands a tapped account
 * back to the subclass. The adapter is created in initView and filled in initData, so initView
 * must run before initData or the adapter is still null.
 */
package com.ralvodor.module.chatting.serviceaccount;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.ServiceAccountBean;

import java.util.List;

/**
 * The service-account list screen: shows the accounts the subclass hands over (initServiceAccountList) in
 * ServiceAccountListAdapter's rows and passes a tapped one to onServiceAccountSelected.
 */
public abstract class AbsServiceAccountListActivity extends ModuleBaseActivity
        implements ServiceAccountListAdapter.ItemClickListener {

    private ServiceAccountListAdapter adapter;

    protected abstract void onServiceAccountSelected(ServiceAccountBean accountBean);

    public abstract List<ServiceAccountBean> initServiceAccountList();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_activity_service_account_list);
    }

    @Override
    protected void initView() {
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_service_accounts);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The activity serves as both the context and the item-click listener, so taps come back
        // through onItemClick.
        adapter = new ServiceAccountListAdapter(this, this);
        list.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // The subclass list is read once per initData call, and a null list leaves the adapter as
        // it was.
        List<ServiceAccountBean> accounts = initServiceAccountList();
        if (accounts != null) {
            adapter.setData(accounts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(ServiceAccountBean bean) {
        onServiceAccountSelected(bean);
    }

    @Override
    public void onClick(View v) {
    }
}
