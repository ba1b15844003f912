/*
 * Response holding a list of coupons, each with ids, names, icons, a remark and a validity window
 * stored as two long values; unlike the neighbouring beans it is not Parcelable.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class UnExpiredCouponBean extends BaseBean {
    public List<CouponBean> data;

    public static class CouponBean {
        public int packageId;
        public int couponId;
        public String couponName;
        public int couponProviderId;
        public String couponProviderName;
        public String couponIcon;
        public String couponProviderIcon;
        public long effectiveEndTime;
        public long effectiveStartTime;
        public String remark;

    }
}
