/*
 * Holds a baike list whose items, unlike DiscoveryBaikeAndExpertBean.BaikeBean, add a des text and
 * have no toString.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class DiscoverySpecialTopicsBean extends BaseBean {


    public List<BaikeBean> baike;

    public static class BaikeBean {

        public int id;
        public String title;
        public String age;
        public int pv;
        public String cover;
        public String des;

        public List<String> tags;

    }


}
