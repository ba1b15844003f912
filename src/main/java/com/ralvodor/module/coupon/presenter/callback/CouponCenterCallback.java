/*
 * Callbacks for the coupon center: the list has loaded, a refresh, a load failure, and a coupon
 * claimed with its result.
 */
package com.ralvodor.module.coupon.presenter.callback;

import com.ralvodor.bean.CouponCenterBean;
import com.ralvodor.bean.GetCouponBean;

public interface CouponCenterCallback {

    void onCouponCenterLoaded(CouponCenterBean mListCouponInfo);

    void onCouponCenterRefresh();

    void onCouponCenterLoadFail();

    void onCouponGot(GetCouponBean mGetCouponBean);

}
