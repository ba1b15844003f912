/*
 * Holds one parsed leave/list page, where data is the list of rows and each DataBean carries the
 * display strings of one leave request and the url that a tap on it opens.
 */
package com.ralvodor.module.chatting.leave;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/** The leave/list reply: one page of leave requests, each row as LeaveListAdapter shows it and the url its tap opens. */
class LeaveListParseBean extends BaseBean {

    public List<DataBean> data;

    static class DataBean {
        public String applyTime;
        public String title;
        public String applyMember;
        public String leaveType;
        public String leaveTime;
        public String url;
    }
}
