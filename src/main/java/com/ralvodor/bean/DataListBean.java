/*
 * Holds a named item with photo and cid; xUtils @Id makes id its database key, and a fixed
 * serialVersionUID keeps Java-serialized copies readable.
 */
package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class DataListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	public int id;
	public int cid;
	public String name;
	public String photo;
	public int createdatetime;

}
