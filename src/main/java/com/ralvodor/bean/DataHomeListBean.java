/*
 * Named entry with a creation time, stored in the database under the xUtils @Id key id.
 */
package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class DataHomeListBean implements Serializable{
	
	private static final long serialVersionUID = 1L;

	@Id
	public int id;
	public String name;
	public int createdatetime;

	
}
