/*
 * Parses a list of special topics. Each topic has a name, a background, a creation time and its
 * own list of posts, and each post points to a post id and a plate id. The toString methods nest,
 * so printing the bean prints every topic and post.
 */
package com.ralvodor.parseBean;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

public class SpecialListParseBean extends BasisBean {
    public ArrayList<SpecialTopic> data;

    @Override
    public String toString() {
        return "SpecialListParseBean{" + "data=" + data + '}';
    }

    public static final class SpecialTopic {
        public String special_name;

        public String back_ground;

        public String create_time;

        /**
         * When the response leaves this out, it stays null and toString prints null.
         */
        public ArrayList<Post> post_list;

        @Override
        public String toString() {
            return "SpecialTopic{" + "special_name='" + special_name + '\'' + ", back_ground='" +
                    back_ground + '\'' + ", create_time='" + create_time + '\'' + ", post_list=" +
                    post_list + '}';
        }
    }

    public static final class Post {

        public String title;

        public String cover;

        public String post_id;

        public String plate_id;

        @Override
        public String toString() {
            return "Post{" + "title='" + title + '\'' + ", cover='" + cover + '\'' + ", post_id='" +
                    post_id + '\'' + ", plate_id='" + plate_id + '\'' + '}';
        }
    }
}
