/*
 * Shared result fields with a success test. isSuccess is true only for errcode 0, and a reply
 * without errcode also reads as success, because an int field defaults to 0.
 */
package com.ralvodor.parseBean.base;

import java.io.Serializable;

/**
 * Base of the older reply beans, parsed with Gson: errcode (0 = success) and errmsg.
 */
public class BasisBean implements Serializable {

    public int errcode;

    public String errmsg;

    public boolean isSuccess() {
        return errcode == 0;
    }

    @Override
    public String toString() {
        return "BasisBean [errcode=" + errcode + ", errmsg=" + errmsg + "]";
    }
}
