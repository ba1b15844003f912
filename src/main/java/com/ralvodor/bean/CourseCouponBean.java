/*
 * Carries a list of course coupons; each CourseCoupon combines display text, a link and image, a
 * claim window given as long start and end times, and claim and use states plus the time of use.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * 课程优惠券model
 */

public class CourseCouponBean extends BaseBean{

    public List<CourseCoupon> data;

    /**
     * effectState and employState are int codes rather than booleans; which values mean claimed or
     * used is not set in this class.
     */
    public static class CourseCoupon{
        /**
         * 优惠券ID
         */
        public int cdkeyBatchId;
        /**
         * 优惠券名字
         */
        public String title;
        /**
         * 优惠券描述
         */
        public String subtitle;

        /**
         * 优惠券标签文字
         */
        public String tailText;
        /**
         * 优惠券跳转地址
         */
        public String url;
        /**
         * 优惠券图片
         */
        public String photo;
        /**
         * 优惠券领取开始时间
         */
        public long startTime;
        /**
         * 优惠券领取结束时间
         */
        public long endTime;
        /**
         * 优惠券是否已经被领取
         */
        public int effectState;
        /**
         * 优惠券是否已经被使用
         */
        public int employState;
        /**
         * 优惠券使用时间
         */
        public long exchangeTime;

    }
}
