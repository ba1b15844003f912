/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): DbUtils, an object store over Android's SQLite. One
 * instance per database file; an entity class maps to a table as TableUtils says, and the table is created on
 * first use. Values go to SQL as bound parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.db.table.TableUtils.ColumnInfo;
import com.lidroid.xutils.db.table.TableUtils.TableInfo;
import com.lidroid.xutils.exception.DbException;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> knownTables = new HashSet<>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return create(context, null, "xUtils.db", 1, null);
    }

    public static DbUtils create(Context context, String dbName) {
        return create(context, null, dbName, 1, null);
    }

    public static DbUtils create(Context context, String dbDir, String dbName) {
        return create(context, dbDir, dbName, 1, null);
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        return create(context, null, dbName, dbVersion, listener);
    }

    /**
     * A version change with no listener only stores the new version here and keeps every table and
     * row, whereas xUtils drops the database's tables when no upgrade listener is given; a new
     * file (version 0) never calls the listener in either.
     */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File file = dbDir == null || dbDir.isEmpty() ? app.getDatabasePath(dbName) : new File(dbDir, dbName);
        String key = file.getAbsolutePath();
        DbUtils db = INSTANCES.get(key);
        if (db == null || !db.database.isOpen()) {
            file.getParentFile().mkdirs();
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            INSTANCES.put(key, db);
        }
        int old = db.database.getVersion();
        if (old != dbVersion) {
            if (old != 0 && listener != null) {
                listener.onUpgrade(db, old, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    /**
     * Does nothing here, so no SQL is logged; xUtils logs each statement when debug is on.
     */
    public DbUtils configDebug(boolean debug) {
        return this;
    }

    /**
     * Does nothing here, so no write is wrapped in a transaction: a saveAll or deleteAll that
     * fails midway keeps the rows already written, whereas xUtils runs such calls in one
     * transaction when this is on.
     */
    public DbUtils configAllowTransaction(boolean allow) {
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---- tables ----

    public synchronized boolean tableIsExist(Class<?> entityType) {
        String table = TableUtils.getTableName(entityType);
        if (knownTables.contains(table)) return true;
        try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table})) {
            boolean exists = c.moveToFirst() && c.getInt(0) > 0;
            if (exists) knownTables.add(table);
            return exists;
        }
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) return;
        TableInfo info = TableUtils.get(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.tableName).append("\" (");
        List<String> defs = new ArrayList<>();
        if (info.id != null) {
            defs.add('"' + info.id.name + "\" " + (info.autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                    : info.id.sqlType() + " PRIMARY KEY"));
        }
        for (ColumnInfo c : info.columns) {
            String def = '"' + c.name + "\" " + c.sqlType();
            if (c.field.isAnnotationPresent(com.lidroid.xutils.db.annotation.Unique.class)) def += " UNIQUE";
            defs.add(def);
        }
        sql.append(String.join(", ", defs)).append(')');
        execNonQuery(sql.toString());
        com.lidroid.xutils.db.annotation.Table t = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        if (t != null && !t.execAfterTableCreated().isEmpty()) execNonQuery(t.execAfterTableCreated());
        knownTables.add(info.tableName);
    }

    public synchronized void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + TableUtils.getTableName(entityType) + '"');
        knownTables.remove(TableUtils.getTableName(entityType));
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ---- values ----

    private static Object read(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues v, String name, Object value) {
        if (value == null) v.putNull(name);
        else if (value instanceof Integer) v.put(name, (Integer) value);
        else if (value instanceof Long) v.put(name, (Long) value);
        else if (value instanceof Short) v.put(name, (Short) value);
        else if (value instanceof Byte) v.put(name, (Byte) value);
        else if (value instanceof Boolean) v.put(name, ((Boolean) value) ? 1 : 0);
        else if (value instanceof Float) v.put(name, (Float) value);
        else if (value instanceof Double) v.put(name, (Double) value);
        else if (value instanceof Date) v.put(name, ((Date) value).getTime());
        else if (value instanceof byte[]) v.put(name, (byte[]) value);
        else v.put(name, String.valueOf(value));
    }

    private static ContentValues values(TableInfo info, Object entity, boolean withId, Set<String> only) {
        ContentValues v = new ContentValues();
        if (withId && info.id != null) {
            Object id = read(info.id.field, entity);
            if (!(info.autoIncrement && isEmptyId(id))) put(v, info.id.name, id);
        }
        for (ColumnInfo c : info.columns) {
            if (only == null || only.isEmpty() || only.contains(c.name)) put(v, c.name, read(c.field, entity));
        }
        return v;
    }

    private static boolean isEmptyId(Object id) {
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
    }

    private static void setId(TableInfo info, Object entity, long rowId) {
        try {
            Class<?> t = info.id.field.getType();
            if (t == int.class || t == Integer.class) info.id.field.set(entity, (int) rowId);
            else info.id.field.set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void fill(Field f, Object entity, Cursor c, int i) throws IllegalAccessException {
        if (c.isNull(i)) {
            if (!f.getType().isPrimitive()) f.set(entity, null);
            return;
        }
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
        else if (t == short.class || t == Short.class) f.set(entity, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(entity, (byte) c.getInt(i));
        else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
        else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
        else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (s != null && !s.isEmpty()) f.set(entity, s.charAt(0));
        } else if (t == Date.class) f.set(entity, new Date(c.getLong(i)));
        else if (t == java.sql.Date.class) f.set(entity, new java.sql.Date(c.getLong(i)));
        else if (t == byte[].class) f.set(entity, c.getBlob(i));
        else f.set(entity, c.getString(i));
    }

    private static <T> T entityFrom(Class<T> type, TableInfo info, Cursor c) throws DbException {
        try {
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T e = ctor.newInstance();
            for (int i = 0; i < c.getColumnCount(); i++) {
                ColumnInfo col = info.column(c.getColumnName(i));
                if (col != null) fill(col.field, e, c, i);
            }
            return e;
        } catch (ReflectiveOperationException ex) {
            throw new DbException(ex);
        }
    }

    private static String[] idArgs(Object id) {
        return new String[]{String.valueOf(id instanceof Boolean ? (((Boolean) id) ? 1 : 0) : id)};
    }

    // ---- writes ----

    /** Inserts the entity (an auto-increment id is set on it). */
    public synchronized void save(Object entity) throws DbException {
        // Writes the new auto-increment id back onto the entity, as saveBindingId does; in xUtils,
        // save only inserts and leaves the entity's id field unchanged.
        saveBindingId(entity);
    }

    public synchronized boolean saveBindingId(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        TableInfo info = TableUtils.get(entity.getClass());
        try {
            long row = database.insertOrThrow(info.tableName, null, values(info, entity, true, null));
            if (info.id != null && info.autoIncrement && row >= 0) setId(info, entity, row);
            return row >= 0;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null) return;
        for (Object e : entities) save(e);
    }

    /** Replaces the row with the same id, or inserts. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        TableInfo info = TableUtils.get(entity.getClass());
        Object id = info.id == null ? null : read(info.id.field, entity);
        if (info.id != null && !(info.autoIncrement && isEmptyId(id)) && findById(entity.getClass(), id) != null) {
            update(entity);
        } else {
            save(entity);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) return;
        for (Object e : entities) saveOrUpdate(e);
    }

    public synchronized void replace(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        TableInfo info = TableUtils.get(entity.getClass());
        try {
            database.replaceOrThrow(info.tableName, null, values(info, entity, true, null));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void replaceAll(List<?> entities) throws DbException {
        if (entities == null) return;
        for (Object e : entities) replace(e);
    }

    /** Updates the row with the entity's id: the named columns, or all when none are named. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        createTableIfNotExist(entity.getClass());
        TableInfo info = TableUtils.get(entity.getClass());
        if (info.id == null) throw new DbException("no id in " + entity.getClass().getName());
        Set<String> only = new HashSet<>(Arrays.asList(updateColumnNames == null ? new String[0] : updateColumnNames));
        try {
            database.update(info.tableName, values(info, entity, false, only), '"' + info.id.name + "\"=?",
                    idArgs(read(info.id.field, entity)));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Updates the rows the where clause picks with the entity's values. */
    public synchronized void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        createTableIfNotExist(entity.getClass());
        TableInfo info = TableUtils.get(entity.getClass());
        Set<String> only = new HashSet<>(Arrays.asList(updateColumnNames == null ? new String[0] : updateColumnNames));
        Selector s = Selector.from(entity.getClass()).where(where);
        try {
            String w = where == null ? null : where.toString();
            database.update(info.tableName, values(info, entity, false, only), w == null || w.isEmpty() ? null : w,
                    args(s));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null) return;
        for (Object e : entities) update(e, updateColumnNames);
    }

    public synchronized void delete(Object entity) throws DbException {
        TableInfo info = TableUtils.get(entity.getClass());
        if (!tableIsExist(entity.getClass())) return;
        if (info.id == null) throw new DbException("no id in " + entity.getClass().getName());
        deleteById(entity.getClass(), read(info.id.field, entity));
    }

    public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) return;
        TableInfo info = TableUtils.get(entityType);
        try {
            database.delete(info.tableName, '"' + info.id.name + "\"=?", idArgs(idValue));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null) return;
        for (Object e : entities) delete(e);
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (!tableIsExist(entityType)) return;
        String w = where == null ? null : where.toString();
        try {
            database.delete(TableUtils.getTableName(entityType), w == null || w.isEmpty() ? null : w,
                    args(Selector.from(entityType).where(where)));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ---- reads ----

    private static String[] args(Selector s) {
        return s.args();
    }

    private static String sql(Selector s, String what) {
        return s.sql(what);
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) return null;
        TableInfo info = TableUtils.get(entityType);
        if (info.id == null) return null;
        List<T> list = findAll(Selector.from(entityType).where(info.id.name, "=", idValue).limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> out = new ArrayList<>();
        if (!tableIsExist(type)) return out;
        TableInfo info = TableUtils.get(type);
        try (Cursor c = database.rawQuery(sql(selector, "*"), args(selector))) {
            while (c.moveToNext()) out.add(entityFrom(type, info, c));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
        return out;
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public synchronized long count(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return 0;
        try (Cursor c = database.rawQuery(sql(selector, "COUNT(*)"), args(selector))) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    public synchronized void close() {
        database.close();
    }
}
