package com.ralvodor.module.coupon.constant;

/**
 * 应用内通用优惠券红包码定义
 *
 */
public class CouponCodes {
    /**成功的情况下，返回的static值为0**/
    public static final int CODE_SUCCESS = 0;
    /**失败的情况下，返回的static值为-1**/
    public static final int CODE_FAILURE = -1;
    /**优惠券类相关请求 约定的分页接口每页返回的默认item个数**/
    public static final int PAGE_SIZE_DEFAULT = 10;
    /**非法的兑换码，没找到**/
    public static final int  ERROR_COUPON_NOT_FOUND = 120000;
    /**该兑换码已被使用**/
    public static final int  ERROR_COUPON_USED = 120001;
    /**已失效 兑换码过期**/
    public static final int  ERROR_COUPON_EXPIRED = 120002;
    /**兑换码为非法 其他错误原因导致**/
    public static final int  ERROR_COUPON_INVALID = 120003;
}
