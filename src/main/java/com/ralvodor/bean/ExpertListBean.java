/*
 * Carries a teacher list with an ad bar: AdBarsBean gives bar size and AdBean items, and
 * ExpertBean entries give each teacher's id, name, photo, titles and label. Each class prints its
 * fields through toString, and the outer one nests the ad bar and list output.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

//老师列表
public class ExpertListBean extends BaseBean {

    //广告条广告
    public AdBarsBean adBars;

    public List<ExpertBean> experts;


    /**
     * Adds post_title over DiscoveryBaikeAndExpertBean.ExpertBean, and toString includes it.
     */
    public static class ExpertBean {

        public int id;
        public String name;
        public String photo;
        public String title;
        public String post_title;
        public String label;

        @Override
        public String toString() {
            return "ExpertBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", photo='" + photo + '\'' +
                    ", title='" + title + '\'' +
                    ", post_title='" + post_title + '\'' +
                    ", label='" + label + '\'' +
                    '}';
        }
    }

    /**
     * Mirrors DiscoveryBannerBean.AdBarsEntity in width, height and ads, but its AdBean has
     * isGdtAd in place of isBeiyeAd and beiyeAdBean.
     */
    public static class AdBarsBean {

        public int height;
        public int width;
        public List<AdBean> ads;

        @Override
        public String toString() {
            return "AdBarsBean{" +
                    "height=" + height +
                    ", width=" + width +
                    ", ads=" + ads +
                    '}';
        }

        /**
         * isGdtAd and isWlkAd are independent booleans, so an ad can have both, one or neither
         * set; toString prints both.
         */
        public static class AdBean {

            public int id;
            public int width;
            public int height;
            public String pic;
            public String url;
            public int status;
            public int weight;


            public boolean isGdtAd;

            public boolean isWlkAd;

            public List<String> cm;


            @Override
            public String toString() {
                return "AdBean{" +
                        "id=" + id +
                        ", width=" + width +
                        ", height=" + height +
                        ", pic='" + pic + '\'' +
                        ", url='" + url + '\'' +
                        ", status=" + status +
                        ", weight=" + weight +
                        ", isGdtAd=" + isGdtAd +
                        ", isWlkAd=" + isWlkAd +
                        ", cm=" + cm +
                        '}';
            }
        }
    }

    @Override
    public String toString() {
        return "ExpertListBean{" +
                "adBars=" + adBars +
                ", experts=" + experts +
                '}';
    }
}
