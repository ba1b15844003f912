/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): how an entity class maps to a table: the table is
 * @Table(name) or the class name with dots as underscores; columns are the non-static, non-transient fields of
 * simple types (the class and its superclasses), named by @Column/@Id or the field name; the id is the @Id
 * field, else a field named "id" or "_id".
 */
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableUtils {

    /** One mapped field. */
    public static final class ColumnInfo {
        public final Field field;
        public final String name;

        ColumnInfo(Field field, String name) {
            this.field = field;
            this.name = name;
            field.setAccessible(true);
        }

        public String sqlType() {
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                    || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                    || t == Boolean.class || t == Date.class || t == java.sql.Date.class) {
                return "INTEGER";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return "TEXT";
        }
    }

    /** The mapping of one class. */
    public static final class TableInfo {
        public final String tableName;
        public final ColumnInfo id;
        public final boolean autoIncrement;
        public final List<ColumnInfo> columns;

        TableInfo(String tableName, ColumnInfo id, boolean autoIncrement, List<ColumnInfo> columns) {
            this.tableName = tableName;
            this.id = id;
            this.autoIncrement = autoIncrement;
            this.columns = columns;
        }

        public ColumnInfo column(String name) {
            if (id != null && id.name.equals(name)) return id;
            for (ColumnInfo c : columns) {
                if (c.name.equals(name)) return c;
            }
            return null;
        }
    }

    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    public static String getTableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        if (table != null && !table.name().isEmpty()) {
            return table.name();
        }
        return entityType.getName().replace('.', '_').replace('$', '_');
    }

    static boolean isSimple(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class || t == Short.class
                || t == Byte.class || t == Boolean.class || t == Float.class || t == Double.class
                || t == Character.class || t == Date.class || t == java.sql.Date.class || t == byte[].class;
    }

    public static TableInfo get(Class<?> entityType) {
        TableInfo info = CACHE.get(entityType);
        if (info != null) return info;
        ColumnInfo id = null;
        Field fallbackId = null;
        List<ColumnInfo> columns = new ArrayList<>();
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) fields.add(f);
        }
        for (Field f : fields) {
            int mod = f.getModifiers();
            // Only fields of the built-in simple types below are mapped in this stub; xUtils 2
            // also maps fields marked @Foreign or @Finder and types that have a registered column
            // converter, while here every other type is skipped.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class)
                    || !isSimple(f.getType())) {
                continue;
            }
            Id idAnn = f.getAnnotation(Id.class);
            if (idAnn != null && id == null) {
                id = new ColumnInfo(f, idAnn.column().isEmpty() ? f.getName() : idAnn.column());
                continue;
            }
            if (fallbackId == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                fallbackId = f;
                continue;
            }
            Column col = f.getAnnotation(Column.class);
            columns.add(new ColumnInfo(f, col != null && !col.column().isEmpty() ? col.column() : f.getName()));
        }
        if (id == null && fallbackId != null) {
            id = new ColumnInfo(fallbackId, fallbackId.getName());
        } else if (fallbackId != null) {
            columns.add(new ColumnInfo(fallbackId, fallbackId.getName()));
        }
        boolean auto = false;
        if (id != null && !id.field.isAnnotationPresent(NoAutoIncrement.class)) {
            Class<?> t = id.field.getType();
            auto = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }
        info = new TableInfo(getTableName(entityType), id, auto, columns);
        CACHE.put(entityType, info);
        return info;
    }
}
