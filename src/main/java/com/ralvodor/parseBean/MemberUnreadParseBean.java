/*
 * Holds a members object that splits member entries into read and unread lists. Each entry carries
 * checkin and member ids, nickname, pinyin nickname, photo, mobile, role and status strings.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * MemberBeans is Serializable, so this bean can be serialized with a non-null members field.
 */
public class MemberUnreadParseBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public MemberBeans members;
	
	@Override
	public String toString() {
		return "MemberUnreadParseBean [members=" + members + "]";
	}

	public static class MemberBeans implements Serializable {
		public ArrayList<MemberItem> read;
		public ArrayList<MemberItem> unread;
		
		@Override
		public String toString() {
			// Prints only the list sizes and writes null for a missing list; for example, three
			// read items and no unread list give read.size()=3,unread.size()=null.
			return "read.size()=" + (read == null ? null : read.size())
					+ ",unread.size()=" + (unread == null ? null : unread.size());
		}
		
	}
	
	public static class MemberItem implements Serializable {

		private static final long serialVersionUID = 1338638927031986823L;
		public String checkinid ;
		public String memberid;
		public String nick ;
		public String nickpinyin;
		public String photo ;
		public String mobile ;
		public String roleid ;
		public String role;
		public String status ;
		public String invite ;

	}
}
