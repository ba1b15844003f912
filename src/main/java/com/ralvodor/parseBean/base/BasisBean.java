package com.ralvodor.parseBean.base;

import java.io.Serializable;

/**
 * Base of the older reply beans, parsed with Gson: errcode (0 = success) and errmsg.
 */
public class BasisBean implements Serializable {

    public int errcode;

    public String errmsg;

    @Override
    public String toString() {
        return "BasisBean [errcode=" + errcode + ", errmsg=" + errmsg + "]";
    }
}
