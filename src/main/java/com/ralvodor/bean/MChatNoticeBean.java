/*
 * Maps a chat notice payload: a title, a link, trailing text and a list of content entries, each
 * with its own text, color and title.
 */
package com.ralvodor.bean;

import com.ralvodor.base.EmptyMarker;

import java.util.List;

public class MChatNoticeBean implements EmptyMarker{

    public DataBean data;

    public static class DataBean {
        public String tail_text;
        public String url;
        public String title;
        public List<ContentsBean> contents;

        public static class ContentsBean {
            public String text;
            public String color;
            public String title;
        }
    }
}
