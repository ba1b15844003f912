/*
 * Holds one process-wide application Context in a static field; getAppContext returns null until
 * setAppContext has run.
 */
package com.ralvodor.util;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 注册一个全局的context的帮助类。
 */
public class AppContextHolder {

	private static Context appContext;

	/**
	 * 保存应用级context
	 * 
	 * @param context
	 */
	public static void setAppContext(@NonNull Context context) {
		appContext = context.getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}

}
