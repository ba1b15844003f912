/* Stand-in for xUtils 2 (com.lidroid.xutils, not served): a SELECT over one entity class with where/order/limit. */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;
import java.util.ArrayList;
import java.util.List;

public class Selector {
    final Class<?> entityType;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        if (where == null) return where(column, op, value);
        where.and(column, op, value);
        return this;
    }

    public Selector and(WhereBuilder other) {
        if (where == null) return where(other);
        where.and(other);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        if (where == null) return where(column, op, value);
        where.or(column, op, value);
        return this;
    }

    public Selector or(WhereBuilder other) {
        if (where == null) return where(other);
        where.or(other);
        return this;
    }

    public Selector orderBy(String column) {
        orderBy.add('"' + column + '"');
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy.add('"' + column + '"' + (desc ? " DESC" : ""));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    String whereSql() {
        return where == null || where.toString().isEmpty() ? "" : " WHERE " + where;
    }

    /** The bound values of the where clause, in order. */
    public String[] args() {
        List<Object> a = where == null ? new ArrayList<>() : where.args;
        String[] out = new String[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = String.valueOf(a.get(i));
        return out;
    }

    /** The SELECT of the given result columns. */
    public String sql(String what) {
        StringBuilder sb = new StringBuilder("SELECT ").append(what).append(" FROM \"")
                .append(TableUtils.getTableName(entityType)).append('"').append(whereSql());
        if (!orderBy.isEmpty()) sb.append(" ORDER BY ").append(String.join(",", orderBy));
        if (limit >= 0) sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        return sb.toString();
    }

    @Override
    public String toString() {
        return sql("*");
    }
}
