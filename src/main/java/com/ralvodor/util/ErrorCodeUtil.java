/*
 * Classifies a response bean by its errcode: 0 means success, 3061 means the user must log in
 * again, and hasErrCode compares against any given code.
 */
package com.ralvodor.util;

import com.ralvodor.parseBean.base.BasisBean;

/**
 * 错误码辅助类
 *
 */
public class ErrorCodeUtil {

	/**
	 * 需要重新登录
	 */
	public static final int RELOGIN_ERR_CODE = 3061;

	public static boolean isSuccess(BasisBean bean){
		return bean.errcode == 0;
	}

	public static boolean isRelogin(BasisBean bean){
		return hasErrCode(bean,RELOGIN_ERR_CODE);
	}

	public static boolean hasErrCode(BasisBean bean,int errcode){
		return bean.errcode == errcode;
	}
}
