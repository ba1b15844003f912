package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

/**
 * BaseBean response that adds rmobile and minsecs as strings, both of which toString prints along
 * with errcode and errmsg.
 */
public class MemberLoginGetvcodeParseBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String rmobile;
    public String minsecs;

    @Override
    public String toString() {
        return "MemberLoginGetvcodeParseBean [errcode=" + errcode + ", errmsg=" + errmsg + ", minsecs="
                + minsecs + ", rmobile=" + rmobile + "]";
    }
}
