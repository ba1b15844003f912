/*
 * Callbacks for coupon detail actions: a code was copied, a refresh, and a coupon link was
 * clicked.
 */
package com.ralvodor.module.coupon.presenter.callback;

import com.ralvodor.parseBean.CouponDetailParseBean;

public interface CouponDetailCallback {

    void onCodeCopied(String toCopy);

    void onDetailRefresh();

    void onLinkClicked(CouponDetailParseBean.CouponLinksBean link);
}
