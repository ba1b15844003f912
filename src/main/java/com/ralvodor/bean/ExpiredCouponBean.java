/*
 * Lists expired coupons with ids, names, validity times and provider details; unlike
 * CouponCenterBean.CouponBean each entry carries couponId and couponIcon and no received counts.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class ExpiredCouponBean extends BaseBean {

    /**优惠券信息列表*/
    public List<CouponBean> data;

    public static class CouponBean {

        /**优惠券关联的业务ID*/
        public int packageId;
        /**优惠券ID*/
        public int couponId;
        /**优惠券名称*/
        public String couponName;
        /**提供方ID*/
        public int couponProviderId;
        /**有效期起始时间*/
        public long effectiveStartTime;
        /**有效期结束时间*/
        public long effectiveEndTime;
        /**提供方名字*/
        public String couponProviderName;
        /**优惠券图标*/
        public String couponIcon;
        /**提供方图标*/
        public String couponProviderIcon;
        public String remark;
    }
}
