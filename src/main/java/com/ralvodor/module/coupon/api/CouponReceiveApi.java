/*
 * Wraps the two requests of the received-coupon flow, listing the coupons tied to a post and
 * claiming one package. Each has result handling turned off and passes the caller's callback
 * through. The claim uses the same receiveCoupon resource id as CouponApi.
 */
package com.ralvodor.module.coupon.api;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class CouponReceiveApi{

    public void listUserReceivedCoupons(String postId, HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.setHandleResult(false);
        params.addParam("post_id", postId);
        ApiClient.getInstance().getCommunity(R.string.api_parent_coupon_listUserReceivedCoupons, params, callback);
    }

    public void receiveCoupon(String packageId, HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.addParam("package_id", packageId);
        params.setHandleResult(false);
        ApiClient.getInstance().getCommunity(R.string.api_parent_coupon_receiveCoupon, params, callback);
    }
}
