/*
 * Holds the current user's profile response: card number, intro, child and class lists, several
 * link fields, follower counters and a nested UserInfo. getUserInfo turns this data into a
 * MemberInfoParseBean, so code that expects member details can reuse it.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.List;

public class SelfInfoParseBean extends BasisBean {

    public String cardNum;

    public String shortIntro;

    public List<SelfBabyBean> babys;

    public List<SelfCheckinBean> checkins;

    public String insuranceUrl;

    public String wealthUrl;

    public String feesRecord;

    public String weikeUrl;

    public UserInfo userInfo;

    public String likeCountText;

    public String followCountText;

    public String fanCountText;

    public String recentAddFanCountText;


    public SelfInfoParseBean() {
        super();
    }

    /**
     * Restores only cardNum from the parcel; every other field keeps its default, so the lists and
     * userInfo are null on a parcelled copy.
     */
    protected SelfInfoParseBean(Parcel in) {

        cardNum = in.readString();

    }

    /**
     * Builds a new MemberInfoParseBean on each call. userInfo is handed to
     * MemberInfoParseBean.Data, then shortIntro is copied onto that data, because it lives on this
     * outer bean and not in UserInfo.
     */
    public MemberInfoParseBean getUserInfo() {
        MemberInfoParseBean bean = new MemberInfoParseBean();
        bean.data = new MemberInfoParseBean.Data(userInfo);
        bean.data.shortIntro = shortIntro;
        return bean;
    }

    public static class UserInfo {
        public String lifenum;
        public String socialnum;
        public String teacher;
        public String name;
        public String imid;
        public String mobile;
        public String memberid;
        public String photo; // 头像图片地址
        public String checkinCount; // 匹配班级个数
        public String title;
        /**
         * province and city are numeric codes, unlike the string fields around them.
         */
        public int province;
        public int city;

        @Override
        public String toString() {
            return "UserInfo{" +
                    "mobile='" + mobile + '\'' +
                    ", memberid='" + memberid + '\'' +
                    ", lifenum='" + lifenum + '\'' +
                    ", socialnum='" + socialnum + '\'' +
                    ", name='" + name + '\'' +
                    ", photo='" + photo + '\'' +
                    ", imid='" + imid + '\'' +
                    ", teacher='" + teacher + '\'' +
                    ", checkinCount='" + checkinCount + '\'' +
                    ", title='" + title + '\'' +
                    ", province=" + province +
                    ", city=" + city +
                    '}';
        }
    }
}
