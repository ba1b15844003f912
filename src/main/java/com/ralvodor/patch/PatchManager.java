/*
 * Downloads, stores and activates a hotfix patch jar, and swaps patch instances into patched
 * classes by reflection. init first suffixes the preference keys with the app version code, then
 * either asks the server for patch info or, when offline, reloads the last stored patch on a
 * background executor. downloadPatch handles the server reply. A successful reply with no patch
 * unloads and forgets the stored one, an unchanged nonzero sort reloads the stored file, and any
 * other patch is downloaded, saved and loaded. The versionKey and pathSuccKey preferences hold the
 * loaded sort and file path that all these steps share.
 */
package com.ralvodor.patch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.crashreport.CrashReporter;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpExecutor;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.LoadPatchParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import prefs.LocalPrefs;

/**
 * hotfix组件补丁加载主类
 */
public class PatchManager {
	/**
	 * Together these build the stored file path: for sort 5 it is the files dir +
	 * "/teacherpc_80/blfix_805.jar".
	 */
	private static final String patchFilePrefix = "blfix_80";
	private static final String patchDirName = "/teacherpc_80";
	private static Context appContext;
	private static PatchCallback callback = new PatchCallback();
	/**
	 * These keys are public and mutable because appendVersionToKeys rewrites them, giving each app
	 * version code its own set of stored values.
	 */
	public static String versionKey = "APATCH_VERSION"; //加载patch 的版本的标记
	public static String fixErrKey = "APATCH_FIXERR"; //加载patch时的fixclass error
	public static String sortErrKey = "APATCH_SORTERR"; //加载patch时的app build number 错误
	public static String pathSuccKey = "APATCH_PATHSUCC"; // 用于保存最新成功加载的路径
	private static long lastRequestTime; // 用于记录请求时间
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	public static boolean asyncPatchLoad = false;

	/**
	 * 给key添加版本号
	 * 
	 * @param context
	 */
	public static void appendVersionToKeys(Context context) {
		// Must run exactly once, before any key is read. A second call appends the code again, so
		// "APATCH_VERSION" with code 12 becomes "APATCH_VERSION1212".
		int version = ConfigUtil.getVersionCode(context);
		versionKey += version;
		fixErrKey += version;
		sortErrKey += version;
		pathSuccKey += version;
	}

	/**
	 * 初始化加载补丁
	 */
	public static void init(Context appContext) {
		// Must be set first, because PatchLoader calls, getPatchFilePath and reportError all use
		// it.
		PatchManager.appContext = appContext;
		appendVersionToKeys(appContext);
		// Online, the result arrives in PatchCallback. Offline, only the patch already recorded in
		// preferences is reloaded.
		if (ConfigUtil.isNetworkAvailable(appContext)) {
			requestHttpPatch();
		} else {
			// 加载本地已有的补丁
			HttpExecutor.executeCached(new Runnable() {

				@Override
				public void run() {
					initPatchLoader();
				}
			});

		}
	}

	/**
	 * 请求补丁信息
	 */
	private static synchronized void requestHttpPatch() {
		// 发起补丁后台同步更新
		AppLog.logErrorTagged("loadpatch", "========requestHttpPatch", new Object[] {});
		RequestParam params = new RequestParam();
		params.setLoadCache(false);
		// Read only by PatchCallback, to log how long the request took.
		lastRequestTime = System.currentTimeMillis();
		// The string resource id doubles as the request id that PatchCallback matches on.
		ApiClient.getInstance().getApi3(R.string.parent_system_patch, params, callback);
	}

