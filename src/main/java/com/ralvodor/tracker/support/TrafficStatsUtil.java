/*
 * Reads this app's total received and sent byte counts from TrafficStats, after looking up the
 * app's own UID through PackageManager.
 */
package com.ralvodor.tracker.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

public class TrafficStatsUtil {

	/**
	 *
	 * @return bytes received by the application since the last device reboot.
	 */
	public static long getRxBytes(Context context) {
		PackageManager pm = context.getPackageManager(); // 获得PackageManager对象

		try {
			// 获取本应用的包信息
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					0);
			int uid = packageInfo.applicationInfo.uid;
			// The count is kept per UID, so it covers every process running under this app's UID.
			return TrafficStats.getUidRxBytes(uid);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
			// A failed package lookup returns 0, which callers cannot tell apart from no traffic.
			return 0;
		}

	}

	public static long getTxBytes(Context context) {

		PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
		try {
			// 获取本应用的包信息
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					0);
			int uid = packageInfo.applicationInfo.uid;
			return TrafficStats.getUidTxBytes(uid);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
			return 0;
		}
	}

	public static void flushPending() {
	}

	public static void clearPending() {
	}

	public static void release() {
	}

}
