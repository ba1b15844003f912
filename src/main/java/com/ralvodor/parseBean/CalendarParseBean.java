/*
 * Response whose data is a plain list of strings; toString prints that list under the label
 * calendar.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

public class CalendarParseBean extends BaseBean {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 5623423869164832851L;
	
	public ArrayList<String> data;
	
	@Override
	public String toString() {
		return "CalendarParseBean [calendar=" + data + "]";
	}


}
