/*
 * Wraps a ClassChatListBean together with the viewing user's TimelineCheckinBean as one row of a
 * multi-type list. One post can be split into several rows, such as a reply, likes, habit joins or
 * a slice of pictures starting at childPos. Each row's layout is chosen by the viewType set with
 * setViewType. The rest of the class answers which kind of item a row is, and which menu actions
 * the user may see, from the post type, the user's role and authorship.
 */
package com.ralvodor.timeline.bean;

import com.ralvodor.multitype.MultiTypeItem;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.parseBean.PayNoticeParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 朋友圈item封装类
 */

public class TimelineBean implements MultiTypeItem, Serializable {

  public ClassChatListBean chatListBean;
  /**
   * The current viewer, not the author. Authorship is found by comparing its checkinid with the
   * post's checkinid.
   */
  public TimelineCheckinBean user;

  public ClassChatItemDataBean.ReplyData reply; // 评论内容
  public ArrayList<ClassChatItemDataBean.LikeData> likeList; //点赞内容

  public List<ClassChatItemExtData.ClassChatItemHabitJoin> joins;//习惯参与列表

  public BeiyeAdBean.ImpBean beiyeImpBean;

  public PayNoticeParseBean.PayNoticeData payNoticeData; // 缴费通知信息

  public boolean isCornerTop; // 右上角快讯标签显示
  public boolean isCornerBottom; // 右下角快讯标签显示
  public boolean showExpandButton;

  /**
   * The pictures this row shows. The image binder lays these out, but checks taps against the
   * post's full vpics list.
   */
  public List<String> vpics;

  public String advanceId;

  public TimelineBean() {
  }

  public TimelineBean(ClassChatListBean chatListBean, TimelineCheckinBean user) {
    this.chatListBean = chatListBean;
    this.user = user;
  }

  public boolean isTimelineItem() {
    return chatListBean != null && chatListBean.data != null;
  }

  public boolean isFeedItem() {
    return chatListBean != null && chatListBean.isFeed();
  }

  public boolean isHabitJoinItem() {
    return joins != null && !joins.isEmpty();
  }

  public boolean isHabitItem() {
    return chatListBean != null && chatListBean.data != null && chatListBean.data.ext != null;
  }

  public String getTimelineId() {

    String id = "";
    if (chatListBean != null && chatListBean.data != null) {
      id = chatListBean.data.timelineid;
    }
    return id;
  }

  public String getUserCheckinId() {
    String id = "";
    if (user != null) {
      id = user.checkinid;
    }
    return id;
  }

  /**
   * Stays -1 until setViewType is called; getItemViewType logs an error when it is still unset.
   */
  private int viewType = -1;
  /**
   * Offset of this row's first picture within the post's vpics. A value of 0 marks the first
   * slice, which is the one that also counts the video thumbnail.
   */
  public int childPos = -1;

  @Override
  public int getItemViewType(int pos) {
    if (viewType < 0) {
      AppLog.logError("++++ pos = " + pos);
    }
    return viewType;
  }

  // 是否是图片分割线
  public boolean isLineItem() {
    return viewType == 6;
  }

  public void setViewType(int viewType) {
    this.viewType = viewType;
  }

  public boolean isAttendenceItem() {
    return chatListBean != null && chatListBean.isAttendanceItem();
  }

  public boolean isPostItem() {
    return chatListBean != null && chatListBean.isPostItem();
  }

  /**
   * TimelineBean does not override equals, so this removes each element that is this same
   * instance, wherever it occurs. A null list is ignored.
   */
  public void removeFrom(List dataList) {
    if (dataList == null) return;
    Iterator iterator = dataList.iterator();
    while (iterator.hasNext()) {
      Object item = iterator.next();
      if (equals(item)) {
        iterator.remove();
      }
    }
  }

  public boolean isNewRecipe() {
    return chatListBean != null && chatListBean.isNewRecipe();
  }

  public boolean isLinkItem() {
    return chatListBean != null && chatListBean.data != null && chatListBean.data.useLinkContent();
  }

  public boolean isMusicItem() {
    return chatListBean != null && chatListBean.isStoryMusic();
  }

  /* 是否显示更多按钮 */
  public boolean showMoreButton() {
    // Post types below 5 always show the button. Types 7, 8, 10, 101 and 102 never do. Type 106
    // shows it only with videoStatus "3", and then goes on to the role checks below. Any other
    // type also goes on to those checks.
    if (chatListBean == null || chatListBean.data == null || user == null) {
      return false;
    }
    if (chatListBean.type < 5) {
      return true;
    }
    switch (chatListBean.type) {
      case 101://晒图不显示
      case 7:
      case 8:
      case 10:
      //表示这几个类型没有举报选项
      case 102://食谱不显示
        return false;
      case 106: {
        if (!"3".equals(chatListBean.data.videoStatus)) return false;
      }
    }
    boolean moreBtnVisible = false;
    ClassChatItemDataBean data = chatListBean.data;
    // The do-while(false) is a block that break can leave early. For example, a type 9 post seen
    // by a user whose is_manager is not "1", whose roleid is "2" and who did not write it gives
    // false.
    do {
      //教师发的显示
      if ("1".equals(user.is_manager)) {
        moreBtnVisible = true;//删除
        break;
      }
      // 教师端:
      if ("3".equals(user.roleid)) {
        moreBtnVisible = true;//删除
        break;
      }
      //自己发的显示
      if (CheckUtil.isEqual(data.checkinid, user.checkinid)) {
        moreBtnVisible = true;//删除
      }
    }
    while (false);
    return moreBtnVisible;
  }

  /**
   * Uses the same role and authorship rules as showMoreButton but skips its type check, so any
   * post type can offer delete.
   */
  public boolean showDeleteItem() {
    if (chatListBean == null || chatListBean.data == null || user == null) {
      return false;
    }
    boolean moreBtnVisible = false;
    ClassChatItemDataBean data = chatListBean.data;
    do {
      //教师发的显示
      if ("1".equals(user.is_manager)) {
        moreBtnVisible = true;//删除
        break;
      }
      // 教师端:
      if ("3".equals(user.roleid)) {
        moreBtnVisible = true;//删除
        break;
      }
      //自己发的显示
      if (CheckUtil.isEqual(data.checkinid, user.checkinid)) {
        moreBtnVisible = true;//删除
      }
    }
    while (false);
    return moreBtnVisible;
  }

  public boolean showShareItem() {
    // Sharing is offered only for post types below 5, and only when the post and the user are both
    // present.
    return chatListBean != null && chatListBean.data != null && user != null && chatListBean.type < 5;
  }

  public boolean isLiveItem() {
    return chatListBean != null && chatListBean.type == 106;
  }
}
