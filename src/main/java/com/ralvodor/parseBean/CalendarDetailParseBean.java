/*
 * Serializable holder for a calendar list of CalendarDetailBean entries, with no error fields of
 * its own.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.CalendarDetailBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarDetailParseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public ArrayList<CalendarDetailBean> calendar;
}
