/*
 * Drives the coupon-center screen. When a view attaches it creates a CouponApi bound to itself,
 * then forwards load and claim requests to it and turns the parsed responses arriving through
 * CouponCenterCallback into view updates. Each callback returns early when the view is null, so a
 * response arriving after detach is dropped. It also opens My Coupons, gated by login state, and
 * the coupon detail screen, recording analytics events for claims and detail views.
 */
package com.ralvodor.module.coupon.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.CouponCenterBean;
import com.ralvodor.bean.GetCouponBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.module.coupon.activity.CouponDetailActivity;
import com.ralvodor.module.coupon.activity.MyCouponActivity;
import com.ralvodor.module.coupon.api.CouponApi;
import com.ralvodor.module.coupon.presenter.callback.CouponCenterCallback;
import com.ralvodor.module.coupon.view.CouponCenterView;
import com.ralvodor.mvp_base.BasePresenter;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;

public class CouponCenterPresenter extends BasePresenter<CouponCenterView> implements CouponCenterCallback {
    
    private CouponApi couponApi;

    @Override
    public void attachView(CouponCenterView view) {
        super.attachView(view);
        // couponApi exists only after attachView, so loadCoupons and receiveCoupon must not be
        // called before it.
        couponApi = new CouponApi(this);
    }

    public void loadCoupons(boolean loadCache, int page, int pageSize) {
        couponApi.loadExternalCoupons(loadCache, page, pageSize);
    }

    public void receiveCoupon(Context context,int package_id) {
        couponApi.receiveCoupon(package_id);
        // The event is tracked when the request is sent, whether or not the claim later succeeds.
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_coupon_centerReceive));
    }

    @Override
    public void onCouponCenterLoaded(CouponCenterBean data) {
        // A null bean is dropped before the loading view is stopped, so the loading indicator
        // stays on.
        if (data == null) return;
        if (view == null) return;
        view.stopLoadingView();
        // errcode 0 means success; any other value shows the server's errmsg and leaves the list
        // unchanged.
        if (data.errcode == 0) {
            view.refreshCouponListView(data.data);
        }else {
            view.showErrorToast(data.errmsg);
        }
    }

    @Override
    public void onCouponCenterLoadFail() {
        if (view == null) return;
        view.stopLoadingView();
        view.setReTryView();
    }

    @Override
    public void onCouponGot(GetCouponBean data) {
        if (data == null) return;
        if (view == null) return;
        view.onGetCouponSucess(data);
    }

    @Override
    public void onCouponCenterRefresh() {
        if (view == null) return;
        view.onGetCouponFail();
    }

    public void openMyCoupons(Context context) {
        // A login state of zero or below counts as logged out, so the login dialog is shown
        // instead of the activity.
        if(LoginChecker.getLoginState() <= 0){
            LoginChecker.showLoginDialog(context, 1);
        }else{
            Intent intent = new Intent(context, MyCouponActivity.class);
            context.startActivity(intent);
        }
    }

    public void openCouponDetail(Context context,String packageId,String couponId) {
        Intent intent = new Intent(context, CouponDetailActivity.class);
        intent.putExtra("packageId",packageId);
        // couponId is added only when non-empty; CouponDetailPresenter then falls back to the
        // package lookup.
        if(!TextUtils.isEmpty(couponId)){
            intent.putExtra("couponId",couponId);
        }
        context.startActivity(intent);
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_coupon_centerCheckCoupon));
    }
}
