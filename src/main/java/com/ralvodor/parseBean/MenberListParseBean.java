package com.ralvodor.parseBean;

import com.ralvodor.bean.ContactsBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Member list response whose members field starts as an empty list rather than null; toString
 * prints it with errcode and errmsg.
 */
public class MenberListParseBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ContactsBean> members = new ArrayList<ContactsBean>();

    @Override
    public String toString() {
        return "MenberListParseBean [members=" + members + ", errcode=" + errcode + ", errmsg=" + errmsg + "]";
    }

}
