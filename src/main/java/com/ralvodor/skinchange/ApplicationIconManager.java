/*
 * Swaps the app's launcher icon by enabling one activity-alias component and disabling the others
 * through PackageManager. A static table maps a league id to a component class name. switchIcon
 * goes from kindergarten id to style bean via SkinStyleManager, then to its leagueId and class
 * name; it enables that component and disables every other class name in the table, and
 * switchToDefaultIcon does the same for the default component. getIconState and
 * isDefaultIconEnabled read the same settings back, and getIconResId looks up drawable ids per
 * league in two more tables. Most failures are logged and posted to CrashReporter rather than
 * thrown.
 */
package com.ralvodor.skinchange;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ralvodor.crashreport.CrashReporter;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据联盟id切换桌面图标（activity-alias）
 */
public class ApplicationIconManager {

	/**
	 * Class names are resolved inside this app's package by new ComponentName(context, name), so
	 * each must match a component the package declares; PackageManager rejects unknown names with
	 * IllegalArgumentException, which most callers here catch and report.
	 */
	public static final String ACTIVITY_DEFAULT = "com.ralvodor.activity.Default";

	public static final String ACTIVITY_AILE = "com.ralvodor.activity.Aile";
	public static final String ACTIVITY_HONGYING = "com.ralvodor.activity.Hongying";

	public static final String ACTIVITY_AILE_PRE = "com.ralvodor.activity.Aile.Pre";

	public static final String ACTIVITY_CHUNTIAN_YANSHI = "com.ralvodor.activity.Chuntian.Yanshi";
	public static final String ACTIVITY_YOJO_YANSHI = "com.ralvodor.activity.Yojo.Yanshi";
	public static final String ACTIVITY_HONGYING_YANSHI = "com.ralvodor.activity.Hongying.Yanshi";
	public static final String ACTIVITY_YOJO_YOUJIU = "com.ralvodor.activity.Yojo.Youjiu";
	public static final String ACTIVITY_DINGQI = "com.ralvodor.activity.Dingqi";
	public static final String ACTIVITY_HONGRI_YANSHI = "com.ralvodor.activity.Hongri.Yanshi";
	public static final String ACTIVITY_CHUNTIAN_TEST = "com.ralvodor.activity.Chuntian.Test";

	public static final String ACTIVITY_KEER = "com.ralvodor.activity.Keer";
	public static final String ACTIVITY_NEW_HONGYING = "com.ralvodor.activity.New.Hongying";
	public static final String ACTIVITY_ST_PETER = "com.ralvodor.activity.St.Peter";

	/** 默认 */
	public static final int STATE_DEFAULT = 0;
	/** 可用 */
	public static final int STATE_ENABLED = 1;
	/** 禁用 */
	public static final int STATE_DISABLED = 2;

	private static final String TAG = "ApplicationIconManager";

	/**联盟id与icon的aliasName的对照关系*/
	private static final HashMap<String, String> componentClassNames = new HashMap<String, String>();

	/**
	 * League id to launcher drawable id, used by getIconResId when isKre is true.
	 */
	private static final HashMap<String, Integer> iconResIds = new HashMap<String, Integer>();

	/**
	 * League id to drawable id for the teacher variant, used by getIconResId when isKre is false.
	 */
	private static final HashMap<String, Integer> teacherIconResIds = new HashMap<String, Integer>();

