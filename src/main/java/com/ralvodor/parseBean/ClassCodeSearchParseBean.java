package com.ralvodor.parseBean;

import java.io.Serializable;

/**
 * Declares its own errcode and errmsg strings instead of extending BaseBean. It also holds a Data
 * object describing one class and its kindergarten; Data is a non-static inner class.
 */
public class ClassCodeSearchParseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String errcode;
	public String errmsg;
	public Data data;

	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		public String class_id;
		public String vpic_big;
		public String kindergarten_id;
		public String kindergarten_name;
		public String class_name;

	}
}
