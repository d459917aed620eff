// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.WhereBuilder (not served by a registry): one condition
// "column op ?" whose value goes to SQLite as a parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    private final String clause;
    private final String[] args;

    private WhereBuilder(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

    /**
     * E.g. b("m_muuid", "=", "u1") is "m_muuid = ?" with the argument "u1"; a boolean is stored as 1 or 0.
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        Object v = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
        // A null value is bound as the text "null" here, unlike xUtils, which writes IS NULL for
        // it.
        return new WhereBuilder(columnName + " " + op + " ?", new String[]{String.valueOf(v)});
    }

    public String[] getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return clause;
    }
}
