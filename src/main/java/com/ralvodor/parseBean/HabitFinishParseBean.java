/*
 * Groups three optional reward records, a coupon, a medal and a prize, each a static nested class
 * with only public fields. Each reference stays null when it is not assigned, so a reader has to
 * null-check each one before use. The nested classes carry no logic.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class HabitFinishParseBean extends BaseBean {

    /**
     * Stays null unless a coupon is supplied; in a coupon the ints default to zero and the strings
     * to null.
     */
    public CouponBean coupon;

    public static class CouponBean {
        /**
         * 优惠券id
         */
        public int couponId;
        /***
         * 优惠券包Id
         */
        public int packageId;
        /**
         * 优惠券logo
         */
        public String couponIcon;
        /**
         * 优惠券名称
         */
        public String couponName;
        /**
         * 优惠券商家id
         */
        public int couponProviderId;
        /**
         * 优惠券商家Img
         */
        public String couponProviderIcon;
        /**
         * 优惠券商家名称
         */
        public String couponProviderName;
        /**
         * 优惠券编码
         */
        public String couponCode;
        /**
         *优惠券使用链接
         */
        public String useLink;
    }

    /**
     * Medal record; it stays null when no medal is supplied.
     */
    public MedalBean medal;

    public static class MedalBean {
        /**
         * 可兑换勋章等级
         */
        public int level;
        /**
         * 勋章名称
         */
        public String name;
        /**
         * 图片url
         */
        public String url;
    }


    public PrizeBean prize;
    /**
     * Holds only an image string and a link string, and both are null by default.
     */
    public static class PrizeBean{
        public String image;
        public String link;
    }
}
