// Stand-in for xUtils 2 (not served by any registry): annotation-mapped entity storage on Android SQLite.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared database ("xUtils.db") per app, mapping @Table/@Id/@Column entities to rows. Every
 * SQL failure surfaces as DbException; cursors are always closed.
 */
public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, TableSpec> SPECS = new ConcurrentHashMap<>();

    private final SQLiteDatabase database;
    private volatile boolean allowTransaction;
    private volatile boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** The app's shared instance, keyed by the database file's absolute path. */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(DB_NAME).getAbsolutePath();
        // Drop instances whose file is gone (e.g. an earlier test's temp folder).
        for (Iterator<Map.Entry<String, DbUtils>> it = INSTANCES.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, DbUtils> e = it.next();
            if (!e.getKey().equals(path) && !new File(e.getKey()).exists()) {
                e.getValue().database.close();
                it.remove();
            }
        }
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    /** Whether list operations run inside one transaction (default false). */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** Whether SQL is logged with android.util.Log. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Creates the entity's table when missing, then runs its execAfterTableCreated. If that
     * statement fails the table is kept and a DbException is thrown.
     */
    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableSpec t = spec(entityType);
        DbException afterError = null;
        try {
            database.beginTransaction();
            try {
                if (!tableExists(t.name)) {
                    exec(t.createSql(), null);
                    if (!t.execAfter.isEmpty()) {
                        try {
                            exec(t.execAfter, null);
                        } catch (DbException e) {
                            afterError = e;
                        }
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException | IllegalStateException e) {
            throw new DbException("Cannot create table " + t.name, e);
        }
        if (afterError != null) {
            throw new DbException("execAfterTableCreated failed for " + t.name + ": " + t.execAfter, afterError.getCause());
        }
    }

    /** Inserts each entity, creating tables as needed. */
    public void saveAll(List<?> entities) throws DbException {
        insertAll(entities, "INSERT INTO ");
    }

    /** Inserts the entity, replacing a row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        if (entity != null) {
            insertAll(Collections.singletonList(entity), "INSERT OR REPLACE INTO ");
        }
    }

    /** Inserts each entity, replacing rows with the same id. */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        insertAll(entities, "INSERT OR REPLACE INTO ");
    }

    /**
     * Updates the named columns (all non-id columns when none are named) of each entity's row,
     * matched by id. Missing tables and unknown ids are skipped.
     */
    public void updateAll(final List<?> entities, final String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(() -> {
            Map<Class<?>, Boolean> exists = new HashMap<>();
            for (Object entity : entities) {
                if (entity == null) {
                    continue;
                }
                TableSpec t = spec(entity.getClass());
                Boolean ok = exists.get(entity.getClass());
                if (ok == null) {
                    ok = tableExists(t.name);
                    exists.put(entity.getClass(), ok);
                }
                if (!ok) {
                    continue;
                }
                if (t.id == null) {
                    throw new DbException("No @Id field in " + entity.getClass().getName());
                }
                List<ColumnSpec> cols = t.pick(updateColumnNames);
                if (cols.isEmpty()) {
                    continue;
                }
                StringBuilder sql = new StringBuilder("UPDATE ").append(quote(t.name)).append(" SET ");
                Object[] args = new Object[cols.size() + 1];
                for (int i = 0; i < cols.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(quote(cols.get(i).name)).append(" = ?");
                    args[i] = cols.get(i).get(entity);
                }
                sql.append(" WHERE ").append(quote(t.id.name)).append(" = ?");
                args[cols.size()] = t.id.get(entity);
                exec(sql.toString(), args);
            }
        });
    }

    /** Entities matching the selector; empty when the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // A missing table gives an empty list here, whereas xUtils 2 returns null from findAll in
        // that case.
        return (List<T>) findEntities(selector, -1);
    }

    /** The first matching entity, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> list = findEntities(selector, 1);
        return list.isEmpty() ? null : (T) list.get(0);
    }

    /** The entity with this id, or null. */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableSpec t = spec(entityType);
        if (t.id == null) {
            throw new DbException("No @Id field in " + entityType.getName());
        }
        return findFirst(Selector.from(entityType).where(t.id.name, "=", idValue));
    }

    /** Rows of the selector's query as DbModels; empty when the table does not exist. */
    public List<DbModel> findDbModelAll(Selector selector) throws DbException {
        // The result is likewise empty here for a missing table, where xUtils 2 returns null.
        if (!tableExistsChecked(selector.getTableName())) {
            return new ArrayList<>();
        }
        return queryRows(selector.getSql(), selector.getBindArgs(), -1, DbModel::new);
    }

    /** Rows of a raw query as DbModels. */
    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        return queryRows(rawSql(sqlInfo), sqlInfo.getBindArgs(), -1, DbModel::new);
    }

    /** The first row of a raw query, or null. */
    public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
        List<DbModel> list = queryRows(rawSql(sqlInfo), sqlInfo.getBindArgs(), 1, DbModel::new);
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- internals ----

    private interface Work {
        void run() throws DbException;
    }

    private interface RowMapper<R> {
        R map(Cursor cursor) throws DbException;
    }

    private void insertAll(final List<?> entities, final String verb) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(() -> {
            Map<Class<?>, String> sqlByType = new HashMap<>();
            for (Object entity : entities) {
                if (entity == null) {
                    continue;
                }
                TableSpec t = spec(entity.getClass());
                String sql = sqlByType.get(entity.getClass());
                if (sql == null) {
                    createTableIfNotExist(entity.getClass());
                    sql = verb + t.insertSql();
                    sqlByType.put(entity.getClass(), sql);
                }
                Object[] args = new Object[t.columns.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = t.columns.get(i).get(entity);
                }
                exec(sql, args);
            }
        });
    }

    private void inTransaction(Work work) throws DbException {
        if (!allowTransaction) {
            work.run();
            return;
        }
        try {
            database.beginTransaction();
            try {
                work.run();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException | IllegalStateException e) {
            throw new DbException(e);
        }
    }

    private List<?> findEntities(Selector selector, int max) throws DbException {
        if (!tableExistsChecked(selector.getTableName())) {
            return new ArrayList<>();
        }
        TableSpec t = spec(selector.getEntityType());
        return queryRows(selector.getSql(), selector.getBindArgs(), max, t::read);
    }

    private static String rawSql(SqlInfo sqlInfo) throws DbException {
        if (sqlInfo == null || sqlInfo.getSql() == null) {
            throw new DbException("No SQL given");
        }
        return sqlInfo.getSql();
    }

    private <R> List<R> queryRows(String sql, Object[] args, int max, RowMapper<R> mapper) throws DbException {
        List<R> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query(sql, args);
            while ((max < 0 || rows.size() < max) && cursor.moveToNext()) {
                rows.add(mapper.map(cursor));
            }
        } catch (SQLException | IllegalStateException | IllegalArgumentException e) {
            throw new DbException(e.getMessage() + " [" + sql + "]", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /** Runs a query with typed bind arguments (numbers stay numbers, booleans are 1/0). */
    private Cursor query(String sql, final Object[] args) {
        if (debug) {
            Log.d(TAG, sql);
        }
        SQLiteDatabase.CursorFactory factory = (db, driver, editTable, query) -> {
            for (int i = 0; args != null && i < args.length; i++) {
                DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
            }
            return new SQLiteCursor(driver, editTable, query);
        };
        return database.rawQueryWithFactory(factory, sql, null, null);
    }

    private void exec(String sql, Object[] args) throws DbException {
        if (debug) {
            Log.d(TAG, sql);
        }
        try {
            if (args == null || args.length == 0) {
                database.execSQL(sql);
            } else {
                database.execSQL(sql, args);
            }
        } catch (SQLException | IllegalStateException | IllegalArgumentException e) {
            throw new DbException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    /** Unchecked lookup in sqlite_master (callers wrap errors). */
    private boolean tableExists(String name) {
        try (Cursor c = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
                new Object[] {name})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private boolean tableExistsChecked(String name) throws DbException {
        try {
            return tableExists(name);
        } catch (SQLException | IllegalStateException e) {
            throw new DbException(e);
        }
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static TableSpec spec(Class<?> type) throws DbException {
        TableSpec t = SPECS.get(type);
        if (t == null) {
            t = new TableSpec(type);
            SPECS.put(type, t);
        }
        return t;
    }

    /** Column mapping of one entity class (class metadata only; nothing about the database). */
    private static final class TableSpec {
        final Class<?> type;
        final String name;
        final String execAfter;
        final List<ColumnSpec> columns = new ArrayList<>();
        ColumnSpec id;

        TableSpec(Class<?> type) throws DbException {
            this.type = type;
            this.name = Selector.from(type).getTableName();
            Table table = type.getAnnotation(Table.class);
            this.execAfter = table == null ? "" : table.execAfterTableCreated().trim();
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    Id idAnn = f.getAnnotation(Id.class);
                    Column colAnn = f.getAnnotation(Column.class);
                    // Only fields with @Id or @Column become columns here. xUtils 2 maps every
                    // non-static field of a supported type that is not marked @Transient. When no
                    // @Id is given, it takes a field named id or _id as the key.
                    if ((idAnn == null && colAnn == null) || Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    String col = idAnn != null && !idAnn.column().isEmpty() ? idAnn.column()
                            : colAnn != null && !colAnn.column().isEmpty() ? colAnn.column() : f.getName();
                    String sqlType = sqlType(f.getType());
                    if (sqlType == null) {
                        throw new DbException("Unsupported column type " + f.getType().getName() + " for "
                                + c.getName() + "." + f.getName());
                    }
                    f.setAccessible(true);
                    ColumnSpec spec = new ColumnSpec(f, col, sqlType);
                    if (idAnn != null && id == null) {
                        id = spec;
                    }
                    columns.add(spec);
                }
            }
            if (columns.isEmpty()) {
                throw new DbException("No @Id/@Column fields in " + type.getName());
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                ColumnSpec c = columns.get(i);
                sb.append(i == 0 ? "" : ", ").append(quote(c.name)).append(' ').append(c.sqlType);
                // The key is a plain PRIMARY KEY, and insertSql always writes its value, so an id
                // of 0 is stored as 0. xUtils 2 declares an int or long id AUTOINCREMENT, leaves
                // it out of inserts and writes the new id back to the entity.
                if (c == id) {
                    sb.append(" PRIMARY KEY");
                }
            }
            return sb.append(')').toString();
        }

        /** "<table> (cols) VALUES (?, ...)", to follow INSERT [OR REPLACE] INTO. */
        String insertSql() {
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < columns.size(); i++) {
                cols.append(i == 0 ? "" : ", ").append(quote(columns.get(i).name));
                marks.append(i == 0 ? "?" : ", ?");
            }
            return quote(name) + " (" + cols + ") VALUES (" + marks + ")";
        }

        /** The named columns, or all non-id columns when none are named. */
        List<ColumnSpec> pick(String[] names) throws DbException {
            List<ColumnSpec> picked = new ArrayList<>();
            if (names == null || names.length == 0) {
                for (ColumnSpec c : columns) {
                    if (c != id) {
                        picked.add(c);
                    }
                }
                return picked;
            }
            for (String n : names) {
                ColumnSpec found = null;
                for (ColumnSpec c : columns) {
                    if (c.name.equalsIgnoreCase(n)) {
                        found = c;
                        break;
                    }
                }
                if (found == null) {
                    throw new DbException("No column " + n + " in " + name);
                }
                picked.add(found);
            }
            return picked;
        }

        /** A new entity filled from the cursor's current row (absent columns are skipped). */
        Object read(Cursor cursor) throws DbException {
            Object entity;
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                entity = ctor.newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new DbException("Cannot instantiate " + type.getName(), e);
            }
            for (ColumnSpec c : columns) {
                int index = cursor.getColumnIndex(c.name);
                if (index >= 0) {
                    c.set(entity, cursor, index);
                }
            }
            return entity;
        }

        /**
         * Only numbers, booleans and strings are mapped, and any other type throws. xUtils 2 also
         * has column converters for types such as Date, byte[] and char.
         */
        private static String sqlType(Class<?> t) {
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                    || t == boolean.class || t == Boolean.class) {
                return "INTEGER";
            }
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                return "REAL";
            }
            return t == String.class ? "TEXT" : null;
        }
    }

    /** One annotated field and its column. */
    private static final class ColumnSpec {
        final Field field;
        final String name;
        final String sqlType;

        ColumnSpec(Field field, String name, String sqlType) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
        }

        /** The field's value as a bind argument (booleans as 1/0). */
        Object get(Object entity) throws DbException {
            try {
                Object v = field.get(entity);
                return v instanceof Boolean ? (((Boolean) v) ? 1L : 0L) : v;
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void set(Object entity, Cursor cursor, int index) throws DbException {
            Class<?> t = field.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (t == int.class || t == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(entity, cursor.getLong(index) != 0 || "true".equalsIgnoreCase(cursor.getString(index)));
                } else if (t == double.class || t == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else {
                    field.set(entity, cursor.getString(index));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
