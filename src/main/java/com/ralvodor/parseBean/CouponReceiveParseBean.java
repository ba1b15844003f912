/*
 * Parses the reply to claiming a coupon: the claimed coupon's code, password and ids, plus whether
 * more can be claimed.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class CouponReceiveParseBean extends BaseBean {
  public CouponReceiveDataBean data;

  public static class CouponReceiveDataBean {
    public boolean canGetMore;
    public String couponCode;
    public int couponId;
    public String couponPassword;
    public int packageId;

  }
}
