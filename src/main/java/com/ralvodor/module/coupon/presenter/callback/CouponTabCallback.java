/*
 * Callbacks for the coupon tabs: unexpired or expired data has loaded, a tab refresh, and the
 * expired tab was selected.
 */
package com.ralvodor.module.coupon.presenter.callback;

import com.ralvodor.bean.ExpiredCouponBean;
import com.ralvodor.bean.UnExpiredCouponBean;

public interface CouponTabCallback {

    void onUnExpiredLoaded(UnExpiredCouponBean unExpiredInfo);

    void onExpiredLoaded(ExpiredCouponBean expiredInfo);

    void onTabRefresh();

    void onExpiredTabSelected();
}
