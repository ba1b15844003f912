/*
 * Holds a class's basic info and its posts, each post with the teachers who hold it. All fields
 * are public and not initialised, so missing parts of the reply stay null.
 */
package com.ralvodor.sharelibrary.bean.kidclass;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * A class as the class settings screen loads it: its name and year, and its posts (head teacher, teachers...) with
 * the teachers holding each.
 */
public class ClassInfoBean extends BaseBean {

    public InfoBean info;
    public List<PostsBean> posts;

    public static class InfoBean {
        public String classname;
        public int year;
    }

    /**
     * One post of the class; its teachers list can hold several teachers.
     */
    public static class PostsBean {
        public int postid;
        public String name;
        public List<TeachersBean> teachers;

        /**
         * memberid is a long here, while ClassParentsBean stores a member id as a String.
         */
        public static class TeachersBean {
            public long memberid;
            public String imid;
            public String name;
        }
    }
}
