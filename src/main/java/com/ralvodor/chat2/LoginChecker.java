/*
 * Static login checks and login prompts. The login state comes from UserDbHelper, and only
 * ACTIVE_STATE (1) counts as logged in. Both prompt dialogs open LoginActivity with a
 * FRAGMENT_TAB_TYPE extra.
 */
package com.ralvodor.chat2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;

import prefs.LocalPrefs;

public class LoginChecker {
    public static int NO_STATE = -1;
    public static int DEFAULT_STATE = 0;//默认
    public static int ACTIVE_STATE = 1;//激活状态
    /**
     * Holds the most recently shown dialog so that its click listener can dismiss it; each new
     * prompt replaces it.
     */
    private static AlertDialog dialog;

    private LoginChecker(){
	}
    
    
    
    public static int getLoginState(){
    	return UserDbHelper.getLoginState();
    }
    
    public static void showLoginDialog(final Context context,final int tabType){
    	dialog = DialogUtil.showResourceDialog(context, R.string.social_oper_tip, R.string.dialogTitle, R.string.login, R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 跳转
				Intent intent  = new Intent(context,LoginActivity.class);
				// tabType tells LoginActivity which tab to show.
				intent.putExtra("FRAGMENT_TAB_TYPE", tabType);
				context.startActivity(intent);
			}
		}, null);
    }
    /** 显示登录对话框 */
    public static void showLoginDialog(final Context context){
    	dialog = DialogUtil.showResourceDialog(context, R.string.social_oper_tip, R.string.dialogTitle, R.string.login, R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
				// 跳转
				Intent intent  = new Intent(context,LoginActivity.class);
				// This variant always asks for tab 0.
				intent.putExtra("FRAGMENT_TAB_TYPE", 0);
				context.startActivity(intent);
			}
		}, null);
    }
    
    
    /**
     * 是否需要显示登录界面：开关打开且未登录
     */
    public static boolean shouldShowNewVersionLogin(Context context){
    	// Only when the PRIVACY_ENABLED_KEY switch is on does the login state matter; when it is
    	// off, the result is always false.
    	boolean isTeacherMode = LocalPrefs.getBoolean(AppKeys.PRIVACY_ENABLED_KEY, false);
    	if (isTeacherMode) {
			 return !isLoggedIn(); 
		}
    	return false;
    }
    

    public static void setNeedLoginNewVersionAgain(Context context,boolean isAgain){
    	// The key includes the app version name, so the setting is kept separately for each
    	// version.
    	LocalPrefs.putBoolean("neadLoginNewVersionAgain" + ConfigUtil.getVersionName(context), isAgain);
    }

	public static boolean isLoggedIn() {
        return getLoginState() == ACTIVE_STATE;
    }
	
	/**
	 * Returns "" when no openid is stored; CustomerServiceHelper.getUserDao reads the same key.
	 */
	public static String getOpenId(){
		return LocalPrefs.getString("openid", "");
	}
}
