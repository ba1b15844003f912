/*
 * Summarizes one conversation for a recent-chats list: the peer's openid, name and avatar, the
 * latest message or draft, unread count, time and status. Two items are equal when their userid
 * matches, and hashCode is derived from userid alone, so hash-based collections hold at most one
 * entry per peer. compareTo orders items newest first.
 */
package com.ralvodor.bean;

import java.io.Serializable;

public class ChatRecentItem implements Serializable,Comparable<ChatRecentItem> {
	private static final long serialVersionUID = 1L;

	public ChatRecentItem() {}

	/**
	 *  
	 * @param userid -- 聊天配对的openid
	 * @param headImg -- 头像
	 * @param name -- 被聊天的孩子姓名
	 * @param message -- 消息内容
	 * @param type -- 消息类型：0表示来的消息，1表示去的消息
	 * @param newNum -- 消息的未读个数
	 * @param time -- 消息的发送时间
	 * @param status -- 消息状态
	 */
	public ChatRecentItem(String userid, String headImg, String name,
			String message, int type, int newNum, long time, int status) {
		this.userid = userid;
		this.headImg = headImg;
		this.name = name;
		this.message = message;
		this.type = type;
		this.newNum = newNum;
		this.time = time;
		this.status = status;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getNewNum() {
		return newNum;
	}

	public void setNewNum(int newNum) {
		this.newNum = newNum;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * True for status 2 or 8, the values treated here as a draft.
	 */
	public boolean isCaogao() {
		return (status == 2 || status == 8);
	}

	public String getUserid() {
		return userid;
	}

	public int getType() {
		return type;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setType(int type) {
		this.type = type;
	}

	private String userid; // 对方的openid
	private String headImg; // 头像
	private String name; // 名字
	private String message; // 消息内容（最近消息的内容，或是草稿）
	private int type; // 消息类型
	private int newNum; // 未读的消息数
	private long time;
	private int status;

	@Override
	public int hashCode() {
		// Uses only userid, matching equals. Example: a userid hash of 4 gives 4*31=124, shifted
		// right by 2 to 31. The shift is arithmetic, so negative hashes stay negative.
		return ((this.userid.hashCode()*31)>>2);
	}
	
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object == null) {
			return result;
		};
		if(object == this){
			return true;
		}
		// Equality ignores name, time, message and counts, so an item with new content for the
		// same peer counts as the same item.
		if(object instanceof ChatRecentItem && ((ChatRecentItem)object).userid.equals(userid)){
			return true;
		}
		return result;
	}

	// 按时间倒序：较新的排在前面
	@Override
	public int compareTo(ChatRecentItem another) {
		// Example: this.time 100 and another.time 200 give -100, so 1 is returned and this item
		// sorts after the newer one.
		long result = this.time-another.time;
		if(result<0){
			return 1;
		}else if(result==0){
			return 0;
		}else{
			return -1;
		}
	}

	@Override
	public String toString() {
		return "ChatRecentItem [userid=" + userid + ", headImg=" + headImg + 
				", name=" + name + ", message=" + message + ", type=" + type + ", newNum=" + newNum + 
				", time=" + time + ", status=" + status + "]";
	}
	
}
