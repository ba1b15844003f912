/*
 * Shows a paged list of posts the user has liked in a pull-to-refresh list, with the title bar
 * also showing the loading, failure and empty states. processBiz wires the refresh listener, the
 * adapter and the presenter, then loads page one. The presenter answers through setLoading,
 * showFailView and showMyLikeRecordList. A tap opens the post's detail screen, and a confirmed
 * long press has the presenter cancel the like, after which onUnLikeSuccess drops the row locally.
 * currentPage is shared by refresh, load-more and retry, so each path resets or advances it before
 * calling the presenter.
 */
package com.ralvodor.module.discoverydata.mylikerecord;

import android.support.annotation.NonNull;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.BLDialog;

import pull.pullableview.RefreshLayout;

/**
 * 我赞过的
 */
public class MyLikeRecordActivity extends FrameBaseActivity
        implements MyLikeRecordContract.MyLikeRecordView, MyLikeRecordAdapter.LikeRecordItemListener {

    private CusRelativeLayout titleBar;
    private RefreshLayout listView;

    /**
     * Page numbers start at 1; the first load, refresh and retry all reset currentPage to this
     * value.
     */
    private int firstPage = 1;
    /**
     * Load-more increments this before the request is sent, so it holds the page last requested;
     * for example, after two load-mores on a fresh list it is 3.
     */
    private int currentPage = firstPage;

    private MyLikeRecordAdapter adapter;

    /**
     * Assigned in processBiz before loadData runs, which is the first call into it.
     */
    private MyLikeRecordContract.MyLikeRecordPresenter presenter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_my_like_record);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayout) findViewById(R.id.rel_parent);
        // The title bar's own refresh control is hidden; refreshing is done by pulling the list
        // instead.
        titleBar.refreshListView.setVisibility(View.GONE);
        listView = (RefreshLayout) findViewById(R.id.listView);
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.titleText.setText("我赞过的");
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setListener registers only the back button with this handler.
        if (v.getId() == R.id.btn_back) {
            this.finish();
        }
    }

    @Override
    protected void processBiz() {
        // Both pull directions are enabled; showMyLikeRecordList later tells the list there is no
        // more data when a page comes back with no items.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setMyListViewListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts from page 1 with refresh=true, so the adapter is cleared
                // before the new page is added.
                currentPage = firstPage;
                presenter.loadRecordList(currentPage, true);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page with refresh=false, so its items are appended
                // to what is already shown.
                currentPage++;
                presenter.loadRecordList(currentPage, false);
            }
        });

        adapter = new MyLikeRecordAdapter(this, this);
        listView.setAdapter(adapter);

        presenter = new MyLikeRecordPresenterImpl(this, this);

        // The first load runs only after the adapter and presenter exist, since the response is
        // written into the adapter.
        loadData();
    }

    private void loadData() {
        // Shows the title bar's loading view; the presenter calls setLoading(false) once the
        // request succeeds or fails.
        setLoading(true);
        currentPage = firstPage;
        presenter.loadRecordList(currentPage, true);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            titleBar.showLoadingView();
        } else {
            titleBar.hideLoadingView();
        }

        // Ending a load also stops the list's refresh and load-more indicators, whichever of them
        // started the request.
        if (!loading) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.stopLoadMore();
        }
    }

    @Override
    public void showFailView() {
        // Retry calls loadData, which goes back to page 1 and refreshes, whatever page had failed.
        titleBar.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    @Override
    public void showMyLikeRecordList(@NonNull MyLikeRecordBean bean, boolean refresh) {
        // On refresh the old items are cleared first; otherwise the page is appended to the
        // current rows.
        if (refresh) {
            adapter.clearItems();
        }
        // A missing data object or an empty list adds nothing but still reaches the empty check
        // below.
        if (bean.data != null && !CheckUtil.isCollectionEmpty(bean.data.list)) {
            adapter.addItems(bean.data.list);
        }
        adapter.notifyDataSetChanged();

        // With no rows at all the empty text is shown in place of hiding the loading view; for
        // example, a refresh that returns an empty list leaves a count of 0.
        if (adapter.getDataCount() == 0) {
            titleBar.showEmptyText(getString(R.string.my_like_record_empty));
        } else {
            setLoading(false);
        }
        // An empty page tells the list there is no more data, and a non-empty page passes false,
        // which clears that state again.
        listView.setNoMoreData(bean.data == null || CheckUtil.isCollectionEmpty(bean.data.list));
    }

    @Override
    public void onClickItem(MyLikeRecordBean.PostBean bean) {
        if (bean != null) {
            // Opens the post's detail screen using its post id and plate id.
            TopicDetailActivity.start(this, bean.post_id, bean.plate_id);
        }
    }

    @Override
    public void onLongClickItem(final MyLikeRecordBean.PostBean item) {
        if (item != null) {
            new BLDialog.Builder(this)
                    .setTitle("确认删除此条信息吗？")
                    .setListener(new BLDialog.ButtonListener() {
                        @Override
                        public void onRightClick() {
                            // Only the right button confirms; the presenter cancels the like and
                            // reports back through onUnLikeSuccess.
                            presenter.deleteRecord(item);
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
    public void onUnLikeSuccess(MyLikeRecordBean.PostBean bean) {
        ToastUtils.showBottomToast("删除成功");

        // Removes the row through the list's remove(Object), matching the bean that was passed at
        // the long press, without reloading the page.
        adapter.getData().remove(bean);
        adapter.notifyDataSetChanged();
    }
}
