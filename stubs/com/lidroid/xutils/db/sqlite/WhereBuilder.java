/* Stand-in for xUtils 2 (com.lidroid.xutils, not served): a WHERE clause built from (column, operator, value) terms; values are bound as parameters. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append(sql.length() == 0 ? null : "AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append(sql.length() == 0 ? null : "OR", column, op, value);
    }

    public WhereBuilder expr(String expr) {
        sql.append(' ').append(expr);
        return this;
    }

    WhereBuilder and(WhereBuilder other) {
        return join("AND", other);
    }

    WhereBuilder or(WhereBuilder other) {
        return join("OR", other);
    }

    private WhereBuilder join(String logic, WhereBuilder other) {
        if (other == null || other.sql.length() == 0) return this;
        if (sql.length() > 0) sql.append(' ').append(logic).append(' ');
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    static Object sqlValue(Object v) {
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        if (v instanceof java.util.Date) return ((java.util.Date) v).getTime();
        return v;
    }

    private WhereBuilder append(String logic, String column, String op, Object value) {
        if (logic != null) sql.append(' ').append(logic).append(' ');
        String o = op.trim().toUpperCase();
        sql.append('"').append(column).append('"');
        if (value == null) {
            sql.append("=".equals(o) ? " IS NULL" : " IS NOT NULL");
        } else if (("IN".equals(o) || "NOT IN".equals(o)) && (value instanceof Collection || value instanceof Object[])) {
            Collection<?> items = value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value);
            sql.append(' ').append(o).append(" (");
            int i = 0;
            for (Object item : items) {
                sql.append(i++ == 0 ? "?" : ",?");
                args.add(sqlValue(item));
            }
            sql.append(')');
        } else {
            // BETWEEN also takes this branch in this stub, so its array is bound as one argument;
            // xUtils 2 writes a BETWEEN value as two bounds joined by AND.
            sql.append(' ').append(op.trim()).append(" ?");
            args.add(sqlValue(value));
        }
        return this;
    }

    public int getWhereItemSize() {
        return args.size();
    }

    @Override
    public String toString() {
        return sql.toString().trim();
    }
}
