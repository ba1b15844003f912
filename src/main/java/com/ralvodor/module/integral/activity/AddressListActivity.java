/*
 * Shows the saved delivery addresses and hands one back to the screen that opened it. processBiz
 * loads the first page into the adapter. Tapping an address sets it as the result under "bean" and
 * finishes. The item's more action opens AddressEditActivity in edit mode, and the add button
 * opens it in add mode.
 */
package com.ralvodor.module.integral.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.integral.adapter.AddressAdapter;
import com.ralvodor.module.integral.bean.AddressListBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;

import pull.pullableview.RefreshLayout;

public class AddressListActivity extends FrameBaseActivity {

    private TextView addButton;
    private RefreshLayout refreshLayout;
    private AddressAdapter addressAdapter;
    /**
     * The caller checks for this result code to know that an address was picked; the picked item
     * is in the "bean" extra.
     */
    public final static int RESULTCODE = 12121;

    public static void startActivity(Activity activity){
        // The list is opened for a result with request code 1001, so the caller gets the picked
        // address in its result callback.
        ActivityNavigator.startActivityForResult(activity, new Intent(activity, AddressListActivity.class),1001);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_address_list);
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
        titleTextView.setText(getString(R.string.my_address));
        initList();
    }

    private void initList() {
        refreshLayout.setPullOptions(false, true);
        refreshLayout.setPullRefreshEnable(false);
        addressAdapter = new AddressAdapter(this,new AddressAdapter.AddressActionListener(){
            @Override
            public void onItemClick(AddressListBean.AddressItemBean addressItem) {
                setResult(RESULTCODE,new Intent().putExtra("bean",addressItem));
                finish();
            }

            @Override
            public void onMoreClick(AddressListBean.AddressItemBean addressItem) {
                // The edit screen opens on top of this list, and this activity stays open
                // underneath.
                AddressEditActivity.startActivity(AddressListActivity.this,addressItem);
            }
        });
        refreshLayout.setAdapter(addressAdapter);
        addButton = (TextView) findViewById(R.id.btn_add_address);
    }

    @Override
    protected void setListener() {
        addButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        // Only page 1, with up to 20 addresses, is requested; no load-more listener is set in this
        // activity.
        param.addParam("pageNum", 1);
        param.addParam("pageSize", 20);
        ApiClient.getInstance().getApi3(R.string.kidsbook_address_list, param, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_address:
                AddressEditActivity.startActivity(this);
                break;
        }
    }

    private class AddressListCallback extends EmptyHttpCallback{
        @Override
        public void onSuccess(int id, String entity) {
            // Only one request is sent here, so the id is not checked; a non-zero errcode leaves
            // the adapter as it was.
            AddressListBean listBean = GsonUtil.fromJson(entity,AddressListBean.class);
            AppLog.logDebug("parseBean=="+listBean);
            if(listBean.errcode==0){
                addressAdapter.setData(listBean.list);
                addressAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(int id, Throwable t) {
            super.onFailure(id, t);
        }
    }
    private AddressListCallback callback = new AddressListCallback();
}
