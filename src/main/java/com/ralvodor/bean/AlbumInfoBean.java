/*
 * Response holding one album, its column type and a list of stories, with every nested class
 * Serializable so the whole DataBean serializes as one object graph.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class AlbumInfoBean extends BaseBean {

    public DataBean data;

    public static class DataBean implements Serializable {

        public AlbumsBean album;
        public int columnType;
        public List<StorysBean> storys;


        /**
         * 是否为起床歌
         */
        public boolean isGetupSong() {
            // Only columnType 1 returns true; any other value, including the int default 0 when
            // the field is unset, returns false.
            return columnType == 1;
        }
    }

    public static class AlbumsBean implements Serializable {
        public String albumName;
        public int albumType;
        public int id;
        public String albumCover;
        public String albumIcon;
        public String shortIntro;
        public int storyCount;
        public String thumbnail;
        public int pvCount;
    }

    public static class StorysBean implements Serializable {
        public String audioUrl;
        public int pvCount;
        public String cover;
        public String shortIntro;
        public int audioDuration;
        public int albumId;
        public String title;
        public int storyId;
        public String thumbnail;
    }
}
