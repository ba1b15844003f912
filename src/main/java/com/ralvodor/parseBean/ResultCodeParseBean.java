/*
 * Adds only a serial version and a toString; errcode and errmsg come from BaseBean.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Base of the class-code replies (QR code, join check, class info, reminders): the errcode /
 * errmsg result that the subclasses extend with their own fields.
 */
public class ResultCodeParseBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        // Prints just the result pair, e.g. ResultCodeParseBean [errcode=0, errmsg=ok], so
        // subclass fields are left out unless a subclass overrides this.
        return "ResultCodeParseBean [errcode=" + errcode + ", errmsg=" + errmsg + "]";
    }
}
