/*
 * Class chat detail response with a timeline entry, an ad and check-in data.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.TimelineDetailAdBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

public class ClassChatDetailParseBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 唯一标识符
	 */
	public String uniqueId;

	/**
	 * Each part starts as a new empty bean, so it is non-null until replaced; toString prints only
	 * timeline and checkin.
	 */
	public ClassChatDetailBean timeline = new ClassChatDetailBean();
	public TimelineDetailAdBean beiliaoAd = new TimelineDetailAdBean();
	public CheckinClassBean checkin = new CheckinClassBean();

	@Override
	public String toString() {
		return "ClassChatDetailParseBean{" +
			"timeline=" + timeline +
			", checkin=" + checkin +
			'}';
	}
}
