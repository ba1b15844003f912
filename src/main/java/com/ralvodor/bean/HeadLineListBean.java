/*
 * Carries a headline block: DataBean holds one trial, one coupon, a list of headlines and a list
 * of module entries, each with display text, images and links. DiscoveryDataBean also holds a
 * DataBean as its headline field.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class HeadLineListBean extends BaseBean{


    public DataBean data;

    public static class DataBean {

        public TrialBean trial;

        public CouponBean coupon;

        public List<HeadlineBean> headline;

        public List<ModuleBean> module;

        /**
         * entranceType is an int code whose values are not set in this class.
         */
        public static class ModuleBean{
            public int entranceType;
            public String photo;
            public String link;
        }

        public static class HeadlineBean{
            public int id;
            public String title;
            public String tag;
            public String link;
        }

        public static class TrialBean {
            public String name;
            public String desc;
            public String photo;
            public String link;
        }

        public static class CouponBean{
            public String name;
            public String desc;
            public String photo;
        }
    }
}
