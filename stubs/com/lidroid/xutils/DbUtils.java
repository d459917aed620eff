// Stands in for xUtils 2's com.lidroid.xutils.DbUtils (not served by a registry): a small ORM over Android's SQLite.
// An entity's table is its @Table name; its columns are its non-static fields of simple types, named by @Column or by
// the field, less the @Transient ones; a field "id" or "_id" of int/long is the auto-increment key. Values always go to
// SQLite as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or creates) the app database dbName. A stored version other than dbVersion calls the listener
     * (not for a new file), then dbVersion is stored.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Each call opens its own SQLiteDatabase, unlike xUtils, which keeps one DbUtils per
        // database name and hands that same one back on later calls.
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener, a changed version here only stores dbVersion and keeps every
            // table, unlike xUtils, whose DbUtils runs dropDb when no upgrade listener is set.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    /** Each call here is one statement, which SQLite runs atomically; callers open wider transactions on getDatabase(). */
    public void configAllowTransaction(boolean allowTransaction) {
    }

    /** No SQL log is kept here. */
    public void configDebug(boolean debug) {
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        database.close();
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo t = TableInfo.get(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name).append(" (");
        if (t.id != null) {
            sql.append(t.idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        for (Map.Entry<String, Field> c : t.columns.entrySet()) {
            sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ", ").append(c.getKey()).append(' ').append(sqlType(c.getValue().getType()));
            if (c.getValue().isAnnotationPresent(Unique.class)) {
                sql.append(" UNIQUE");
            }
        }
        execNonQuery(sql.append(')').toString());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS " + TableInfo.get(entityType).name);
    }

    /** Drops every table of the database. */
    public void dropDb() throws DbException {
        List<String> tables = new ArrayList<String>();
        Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (String table : tables) {
            execNonQuery("DROP TABLE IF EXISTS " + table);
        }
    }

    /** INSERT of every column; an auto-increment id of 0 is left to SQLite. A UNIQUE clash throws. */
    public void save(Object entity) throws DbException {
        // The table must already exist, because this stub inserts straight away, while xUtils'
        // save first runs createTableIfNotExist for the entity's class.
        TableInfo t = TableInfo.get(entity.getClass());
        ContentValues values = t.values(entity, t.columns.keySet());
        Object id = t.get(t.id, entity);
        if (t.id != null && id != null && ((Number) id).longValue() != 0) {
            values.put(t.idColumn, ((Number) id).longValue());
        }
        try {
            database.insertOrThrow(t.name, null, values);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** UPDATE of the row with the entity's id: the named columns, or all of them when none is named. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo t = TableInfo.get(entity.getClass());
        if (t.id == null) {
            throw new DbException(t.name + " has no id");
        }
        update(entity, WhereBuilder.b(t.idColumn, "=", t.get(t.id, entity)), updateColumnNames);
    }

    public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        TableInfo t = TableInfo.get(entity.getClass());
        ContentValues values = t.values(entity, updateColumnNames.length == 0 ? t.columns.keySet() : Arrays.asList(updateColumnNames));
        try {
            database.update(t.name, values, where.toString(), where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** DELETE of the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        // A missing table makes this stub throw DbException, whereas xUtils returns quietly from
        // delete and update when the entity's table does not exist.
        TableInfo t = TableInfo.get(entity.getClass());
        if (t.id == null) {
            throw new DbException(t.name + " has no id");
        }
        delete(entity.getClass(), WhereBuilder.b(t.idColumn, "=", t.get(t.id, entity)));
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            database.delete(TableInfo.get(entityType).name, where.toString(), where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            database.delete(TableInfo.get(entityType).name, null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // A missing table makes the query fail and throw DbException here, whereas xUtils returns
        // null from findAll, and so from findFirst, when the entity's table does not exist.
        TableInfo t = TableInfo.get(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        try {
            Cursor c = database.rawQuery("SELECT * FROM " + t.name + selector.toSqlTail(),
                    selector.getWhere() == null ? null : selector.getWhere().getArgs());
            try {
                while (c.moveToNext()) {
                    result.add((T) t.read(c));
                }
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> all = findAll(selector.limit(1));
        return all.isEmpty() ? null : all.get(0);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "INTEGER";
    }

    /** Mapping of one entity class, read once by reflection. */
    private static final class TableInfo {
        private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<Class<?>, TableInfo>();
        private static final List<Class<?>> SIMPLE = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
                long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class, double.class,
                Double.class, float.class, Float.class, byte[].class);

        final String name;
        final Class<?> type;
        Field id;
        String idColumn;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();

        private TableInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getName().replace('.', '_');
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                chain.add(0, k);
            }
            for (Class<?> k : chain) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class) || !SIMPLE.contains(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Column column = f.getAnnotation(Column.class);
                    String columnName = column != null ? column.column() : f.getName();
                    boolean isId = ("id".equals(f.getName()) || "_id".equals(f.getName()))
                            && (f.getType() == int.class || f.getType() == long.class || f.getType() == Integer.class || f.getType() == Long.class);
                    if (isId && id == null) {
                        id = f;
                        idColumn = columnName;
                    } else {
                        columns.put(columnName, f);
                    }
                }
            }
        }

        static TableInfo get(Class<?> type) {
            TableInfo t = CACHE.get(type);
            if (t == null) {
                t = new TableInfo(type);
                CACHE.put(type, t);
            }
            return t;
        }

        Object get(Field f, Object entity) throws DbException {
            try {
                return f == null ? null : f.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        ContentValues values(Object entity, Iterable<String> columnNames) throws DbException {
            ContentValues values = new ContentValues();
            for (String columnName : columnNames) {
                Field f = columns.get(columnName);
                if (f == null) {
                    throw new DbException("no column " + columnName + " in " + name);
                }
                Object v = get(f, entity);
                if (v == null) {
                    values.putNull(columnName);
                } else if (v instanceof Boolean) {
                    values.put(columnName, (Boolean) v ? 1 : 0);
                } else if (v instanceof byte[]) {
                    values.put(columnName, (byte[]) v);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(columnName, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(columnName, ((Number) v).longValue());
                } else {
                    values.put(columnName, v.toString());
                }
            }
            return values;
        }

        Object read(Cursor c) throws DbException {
            try {
                Object entity = type.getDeclaredConstructor().newInstance();
                if (id != null) {
                    set(entity, id, c, c.getColumnIndex(idColumn));
                }
                for (Map.Entry<String, Field> e : columns.entrySet()) {
                    set(entity, e.getValue(), c, c.getColumnIndex(e.getKey()));
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }

        private static void set(Object entity, Field f, Cursor c, int i) throws IllegalAccessException {
            if (i < 0 || c.isNull(i)) {
                return;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(entity, c.getString(i));
            } else if (t == int.class || t == Integer.class) {
                f.set(entity, c.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(entity, c.getLong(i));
            } else if (t == short.class || t == Short.class) {
                f.set(entity, c.getShort(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(entity, c.getInt(i) != 0);
            } else if (t == double.class || t == Double.class) {
                f.set(entity, c.getDouble(i));
            } else if (t == float.class || t == Float.class) {
                f.set(entity, c.getFloat(i));
            } else {
                f.set(entity, c.getBlob(i));
            }
        }
    }
}
