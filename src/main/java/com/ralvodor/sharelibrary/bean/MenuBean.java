/*
 * type is compared as a string, so "2" and 2 are not the same here.
 */
package com.ralvodor.sharelibrary.bean;

import java.util.List;

/**
 * One button of a public account's bottom menu (MemberShortBean.menu). type "2" opens url, type "3"
 * sends the command id; a button with sub_button opens a pop-up list of those instead. event is the
 * statistics event reported with the action.
 */
public class MenuBean {

    public String id;
    public String name;
    public String type;
    public String url;
    public String event;
    /**
     * A button with a non-empty sub_button opens its list, whatever its own type is.
     */
    public List<SubButtonBean> sub_button;

    /** An entry of a button's pop-up list; same fields as the button. */
    public static class SubButtonBean {
        public String id;
        public String name;
        public String type;
        public String url;
        public String event;
    }
}
