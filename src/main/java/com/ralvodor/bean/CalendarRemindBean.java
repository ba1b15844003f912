/*
 * Plain serializable holder linking a reminder target and nickname to a calendar entry.
 */
package com.ralvodor.bean;

import java.io.Serializable;

public class CalendarRemindBean implements Serializable {
	
	private static final long serialVersionUID = -1765111733508871217L;

	public String targetId;
	
	public String nick;
	
	public String calendarId;
}
