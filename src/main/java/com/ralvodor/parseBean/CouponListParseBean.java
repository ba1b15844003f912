/*
 * Parses a coupon list, each item using CouponDetailParseBean's PackageBean shape.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class CouponListParseBean extends BaseBean {
    public List<CouponDetailParseBean.PackageBean> data;
}
