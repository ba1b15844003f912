/*
 * Contact user record that extends the kindergarten bean with class name, avatar, user name,
 * kindergarten name and an isTop flag.
 */
package com.ralvodor.sharelibrary.bean.contacts;

public class ContactsUserBean extends ContactsKindergartenBean {

	public String className;
	
	public String avater;
	
	public String userName;
	
	public String kName;
	
	public boolean isTop;
}
