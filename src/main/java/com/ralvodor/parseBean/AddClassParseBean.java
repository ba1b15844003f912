/*
 * Response bean that adds a time string and a nested Info holding checkinid and status. Its
 * toString also prints errcode and errmsg from BaseBean, and both classes are Serializable.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

public class AddClassParseBean extends BaseBean implements
        Serializable {
    private static final long serialVersionUID = 1L;
    public String time;
    public Info info;

    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;
        public String checkinid;
        public String status;

        @Override
        public String toString() {
            return "Info [checkinid=" + checkinid + ", status=" + status + "]";
        }
    }

    @Override
    public String toString() {
        return "AddClassParseBean [errcode=" + errcode + ", time="
                + time + ", errmsg=" + errmsg + ", info=" + info + "]";
    }
}
