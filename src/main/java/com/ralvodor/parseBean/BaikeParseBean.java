/*
 * Response with two lists: habit entries, each linking to an H5 page with two icon URLs, and
 * knowledge categories, each holding topics with a numeric id, cover, title and subtitle.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class BaikeParseBean extends BaseBean {

    public List<HabitBean> habit;// 小习惯大作用
    public List<DataBean> data;//知识

    /**
     * 小习惯大作用
     */
    public static class HabitBean {
        public String name;// 小习惯大作用
        public String des;// 描述
        public String url;// h5页面URL
        public String large_icon;// 分类头像
        public String icon;// 分类头像

    }

    /**
     * 知识
     */
    public static class DataBean {
        public String category;//分类
        public List<TopicsBean> topics;

        /**
         * Topics are nested per category, so the category name is not repeated on each topic.
         */
        public static class TopicsBean {
            public int id;//内容id
            public String cover;//封面
            public String title;//标题
            public String des;//副标题
        }
    }
}
