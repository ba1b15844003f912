/*
 * Extended contact entry that adds openid, invite, status, group, chat and member-type fields to
 * the member data. It parses roleid the same way as the earlier contact bean. toString leaves out
 * imid and mtype.
 */
package com.ralvodor.bean;

import java.io.Serializable;

public class ContactsBeanV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String openid;
	public String checkinid;
	public String nick;
	public String photo;
	public String mobile;
	public String roleid;
	public String role;
	public String invite;
	public String status;
	public String groupid;
	public String imid;
	public String mtype;
	public ContactsBeanV2() {}

	@Override
	public String toString() {
		return "ContactsBeanV2 [openid=" + openid + ", checkinid=" + checkinid + ", nick=" + nick + ", photo=" + photo
				+ ", mobile=" + mobile + ", roleid=" + roleid + ", role=" + role + ", invite=" + invite + ", status="
				+ status + ", groupid=" + groupid + "]";
	}



	/**
	 * Falls back to 0 on null, blank or unparsable text. For example, "2a" yields 0 and "2" yields
	 * 2.
	 */
	public int getRoleId() {
		int id = 0;
		if(roleid != null && !roleid.trim().equals("")){
			try{
				id = Integer.parseInt(roleid);
			}catch(Exception e){}
		}
		return id;
	}

}
