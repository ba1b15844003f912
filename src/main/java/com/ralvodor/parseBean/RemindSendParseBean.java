package com.ralvodor.parseBean;

import com.ralvodor.bean.RemindBean;

/**
 * 发送一个温馨通知（提醒）
 */
public class RemindSendParseBean extends ResultCodeParseBean {
	/**
	 * The sent reminder comes back in remind; toString omits it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 返回温馨提醒数据
	 */
	public RemindBean remind;

	@Override
	public String toString() {
		return "RemindSendParseBean [ errcode=" + errcode + ", errmsg="
				+ errmsg + "]";
	}

}
