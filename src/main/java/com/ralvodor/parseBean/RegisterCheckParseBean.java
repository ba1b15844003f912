package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

/**
 * BaseBean response adding rmobile and vcode; toString prints vcode but not rmobile.
 */
public class RegisterCheckParseBean extends BaseBean implements
		Serializable {
	private static final long serialVersionUID = 1L;

	public String rmobile;
	public String vcode;

	@Override
	public String toString() {
		return "RegisterCheckParseBean [errcode=" + errcode + ", errmsg="
				+ errmsg + ", vcode=" + vcode + "]";
	}
}