	static{
		// Keys are read from the IconAliasNames fields at class initialization, so reassigning
		// those fields later does not change this table. HashMap gives no iteration order, so the
		// switch loops disable components in no fixed order.
		componentClassNames.put(IconAliasNames.ALIAS_DEFAULT, "com.ralvodor.activity.Default");
		componentClassNames.put(IconAliasNames.ALIAS_AILE, "com.ralvodor.activity.Aile");
		componentClassNames.put(IconAliasNames.ALIAS_HONGYING, "com.ralvodor.activity.Hongying");
		componentClassNames.put(IconAliasNames.ALIAS_AILE_PRE, "com.ralvodor.activity.Aile.Pre");
		componentClassNames.put(IconAliasNames.ALIAS_CHUNTIAN_YANSHI, "com.ralvodor.activity.Chuntian.Yanshi");
		componentClassNames.put(IconAliasNames.ALIAS_YOJO_YANSHI, "com.ralvodor.activity.Yojo.Yanshi");
		componentClassNames.put(IconAliasNames.ALIAS_HONGYING_YANSHI, "com.ralvodor.activity.Hongying.Yanshi");
		componentClassNames.put(IconAliasNames.ALIAS_YOJO_YOUJIU, "com.ralvodor.activity.Yojo.Youjiu");
		componentClassNames.put(IconAliasNames.ALIAS_DINGQI, "com.ralvodor.activity.Dingqi");
		componentClassNames.put(IconAliasNames.ALIAS_HONGRI_YANSHI, "com.ralvodor.activity.Hongri.Yanshi");

		componentClassNames.put(IconAliasNames.ALIAS_CHUNTIAN_TEST, "com.ralvodor.activity.Chuntian.Test");

		// Three league keys share the Yojo.Youjiu class name, so values repeat; a switch loop may
		// disable that component more than once, which only sets the same state again.
		componentClassNames.put(IconAliasNames.ALIAS_YOJO_YOUJIU_2, "com.ralvodor.activity.Yojo.Youjiu");
		componentClassNames.put(IconAliasNames.ALIAS_YOJO_YOUJIU_3, "com.ralvodor.activity.Yojo.Youjiu");

		componentClassNames.put(IconAliasNames.ALIAS_KEER, "com.ralvodor.activity.Keer");
		componentClassNames.put(IconAliasNames.ALIAS_NEW_HONGYING, "com.ralvodor.activity.New.Hongying");
		componentClassNames.put(IconAliasNames.ALIAS_ST_PETER, "com.ralvodor.activity.St.Peter");

		// Both drawable tables are filled inside the static initializer, so they are complete
		// before any static method of the class can run.
		populateIconResIds();
		populateTeacherIconResIds();
	}

	private static void populateIconResIds() {
		iconResIds.put(IconAliasNames.ALIAS_AILE, R.drawable.bm_ic_launcher_aile);
		iconResIds.put(IconAliasNames.ALIAS_HONGYING, R.drawable.bm_ic_launcher_hongying);
		iconResIds.put(IconAliasNames.ALIAS_AILE_PRE, R.drawable.bm_ic_launcher_aile);
		iconResIds.put(IconAliasNames.ALIAS_CHUNTIAN_YANSHI, R.drawable.bm_ic_launcher_chuntian);
		iconResIds.put(IconAliasNames.ALIAS_YOJO_YANSHI, R.drawable.bm_ic_launcher_yojo);
		iconResIds.put(IconAliasNames.ALIAS_HONGYING_YANSHI, R.drawable.bm_ic_launcher_hongying);
		iconResIds.put(IconAliasNames.ALIAS_YOJO_YOUJIU, R.drawable.bm_ic_launcher_yojo);
		iconResIds.put(IconAliasNames.ALIAS_DINGQI, R.drawable.bm_ic_launcher_dingqi);
		iconResIds.put(IconAliasNames.ALIAS_HONGRI_YANSHI, R.drawable.bm_ic_launcher_hongri);

		iconResIds.put(IconAliasNames.ALIAS_HONGRI_YANSHI, R.drawable.bm_ic_launcher_hongri);

		iconResIds.put(IconAliasNames.ALIAS_CHUNTIAN_TEST, R.drawable.bm_ic_launcher_chuntian);

		iconResIds.put(IconAliasNames.ALIAS_YOJO_YOUJIU_2, R.drawable.bm_ic_launcher_yojo);
		iconResIds.put(IconAliasNames.ALIAS_YOJO_YOUJIU_3, R.drawable.bm_ic_launcher_yojo);

		iconResIds.put(IconAliasNames.ALIAS_KEER, R.drawable.bm_ic_launcher_keer);
		iconResIds.put(IconAliasNames.ALIAS_NEW_HONGYING, R.drawable.bm_ic_launcher_new_hongying);
		iconResIds.put(IconAliasNames.ALIAS_ST_PETER, R.drawable.bm_ic_launcher_st_peter);
	}

