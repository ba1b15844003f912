package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 注册发送手机验证码返回数据.
 */
public class RegisterSendParseBean extends BaseBean {

	/**
	 * Masked or returned mobile number; not printed by toString.
	 */
	public String rmobile;

	@Override
	public String toString() {
		return "RegisterCheckParseBean [errcode=" + errcode + ", errmsg="
				+ errmsg + "]";
	}

}
