/* Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): a where clause with bound values. */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(columnName, op, value);
    }

    private WhereBuilder append(String columnName, String op, Object value) {
        sql.append('"').append(columnName).append("\" ");
        if (value == null) {
            sql.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
        } else {
            sql.append(op).append(" ?");
            args.add(TableInfo.arg(value));
        }
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
