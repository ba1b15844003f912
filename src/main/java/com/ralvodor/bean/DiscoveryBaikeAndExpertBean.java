/*
 * Carries four discovery sections: baike items, experts, habit entries and one expert_post that
 * wraps a post link and an ExpertBean. The toString methods nest: the outer one prints expert_post
 * and two of the lists, which print each element through its own toString.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class DiscoveryBaikeAndExpertBean extends BaseBean {
    public List<BaikeBean> baike;
    public List<ExpertBean> experts;
    public List<HabitBean> habit;

    public ExpertOnLiveBean expert_post;

    public static class BaikeBean {
        public int id;
        public String title;
        public String age;
        public int pv;
        public String cover;
        public List<String> tags;

        /**
         * tags is printed in the list's own toString form.
         */
        @Override
        public String toString() {
            return "BaikeBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", age='" + age + '\'' +
                    ", pv=" + pv +
                    ", cover='" + cover + '\'' +
                    ", tags=" + tags +
                    '}';
        }
    }

    public static class ExpertBean {
        public int id;
        public String name;
        public String photo;
        public String title;
        public String label;

        @Override
        public String toString() {
            return "ExpertBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", photo='" + photo + '\'' +
                    ", title='" + title + '\'' +
                    ", label='" + label + '\'' +
                    '}';
        }
    }

    public static class ExpertOnLiveBean {
        public String url;
        public String post_id;
        public String plate_id;
        public String title;
        public ExpertBean expert;

        /**
         * Prints expert through ExpertBean.toString, so its id, name, photo, title and label
         * appear inline; a null expert prints as null.
         */
        @Override
        public String toString() {
            return "ExpertOnLiveBean{" +
                    "url='" + url + '\'' +
                    ", post_id='" + post_id + '\'' +
                    ", plate_id='" + plate_id + '\'' +
                    ", title='" + title + '\'' +
                    ", expert=" + expert +
                    '}';
        }
    }

    public static class HabitBean {
        public String name;
        public String icon;
        public String large_icon;
        public String url;
        public String des;
    }

    /**
     * habit is left out of this output, and HabitBean has no toString of its own.
     */
    @Override
    public String toString() {
        return "DiscoveryBaikeAndExpertBean{" +
                "expert_post=" + expert_post +
                ", baike=" + baike +
                ", experts=" + experts +
                '}';
    }
}
