/*
 * Response wrapper for the full detail of one story: audio, text in plain and HTML form, media and
 * share links, and counts.
 */
package com.ralvodor.sharelibrary.bean.community;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

/**
 * 故事详情
 */
public class StoryDetailBean extends BaseBean {
	public StoryDetail data;

	public static class StoryDetail implements Serializable {
		public int storyId;

		public long startTime;

		public String title;

		public String shortIntro;

		/**
		 * Unlike MusicStory, this model holds the duration as a number rather than a string.
		 */
		public double audioDuration;

		public String audioUrl;

		public String content;

		public String contentHtml;

		public long pvCount;

		public long mediaSize;

		public String cover;

		public String thumbnail;

		public String link;

		public String columnImg;

		public String shareUrl;

		public int likeCount;

		public int isLike;

		public int columnType;
		
		/**
		 * Only the value 1 counts as liked; any other value means not liked.
		 */
		public boolean isLike(){
			return isLike == 1;
		}
	}
}
