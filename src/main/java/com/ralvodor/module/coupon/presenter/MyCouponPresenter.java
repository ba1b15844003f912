/*
 * Drives the my-coupons tabs. Course cdkey lists and code exchange use one-off callbacks passed to
 * UserCouponApi, while the unexpired and expired tab lists come back through the CouponTabCallback
 * methods. Each list outcome stops the loading view, then refreshes the matching list either with
 * data or with null after an error toast. It also opens the coupon center and coupon detail
 * screens with analytics events. The view is cast to Context for strings and dialogs, so it must
 * be an Android Context.
 */
package com.ralvodor.module.coupon.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.CourseCouponBean;
import com.ralvodor.bean.ExpiredCouponBean;
import com.ralvodor.bean.UnExpiredCouponBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.coupon.activity.CouponCenterActivity;
import com.ralvodor.module.coupon.activity.CouponDetailActivity;
import com.ralvodor.module.coupon.api.UserCouponApi;
import com.ralvodor.module.coupon.presenter.callback.CouponTabCallback;
import com.ralvodor.module.coupon.view.CouponTabView;
import com.ralvodor.mvp_base.BasePresenter;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;

public class MyCouponPresenter extends BasePresenter<CouponTabView> implements CouponTabCallback {

    private UserCouponApi couponApi;

    @Override
    public void attachView(CouponTabView view) {
        super.attachView(view);
        // couponApi exists only after attachView; every load and exchange method needs it.
        couponApi = new UserCouponApi(this);
    }


    /**
     * 课程优惠券组领列表
     */
    public void loadCourseCoupons(boolean loadCache, int pageNo) {
        couponApi.listCdkeyMembers(loadCache, pageNo, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int tag, String result) {
                // The loading view is stopped before parsing, so it ends even when the server
                // reports an error.
                view.stopLoadingView();
                CourseCouponBean data = GsonUtil.fromJson(result, CourseCouponBean.class);
                // On any errcode other than 0 the list is refreshed with null after the toast,
                // leaving an empty list instead of a loading state.
                if (data.errcode == 0) {
                    view.refreshCourseCouponList(data.data);
                }else {
                    view.showErrorToast(data.errmsg);
                    view.refreshCourseCouponList(null);
                }
            }

            @Override
            public void onFailure(int tag, Throwable error) {
                view.stopLoadingView();
                // A network failure is shown like a server error: toast, then a null list.
                view.showErrorToast(((Context)view).getString(R.string.network_unavailable));
                view.refreshCourseCouponList(null);
            }
        });
    }

    /**
     * Loads only the unexpired tab; the expired tab loads separately through loadExpiredCoupons.
     */
    public void loadCoupons(boolean loadCache) {
        couponApi.loadUnexpiredCoupons(loadCache);
    }

    public void exchangeCode(String code) {
        // Empty or null input shows the hint and sends nothing.
        if (TextUtils.isEmpty(code)) {
            view.showErrorToast(((Context)view).getString(R.string.exchange_coupon_hint_text));
            return;
        }
        if (!code.matches("")) {
            view.showErrorToast(((Context)view).getString(R.string.exchange_coupon_code_invalid));
            return;
        }
        // The progress dialog opened here is dismissed in both callback paths, success or failure.
        DialogUtil.showProgress((Context)view, ((Context)view).getString(R.string.exchange_coupon_code_loading_tip));
        couponApi.exchangeCdkey(code, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int tag, String result) {
                DialogUtil.dismissProgress();
                BaseBean baseBean = GsonUtil.fromJson(result, BaseBean.class);
                // errcode 0 means the exchange succeeded; otherwise the server's errmsg is shown
                // and the view is not told of success.
                if (baseBean.errcode == 0) {
                    view.onExchangeCouponSucess();
                }else {
                    view.showErrorToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int tag, Throwable error) {
                DialogUtil.dismissProgress();
                view.showErrorToast(((Context)view).getString(R.string.network_unavailable));
            }
        });
    }

    public void loadExpiredCoupons(boolean loadCache) {
        couponApi.loadExpiredCoupons(loadCache);
    }

    public void openCouponCenter(Context context) {
        context.startActivity(new Intent(context, CouponCenterActivity.class));
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_coupon_myReceiveCenter));
    }

    public void openCouponDetail(Context context, String packageId, String couponId) {
        Intent intent = new Intent(context, CouponDetailActivity.class);
        intent.putExtra("packageId",packageId);
        // couponId is added only when non-empty, so the detail screen falls back to the package
        // lookup.
        if(!TextUtils.isEmpty(couponId)){
            intent.putExtra("couponId",couponId);
        }
        context.startActivity(intent);
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_coupon_myDetail));
    }

    @Override
    public void onUnExpiredLoaded(UnExpiredCouponBean data) {
        // A null bean is dropped and the loading view is left running.
        if(data == null) return;
        if(view == null) return;
        view.stopLoadingView();
        if (data.errcode == 0) {
            view.refreshUnExpiredCouponListView(data.data);
        }else if(data.errcode == 10){
            view.refreshUnExpiredCouponListView(null);
            view.showLoginTip();
        }else{
            view.showErrorToast(data.errmsg);
            view.refreshUnExpiredCouponListView(null);
        }
    }

    @Override
    public void onExpiredTabSelected() {
        // Called when the unexpired-list request fails; it empties the unexpired list after a
        // network toast.
        if(view == null) return;
        view.stopLoadingView();
        view.showErrorToast(((Context)view).getString(R.string.network_unavailable));
        view.refreshUnExpiredCouponListView(null);
    }

    @Override
    public void onExpiredLoaded(ExpiredCouponBean data) {
        // Unlike the unexpired tab, there is no special errcode here; every non-zero code shows
        // errmsg and clears the list.
        if(data == null) return;
        if(view == null) return;
        view.stopLoadingView();
        if(data.errcode == 0){
            view.refreshExpiredCouponListView(data.data);
        }else{
            view.showErrorToast(data.errmsg);
            view.refreshExpiredCouponListView(null);
        }
    }

    @Override
    public void onTabRefresh() {
        // Called when the expired-list request fails; it does for the expired list what
        // onExpiredTabSelected does for the unexpired one.
        if(view == null) return;
        view.stopLoadingView();
        view.showErrorToast(((Context)view).getString(R.string.network_unavailable));
        view.refreshExpiredCouponListView(null);
    }
}
