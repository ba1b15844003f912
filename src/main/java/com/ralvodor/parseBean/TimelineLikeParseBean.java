/*
 * Parses a like response into a list of like entries and a like string; toString prints only the
 * list.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

public class TimelineLikeParseBean extends BaseBean {
	private static final long	serialVersionUID	= 1L;

	public ArrayList<ClassChatItemDataBean.LikeData>	list;

	public String like;

	@Override
	public String toString() {
		return "TimelineLikeParseBean [list=" + list + "]";
	}
}
