/*
 * Coupon tab screen contract: refresh the unexpired, expired and course coupon lists, set up the
 * list, show a login tip or an error toast, report a successful exchange, and select a page by
 * index.
 */
package com.ralvodor.module.coupon.view;

import com.ralvodor.bean.CourseCouponBean;
import com.ralvodor.bean.ExpiredCouponBean;
import com.ralvodor.bean.UnExpiredCouponBean;
import com.ralvodor.mvp_base.BaseView;

import java.util.List;

public interface CouponTabView extends BaseView {
    void refreshUnExpiredCouponListView(List<UnExpiredCouponBean.CouponBean> unExpiredCoupon);

    void refreshExpiredCouponListView(List<ExpiredCouponBean.CouponBean> list);

    void initListView();

    void showLoginTip();

    void showErrorToast(String error);

    void onExchangeCouponSucess();

    void onSelectPage(int index);

    void refreshCourseCouponList(List<CourseCouponBean.CourseCoupon> list);
}
