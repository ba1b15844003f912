/*
 * Serializable contact entry for a class member, with the role id kept as a string and parsed on
 * demand.
 */
package com.ralvodor.bean;

import java.io.Serializable;

public class ContactsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String checkinid;
	public String nick;
	public String photo;
	public String mobile;
	public String roleid;
	public String role;
	public ContactsBean() {}
	@Override
	public String toString() {
		return "Members [checkinid=" + checkinid + ", nick=" + nick + ", photo=" + photo + ", mobile=" + mobile
				+ ", roleid=" + roleid + ", role=" + role + "]";
	}
	
	/**
	 * Returns 0 for null, blank or non-numeric roleid. Example: "3" gives 3, while " 3 " passes
	 * the blank check but parseInt rejects the spaces, so 0 is returned.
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
