/*
 * Coupon detail screen contract: fill in the avatar list with its total, the code section, the
 * link list, and the usage limits from the given strings.
 */
package com.ralvodor.module.coupon.view;

import com.ralvodor.mvp_base.BaseView;
import com.ralvodor.parseBean.CouponDetailParseBean;

import java.util.List;

public interface CouponDetailView extends BaseView {
    void setCouponAvatars(int total, List<String> codeList);

    void setCouponCode(String couponUrl, String qq, String name, String couponcode, String photo);

    void setCouponLinks(List<CouponDetailParseBean.CouponLinksBean> mCouponLinksList);

    void setCouponLimit(String coupondetail, String coupontext, String coupontype, String exchangefrom, String exchangeto);
}
