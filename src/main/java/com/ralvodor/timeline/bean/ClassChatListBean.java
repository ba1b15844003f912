/*
 * Wraps one timeline list entry: its numeric type, its source, its creation time and the post
 * data. It answers layout questions such as media, replies, likes, habit data and which kind of
 * card to show. Most of these checks catch any exception, so a missing data, ext or list gives
 * false or 0 instead of throwing.
 */
package com.ralvodor.timeline.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ClassChatListBean implements Serializable {

  /**
   * Both flags default to 1.
   */
  public int canlike = 1;
  public int canreply = 1;
  /**
   * Defaults to 1, so isGetupSong returns true unless the data sets another value.
   */
  public long recommendtype = 1;

  public boolean isGetupSong() {
    return recommendtype == 1;
  }

  public String listid;
  public int sourcetype;
  public String sourceid;
  public String createdatetime;
  public int type;
  public ClassChatItemDataBean data;

  /**
   * createdatetime is parsed as a number. Null or non-numeric text falls back to 0.
   */
  public long getTime() {
    long time = 0;
    try {
      time = Long.valueOf(createdatetime);
    } catch (Exception e) {
    }
    return time;
  }

  public boolean hasReply() {
    try {
      return !data.reply_data.isEmpty();
    } catch (Exception e) {
    }
    return false;
  }

  public boolean hasHabitData() {
    try{
      // A null data or ext throws inside the try and is turned into false, so only a non-null task
      // returns true.
      if (data.ext.task!=null){
        return true;
      }else {
        return false;
      }
    } catch (Exception e) {
      return false;
    }

  }

  public boolean hasHabitJoins() {
    try{
      // Returns true only when data, ext, task and joins are all present and joins has at least
      // one entry.
      return !data.ext.task.joins.isEmpty();
    } catch (Exception e) {
      return false;
    }

  }

  public boolean hasLikes() {
    try {
      return !data.like.isEmpty();
    } catch (Exception e) {
    }
    return false;
  }

  public int getPicSize() {
    try {
      return data.vpics.size();
    } catch (Exception e) {
    }
    return 0;
  }

  public boolean hasVideo() {
    try {
      return !TextUtils.isEmpty(data.video_url);
    } catch (Exception e) {
    }
    return false;
  }

  public boolean isFeed() {
    // Types 10 and 101 are feed entries; the image binder gives them single-image sizing and video
    // handling.
    return type == 10 || type == 101;
  }

  public boolean hasLikeButtons() {
    // Attendance cards never show like buttons and growth cards always do. Other entries decide by
    // type. For example, type 5 shows them, while 8, 10 and 101 do not.
    boolean hasLikes;
    if (isAttendanceItem()) {
      hasLikes = false;
    } else if (isPostItem()) {
      hasLikes = true;
    } else {
      hasLikes = type <= 7 || type == 9 || type == 11 || type == 102 ||
              type == 103 ||
              type == 104 || type == 105 ||
              type == 106;
    }
    return hasLikes;
  }

  /* 考勤卡片item */
  public boolean isAttendanceItem() {
    // An item is an attendance card only when style is "20" and attendance_info is present. A
    // matching style alone is not enough.
    return data != null && "20".equals(data.style) && data.attendance_info != null;
  }

  /* 成长卡片 */
  public boolean isPostItem() {
    // Same pattern as attendance: style "110" and a non-null post_info.
    return data != null && "110".equals(data.style) && data.post_info != null;
  }

  public boolean isNewRecipe() {
    return type == 102;
  }

  /* 故事-音乐item */
  public boolean isStoryMusic() {
    return type == 103;
  }

  /* 故事-宝贝视频 */
  public boolean isStoryVideo() {
    return type == 104;
  }

  public boolean isSocialItem() {
    return type == 105;
  }

  public int localType;
}
