/*
 * Shows the caller's recharge history as a simple list. The overridden hooks load the layout, find
 * the views, attach the back listener and request the records. The reply is parsed into
 * RecordListBean, and showRecords turns each record into one line of text. A missing or empty list
 * shows the empty message instead.
 */
package com.ralvodor.wallet.rechargerecord;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.wallet.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Recharge records, opened from the wallet screen (MyWalletActivity): the caller's recharge orders,
 * newest first, each with its product, amount and whether it was paid.
 */
public class RechargeRecordActivity extends ModuleBaseActivity {

    private CusRelativeLayout rootLayout;
    private ListView listView;
    private TextView emptyText;

    /** bm/api/wallet/rechargeRecord: the caller's recharge orders. */
    public static class RecordListBean extends BaseBean {
        public List<Record> records;

        public static class Record {
            public String orderNo;
            public String productName;
            /** In cents. */
            public int price;
            /** 1 paid, 0 not paid. */
            public int status;
            public String createTime;
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_activity_recharge_record);
    }

    @Override
    protected void initView() {
        rootLayout = (CusRelativeLayout) findViewById(R.id.rel_parent);
        listView = (ListView) findViewById(R.id.lv_recharge_record);
        emptyText = (TextView) findViewById(R.id.tv_recharge_record_empty);
        rootLayout.backView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        // This needs rootLayout from initView, which must have run first; the clicks reach onClick
        // below.
        rootLayout.backView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        rootLayout.titleText.setText(R.string.bm_wallet_recharge_record);
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        ApiClient.getInstance().postPay(R.string.bm_api_wallet_recharge_record, requestParam, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String result) {
                // When parsing yields null the screen is left as it is, with no message.
                RecordListBean bean = GsonUtil.fromJsonSafe(result, RecordListBean.class);
                if (bean == null) {
                    return;
                }
                // A non-zero errcode shows the reply's errmsg and draws no list.
                if (bean.errcode != 0) {
                    ToastUtils.showBottomToast(bean.errmsg);
                    return;
                }
                showRecords(bean.records);
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                // Any failure shows the same network message, whatever the status code.
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    private void showRecords(List<RecordListBean.Record> records) {
        boolean empty = ListUtil.isEmpty(records);
        // The empty text is toggled here, but an adapter is still set below, so an empty result
        // also clears any rows shown before.
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        List<String> rows = new ArrayList<>();
        if (!empty) {
            DecimalFormat format = new DecimalFormat("0.00");
            for (RecordListBean.Record r : records) {
                // Each row is time, product, amount and paid state, separated by two spaces. The
                // price is in cents, so with the 0.00 pattern 1999 becomes 19.99 and 5 becomes
                // 0.05. Any status other than 1 counts as unpaid.
                rows.add(r.createTime + "  " + r.productName + "  " + format.format(r.price / 100.00) + "  "
                        + getString(r.status == 1 ? R.string.bm_wallet_record_paid : R.string.bm_wallet_record_unpaid));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View view) {
        // Only the back button finishes the page.
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
