package com.ralvodor.parseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Declares its own errcode and errmsg and holds user Info plus a data list of Kindergarten
 * entries. Each Kindergarten holds its Classes list. The nested classes are static, so each can be
 * created without an outer instance.
 */
public class SearchClassesParseBean implements Serializable {
	private static final long serialVersionUID = -303250786755163882L;

	/**
	 * Left out of toString, which prints only errcode, errmsg and data.
	 */
	public Info info; // 用户信息
	public String errcode;
	public String errmsg;
	public ArrayList<Kindergarten> data;

	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String photo;
	}

	public static class Kindergarten implements Serializable {
		private static final long serialVersionUID = -5923790636309449077L;
		public String id;
		public String name;

		public ArrayList<Classes> classes;

		@Override
		public String toString() {
			return "Kindergarten [id=" + id + ", name=" + name + ", classes="
					+ classes + "]";
		}
	}

	public static class Classes implements Serializable {
		private static final long serialVersionUID = -35196591910956289L;
		public String id;
		public String vpic_big;
		public String class_name;
		/**
		 * Kept as a string; this class does not convert it.
		 */
		public String dup;
	}

	@Override
	public String toString() {
		return "SearchClassesBean [errcode=" + errcode + ", errmsg=" + errmsg
				+ ", data=" + data + "]";
	}

}
