/*
 * Opens the shared SQLite file user.db at version 1 and decides, from stored preferences, whether
 * a ChatUserDao for the current account can be built. onCreate creates nothing, because
 * ChatUserDao creates the per-account tables. The tableName kept here is not read by this class's
 * own methods. openUserDao builds a DAO only when getLoginState reports a positive state.
 */
package com.ralvodor.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralvodor.util.AppLog;

import prefs.LocalPrefs;

public class UserDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "user.db"; 
    /**
     * STATE_UNKNOWN also covers an id that parses and is positive but has no token.
     */
    public static int STATE_UNKNOWN = -1;
    public static int STATE_NOT_LOGGED_IN = 0;
    public static int STATE_LOGGED_IN = 1;
    private String tableName = ""; 
    
    
    public UserDbHelper(Context context,String tableName) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
        this.tableName = tableName;
    }

    /**
     * Runs only when the version passed to super is higher than the version stored in the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("ALTER TABLE user ADD COLUMN other TEXT");
    }
    
    @Override
	public void onCreate(SQLiteDatabase db) {
    }
    
    /**
     * 获得当前用户的DB，表名为 user_ + 登录ID；未登录时返回null
     */
    public static ChatUserDao openUserDao(Context context) {
    		// The same openid string becomes the suffix of the DAO's table name.
    		String loginId = LocalPrefs.getString("openid", "");
    		try{
    			ChatUserDao userDb = null;
    			// Only STATE_LOGGED_IN is positive, so every other state returns null.
    			if (UserDbHelper.getLoginState() > 0) {
    				userDb = new ChatUserDao(context, loginId);
    			}
    			return userDb;
    		}catch (Exception e) {
    			AppLog.logVerboseThrowableFormat("", e, new Object[0]);
    			return null;
    		}
    }
    
    /**
     * Traces: openid "0" or "-5" gives 0; "42" with token "abc" gives 1; "42" with an empty token
     * falls through to -1. A non-numeric id, or one outside int range, throws
     * NumberFormatException and also gives -1.
     */
    public static int getLoginState() {
    	try {
    		int id = Integer.parseInt(LocalPrefs.getString("openid", ""));
    		if (id<=0){
    			return STATE_NOT_LOGGED_IN;
    		}else {
    			String token = LocalPrefs.getString("accesstoken", "");
    			if(!TextUtils.isEmpty(token)){
    				return STATE_LOGGED_IN;
    			}
    		}
    	} catch (NumberFormatException e) {
    	}
    	return STATE_UNKNOWN;
    }
}
