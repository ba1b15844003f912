/*
 * Issues the requests behind the user's coupon tabs. Paged course cdkey lists and cdkey exchange
 * go to the course service with a callback supplied by the caller. The unexpired and expired
 * coupon lists go to the community service through one shared inner callback. That callback
 * matches the response tag, parses success bodies with Gson and reports to the CouponTabCallback
 * given at construction. Failures of the two lists are routed to onTabRefresh and
 * onExpiredTabSelected respectively.
 */
package com.ralvodor.module.coupon.api;

import com.ralvodor.R;
import com.ralvodor.bean.ExpiredCouponBean;
import com.ralvodor.bean.UnExpiredCouponBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.coupon.presenter.callback.CouponTabCallback;
import com.ralvodor.util.GsonUtil;

public class UserCouponApi {

    private CouponTabCallback presenter;

    private EmptyHttpCallback listener = new UserCouponApiCallback();

    public UserCouponApi(CouponTabCallback presenter) {
        this.presenter = presenter;
    }

    //优惠码组领列表
    public void listCdkeyMembers(boolean loadCache,int pageNo,HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.setHandleResult(false);
        param.addParam("pageNo", pageNo);
        ApiClient.getInstance().getCourse(R.string.api_cdkey_member_list, param, callback);
    }


    //优惠码兑换
    public void exchangeCdkey(String cdkey,HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.addParam("cdkey", cdkey);
        // No setHandleResult(false) here, unlike every other request in this class.
        ApiClient.getInstance().getCourse(R.string.api_cdkey_exchange, param, callback);
    }

    public void loadUnexpiredCoupons(boolean loadCache) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.setHandleResult(false);
        ApiClient.getInstance().getCommunity(R.string.api_parent_coupon_getUnexpiredUserCoupons, param, listener);
    }

    public void loadExpiredCoupons(boolean loadCache) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.setHandleResult(false);
        ApiClient.getInstance().getCommunity(R.string.api_parent_coupon_getExpiredUserCoupons, param, listener);
    }

    private class UserCouponApiCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int tag, String result) {
            // Routing is by tag alone, so both list requests can be in flight at once through the
            // same listener.
            if (tag == R.string.api_parent_coupon_getExpiredUserCoupons) {
                ExpiredCouponBean data = GsonUtil.fromJson(result, ExpiredCouponBean.class);
                presenter.onExpiredLoaded(data);
            } else if (tag == R.string.api_parent_coupon_getUnexpiredUserCoupons) {
                UnExpiredCouponBean data = GsonUtil.fromJson(result, UnExpiredCouponBean.class);
                presenter.onUnExpiredLoaded(data);
            }
        }

        @Override
        public void onFailure(int tag, Throwable error) {
            // An expired-list failure calls onTabRefresh, which MyCouponPresenter uses to clear
            // the expired list and show a network error.
            if (tag == R.string.api_parent_coupon_getExpiredUserCoupons) {
                presenter.onTabRefresh();
            } else if (tag == R.string.api_parent_coupon_getUnexpiredUserCoupons) {
                // An unexpired-list failure calls onExpiredTabSelected, which in MyCouponPresenter
                // clears the unexpired list after a network toast.
                presenter.onExpiredTabSelected();
            }
        }
    }

}