	private static void populateTeacherIconResIds() {
		teacherIconResIds.put(IconAliasNames.ALIAS_AILE, R.drawable.bm_ic_launcher_aile_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_HONGYING, R.drawable.bm_ic_launcher_hongying_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_AILE_PRE, R.drawable.bm_ic_launcher_aile_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_CHUNTIAN_YANSHI, R.drawable.bm_ic_launcher_chuntian_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_YOJO_YANSHI, R.drawable.bm_ic_launcher_yojo_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_HONGYING_YANSHI, R.drawable.bm_ic_launcher_hongying_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_YOJO_YOUJIU, R.drawable.bm_ic_launcher_yojo_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_DINGQI, R.drawable.bm_ic_launcher_dingqi_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_HONGRI_YANSHI, R.drawable.bm_ic_launcher_hongri_teacher);

		teacherIconResIds.put(IconAliasNames.ALIAS_CHUNTIAN_TEST, R.drawable.bm_ic_launcher_chuntian_teacher);

		teacherIconResIds.put(IconAliasNames.ALIAS_YOJO_YOUJIU_2, R.drawable.bm_ic_launcher_yojo_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_YOJO_YOUJIU_3, R.drawable.bm_ic_launcher_yojo_teacher);

		teacherIconResIds.put(IconAliasNames.ALIAS_KEER, R.drawable.bm_ic_launcher_keer_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_NEW_HONGYING, R.drawable.bm_ic_launcher_new_hongying_teacher);
		teacherIconResIds.put(IconAliasNames.ALIAS_ST_PETER, R.drawable.bm_ic_launcher_st_peter_teacher);
	}

