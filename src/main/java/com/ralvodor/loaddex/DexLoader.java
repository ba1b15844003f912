/*
 * Decides whether the APK's classes2.dex differs from the digest stored for this app version and,
 * if so, waits for a separate loading screen before installing the secondary dex. The stored SHA1
 * digest lives in SharedPreferences named after the version name, so a new version starts with
 * nothing stored. installDex starts LoadDexAsynActivity and polls every 200 ms until that activity
 * has saved the current digest or a timeout passes, then calls MultiDex.install in every case.
 */
package com.ralvodor.loaddex;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import org.apache.commons.codec.binary.StringUtils;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;

import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class DexLoader {
	public static DexLoader instance = null;
	/**
	 * Key for the stored classes2.dex digest inside the version-named preferences file.
	 */
	private String prefKey = "BEILIAO_ASYNCDEX_KEY";
	public static final String ACTION_FINISH = "android.ralvodor.loaddex.finish";

	/**
	 * The synchronized second check keeps two threads that both see null on the first call from
	 * each building an instance.
	 */
	public static DexLoader getInstance() {
		if (instance == null) {
			synchronized (DexLoader.class) {
				if (instance == null) {
					instance = new DexLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * An empty process name, returned when lookup fails, gives false.
	 */
	public boolean isMiniProcess(Context context) {
		if (getCurrentProcessName(context).contains(":blpbabychat")) {
			Log.d("loadDex", ":mini start!" + getCurrentProcessName(context));
			return true;
		} else {
			Log.d("loadDex", "nostart!" + getCurrentProcessName(context));
		}
		return false;
	}

	/**
	 * 判断dex是否改变
	 */
	private boolean isDexChanged(Context context) {
		String fileName = getDexSha1(context);
		Log.d("loadDex", "dex2-sha1 " + fileName);
		// MODE_MULTI_PROCESS lets this poll see a digest committed from another process; any
		// mismatch, including nothing stored yet, counts as changed.
		return !StringUtils.equals(fileName, context.getSharedPreferences(ConfigUtil.getVersionName(context), Context.MODE_MULTI_PROCESS).getString(prefKey, ""));
	}

	/**
	 * Reads the SHA1-Digest attribute that the APK's JAR manifest records for classes2.dex; any
	 * failure, such as a missing entry making att null, is logged and yields null.
	 */
	private String getDexSha1(Context context) {
		ApplicationInfo ai = context.getApplicationInfo();
		String source = ai.sourceDir;
		String realFileSha = null;
		try {
			JarFile jarFile = new JarFile(source);
			Manifest manifest = jarFile.getManifest();
			Map<String, Attributes> map = manifest.getEntries();
			Attributes att = map.get("classes2.dex");
			realFileSha = att.getValue("SHA1-Digest");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return realFileSha;
	}

	public void saveDexSha1(Context context) {
		context.getSharedPreferences(ConfigUtil.getVersionName(context), Context.MODE_MULTI_PROCESS).edit().putString(prefKey, getDexSha1(context)).commit();
	}

	/**
	 * Get current process name from system.
	 * 
	 * @return current process name, or an empty string if it is not found.
	 */
	private String getCurrentProcessName(Context context) {
		Long startTime = System.currentTimeMillis();
		try {
			int pid = android.os.Process.myPid();

			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					Log.e("loadDex", "saveValue====>" + (startTime - System.currentTimeMillis()));
					return appProcess.processName;
				}
			}
		} catch (Exception e) {
			// Both a failed lookup and a pid missing from the list yield the empty string.
			return "";
		}
		return "";
	}

	/**
	 * 等待自定义loadDex页面执行完成，超时后不再等待，往下走。
	 */
	private void waitForDexLoad(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, LoadDexAsynActivity.class));
		// Needed to start an activity from a context that may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		long time = System.currentTimeMillis();
		long timeout = 20000L;

		// Older devices get 20000 ms and newer ones 10000 ms; the initial 20000L is always
		// overwritten.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			timeout = 20000;
		} else {
			timeout = 10000;
		}
		// For example, on a newer device the loop gives up after about 10000 ms, roughly 50 sleeps
		// of 200 ms, even if the digest never matched.
		while (isDexChanged(context)) {
			try {
				long now = System.currentTimeMillis();
				long waits = now - time;
				AppLog.logDebugFormat("loadDex", "wait ms :" + waits);
				if (waits >= timeout) {
					break;
				}
				Thread.sleep(200);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * install dex, waiting for the load page first if the dex has changed
	 */
	public void installDex(Context context) {
		if (isDexChanged(context)) {
			waitForDexLoad(context);
		}
		long time = System.currentTimeMillis();
		// Runs whether or not the wait timed out, so the secondary dex is always installed here.
		MultiDex.install(context);
		Log.e("loadDex", "install attach==>" + (time - System.currentTimeMillis()));
	}

}
