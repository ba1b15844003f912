/*
 * Shows a paged list of claimable coupons and handles the result of claiming one. processBiz
 * builds the list and requests page 1. Pull-to-refresh, load-more and the retry view each call the
 * presenter's loadCoupons with currentPage. The presenter answers through the CouponCenterView
 * callbacks: refreshCouponListView either replaces or appends the shared coupons list and decides
 * whether load-more stays on, and onGetCouponSucess updates the matching coupon in place before
 * redrawing.
 */
package com.ralvodor.module.coupon.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvodor.R;
import com.ralvodor.bean.CouponCenterBean;
import com.ralvodor.bean.GetCouponBean;
import com.ralvodor.event.CouponGotEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.coupon.adapter.CouponCenterAdapter;
import com.ralvodor.module.coupon.presenter.CouponCenterPresenter;
import com.ralvodor.module.coupon.view.CouponCenterView;
import com.ralvodor.mvp_base.BaseMvpActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc	   : 领券中心
 */
public class CouponCenterActivity extends BaseMvpActivity<CouponCenterView, CouponCenterPresenter> implements
        CouponCenterView {

    /**
     * Page length asked of the presenter; a reply shorter than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;
    private CusRelativeLayout listContainer;
    private RelativeLayout emptyView;
    /**
     * One-based page counter shared by the refresh, load-more and retry paths;
     * refreshCouponListView reads it to choose between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * Backing list handed to the adapter; refreshCouponListView and onGetCouponSucess change it in
     * place and then call notifyDataSetChanged.
     */
    private List<CouponCenterBean.CouponBean> coupons = new ArrayList<>();
    private CouponCenterAdapter couponAdapter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_coupon_center);
    }

    @Override
    protected void findViewById() {
        listContainer = (CusRelativeLayout) mFindViewById(R.id.rel_parent);
        emptyView = (RelativeLayout) mFindViewById(R.id.rel_empty);
        listContainer.backView.setVisibility(View.VISIBLE);
        listContainer.titleText.setText(R.string.coupon_center_titile);
        listContainer.rightMostButton.setVisibility(View.VISIBLE);
        listContainer.rightMostButton.setText(R.string.my_coupon_titile);
    }

    @Override
    protected void setListener() {
        listContainer.backView.setOnClickListener(this);
        listContainer.rightMostButton.setOnClickListener(this);
        listContainer.refreshListView.setMyListViewListener(new RefreshListView.ListViewListener() {

            @Override
            public void onRefresh() {
                currentPage = 1;
                // Load-more stays off until refreshCouponListView sees whether page 1 came back
                // full.
                listContainer.refreshListView.setPullLoadEnable(false);
                mPresenter.loadCoupons(false, currentPage, PAGE_SIZE);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so refreshCouponListView sees a value
                // above 1 and appends rather than replaces.
                currentPage++;
                mPresenter.loadCoupons(false, currentPage, PAGE_SIZE);
            }
        });
    }

    @Override
    protected void processBiz() {
        // The adapter must exist before the first request, because the reply is handled by
        // refreshCouponListView, which notifies couponAdapter.
        initListView();
        showLoadingView();
        mPresenter.loadCoupons(false, currentPage, PAGE_SIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right_most:
                mPresenter.openMyCoupons(this);
                break;
            default:
                break;
        }

    }

    @Override
    public CouponCenterPresenter initPresenter() {
        return new CouponCenterPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {

    }

    @Override
    public void showLoadingView() {
        listContainer.showLoadingView();
    }

    @Override
    public void stopLoadingView() {
        listContainer.hideLoadingView();
        if (listContainer.refreshListView != null) {
            listContainer.refreshListView.stopRefresh();
            listContainer.refreshListView.stopLoadMore();
        }
    }

    @Override
    public void setReTryView() {
        listContainer.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {

            @Override
            public void onRetry() {
                listContainer.showLoadingView();
                currentPage = 1;
                mPresenter.loadCoupons(false, currentPage, PAGE_SIZE);
            }
        });
    }

    @Override
    public void initListView() {
        couponAdapter = new CouponCenterAdapter(this, coupons, mPresenter);
        listContainer.refreshListView.setPullRefreshEnable(true);
        listContainer.refreshListView.setPullLoadEnable(false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Leaves 50dp above and 15dp below the list inside the container.
        lp.topMargin = (int) DisplayUtil.dipToPx(this, 50);
        lp.bottomMargin = (int) DisplayUtil.dipToPx(this, 15);
        listContainer.refreshListView.setLayoutParams(lp);
        listContainer.refreshListView.setAdapter(couponAdapter);
    }

    @Override
    public void refreshCouponListView(List<CouponCenterBean.CouponBean> couponList) {
        if (couponList != null) {
            int len = couponList.size();
            // On page 1, an empty reply shows the empty view and leaves the previous items
            // untouched; a non-empty reply replaces the whole list.
            if (currentPage == 1) {
                if (len == 0) {
                    showEmptyView();
                    return;
                }
                coupons.clear();
            }
            coupons.addAll(couponList);
            couponAdapter.notifyDataSetChanged();
            listContainer.refreshListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // For example, a reply of 20 items enables load-more, while 7 items disables it
            // because there is no further page.
            if (len < PAGE_SIZE) {
                listContainer.refreshListView.setPullLoadEnable(false);
            } else {
                listContainer.refreshListView.setPullLoadEnable(true);
            }
        } else if (currentPage == 1) {
            showEmptyView();
        }
    }

    @Override
    public void onGetCouponSucess(GetCouponBean result) {
        // Updates only the first coupon whose packageId matches, then stops; when result.data is
        // null, the loop body never runs.
        for (int i = 0; result.data != null && i < coupons.size(); i++) {
            CouponCenterBean.CouponBean coupon = coupons.get(i);
            if (coupon.packageId != result.data.packageId) {
                continue;
            }
            // Each error code changes a different field of the matched coupon; code 0 records the
            // claimed couponId and increments both the user and the total counters.
            if (result.errcode == 0) {
                if (coupon.receivedCouponIds == null) {
                    coupon.receivedCouponIds = new ArrayList<>();
                }
                coupon.receivedCouponIds.add(result.data.couponId);
                coupon.alreadyReceived = !result.data.canGetMore;
                coupon.userReceivedNum++;
                coupon.totalReceivedNum++;
            } else if (result.errcode == 120000) {
                coupon.totalReceivedNum = coupon.total;
            } else if (result.errcode == 120002) {
                coupon.expired = true;
            } else if (result.errcode == 120003) {
                coupon.alreadyReceived = true;
            } else if (result.errcode == 10) {
                // Replaces the server message with a local string, which is then shown by
                // showErrorToast below.
                result.errmsg = getString(R.string.social_oper_tip);
            }
            break;
        }
        // Redraws even when no coupon matched, so the updated fields are shown at once.
        couponAdapter.notifyDataSetChanged();
        if (result.errcode == 0) {
            ToastUtils.showBottomToastRes(R.string.coupon_get_sucess);
            // On success, broadcasts CouponGotEvent to other listeners and opens the detail of the
            // claimed coupon.
            EventBusHelper.post(new CouponGotEvent());
            mPresenter.openCouponDetail(this, "" + result.data.packageId, "" + result.data.couponId);
        } else {
            showErrorToast(result.errmsg);
        }
    }

    @Override
    public void onGetCouponFail() {
        ToastUtils.showBottomToastRes(R.string.network_unavailable);
    }

    @Override
    public void showErrorToast(String errerMsg) {
        ToastUtils.showBottomToast(errerMsg);
    }

    @Override
    public void showEmptyView() {
        listContainer.refreshListView.setVisibility(View.GONE);
        listContainer.refreshListView.setPullLoadEnable(false);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh(Object... values) {
    }
}
