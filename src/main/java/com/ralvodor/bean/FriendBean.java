/*
 * Extends ContactsKindergartenBean with a friend's memberId, nick, imid, photo, the isTop flag,
 * and class and kindergarten names.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.bean.contacts.ContactsKindergartenBean;

public class FriendBean extends ContactsKindergartenBean {
	
	public int memberId;
	public String nick;
	public String imid;
	public String photo;
	public boolean isTop;

	public String className;
     public String kindergartenName;
}
