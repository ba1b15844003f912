/*
 * Holds one lazily created DbUtils database for interceptor request logs, opened by fixed name at
 * version 1 with a no-op upgrade listener; only the context from the first call is used to create
 * it.
 */
package com.ralvodor.http.interceptor;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * interceptor请求日志缓存数据库
 */
public class LogDbHolder {

    private static String dbName = "beiliao_db_log_okhttp";

    private static int dbVersion = 1;

    private static DbUtils dbInstance;

    public static DbUtils getDb(Context context){
        if (dbInstance == null) {
            synchronized (LogDbHolder.class) {
                if (dbInstance == null) {
                    dbInstance = DbUtils.create(context, dbName, dbVersion, new DbUtils.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

                        }
                    });
                }
            }
        }
        return dbInstance;
    }
}
