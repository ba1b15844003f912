/*
 * Holds the coupon list for a coupon-center screen: each CouponBean combines provider details, a
 * validity window, received counts and this user's own received coupon ids.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class CouponCenterBean  extends BaseBean{

    public List<CouponBean> data;

    public static class CouponBean{
        public boolean expired;
        public int userReceivedNum;
        public int totalReceivedNum;
        public String couponProviderName;

        public long effectiveStartTime;
        public String remark;
        public int total;
        public int packageId;
        public String couponProviderIcon;
        public String couponName;
        public long effectiveEndTime;
        public long deadline;
        public int couponProviderId;

        /**
         * alreadyReceived and receivedCouponIds describe this user's own claims, kept apart from
         * the counters userReceivedNum and totalReceivedNum.
         */
        public boolean alreadyReceived;
        public List<Integer> receivedCouponIds;
    }
}