	/**
	 * 默认icon是否处于启用状态
	 * @param context 
	 */
	public static boolean isDefaultIconEnabled(Context context) {
		// Both COMPONENT_ENABLED_STATE_DEFAULT, the manifest's own setting, and an explicit
		// ENABLED yield true; any other state or any exception yields false.
		boolean rs = false;
		try {
			PackageManager pm = context.getPackageManager();
			ComponentName component = new ComponentName(context, ACTIVITY_DEFAULT);
			int state = pm.getComponentEnabledSetting(component);
			if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED == state) {
				rs = true;
			}
		} catch (Exception e) {
			AppLog.logError(e);
			CrashReporter.postException(e);
		}
		return rs;
	}

	/**
	 * 将app的icon更换为默认
	 * @param context
	 */
	public static void switchToDefaultIcon(Context context) {
		
		try {
			PackageManager pm = context.getPackageManager();
			// Here, already in use means DEFAULT or ENABLED, matching isDefaultIconEnabled; in
			// that case nothing is enabled or disabled.
			int state = pm.getComponentEnabledSetting(new ComponentName(context, ACTIVITY_DEFAULT));
			if (PackageManager.COMPONENT_ENABLED_STATE_DEFAULT == state ||
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED == state) {
				AppLog.logDebug("该icon已经在使用中");
			} else {
				// Because the default is enabled first, once this call succeeds a launcher entry
				// stays enabled while the loop below turns the others off.
				enableComponent(context, new ComponentName(context, ACTIVITY_DEFAULT));
				for (Map.Entry<String, String> entry : componentClassNames.entrySet()) {
					final String componentClassName = entry.getValue();
					// The skip compares class names, not keys, so every league key mapped to the
					// default class is passed over, and empty names never reach ComponentName.
					if (TextUtils.equals(ACTIVITY_DEFAULT, componentClassName) || TextUtils.isEmpty(componentClassName)) {
						//相同的就不需要禁用了 不能写错，否则icon直接不显示
						continue;
					}
					disableComponent(context, new ComponentName(context, componentClassName));
				}
				AppLog.logDebug("替换桌面icon成功...");
			}
		} catch (Exception e) {
			AppLog.logError(e);
			CrashReporter.postException(e);
		}
	}

	/**
	 * 获取图标的状态
	 * @param context
	 * @param kindergartenId 
	 * @return STATE_DEFAULT,STATE_ENABLED,STATE_DISABLED
	 */
	public static int getIconState(Context context, int kindergartenId) {
		// The returned 0, 1 and 2 equal PackageManager's DEFAULT, ENABLED and DISABLED constants
		// numerically but not in meaning: STATE_DEFAULT here means no style, no leagueId, no
		// mapped component or a caught exception.
		int rs = STATE_DEFAULT;
		try {
			KindergartenStyleBean kindergartenStyle = SkinStyleManager.getKindergartenStyle(context, kindergartenId);
			if (kindergartenStyle == null) {
				return rs;
			}
			String leagueId = kindergartenStyle.leagueId;
			if (TextUtils.isEmpty(leagueId)) {
				//默认返回
				return rs;
			}
			final String componentClassName = componentClassNames.get(leagueId);
			if (TextUtils.isEmpty(componentClassName)) {
				return rs;
			}
			PackageManager pm = context.getPackageManager();
			int state = pm.getComponentEnabledSetting(new ComponentName(context, componentClassName));
			// Only an explicit ENABLED gives STATE_ENABLED; the manifest's DEFAULT state, DISABLED
			// and DISABLED_USER all give STATE_DISABLED.
			if(PackageManager.COMPONENT_ENABLED_STATE_ENABLED == state){
				rs = STATE_ENABLED;
			} else {
				rs = STATE_DISABLED;
			}
		} catch (Exception e) {
			AppLog.logError(e);
			CrashReporter.postException(e);
		}

		return rs;
	}

	/**
	 * 替换app icon
	 * @param context
	 * @param kindergartenId
	 */
	public static void switchIcon(Context context, int kindergartenId) {
		try {
			//动态设置icon
			KindergartenStyleBean kindergartenStyle = SkinStyleManager.getKindergartenStyle(context, kindergartenId);
			// A missing style, an empty leagueId or a league with no mapped class name each end
			// the call with no component touched.
			if (kindergartenStyle == null) {
				return;
			}
			String leagueId = kindergartenStyle.leagueId;
			if (TextUtils.isEmpty(leagueId)) {
				return;
			}
			final String componentClassName = componentClassNames.get(leagueId);
			if (TextUtils.isEmpty(componentClassName)) {
				return;
			}
			PackageManager pm = context.getPackageManager();
			int state = pm.getComponentEnabledSetting(new ComponentName(context, componentClassName));

			// Unlike switchToDefaultIcon, only an explicit ENABLED counts as in use, so a
			// component still in its manifest DEFAULT state goes through the switch path and gets
			// enabled explicitly.
			if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == state) {
				AppLog.logDebug("该icon已经在使用中");
			} else {
				enableComponent(context, new ComponentName(context, componentClassName));
				// For example, take a table whose values are Default, Aile and Keer and a leagueId
				// mapped to Keer in DEFAULT state: Keer is enabled, then Default and Aile are
				// disabled while Keer is skipped.
				for (Map.Entry<String, String> entry : componentClassNames.entrySet()) {
					String tmpComponentClassName = entry.getValue();
					if (TextUtils.equals(componentClassName, tmpComponentClassName) || TextUtils.isEmpty(tmpComponentClassName)) {
						//相同的就不需要禁用了 不能写错，否则icon直接不显示
						continue;
					}
					disableComponent(context, new ComponentName(context, tmpComponentClassName));
				}
				AppLog.logDebug("替换桌面icon成功...");
			}

		} catch (Exception e) {
			AppLog.logError(e);
			CrashReporter.postException(e);
		}
	}

	/**
	 * Picks the launcher table when isKre is true and the teacher table otherwise; an unknown or
	 * null leagueId returns null, so callers must check before unboxing to int.
	 */
	public static Integer getIconResId(boolean isKre, String leagueId){
		Integer rs;
		if (isKre) {
			rs = iconResIds.get(leagueId);
		} else {
			rs = teacherIconResIds.get(leagueId);
		}
		return rs;
	}

	/**
	 * DONT_KILL_APP asks the system not to stop this app's process when the component state
	 * changes. Exceptions are caught per call, so one failed component does not stop the disable
	 * loop in the switch methods.
	 */
	private static void enableComponent(Context context, ComponentName componentName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			packageManager.setComponentEnabledSetting(componentName,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			AppLog.logError(e);
			CrashReporter.postException(e);
		}
	}

	/**
	 * Same flow as enableComponent but with COMPONENT_ENABLED_STATE_DISABLED; failures are logged
	 * and posted, not rethrown.
	 */
	private static void disableComponent(Context context, ComponentName componentName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			packageManager.setComponentEnabledSetting(componentName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			AppLog.logError(e);
			CrashReporter.postException(e);
		}
	}

	/**
	 * Returns the raw PackageManager setting rather than a STATE_ value and has no try block, so
	 * an unknown class name propagates IllegalArgumentException to the caller.
	 */
	public static int getComponentState(Context context, String className) {
		PackageManager packageManager = context.getPackageManager();
		return packageManager.getComponentEnabledSetting(new ComponentName(context, className));
	}

	/**
	 * Finds every activity answering a MAIN intent with the HOME and DEFAULT categories, which are
	 * the installed home screens, and asks ActivityManager to kill each one's background
	 * processes.
	 */
	private static void killLauncherProcesses(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo defaultLauncher : resolveInfos) {
			// Skips results that carry no activityInfo, since the package name comes from it.
			if (defaultLauncher.activityInfo == null) {
				continue;
			}
			activityManager.killBackgroundProcesses(defaultLauncher.activityInfo.packageName);
		}
	}
}
