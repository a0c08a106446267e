// Stand-in for xUtils 2 (not served by any registry): builds a SELECT over one entity's table.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SELECT builder. Clauses are chained in call order; every non-null value becomes a bound "?"
 * argument (booleans as 1/0).
 */
public class Selector {
    private final Class<?> entityType;
    private final String tableName;
    private final List<String> columns = new ArrayList<>();
    private final StringBuilder where = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<>();
    private final List<String> groupBys = new ArrayList<>();
    private final List<String> orderBys = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
        Table table = entityType.getAnnotation(Table.class);
        this.tableName = table != null && !table.name().isEmpty() ? table.name() : entityType.getSimpleName();
    }

    public static Selector from(Class<?> entityType) {
        if (entityType == null) {
            throw new IllegalArgumentException("entityType is null");
        }
        return new Selector(entityType);
    }

    /** Starts the WHERE clause, replacing any earlier conditions. */
    public Selector where(String column, String op, Object value) {
        where.setLength(0);
        bindArgs.clear();
        appendCondition(null, column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        appendCondition("AND", column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        appendCondition("OR", column, op, value);
        return this;
    }

    /** Select-list entries, used as given (e.g. "DISTINCT groupName"); none means "*". */
    public Selector select(String... columns) {
        for (String c : columns) {
            this.columns.add(c);
        }
        return this;
    }

    public Selector groupBy(String column) {
        groupBys.add(column);
        return this;
    }

    public Selector orderBy(String column) {
        orderBys.add(column);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The @Table name, or the class's simple name. */
    public String getTableName() {
        return tableName;
    }

    /** The full SELECT statement with "?" placeholders. */
    public String getSql() {
        StringBuilder sb = new StringBuilder("SELECT ");
        sb.append(columns.isEmpty() ? "*" : String.join(", ", columns));
        sb.append(" FROM \"").append(tableName).append('"');
        if (where.length() > 0) {
            sb.append(" WHERE ").append(where);
        }
        if (!groupBys.isEmpty()) {
            sb.append(" GROUP BY ").append(String.join(", ", groupBys));
        }
        if (!orderBys.isEmpty()) {
            sb.append(" ORDER BY ").append(String.join(", ", orderBys));
        }
        return sb.toString();
    }

    /** Arguments for the placeholders of {@link #getSql()}, in order. */
    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    @Override
    public String toString() {
        return getSql();
    }

    private void appendCondition(String conjunction, String column, String op, Object value) {
        String o = op == null ? "" : op.trim().toLowerCase(Locale.ROOT);
        String clause;
        switch (o) {
            case "=":
            case "==":
                clause = value == null ? column + " IS NULL" : column + " = ?";
                break;
            case "!=":
            case "<>":
                clause = value == null ? column + " IS NOT NULL" : column + " <> ?";
                break;
            case "<":
            case ">":
            case "<=":
            case ">=":
                clause = column + " " + o + " ?";
                break;
            case "like":
                clause = column + " LIKE ?";
                break;
            case "in":
                clause = inClause(column, value);
                break;
            default:
                throw new IllegalArgumentException("Unsupported operator: " + op);
        }
        if (clause.endsWith(" ?")) {
            bindArgs.add(toBindArg(value));
        }
        if (where.length() > 0 && conjunction != null) {
            where.append(' ').append(conjunction).append(' ');
        }
        where.append(clause);
    }

    /** "col IN (?, ...)" binding each item; an empty or null collection gives "1 = 0". */
    private String inClause(String column, Object value) {
        List<Object> items = toList(value);
        if (items.isEmpty()) {
            return "1 = 0";
        }
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < items.size(); i++) {
            sb.append(i == 0 ? "?" : ", ?");
            bindArgs.add(toBindArg(items.get(i)));
        }
        return sb.append(')').toString();
    }

    private static List<Object> toList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value == null) {
            return list;
        }
        if (value.getClass().isArray()) {
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                list.add(Array.get(value, i));
            }
        } else if (value instanceof Iterable) {
            for (Object item : (Iterable<?>) value) {
                list.add(item);
            }
        } else {
            list.add(value);
        }
        return list;
    }

    private static Object toBindArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }
}
