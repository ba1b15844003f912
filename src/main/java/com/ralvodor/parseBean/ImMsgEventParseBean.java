/*
 * Extends BaseBean with a message text and a message id, and its toString prints both together
 * with the inherited errcode and errmsg.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

public class ImMsgEventParseBean extends BaseBean implements Serializable{

    private static final long serialVersionUID = -740913005137347996L;
    public String msg;
    public String msgid;
	@Override
	public String toString() {
		return "ImMsgEventParseBean [errcode=" + errcode + ", errmsg=" + errmsg
				+ ", msg=" + msg + ", msgid=" + msgid + "]";
	}
    
}
