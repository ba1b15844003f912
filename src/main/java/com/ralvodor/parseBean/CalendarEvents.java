/*
 * Calendar response holding a list of events, each with a string id, style and content.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：日历展示
 */
public class CalendarEvents extends BaseBean {

    private static final long serialVersionUID = 2772932490614136855L;

    public ArrayList<CalendarEvent> data;

    /**
     * CalendarEvent is an inner, non-static class, so each instance needs an enclosing
     * CalendarEvents.
     */
    public class CalendarEvent implements Serializable{

        private static final long serialVersionUID = 1L;
        public String id;
        public String style;
        public String content;
    }
}
