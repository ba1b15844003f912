/*
 * Opens an xUtils DbUtils database on a background AsyncTask and keeps it in one static field for
 * the whole app. When the database is upgraded, the upgrade callback walks the given entity
 * classes and adds, with ALTER TABLE, a column for each declared field the table lacks. Callers
 * start with one of the initDb methods and wait for OnDbReadyListener, which runs on the main
 * thread after creation; until then getDbUtils returns null.
 */
package com.ralvodor.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *在后台创建DbUtils，数据库升级时为实体类补充缺少的列
 **/
public class DbHelper {

    /**
     * Assigned from the background thread inside initDb; once non-null, later initDb calls do
     * nothing.
     */
    private static DbUtils dbUtils;

    public static DbUtils getDbUtils(){
        return dbUtils;
    }

    /**
     * Runs DbUtils.create off the main thread; its upgrade callback only adds missing columns
     * through updateTables.
     */
    public static void initDb(final Context context,final String dbName,final int version,final Class[] classes,final OnDbReadyListener readyListener){
        if(dbUtils == null){
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    dbUtils = DbUtils.create(context, dbName, version, new DbUtils.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                            updateTables(db,classes);
                        }
                    });
                    return null;
                }
                @Override
                protected void onPostExecute(Void aVoid) {
                    if(readyListener != null){
                        readyListener.onReady();
                    }
                }
            }.execute();
        }
    }

    /**
     * Same flow as the other initDb, but upgradeListener.onUpgrade runs after the columns are
     * added, still on the background thread; a null upgradeListener falls back to the simpler
     * overload.
     */
    public static void initDb(final Context context,final String dbName,final int version,final Class[] classes,final OnDbUpgradeListener upgradeListener,final OnDbReadyListener readyListener){
        if(dbUtils == null){
            if(upgradeListener != null){
                new AsyncTask<Void,Void,Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        dbUtils = DbUtils.create(context, dbName, version, new DbUtils.DbUpgradeListener() {
                            @Override
                            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                                updateTables(db,classes);
                                upgradeListener.onUpgrade();
                            }
                        });
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if(readyListener != null){
                            readyListener.onReady();
                        }
                    }
                }.execute();
            }else {
                initDb(context,dbName,version,classes,readyListener);
            }
        }
    }

    /**
     * Column names come from the cursor of a select * on the table, reading only its metadata, and
     * are compared with the class's declared field names. A missing String field becomes a TEXT
     * column; int, long and boolean fields become INTEGER; any other type, boxed numbers included,
     * is skipped. Example: a new int field count on a table without it runs alter table <table>
     * add count INTEGER. A DbException is printed and ends work for this class only.
     */
    private static void updateTableColumns(DbUtils dbUtils,Class clazz){
        try {
            if(dbUtils.tableIsExist(clazz)){
                String tableName = TableUtils.getTableName(clazz);
                List<String> columns = new ArrayList<String>();
                Cursor cursor = dbUtils.execQuery("select * from " + tableName);
                int count = cursor.getColumnCount();
                for(int i = 0; i < count; i++){
                    columns.add(cursor.getColumnName(i));
                }
                cursor.close();
                Field[] fields = clazz.getDeclaredFields();
                AppLog.logDebug("BeiliaoDbUtils-->updateTableColumn,tableName="+tableName);
                for(int i = 0; i < fields.length; i++){
                    String name = fields[i].getName();
                    // Class.toString() gives "class java.lang.String" for the String class and
                    // bare names such as "int" for primitives, which is what the comparisons below
                    // match.
                    String type = fields[i].getType().toString();
                    if(!columns.contains(name)){
                        if(type.equals("class java.lang.String")){
                            dbUtils.execNonQuery("alter table "+tableName+" add "+name+" TEXT ");
                            AppLog.logDebug("BeiliaoDbUtils-->alter table "+tableName+" add "+name+" TEXT ");
                        }else if(type.equals("int") || type.equals("long") || type.equals("int") || type.equals("boolean")){
                            dbUtils.execNonQuery("alter table "+tableName+" add "+name+" INTEGER ");
                            AppLog.logDebug("BeiliaoDbUtils-->alter table "+tableName+" add "+name+" INTEGER ");
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty array adds nothing; each class is repaired on its own, so one failing class
     * does not stop the rest.
     */
    private static void updateTables(DbUtils dbUtils,Class[] tables){
        if(tables != null && tables.length>0){
            for(int i = 0;i<tables.length;i++){
                DbHelper.updateTableColumns(dbUtils,tables[i]);
            }
        }
    }

    /**
     * Called from the background upgrade callback, after the column repair.
     */
    public interface OnDbUpgradeListener{
        void onUpgrade();
    }
    /**
     * Called on the main thread once the database has been created.
     */
    public interface OnDbReadyListener{
        void onReady();
    }
}
