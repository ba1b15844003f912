/*
 * Server response for a community audio story, holding the current story and its previous and next
 * neighbours. Story fields use integer flags, which are read through helpers such as isLike and
 * isGetupSong. obtainEmptyStory builds a sentinel story and isEmptyStory recognises it, so a
 * missing neighbour can be replaced and detected.
 */
package com.ralvodor.sharelibrary.bean.community;

import android.text.TextUtils;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.StringUtils;

import java.io.Serializable;

/**
 * 社区故事音频bean
 */
public class MusicStoryBean extends BaseBean {
    public DataBean data;

    /**
     * 空数据，占位使用
     */
    public static MusicStory obtainEmptyStory() {
        MusicStory story = new MusicStory();
        // The sentinel needs both storyId -1 and shortIntro EMPTY, so a real story that has only
        // one of these is not treated as empty.
        story.storyId = -1;
        story.shortIntro = "EMPTY";
        return story;
    }

    public static boolean isEmptyStory(MusicStory story) {
        // Returns false for null, so callers must check for null separately from the placeholder.
        return story != null && (story.storyId == -1 && "EMPTY".equals(story.shortIntro));
    }


    public static class DataBean implements Serializable {
        public MusicStory prev; // 上一条
        public MusicStory current; // 当前故事
        public MusicStory next; // 下一条
    }

    public static class MusicStory implements Serializable {
        public long storyId;

        public String categoryName;
        public String title;
        public String shortIntro;

        public int pvCount;
        public String audioUrl;
        public String audioDuration;
        public int mediaSize;

        public String cover;
        public String thumbnail;
        public String link;
        public String columnImg;

        public long shareCount;
        public String shareUrl;
        public long likeCount;

        public long replyCount;
        public int isLike;
        /*1:儿歌, 有 albumName, albumId /2:故事 有 albumInfo*/
        public int storyType;

        public String albumName;
        public long albumId;
        public AlbumInfo albumInfo;

        public int id;
        public String rid;
        public int columnType;


        public boolean isLike() {
            // Only 1 counts as liked; 0 or any other value reads as not liked.
            return isLike == 1;
        }

        public boolean isGetupSong() {
            // Only storyType 1 counts; type 2, per the note on the field, is a story.
            return storyType == 1;
        }

        public int getDurationSecond() {
            // audioDuration is a decimal string, and the int cast truncates it, so "95.6" gives 95
            // seconds.
            return (int) StringUtils.parseDoubleOrZero(audioDuration);
        }

        public String getAlbumThumbnail() {
            // Returns an empty string instead of null when the album info is missing or its
            // thumbnail is empty.
            return albumInfo == null || TextUtils.isEmpty(albumInfo.thumbnail) ? "" : albumInfo.thumbnail;
        }

        public static class AlbumInfo implements Serializable {
            public String thumbnail;
        }
    }
}
