/*
 * Row click handlers, coupon loading by post id, and the remaining coupon count.
 */
package com.ralvodor.module.coupon.presenter.callback;

public interface CouponListPresenterCallback {

    void onImageClicked();

    void onNoticeClicked();

    void onMoreClicked();

    void loadCoupons(String postId);

    int getRemainingCount();

}