	/**
	 * 解析补丁信息并下载补丁
	 */
	private static synchronized void downloadPatch(final String url) {
		// 检查是否需要下载补丁
		HttpExecutor.executeCached(new Runnable() {

			@Override
			public void run() {
				// Any Throwable from parsing, the download or loading falls back to the stored
				// patch and is then reported.
				try {
					// The parameter holds the server's JSON response body, not a download address.
					LoadPatchParseBean rs = GsonUtil.fromJson(url, LoadPatchParseBean.class);
					AppLog.logErrorTagged("loadpatch", "---downloadPatch--->" + url, new Object[] {});
					int previous = LocalPrefs.getInt(versionKey, 0);

					// If the bean is null or the server sends a nonzero errcode with no patch,
					// nothing is loaded or cleared.
					if (rs == null || TextUtils.isEmpty(rs.patch)) {
						// 服务器返回正常但没有补丁时，移除已经加载的补丁
						if (rs != null && rs.errcode == 0 && TextUtils.isEmpty(rs.patch)) {
							removePatch();
							LocalPrefs.putString(pathSuccKey, "");
							LocalPrefs.putInt(versionKey, 0);
						}
					} else {
						// 补丁文件版本号相同，直接加载
						if (previous == rs.sort && previous != 0) {
							AppLog.logErrorTagged("loadpatch", "---- downloadPatch-\u8865\u4e01\u76f8\u540c-initPatchLoader", new Object[] {});
							initPatchLoader();
						} else {
							// This is a blocking call, which is fine because it runs inside the
							// executor task rather than on the callback thread.
							Response response = new OkHttpClient().newCall(new Request.Builder().url(rs.patch).build()).execute();
							// Any non-200 status keeps the previously stored patch active.
							if (response != null && response.code() == 200) {
								AppLog.logErrorTagged("loadpatch", "---- downloadPatch-->" + response, new Object[] {});
								addPatchLoader(response.body().byteStream(), rs);
							} else {
								AppLog.logErrorTagged("loadpatch", "---- downloadPatch-initPatchLoader->" + response, new Object[] {});
								// 出错默认加载以前的补丁
								initPatchLoader();
							}
						}
					}
				} catch (Throwable e) {
					// 出错默认加载之前的补丁
					initPatchLoader();
					AppLog.logErrorTagged("loadpatch", "downloadPatch===>" + e.getMessage(), new Object[] {});
					reportError(e);
				}
			}
		});

	}


	/**
	 * 默认加载
	 */
	private static synchronized void initPatchLoader() {
		// Loads only when both a sort and a path are recorded and the file is non-empty.
		int previous = LocalPrefs.getInt(versionKey, 0);
		// 加载补丁文件
		String fixApkName = LocalPrefs.getString(pathSuccKey, "");
		if (previous != 0 && !TextUtils.isEmpty(fixApkName)) {
			File patch = new File(fixApkName);
			if (patch.exists() && patch.length() > 0) {
				try {
					PatchLoader.load(appContext, fixApkName);
				} catch (Throwable e) {
					AppLog.logErrorTagged("PatchManager", "initPatchLoader---->" + e.getMessage(), new Object[] {});
					reportError(e);
				}
			} else {
				// 补丁文件不存在，清除记录并重新请求
				LocalPrefs.putString(pathSuccKey, "");
				LocalPrefs.putInt(versionKey, 0);
				// The records are cleared before requesting again, so if that request fails,
				// onFailure reaches here with versionKey 0 and stops instead of looping.
				requestHttpPatch();
			}
		}
	}

	/**
	 * Saves the download under a sort-specific name and loads it. Only after the load succeeds
	 * does it record the sort and path and delete the previously recorded file.
	 */
	private static synchronized void addPatchLoader(InputStream inputStream, LoadPatchParseBean rs) {
		String dPath = null;
		boolean falsePath = false;
		try {
			String prePath = LocalPrefs.getString(pathSuccKey, "");
			// On failure this returns "", which is a nonexistent file of length 0, so the
			// empty-file branch handles it.
			dPath = saveStreamToFile(inputStream, appContext, rs.sort);
			File patchFile = new File(dPath);
			AppLog.logErrorTagged("loadpatch", "---addPatchLoader--->" + patchFile.length(), new Object[] {});
			if (patchFile.length() > 0) {
				PatchLoader.load(appContext, dPath);
				LocalPrefs.putInt(versionKey, rs.sort);
				LocalPrefs.putString(pathSuccKey, dPath);
				AppLog.logErrorTagged("loadpatch", patchFile.length() + "patch bugfix success===>" + dPath, new Object[] {});
				if (!TextUtils.isEmpty(prePath)) {
					File delPath = new File(prePath);
					delPath.delete();
					AppLog.logErrorTagged("loadpatch", "pre path  delete success===>" + dPath, new Object[] {});
				}
			} else {
				falsePath = true;
			}
		} catch (Throwable e) {
			AppLog.logErrorTagged("loadpatch", "addPatchLoader==ass=>" + e.getMessage(), new Object[] {});
			falsePath = true;
			reportError(e);
		} finally {
			// Falls back to the stored patch only for sort above 1. A failed sort-1 patch leaves
			// nothing reloaded.
			if (rs.sort > 1) {
				if (falsePath) {
					initPatchLoader();
				}
			}
		}
	}

