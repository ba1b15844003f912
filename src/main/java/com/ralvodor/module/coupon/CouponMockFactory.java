/*
 * Builds canned response beans for the coupon screens so they can be filled without a server. Each
 * factory method returns a fresh bean with errcode 0. The list variants also get a new ArrayList
 * of coupons named by the given prefix followed by the loop index, so prefix "A" yields "A0", "A1"
 * and so on. The center list holds 20 entries and the unexpired and expired lists hold 10 each,
 * all sharing one provider icon, provider name and remark. No state is kept between calls, so
 * every call builds new, unrelated objects.
 */
package com.ralvodor.module.coupon;

import com.ralvodor.bean.CouponCenterBean;
import com.ralvodor.bean.ExpiredCouponBean;
import com.ralvodor.bean.GetCouponBean;
import com.ralvodor.bean.UnExpiredCouponBean;

import java.util.ArrayList;

public class CouponMockFactory {

    /**
     * 创建优惠券中心实体(模拟数据)
     */
    public static CouponCenterBean createCouponCenterBean(String name) {
        CouponCenterBean couponCenterBean = new CouponCenterBean();
        couponCenterBean.errcode = 0;
        couponCenterBean.data = new ArrayList<CouponCenterBean.CouponBean>();

        // packageId equals the loop index, so ids run 0 to 19 and are unique only within one call.
        for (int i = 0; i < 20; i++) {
            CouponCenterBean.CouponBean coupon = new CouponCenterBean.CouponBean();
            coupon.couponName = name + i;
            coupon.packageId = i;
            coupon.couponProviderIcon = "http://www.uzzf.com/up/2016-4/20164301131367267.png";
            coupon.couponProviderName = "京东购物";
            coupon.remark = "仅限自营图书品类";
            // With total 1000 and totalReceivedNum 900, CouponCenterAdapter computes 1000 - 900 =
            // 100 remaining and shows "剩余 100 张". alreadyReceived false keeps every entry out of
            // the already-claimed branch.
            coupon.total = 1000;
            coupon.totalReceivedNum = 900;
            coupon.alreadyReceived = false;

            couponCenterBean.data.add(coupon);
        }

        return couponCenterBean;
    }

    /**
     * 创建领取优惠券实体(模拟数据)
     */
    public static GetCouponBean createGetCouponBean() {
        // Only errcode is set, which is enough for a caller that checks errcode alone.
        GetCouponBean getCouponBean = new GetCouponBean();
        getCouponBean.errcode = 0;

        return getCouponBean;
    }

    /**
     * 创建未过期优惠券列表实体(模拟数据)
     */
    public static UnExpiredCouponBean createUnExpiredCouponBean(String name) {
        UnExpiredCouponBean unExpiredCoupon = new UnExpiredCouponBean();
        unExpiredCoupon.errcode = 0;
        unExpiredCoupon.data = new ArrayList<UnExpiredCouponBean.CouponBean>();

        // These entries carry only identity and display text; stock counts and dates are not
        // filled.
        for (int i = 0; i < 10; i++) {
            UnExpiredCouponBean.CouponBean coupon = new UnExpiredCouponBean.CouponBean();
            coupon.couponName = name + i;
            coupon.packageId = i;
            coupon.couponProviderIcon = "http://www.uzzf.com/up/2016-4/20164301131367267.png";
            coupon.couponProviderName = "京东购物";
            coupon.remark = "仅限自营图书品类";

            unExpiredCoupon.data.add(coupon);
        }

        return unExpiredCoupon;
    }

    /**
     * 创建已过期优惠券列表实体(模拟数据)
     */
    public static ExpiredCouponBean createExpiredCouponBean(String name) {
        ExpiredCouponBean expiredCoupon = new ExpiredCouponBean();
        expiredCoupon.errcode = 0;
        expiredCoupon.data = new ArrayList<ExpiredCouponBean.CouponBean>();

        // Built the same way as the unexpired list, with effectiveEndTime not assigned here.
        for (int i = 0; i < 10; i++) {
            ExpiredCouponBean.CouponBean coupon = new ExpiredCouponBean.CouponBean();
            coupon.couponName = name + i;
            coupon.packageId = i;
            coupon.couponProviderIcon = "http://www.uzzf.com/up/2016-4/20164301131367267.png";
            coupon.couponProviderName = "京东购物";
            coupon.remark = "仅限自营图书品类";

            expiredCoupon.data.add(coupon);
        }

        return expiredCoupon;
    }
}
