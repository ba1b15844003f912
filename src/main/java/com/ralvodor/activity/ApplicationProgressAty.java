/*
 * Requests the bind info once, in processBiz, through ParentHomeApi, and parses it with GsonUtil.
 * The first good answer creates the adapter and later ones reuse it, and the row count decides
 * between the list and the empty view.
 */
package com.ralvodor.activity;

import android.view.View;
import android.widget.ListView;

import com.ralvodor.R;
import com.ralvodor.adapter.EnrollBindAdapter;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.parseBean.EnrollBindInfoParseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.v3.api.ParentHomeApi;

/**
 * 申请进度: the parent's kindergarten applications (enrolment binds) and where each one stands,
 * as enroll/bind/info returns them, shown through EnrollBindAdapter.
 */
public class ApplicationProgressAty extends FrameBaseActivity {

    private ListView listView;
    private View emptyView;
    private EnrollBindAdapter adapter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_application_progress);
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.lv_application_progress);
        emptyView = findViewById(R.id.tv_progress_empty);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_progress_back).setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        new ParentHomeApi().getBindInfo(new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String response) {
                EnrollBindInfoParseBean bean = GsonUtil.fromJson(response, EnrollBindInfoParseBean.class);
                // An unparseable or unsuccessful answer returns without touching the views, so
                // they stay as the layout set them.
                if (bean == null || !bean.isSuccess()) {
                    return;
                }
                // The adapter is created on the first good answer and is also given this activity
                // through setActivity.
                if (adapter == null) {
                    adapter = new EnrollBindAdapter(ApplicationProgressAty.this, bean);
                    adapter.setActivity(ApplicationProgressAty.this);
                    listView.setAdapter(adapter);
                } else {
                    // Later answers replace the adapter's data and redraw through the same
                    // adapter.
                    adapter.setData(bean);
                    adapter.notifyDataSetChanged();
                }
                // The adapter's row count, not the raw bean, decides which of the list and the
                // empty view is shown.
                boolean empty = adapter.getCount() == 0;
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                listView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_progress_back) {
            finish();
        }
    }
}
