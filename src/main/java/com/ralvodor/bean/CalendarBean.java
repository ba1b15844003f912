/*
 * Describes one calendar day as year, month and day strings plus the events on that day, each a
 * CalendarEvents that holds all of its fields as strings. Both classes are Serializable with a
 * fixed serialVersionUID of 1.
 */
package com.ralvodor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String yearvalue;
	public String monthvalue;
	public String dayvalue;
	public ArrayList<CalendarEvents> events;

	/**
	 * This is a non-static inner class, so every event is created through an enclosing
	 * CalendarBean instance and keeps a reference to it, and that instance is written along with
	 * the event when it is serialized.
	 */
	public class CalendarEvents implements Serializable{

		private static final long serialVersionUID = 1L;
		public String calendarid;
		public String type;
		public String kindergartenid;
		public String classid;
		public String checkinid;
		public String nick;
		public String photo;
		public String roleid;
		public String role;
		public String title;
		public String content;
		public String datetime;
		public String topstart;
		public String topend;
		public String views;
		public String replys;
		public String pushpoint;
		public String pushrepeat;
		public String pushsw;
		public String topsw;
		public String createdatetime;

		@Override
		public String toString() {
			// Leaves out pushpoint, pushrepeat, pushsw and topsw.
			return "CalendarEvents [calendarid=" + calendarid+",type="+type+"" +
					", kindergartenid=" + kindergartenid + ", classid="
					+ classid + ", checkinid=" + checkinid + ", nick=" + nick
					+ ", photo=" + photo + ", roleid=" + roleid + ", role="
					+ role + ", title=" + title + ", content=" + content
					+ ", datetime=" + datetime + ", topstart=" + topstart
					+ ", topend=" + topend + ", views=" + views + ", replys="
					+ replys + ", createdatetime=" + createdatetime + "]";
		}

	}

	@Override
	public String toString() {
		// events prints through ArrayList's toString, which calls the toString of each event.
		return "CalendarBean [yearvalue=" + yearvalue + ", monthvalue="
				+ monthvalue + ", dayvalue=" + dayvalue + ", events=" + events
				+ "]";
	}

}
