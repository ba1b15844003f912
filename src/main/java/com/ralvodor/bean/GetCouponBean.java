/*
 * Carries the result of claiming one coupon in CouponResult, from its id, code and password to the
 * canGetMore flag.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class GetCouponBean extends BaseBean {

    /**领取的优惠券信息*/
    public CouponResult data;

    public static class CouponResult{

        /**优惠券的ID*/
        public int couponId;
        /**优惠券码*/
        public String couponCode;
        /**优惠券密码*/
        public String couponPassword;
        /**套餐ID*/
        public int packageId;
        /**是否还能领取更多的优惠券*/
        public boolean canGetMore;
    }
}
