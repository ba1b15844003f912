/*
 * Response describing a member's classes and groups. The checkin list nests from roles through
 * kindergartens down to classes. Groups, links and the ad bar with its pictures sit beside it,
 * while reser and zxn stay as raw JSON objects. Every type is Serializable, and all nested types
 * but Groups are inner classes, so their instances hold a reference to an enclosing
 * CheckinClassParseBean. Counts such as num, unread and count_reply are kept as strings.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.MemberinfoBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckinClassParseBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = -6842884658659182680L;

	/**
	 * 只有一条新公告的时候才会有
	 */
	public String newnotice;

	public MemberinfoBean memberinfo;

	public String groupname;
	
	public ArrayList<Checkin> checkin;
	
	public ArrayList<Groups> groups;
	
	public ArrayList<Links> links;
	
	public AddBar addbars;
	
	/**
	 * reser and zxn are left as Gson JsonObject trees, so their shape is read wherever they are
	 * used rather than fixed here.
	 */
	public JsonObject reser;

	public JsonObject zxn;

	public class Checkin implements Serializable {

		private static final long serialVersionUID = 8106739613728617553L;
		public String roleid;
		public String role;

		public String groupid;

		public ArrayList<Kindergarten> kindergarten;
		
		@Override
		public String toString() {
			return "Checkin [roleid=" + roleid + ",groupid="+groupid+", role=" + role + ", kindergarten=" + kindergarten + "]";
		}
	}
	
	/**
	 * Groups is the only static nested class here, so it can be built without an outer instance.
	 */
	public static class Groups implements Serializable {

		private static final long serialVersionUID = -4234340208625752250L;
		public String groupid;
		public String checkinid;
		public String name;
		public String desc;
		public String photo;
		public String link;
		public String title;
		public String num;
		public String unread;
		public String count_reply;
		
		@Override
		public String toString() {
			return "Groups [groupid=" + groupid + ", photo=" + photo + ", checkinid=" + checkinid + ", name=" + name
					+ ", desc=" + desc + ", link=" + link + ", title=" + title + ", num=" + num
					+ ", unread=" + unread + ", count_reply=" + count_reply + "]";
		}
	}

	public class Links implements Serializable {

		private static final long serialVersionUID = 3981253813909670950L;
		public String title;
		public String content;
		public String link;
		public String pic;
		
		@Override
		public String toString() {
			return "Links [title=" + title + ", content=" + content + ", link=" + link + ", pic=" + pic + "]";
		}
	}
	
	public class AddBar implements Serializable {

		private static final long serialVersionUID = 1L;
		public ArrayList<AdPic> ads;
		public int width;
		public int height;
		
		@Override
		public String toString() {
			return "AddBar [ads=" + ads + ", width=" + width + ", height="
					+ height + "]";
		}
	}
	
	/**
	 * AdPic declares no serialVersionUID, so its serialized form uses the id Java computes from
	 * the class.
	 */
	public class AdPic implements Serializable {
		public String pic;
		public String url;
		@Override
		public String toString() {
			return "AdPic [pic=" + pic + ", url=" + url + "]";
		}
	}
	
	public class Kindergarten implements Serializable {
		private static final long serialVersionUID = -6150745086629470960L;
		public String kindergartenid;
		public String kindergartenname;
		public ArrayList<Class_> classes;
		
		@Override
		public String toString() {
			return "Kindergarten [kindergartenid=" + kindergartenid + ", kindergartenname=" + kindergartenname
					+ ", classes=" + classes + "]";
		}
	}
	
	/**
	 * Each class entry carries its own checkinid, roleid and timelineid alongside its name, photos
	 * and counters, all as strings.
	 */
	public class Class_ implements Serializable {
		private static final long serialVersionUID = -4061360765304084234L;
		public String classid;

		public String status;
		public String invite;
		public String classname;
		public String classphoto;
		public String photo; //头像
		public String nick;
		public String class_code;

		public String checkinid;
		public String timelineid;
		public String getnotification;
		public String unread;
		public String roleid;
		public String newpost;
		public String memo;
		public String qrcode;
		public String is_manager;
		/**
		 * The printout leaves out invite, class_code and is_manager.
		 */
		@Override
		public String toString() {
			return "Class_ [checkinid="+checkinid+", newpost="+newpost+", classid=" + classid +", classname="+classname+", classphoto="+classphoto+", photo="+photo+",status"+status
					+", nick="+nick+", getnotification="+getnotification+",memo"+memo+",unread="+unread+",roleid"+roleid+", timelineid"+timelineid+",qrcode"+qrcode+"]";
		}
		
	}

	@Override
	public String toString() {
		// errcode and errmsg come from BaseBean and are printed along with this bean's own fields.
		return "CheckinClassParseBean [memberinfo=" + memberinfo + ", newnotice=" + newnotice+", errcode="+errcode+", errmsg="+errmsg+", groupname="+groupname+", checkin=" + checkin + ", groups="
				+ groups + ", links=" + links + ", addbars=" + addbars + ", reser=" + reser + ", zxn=" + zxn + "]";
	}
	
}
