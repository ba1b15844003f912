/*
 * Serializable contact group for one kindergarten, holding its name, its id and its list of
 * classes.
 */
package com.ralvodor.sharelibrary.bean.contacts;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsKindergartenBean implements Serializable {

	private static final long serialVersionUID = 7863857090469538703L;
	public String name;
	public String id;
	public ArrayList<ContactsClassBean> classes;
	
	public ContactsKindergartenBean(String name, String id,
			ArrayList<ContactsClassBean> classes) {
		super();
		this.name = name;
		this.id = id;
		this.classes = classes;
	}
	
	/**
	 * The no-argument constructor leaves name, id and classes null until something assigns them.
	 */
	public ContactsKindergartenBean() {
		
	}
}
