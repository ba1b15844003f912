/*
 * The common base of server reply beans. The server fills errcode and errmsg, while isFromCache is
 * set by the client.
 */
package com.ralvodor.sharelibrary.base;

import java.io.Serializable;

/**
 * Base of the server's reply beans, parsed with Gson: every reply carries errcode (0 = success)
 * and errmsg. Reply beans extend it and add their own payload fields.
 */
public class BaseBean implements Serializable {

    public int errcode;

    public String errmsg;

    /** Set by the client when the reply came from its cache rather than the server. */
    public boolean isFromCache;

    public boolean isSuccess() {
        // Any non-zero errcode means failure, including negative values.
        return errcode == 0;
    }

    @Override
    public String toString() {
        // isFromCache and the fields added by subclasses are not included.
        return "BaseBean [errcode=" + errcode + ", errmsg=" + errmsg + "]";
    }
}
