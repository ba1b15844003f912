/*
 * Shows the locally stored list of recently viewed posts in a RecyclerView, with the title bar
 * showing the loading, failure and empty states. processBiz sets up the adapter and presenter and
 * loads every record at once, with no paging or pull to refresh. Tapping a row opens the post
 * detail screen. A confirmed long press deletes the stored record and removes the row in place,
 * switching to the empty text once the last row is gone.
 */
package com.ralvodor.module.discoverydata.myrecenthistory;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.BLDialog;

import java.util.List;

public class MyRecentRecordActivity extends FrameBaseActivity
        implements MyRecentRecordAdapter.RecentRecordItemListener, MyRecentRecordContract.MyRecentRecordView {

    private CusRelativeLayout titleBar;
    private RecyclerView recyclerView;

    private MyRecentRecordAdapter adapter;
    private MyRecentRecordContract.MyRecentRecordPresenter presenter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_my_recent_record);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayout) findViewById(R.id.rel_parent);
        // The title bar's refresh control is hidden; the list is reloaded only through the failure
        // view's retry.
        titleBar.refreshListView.setVisibility(View.GONE);
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.titleText.setText("最近浏览");
        recyclerView = (RecyclerView) findViewById(R.id.listView);
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            this.finish();
        }
    }

    @Override
    protected void processBiz() {
        adapter = new MyRecentRecordAdapter(this, this);
        // The RecyclerView needs a layout manager before it can lay out any rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        presenter = new MyRecentRecordPresenterImpl(this, this);

        loadData();
    }

    private void loadData() {
        // The loading view stays up until the presenter calls setLoading(false) with the query
        // result.
        setLoading(true);
        presenter.loadRecords();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            titleBar.showLoadingView();
        } else {
            // Only the title bar's loading view is toggled; the RecyclerView has no refresh
            // indicators to stop.
            titleBar.hideLoadingView();
        }
    }

    @Override
    public void showFailView() {
        // Retry runs the whole database query again.
        titleBar.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    @Override
    public void showRecordList(List<MyRecentRecordBean> list) {
        // Every call replaces the whole list; a null list, which is what the presenter sends after
        // a query error, ends up empty.
        adapter.clearItems();
        if (!CheckUtil.isCollectionEmpty(list)) {
            adapter.addItems(list);
        }
        adapter.notifyDataSetChanged();

        // When nothing is stored, the empty text replaces the loading view; otherwise
        // setLoading(false) hides it.
        if (adapter.getDataCount() == 0) {
            titleBar.showEmptyText(getString(R.string.my_recent_view_record_empty));
        } else {
            setLoading(false);
        }
    }

    @Override
    public void onClickItem(MyRecentRecordBean bean) {
        if (bean != null) {
            // Opens the post detail screen by post id and plate id.
            TopicDetailActivity.start(this, bean.post_id, bean.plate_id);
        }
    }

    @Override
    public void onLongClickItem(final MyRecentRecordBean bean) {
        if (bean != null) {
            new BLDialog.Builder(this)
                    .setTitle("确认删除此条信息吗？")
                    .setListener(new BLDialog.ButtonListener() {
                        @Override
                        public void onRightClick() {
                            // Only the right button deletes; the presenter removes the stored row
                            // and calls onDeleteRecordSuccess straight away.
                            presenter.deleteRecord(bean);
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    public void onDeleteRecordSuccess(MyRecentRecordBean bean) {
        ToastUtils.showBottomToast("删除成功");

        // Removes the row through the list's remove(Object), matching the same bean that was
        // handed to deleteRecord.
        adapter.getData().remove(bean);
        adapter.notifyDataSetChanged();

        // Deleting the last row switches straight to the empty text without reloading.
        if (adapter.getDataCount() == 0) {
            titleBar.showEmptyText(getString(R.string.my_recent_view_record_empty));
        }
    }
}
