/*
 * Coupon center screen contract: show the coupon list or an empty view, set up the list, report
 * how a claim turned out, and show error toasts.
 */
package com.ralvodor.module.coupon.view;

import com.ralvodor.bean.CouponCenterBean;
import com.ralvodor.bean.GetCouponBean;
import com.ralvodor.mvp_base.BaseView;

import java.util.List;

public interface CouponCenterView extends BaseView {

    void refreshCouponListView(List<CouponCenterBean.CouponBean> list);

    void showEmptyView();

    void initListView();

    void onGetCouponSucess(GetCouponBean getCouponBean);

    void onGetCouponFail();

    void showErrorToast(String error);
}