	/**
	 * 打印栈异常
	 * 
	 * @param e
	 */
	public static void logStackTrace(Throwable e) {
		// Collects the trace and then each cause's trace into one string for a single log entry,
		// and also prints the trace to standard error.
		StringWriter writer = new StringWriter();
		PrintWriter out = new PrintWriter(writer);
		e.printStackTrace(out);
		e.printStackTrace();
		Throwable ourCause = e.getCause();
		while (ourCause != null) {
			ourCause.printStackTrace(out);
			out.append("\r\n");
			ourCause = ourCause.getCause();
		}
		out.close();
		AppLog.logErrorTagged("loadpatch", "addPatchLoader==assert=>" + writer.toString(), new Object[] {});
	}

	/**
	 * 移除补丁
	 */
	private static synchronized void removePatch() {
		// Uses the same guards as initPatchLoader. The caller clears the preference records after
		// the unload.
		int previous = LocalPrefs.getInt(versionKey, 0);
		// 加载补丁文件
		String fixApkName = LocalPrefs.getString(pathSuccKey, "");
		if (previous != 0 && !TextUtils.isEmpty(fixApkName)) {
			File patch = new File(fixApkName);
			if (patch.exists() && patch.length() > 0) {
				try {
					PatchLoader.unload(appContext, fixApkName);
				} catch (Throwable e) {
					reportError(e);
				}
			}
		}
	}

