/*
 * Parsed reply holder with no logic; list stays null until it is filled, unlike the empty defaults
 * of the timeline beans.
 */
package com.ralvodor.timeline.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

/** Reply of parent/timeline/like_v2: whether the post is now liked by the caller, and its likers. */
public class TimelineLikeParseBean extends BaseBean {
    public boolean like;
    public ArrayList<ClassChatItemDataBean.LikeData> list;
}
