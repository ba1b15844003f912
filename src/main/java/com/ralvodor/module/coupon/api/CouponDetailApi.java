/*
 * Builds the two coupon-detail requests, one keyed by the user's coupon id and one by package id.
 * The caller's callback goes straight to ApiClient, so that callback must tell the two apart by
 * tag. Result handling is left at the RequestParam default.
 */
package com.ralvodor.module.coupon.api;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.coupon.presenter.CouponDetailPresenter;

public class CouponDetailApi {

    public CouponDetailApi(CouponDetailPresenter couponDetailPresenter) {
    }

    public void getCouponDetail(String couponId, HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.addParam("coupon_id", couponId);
        ApiClient.getInstance().getCommunity(R.string.api_parent_coupon_getUserCouponDetail, params, callback);
    }

    public void getCouponPackage(String packageId, HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.addParam("package_id", packageId);
        ApiClient.getInstance().getCommunity(R.string.api_parent_coupon_getCouponPackage, params, callback);
    }

}