	/**
	 * Copies in 1024-byte chunks, overwriting any file with the same sort. On error it deletes the
	 * partial file and returns "". Both streams are closed in every case.
	 */
	private static synchronized String saveStreamToFile(InputStream inputStream, Context context, int version) {
		byte[] buffer = new byte[1024];
		FileOutputStream fos = null;
		String patchByteFile = "";
		try {
			patchByteFile = getPatchFilePath(version);
			fos = new FileOutputStream(patchByteFile);
			int hasRead = 0;
			while ((hasRead = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, hasRead);
			}
			AppLog.logErrorTagged("loadpatch", "---patchByteFile--->" + patchByteFile, new Object[] {});
		} catch (Exception e) {
			AppLog.logErrorTagged("loadpatch", "patchByteFile===>" + e.getMessage(), new Object[] {});
			reportError(e);
			new File(patchByteFile).delete();
			patchByteFile = "";
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				inputStream.close();
			} catch (Exception ex) {
				// ignore
			}
		}
		return patchByteFile;
	}

	private static synchronized String getPatchFilePath(int version) {
		String path = appContext.getFilesDir() + patchDirName;
		// 创建目录
		File dir = new File(path);
		// The mkdir result is not checked. If the directory is missing, the FileOutputStream in
		// saveStreamToFile throws and the error path returns "".
		if (!dir.exists()) dir.mkdir();
		return path + "/" + patchFilePrefix + version + ".jar";
	}


	public static void reportError(Throwable e) {
		try {
			// Failures here are swallowed so that reporting from inside catch blocks can never
			// throw.
			CrashReporter.reportException(appContext, 10086, e);
		} catch (final Throwable e2) {
			// ignore
		}
	}

	/**
	 * Success with the matching request id hands the body to downloadPatch. Any failure reloads
	 * the stored patch on the executor.
	 */
	private static class PatchCallback extends EmptyHttpCallback {
		@Override
		public void onSuccess(int requestId, String resp) {
			if (requestId == R.string.parent_system_patch) {
				AppLog.logErrorTagged("loadpatch", "====onSuccessTime====" + Math.abs((lastRequestTime - System.currentTimeMillis())), new Object[] {});
				AppLog.logErrorTagged("loadpatch", "====onSuccess====" + resp + "thread" + Thread.currentThread().getName(), new Object[] {});
				downloadPatch(resp);
			}

		}

		@Override
		public void onFailure(int requestId, Throwable ex) {
			// This does not check the request id, so every failed request routed here reloads the
			// stored patch.
			super.onFailure(requestId, ex);
			AppLog.logErrorTagged("loadpatch", "====onFailTime====" + Math.abs((lastRequestTime - System.currentTimeMillis())), new Object[] {});
			AppLog.logErrorTagged("loadpatch", "====onFail====" + ex.getMessage(), new Object[] {});
			AppLog.logErrorTagged("loadpatch", "====onFail====thread" + Thread.currentThread().getName(), new Object[] {});
			HttpExecutor.executeCached(new Runnable() {
				@Override
				public void run() {
					initPatchLoader();
				}
			});
		}

	}

	/**
	 * patch patch$Patch master C -> $blinject修复后逻辑
	 * 
	 * @param newGroupName 被修复类的类名，补丁类为该类名加 $Patch
	 * @param originclazz 修复的class C
	 */
	public static void installPatch(String newGroupName, Class<?> originclazz) throws Throwable {
		// In async mode the swap is posted to the main thread as a PatchTask, which runs
		// syncLoadPatch. Otherwise the same swap runs inline.
		if (asyncPatchLoad) {
			PatchTask task = new PatchTask(newGroupName, originclazz);
			mainHandler.post(task);
		} else {
			ClassLoader classLoader = originclazz.getClassLoader();
			Class<?> blinjectClass = null;
			try {
				// The swap instantiates C$Patch, reads C's static $blinject, sets the static
				// $obsolete on the old instance's class to true, and only then stores the new
				// instance.
				blinjectClass = classLoader.loadClass(newGroupName + "$Patch");
				Object blinject = blinjectClass.newInstance();
				Class<?> originClass = classLoader.loadClass(newGroupName);
				Field field = originClass.getDeclaredField("$blinject");
				field.setAccessible(true);
				Object ob = field.get(null);
				if (ob != null) {
					Field obF = ob.getClass().getDeclaredField("$obsolete");
					// getDeclaredField throws rather than returning null. A missing $obsolete
					// therefore lands in the catch, and the new instance is not stored.
					if (obF != null) {
						obF.set(null, true);
					}
				}
				field.set(null, blinject);
			} catch (Throwable throwable) {
				// If C$Patch could not be loaded, C itself is loaded. Any exception from that load
				// propagates to the caller.
				if (blinjectClass == null) {
					classLoader.loadClass(newGroupName);
				}
			}
		}
	}


	/**
	 * 异步加载静态域
	 *
	 * @param newGroupName
	 * @param originclazz
	 */
	public static void syncLoadPatch(String newGroupName, Class<?> originclazz) {
		// Performs the same swap as installPatch's inline branch, but logs success and reports
		// failures instead of throwing.
		try {
			ClassLoader classLoader = originclazz.getClassLoader();
			Class<?> blinjectClass = null;
			try {
				blinjectClass = classLoader.loadClass(newGroupName + "$Patch");
				Object blinject = blinjectClass.newInstance();
				Class<?> originClass = classLoader.loadClass(newGroupName);
				Field field = originClass.getDeclaredField("$blinject");
				field.setAccessible(true);
				Object ob = field.get(null);
				if (ob != null) {
					Field obF = ob.getClass().getDeclaredField("$obsolete");
					if (obF != null) {
						obF.set(null, true);
					}
				}
				field.set(null, blinject);
				AppLog.logErrorTagged("PatchManager", "==SyncloadPatch====>" + blinjectClass.getName() + "==originalClass==" + originClass, new Object[] {});
			} catch (Throwable e) {
				if (blinjectClass == null) {
					classLoader.loadClass(newGroupName);
				}
			}
		} catch (Throwable e) {
			reportError(e);
		}
	}

	/**
	 * Unload patch
	 */
	public static void unloadPatch(String newGroupName, Class<?> originclazz) throws Throwable {
		// Marks the current instance obsolete and then clears $blinject to null. Every error is
		// silently ignored.
		ClassLoader classLoader = originclazz.getClassLoader();
		try {
			Class<?> originClass = classLoader.loadClass(newGroupName);
			Field field = originClass.getDeclaredField("$blinject");
			field.setAccessible(true);
			Object ob = field.get(null);
			if (ob != null) {
				Field obF = ob.getClass().getDeclaredField("$obsolete");
				if (obF != null) {
					obF.set(null, true);
				}
			}
			field.set(null, null);
		} catch (Throwable throwable) {

		}
	}
}
