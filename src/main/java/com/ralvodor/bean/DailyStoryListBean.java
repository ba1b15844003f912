/*
 * Lists stories; each StoryBean holds text, media links, start time and counters, and can carry a
 * whole DailyStoryAlbumBean.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class DailyStoryListBean extends BaseBean{

    public List<StoryBean> data;

    public static class StoryBean{


        public String title;
        /**
         * storyId is a long and audioDuration a double here, unlike the int fields of
         * DailyStoryAlbumBean.StorysBean.
         */
        public long storyId;
        public String shortIntro;
        public String cover;
        public String thumbnail;
        public String audioUrl;
        public long startTime;
        public double audioDuration;
        public long pvCount;
        public int likeCount;
        public int replyCount;

        public DailyStoryAlbumBean albumParseBean;

    }
}
