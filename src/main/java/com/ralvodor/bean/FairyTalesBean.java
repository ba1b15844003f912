/*
 * Response for a story collection. BaseBean supplies errcode and errmsg, info describes the
 * collection, and list holds its items. Info and FairyTalesItem are inner, not static, classes, so
 * each instance keeps a reference to its enclosing FairyTalesBean, and Java serialization of an
 * item also writes that enclosing object. toString chains to both inner toString methods.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FairyTalesBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<FairyTalesItem> list;

	public Info info;

	public class Info implements Serializable {
		private static final long serialVersionUID = -2794886470143472903L;
		public String id;
		public String name;
		public String conver;
		public String desc;

		public String toString() {
			return "id=" + id + ", name=" + name + ", conver=" + conver + ", desc=" + desc;
		}

	}

	public class FairyTalesItem implements Serializable {
		private static final long serialVersionUID = -2794886470143472903L;
		public String conver;
		public String title;
		public String avatar;
		public String comment;
		public String type;
		public String url;
		public String recom;

		@Override
		public String toString() {
			return "conver=" + conver + ", title=" + title + ", avatar=" + avatar + ", comment=" + comment + ", type="
					+ type + ", url=" + url + ", recom=" + recom;
		}

	}

	@Override
	public String toString() {
		return "info=" + info + ", list=" + list + ", errcode=" + errcode + ", errmsg=" + errmsg;
	}

}
