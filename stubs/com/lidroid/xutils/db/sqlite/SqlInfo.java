// Stand-in for xUtils 2 (not served by any registry): raw SQL text plus its bind arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A raw SQL statement with positional (?) arguments. */
public class SqlInfo {
    private String sql;
    private final List<Object> bindArgs = new ArrayList<>();

    public SqlInfo() {
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void addBindArg(Object arg) {
        bindArgs.add(arg);
    }

    /** The arguments in the order they were added. */
    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }
}
