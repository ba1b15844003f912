/*
 * Holds one home-feed message as plain public fields, with a nested MessageDataBean for its
 * payload and a nested User for the check-in and target people it names. All three classes are
 * Serializable, but the two nested classes are inner (non-static) classes, so each instance needs
 * an enclosing HomeMessageBean to be created and keeps a reference to it. Serializing a
 * MessageDataBean or User therefore also serializes that enclosing message. The toString methods
 * build readable field dumps, and User's dump reaches into the enclosing message.
 */
package com.ralvodor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type;
	public String postid;
	public String listid;
	public String createdatetime;
	public String status;
	public MessageDataBean data;
	public String noticeid;
	
	public class MessageDataBean implements Serializable{
		private static final long serialVersionUID = -2794886470143472903L;
		public String timelineid;
		public String title;
		public String content;
		public String nick;
		public String mobile;
		public String photo;
		public String roleid;
		public String role;
		public String quotecontent;
		public String datetime;
		public String pushpoint;
		public String kindergartenname;
		public String classname;

		public String style;
		public User checkin;
		public User target;
		public String memberid;
		public String checkinid;
		public ArrayList<String> keyword;
		public String calendarid;
		public String replyid;
		public String channelname;
		public String mtype;
		public String imid;
		public String plateid;
		public String platename;
		public String floor;
		@Override
		public String toString() {
			return "MessageDataBean [checkinid=" + checkinid + ", calendarid="
					+ calendarid + ", timelineid=" + timelineid + ", title="
					+ title + ", content=" + content + ", nick=" + nick
					+ ", mobile=" + mobile + ", photo=" + photo + ", roleid="
					+ roleid + ", role=" + role + ", quotecontent="
					+ quotecontent + ", datetime=" + datetime + ", pushpoint="
					+ pushpoint + ", kindergartenname=" + kindergartenname
					+ ", classname=" + classname + ", style=" + style
					+ ", checkin=" + checkin + ", target=" + target
					+ ", memberid=" + memberid + ", keyword=" + keyword
					+ ", channelname=" + channelname + ", plateid=" + plateid
					+ ", platename=" + platename + "]";
		}
	}
	/**
	 * No serialVersionUID is declared here, so Java computes a default one from the class shape.
	 */
	public class User implements Serializable{
		public String checkinid;
		public String targetid;
		public String nick;
		public String mobile;
		public String photo;
		public String roleid;
		public String role;
		public String status;
		@Override
		public String toString() {
			return " [checkinid=" + checkinid + ", targetid=" + targetid
					+ ", nick=" + nick + ", mobile=" + mobile + ", photo="
					+ photo + ", roleid=" + roleid + ", role=" + role
					+ ", status=" + status + ", quoteid=" + quoteid + "]";
		}
	}
	/**
	 * Declared on the outer message, where User.toString reads it.
	 */
	public String quoteid;

	@Override
	public String toString() {
		return "HomeMessageBean [type=" + type + ", listid=" + listid
				+ ", createdatetime=" + createdatetime + ", status=" + status
				+ ", data=" + data + ", noticeid=" + noticeid + ", postid="
				+ postid + "]";
	}
}
