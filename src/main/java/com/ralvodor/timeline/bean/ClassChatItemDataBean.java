/*
 * A serializable record for one timeline post, with its author, text, pictures, video, replies,
 * likes, link, attendance, growth-post and insurance data. Most string and list fields start as
 * empty values, not null, so callers can read them without a null check unless the data replaces
 * them with null. A few small helpers derive values from these fields: pinned state, ad link and
 * id, link-style layout, the media count, liked state and the first picture.
 */
package com.ralvodor.timeline.bean;

import android.text.TextUtils;

import com.ralvodor.bean.AttendanceBean;

import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassChatItemDataBean implements Serializable {

  public String checkinid = "";
  public String scheckinid = "";

  public String timelineid = "";

  public String kindergartenid = "";
  public String classid = "";

  public String nick = "";
  public String mobile = "";
  public String photo = "";
  public String roleid = "";
  public String role = "";

  public String content = "";
  public String createdatetime = "";
  public String reply_data_count = "";
  public String type = "";
  public String imid = "";
  public String video_url = "";
  public String video_thum = "";
  public String video_size = "";
  public String video_length = "";
  public String video_status = "";

  public int viewcount;
  public int playcount;
  public String pic_count = "";

  public ArrayList<String> pics = new ArrayList<>();
  public ArrayList<String> vpics = new ArrayList<>();
  public ArrayList<String> size = new ArrayList<>();

  /**
   * Replies shown under the post; the list holder uses this to decide whether a reply section
   * exists.
   */
  public ArrayList<ReplyData> reply_data = new ArrayList<>();
  public ArrayList<String> links = new ArrayList<>();

  public String memberid = "";
  public String unique_id = "";

  public ArrayList<LikeData> like = new ArrayList<>();

  //新属性
  public String classname = "";
  public String status = "";
  public String recom = "";
  public String title = "";
  public String hot = "";

  public String original_definition = "";
  public String fcontent = "";
  public ArrayList<String> ficon = new ArrayList<>();
  public ArrayList<String> ftitle = new ArrayList<>();

  public ArrayList<String> ilinks = new ArrayList<>();
  public ArrayList<String> ititle = new ArrayList<>();

  public ArrayList<String> keyword = new ArrayList<>();
  public String url;
  public AttendanceBean attendance_info;
  public PostInfoBean post_info;

  public long topTime; // 置顶时间
  public int top; // 是否置顶
  public int adid;

  /**
   * Only top == 1 counts as pinned; 0 or any other value means not pinned.
   */
  public boolean hasSetTop() {
    return top == 1;
  }

  /**
   * The ad link is the first entry of links, or an empty string when links is null or empty.
   */
  public String getAdUrl() {
    return links != null && !links.isEmpty() ? links.get(0) : "";
  }

  /**
   * Ad items reuse the post's timelineid as their ad id.
   */
  public String getAdId() {
    return timelineid;
  }

  public String style; // 样式，2：描述列表样式
  // 有图片（链接）
  // 详情消息推荐
  public boolean useLinkContent() {
    // A style that is null or not a number parses to 0, which is neither 9 nor 11, so it returns
    // false.
    int style = StringUtils.parseIntOrDefault(this.style, 0);
    return style == 9 // 社交
            || style == 11; // 扫一扫
  }

  //本地使用的字段
  public boolean clickLiked = false;
  public boolean server_liked = false;
  public String likeCount;
  public String liked;
  public String replyCount;
  public ClassChatItemExtData ext;

  public InsuranceBean insurance;// 保险信息

  public static class ReplyData implements Serializable {

    public String memberid = "";
    public String checkinid = "";
    public String nick = "";
    public String content = "";
    public String mobile = "";
    public String quotememberid = "";
    public String quoteid = "";
    public String quotename = "";
    public String imid = "";
    public String mtype = "";
    public String replyid = "'";
    public String status = "";
    public String size;
    public String vpic;

    //消息类型1图片，2文字，3表情
    public int sourcetype;
    public String sourceid;

    /**
     * A reply counts as hidden only when its status is exactly "3".
     */
    public boolean isHidden() {
      return status != null && "3".equals(status);
    }
  }

  public static class LikeData implements Serializable {

    public String memberid = "";
    public String photo = "";
    public String nick = "";
    public String imid = "";
    public String mtype = "";
  }

  /**
   * Counts one entry per picture in vpics, plus one more if there is a video link. For example, 2
   * pictures and a non-empty video_url give 3. A null vpics counts as zero pictures.
   */
  public int getPicAndVideoSize() {
    int length = 0;
    if (vpics != null) {
      length = vpics.size();
    }
    if (!TextUtils.isEmpty(video_url)) {
      length += 1;
    }
    return length;
  }

  public boolean isLiked() {
    // Only the exact string "1" means liked; null or any other value means not liked.
    return "1".equals(liked);
  }

  public String tab;
  public String province;
  public String city;
  public String extraContent;
  public String extraNotifyContent;
  public String videoStatus;
  public String liveTop; // 是否老师置顶
  public String link;
  public String mtype;

  public String getFirstPicture() {
    // Returns an empty string, not null, when vpics is empty.
    return CheckUtil.isCollectionEmpty(vpics) ? "" : vpics.get(0);
  }
}
