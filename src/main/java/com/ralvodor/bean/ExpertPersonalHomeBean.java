/*
 * Public fields filled from the server reply, with no logic; the nested classes mirror the reply's
 * expert and article objects.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * An expert's home page from the server: the expert (name, title line, photo) and a page of the
 * expert's articles (community posts).
 */
public class ExpertPersonalHomeBean extends BaseBean {

    public ExpertBean expert;
    /**
     * Holds the articles under the reply key main.
     */
    public List<Article> main;

    public static class ExpertBean {
        public int id;
        public String name;
        public String label;
        public String photo;
    }

    public static class Article {
        public String post_id;
        public String plate_id;
        public String title;
        public String nick;
        public String photo;
        public int pv;
        public int reply_data_count;
        /**
         * Thumbnail picture urls, possibly several per article.
         */
        public List<String> thumbnail;
    }
}
