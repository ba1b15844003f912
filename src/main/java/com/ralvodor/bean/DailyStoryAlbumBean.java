/*
 * Carries a daily story payload whose DataBean holds a list of stories and a list of albums; the
 * nested classes implement Serializable so they can take part in Java serialization.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class DailyStoryAlbumBean extends BaseBean{

    public DataBean data;

    public static class DataBean implements Serializable {

        public  List<StorysBean> storys;
        public List<AlbumsBean> albums;

    }

    /**
     * Holds one story with its audio link and an int duration, plus the albumId that AlbumsBean
     * also carries.
     */
    public static class StorysBean implements Serializable{

        public String thumbnail;
        public String cover;
        public String audioUrl;
        public String title;
        public String shortIntro;
        public int albumId;
        public int storyId;
        public int audioDuration;
        public int pvCount;


    }

    public static class AlbumsBean implements Serializable {

        public String thumbnail;
        public String albumCover;
        public String albumName;
        public String shortIntro;
        public String albumIcon;
        public int albumId;
        public int storyCount;
        public int pvCount;

    }


}
