/*
 * One page of replies with paging counts kept as strings. data starts as an empty list, so it
 * stays non-null until a caller or deserializer assigns null.
 */
package com.ralvodor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HuatiReplyBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public ArrayList<ClassDetailMessageReplyBean> data = new ArrayList<ClassDetailMessageReplyBean>();
	
	public String page;
	public String page_count;
	public String reply_count;
	public String roleid; 
	
	@Override
	public String toString() {
		return "ClassDetailMessageBean [reply=" + data + "]";
	}
}
