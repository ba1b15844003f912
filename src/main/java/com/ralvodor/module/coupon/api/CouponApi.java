/*
 * Sends the coupon-center requests, a paged list of external coupons and the claiming of one
 * coupon package, and routes each response back to one CouponCenterCallback. Both requests share a
 * single inner callback, which tells them apart by the string-resource id passed as the request
 * tag. It parses success bodies with Gson and sends failures to separate presenter methods. Result
 * handling is switched off on each request so the raw body reaches the callback.
 */
package com.ralvodor.module.coupon.api;

import com.ralvodor.R;
import com.ralvodor.bean.CouponCenterBean;
import com.ralvodor.bean.GetCouponBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.coupon.presenter.callback.CouponCenterCallback;
import com.ralvodor.util.GsonUtil;

public class CouponApi {

    private CouponCenterCallback presenter;

    /**
     * Shared by both requests; the tag passed to getCommunity is what lets it route a response to
     * the matching presenter method.
     */
    private EmptyHttpCallback listener = new CouponApiCallback();


    public CouponApi(CouponCenterCallback presenter) {
        this.presenter = presenter;
    }


    public void loadExternalCoupons(boolean loadCache, int page, int pageSize) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.addParam("page", page);
        param.addParam("pageSize", pageSize);
        param.setHandleResult(false);
        ApiClient.getInstance().getCommunity(R.string.api_parent_coupon_getExternalCoupons, param, listener);
    }

    public void receiveCoupon(int package_id) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("package_id", package_id);
        param.setHandleResult(false);
        ApiClient.getInstance().getCommunity(R.string.api_parent_coupon_receiveCoupon, param, listener);
    }

    private class CouponApiCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int tag, String result) {
            if (tag == R.string.api_parent_coupon_getExternalCoupons) {
                CouponCenterBean data = GsonUtil.fromJson(result, CouponCenterBean.class);
                presenter.onCouponCenterLoaded(data);
            } else if (tag == R.string.api_parent_coupon_receiveCoupon) {
                GetCouponBean data = GsonUtil.fromJson(result, GetCouponBean.class);
                presenter.onCouponGot(data);
            }

        }

        @Override
        public void onFailure(int tag, Throwable error) {
            // A failed list load goes to onCouponCenterLoadFail, which in CouponCenterPresenter
            // shows the retry view.
            if (tag == R.string.api_parent_coupon_getExternalCoupons) {
                presenter.onCouponCenterLoadFail();
            } else if (tag == R.string.api_parent_coupon_receiveCoupon) {
                // A failed claim goes to onCouponCenterRefresh, which in CouponCenterPresenter
                // reports the claim failure instead of showing the retry view.
                presenter.onCouponCenterRefresh();
            }

        }

    }

}
