// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector (not served by a registry): the query that
// DbUtils.findAll/findFirst run, one condition, ORDER BY and LIMIT.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    /**
     * As in xUtils, the flag means descending: orderBy("m_seq", true) is "m_seq DESC".
     */
    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(columnName + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    /**
     * The part after the FROM clause, e.g. " WHERE m_topic = ? ORDER BY m_seq DESC LIMIT 1".
     */
    public String toSqlTail() {
        StringBuilder sb = new StringBuilder();
        if (where != null) {
            sb.append(" WHERE ").append(where);
        }
        if (!orderBy.isEmpty()) {
            sb.append(" ORDER BY ").append(String.join(", ", orderBy));
        }
        if (limit > 0) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }
}
