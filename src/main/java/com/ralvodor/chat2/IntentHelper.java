/*
 * Static routing helpers that pick activity classes for Intents from version flags kept in
 * LocalPrefs. They also handle a saved URL once and hold an in-memory boolean flag. The
 * new-version screens apply only when the new-version key is set and the previous-version key is
 * not.
 */
package com.ralvodor.chat2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.activity.UserHomeShowAty;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.homepage.HomePageActivity;
import com.ralvodor.module.chatting.ChattingParentActivity;
import com.ralvodor.parent.newparent.userinfoshow.UserInfoShowActivity;
import com.ralvodor.util.ActivityStack;
import com.ralvodor.util.AppRouter;
import com.ralvodor.v3.present.ClassHomePresenter;

import prefs.LocalPrefs;

public class IntentHelper {

    private static final String KEY_NEW_VERSION = "TAG_USERVERSION4_0";
    private static final String KEY_PREVIOUS_VERSION = "TAG_PREVIOUS_VERSION";

    public static boolean isNewVersion() {
        // For example, new=true with previous=true gives false, so the previous-version key
        // overrides the new one.
        return LocalPrefs.getBoolean(KEY_NEW_VERSION, false) && !LocalPrefs.getBoolean(KEY_PREVIOUS_VERSION, false);

    }

    public static void setPreviousVersion(boolean isPre) {
        LocalPrefs.putBoolean(KEY_PREVIOUS_VERSION, isPre);
    }

    public static boolean isPreviousVersion() {
        return LocalPrefs.getBoolean(KEY_PREVIOUS_VERSION, false);
    }

    /**
     * The flag is written before any exit. With isExitApp, all activities are finished and the
     * process is killed, so the next launch reads the new value.
     */
    public static void setNewVersion(boolean newVersion,boolean isExitApp) {
        LocalPrefs.putBoolean(KEY_NEW_VERSION, newVersion);
        if(isExitApp){
            // 退出应用并结束进程
            ActivityStack.exitApp();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

	public static void setMainClass(Context cxt,Intent intent) {
		if ( isNewVersion() ) {
            intent.setClass(cxt, HomePageActivity.class); //新版本进入首页

        }else{
			intent.setClass(cxt, ClassGuideFragmentAty.class);
		}
	}

	public static void setChattingClass(Context cxt,Intent intent) {
		intent.setClass(cxt, ChattingParentActivity.class);
        // Also passes the current kindergarten id from ClassHomePresenter.
        intent.putExtra("kindergartenid", ClassHomePresenter.getCurrentKindergartenId());
	}
	
	
	/**
	 * Held only in memory and not persisted, so it returns to false whenever the process restarts.
	 */
	private static boolean flag;
	public static boolean getFlag(){
		return flag;
	}
	public static void setFlag(boolean fla){
		IntentHelper.flag = fla;
	}

	public static void setUserHomeClass(Context cxt,Intent intent) {
        if (IntentHelper.isNewVersion()){
            intent.setClass(cxt, UserInfoShowActivity.class);
        }else {
            intent.setClass(cxt, UserHomeShowAty.class);
        }
	}

	/**处理保存的url链接，处理后清空*/
    public static void handleExtraUrl(Context cxt) {
        final String EXTERN_URL = "MAIN_EXTRAURL";
		String url = LocalPrefs.getString(EXTERN_URL, "");
		if(!TextUtils.isEmpty(url)){
			// The saved URL is cleared before routing, so it is handled only once.
			LocalPrefs.putStringAsync(EXTERN_URL, "");

            AppRouter.createIntent(cxt,url);
		}
	}
}
