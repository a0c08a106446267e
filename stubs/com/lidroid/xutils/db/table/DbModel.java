// Stand-in for xUtils 2 (not served by any registry): one query row as strings keyed by column name.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * One cursor row. Values are kept as strings under the names the cursor reports (looked up
 * case-insensitively, first column wins on duplicates); SQL NULL stays null.
 */
public class DbModel {
    private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** Copies the cursor's current row. */
    public DbModel(Cursor cursor) {
        for (int i = 0, n = cursor.getColumnCount(); i < n; i++) {
            String name = cursor.getColumnName(i);
            if (values.containsKey(name)) {
                continue;
            }
            String value;
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    value = null;
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = new String(cursor.getBlob(i), StandardCharsets.UTF_8);
                    break;
                default:
                    value = cursor.getString(i);
            }
            values.put(name, value);
        }
    }

    public String getString(String column) {
        return values.get(column);
    }

    /** The value as an int; 0 when null or missing. */
    public int getInt(String column) {
        String s = values.get(column);
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return (int) Double.parseDouble(s.trim());
        }
    }
}
