/*
 * Parses a coupon-detail response whose data holds a package entry, a coupon entry and a list of
 * avatar strings. Package and coupon use the same PackageBean shape, and CouponListParseBean
 * reuses that shape for its list items.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponDetailParseBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        /**
         * The JSON key "package" is a Java keyword, so SerializedName maps it onto the field
         * packageX.
         */
        @SerializedName("package")
        public PackageBean packageX;
        public PackageBean coupon;
        public List<String> avatars;
    }

    public static class PackageBean {
        public boolean expired;
        public long effectiveStartTime;
        public long effectiveEndTime;
        public long deadline;
        public int packageId;
        public int couponId;
        public boolean alreadyReceived;
        public String couponCode;
        public String couponPassword;
        public String remark;
        public int couponProviderId;
        public String couponProviderName;
        public String couponProviderIcon;
        /**
         * The user list is kept separately from the counts receivedUniqueUsers and
         * totalReceivedNum.
         */
        public List<Long> receivedUsers;
        public int total;
        public String couponTag;
        public String availableTime;
        public String useLink;
        public String couponIcon;
        public String serviceRegulation;
        public String couponName;
        public int receivedUniqueUsers;
        public List<CouponLinksBean> couponLinks;
        public int totalReceivedNum;
    }

    /**
     * One link entry inside a package, holding a title, content and URL.
     */
    public static class CouponLinksBean {
        public String linkTitle;
        public String linkContent;
        public String linkUrl;
    }
}
