/*
 * Stores one class or community notification as a flat row: who acted, which post, reply or quote
 * it concerns, and which class or board it belongs to. The @Id field is the key for xUtils
 * database storage, and Serializable lets the whole record travel through Java serialization.
 */
package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class ClassAndCommunityMessageBean implements Serializable {

	/**
	 * A fixed value keeps serialized records readable after the class is recompiled, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Marks id as the primary key column for the xUtils database mapping. Other fields map to
	 * ordinary columns.
	 */
	@Id
	public int id;
	public int isRead;
	public String type;
	public int dataType;
	public String openId;
	public String url;

	public int createdatetime; // 发布的时间,s
	public int timelineid; // 日志id
	public String content; // 内容
	public String photo; // 头像
	public String nick; // 用户昵称
	public int floor;//楼层
	public String classname; // 班级名称或者是版块名

	public String memberid;
	public String mobile;
	public String postid; // 回复或者点赞等能够获取的帖子或回复的ID

	public int roleid;
	public String status;

	public int classid;//班级id
	public int style; //帖子/回复样式 ,(1:帖子;2:回复),
	public int replyquoteid;//回复被引用的回复Id，若是自己回复接口默认传0，
	public int replyid;
	public String quotecontent; //帖子/回复内容,
	public String vpic;//帖子/回复图片,
	public String video_thum;//视频缩略图
	public String reply_vpic; //回复的缩略图,
	public int plateid;//版块Id
	public String platename;//版块名称，

	public int quoteid; //回复/被引用回复Id，若是自己回复接口默认传0，被回复 者Id
	public String channelname;
	public String plateStrId;

	/**
	 * Builds a debug string that covers most fields but leaves out vpic, video_thum and
	 * plateStrId.
	 */
	@Override
	public String toString() {
		return "ClassAndCommunityMessageBean{" +
				"status='" + status + '\'' +
				", id=" + id +
				", isRead=" + isRead +
				", openId='" + openId + '\'' +
				", url='" + url + '\'' +
				", type='" + type + '\'' +
				", dataType=" + dataType +
				", createdatetime=" + createdatetime +
				", timelineid=" + timelineid +
				", content='" + content + '\'' +
				", photo='" + photo + '\'' +
				", nick='" + nick + '\'' +
				", floor=" + floor +
				", classname='" + classname + '\'' +
				", memberid='" + memberid + '\'' +
				", mobile='" + mobile + '\'' +
				", postid='" + postid + '\'' +
				", roleid=" + roleid +
				", style=" + style +
				", replyid=" + replyid +
				", quotecontent='" + quotecontent + '\'' +
				", classid=" + classid +
				", replyquoteid=" + replyquoteid +
				", reply_vpic='" + reply_vpic + '\'' +
				", plateid=" + plateid +
				", platename='" + platename + '\'' +
				", quoteid=" + quoteid +
				", channelname='" + channelname + '\'' +
				'}';
	}
}
