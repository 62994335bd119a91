/* Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): how a bean class maps to a table. */
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableInfo {
    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    public final String name;
    public final Field id;
    public final String idColumn;
    public final boolean autoIncrement;
    /** column name -> field, id included */
    public final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null && !TextUtils.isEmpty(table.name()) ? table.name() : type.getName().replace('.', '_');
        Field idField = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Transient.class)
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                String col = columnName(f);
                if (!columns.containsKey(col)) {
                    columns.put(col, f);
                }
                if (idField == null && f.isAnnotationPresent(Id.class)) {
                    idField = f;
                }
            }
        }
        if (idField == null) {
            idField = columns.get("id");
            if (idField == null) {
                idField = columns.get("_id");
            }
        }
        id = idField;
        idColumn = idField == null ? null : columnName(idField);
        Class<?> t = idField == null ? null : idField.getType();
        autoIncrement = idField != null && !idField.isAnnotationPresent(NoAutoIncrement.class)
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    public static TableInfo get(Class<?> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    private static String columnName(Field f) {
        Column c = f.getAnnotation(Column.class);
        if (c != null && !TextUtils.isEmpty(c.column())) {
            return c.column();
        }
        Id id = f.getAnnotation(Id.class);
        if (id != null && !TextUtils.isEmpty(id.column())) {
            return id.column();
        }
        return f.getName();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || Date.class.isAssignableFrom(t)) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return null;
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        if (autoIncrement) {
            sb.append('"').append(idColumn).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        } else if (id != null) {
            sb.append('"').append(idColumn).append("\" ").append(sqlType(id.getType())).append(" PRIMARY KEY");
        }
        boolean first = id == null;
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            Field f = e.getValue();
            if (f == id) continue;
            if (!first) sb.append(", ");
            first = false;
            sb.append('"').append(e.getKey()).append("\" ").append(sqlType(f.getType()));
            if (f.isAnnotationPresent(Unique.class)) sb.append(" UNIQUE");
            if (f.isAnnotationPresent(NotNull.class)) sb.append(" NOT NULL");
        }
        return sb.append(')').toString();
    }

    public Object idValue(Object entity) {
        try {
            return id == null ? null : id.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** true when the row id is still to be given by SQLite */
    public boolean needsId(Object entity) {
        Object v = idValue(entity);
        return autoIncrement && (v == null || ((Number) v).longValue() == 0);
    }

    public void setId(Object entity, long rowId) {
        try {
            Class<?> t = id.getType();
            if (t == int.class || t == Integer.class) id.set(entity, (int) rowId);
            else id.set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public ContentValues values(Object entity, boolean withAutoId) {
        ContentValues cv = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Field f = e.getValue();
                if (f == id && autoIncrement && !withAutoId) continue;
                put(cv, e.getKey(), f.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    private static void put(ContentValues cv, String key, Object v) {
        if (v == null) cv.putNull(key);
        else if (v instanceof String || v instanceof Character) cv.put(key, v.toString());
        else if (v instanceof Boolean) cv.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Date) cv.put(key, ((Date) v).getTime());
        else if (v instanceof Double || v instanceof Float) cv.put(key, ((Number) v).doubleValue());
        else if (v instanceof Number) cv.put(key, ((Number) v).longValue());
        else if (v instanceof byte[]) cv.put(key, (byte[]) v);
    }

    /** the value as SQLite compares it, for where arguments */
    public static String arg(Object v) {
        if (v instanceof Boolean) return (Boolean) v ? "1" : "0";
        if (v instanceof Date) return String.valueOf(((Date) v).getTime());
        return String.valueOf(v);
    }

    public <T> T read(Cursor cursor, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Field f = columns.get(cursor.getColumnName(i));
                if (f == null) continue;
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) f.set(entity, null);
                    continue;
                }
                Object v;
                if (t == String.class) v = cursor.getString(i);
                else if (t == int.class || t == Integer.class) v = cursor.getInt(i);
                else if (t == long.class || t == Long.class) v = cursor.getLong(i);
                else if (t == short.class || t == Short.class) v = cursor.getShort(i);
                else if (t == byte.class || t == Byte.class) v = (byte) cursor.getInt(i);
                else if (t == boolean.class || t == Boolean.class) v = cursor.getInt(i) != 0;
                else if (t == double.class || t == Double.class) v = cursor.getDouble(i);
                else if (t == float.class || t == Float.class) v = cursor.getFloat(i);
                else if (t == char.class || t == Character.class) v = cursor.getString(i).charAt(0);
                else if (t == byte[].class) v = cursor.getBlob(i);
                else if (t == java.sql.Date.class) v = new java.sql.Date(cursor.getLong(i));
                else if (t == java.sql.Timestamp.class) v = new java.sql.Timestamp(cursor.getLong(i));
                else if (Date.class.isAssignableFrom(t)) v = new Date(cursor.getLong(i));
                else continue;
                f.set(entity, v);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<TableInfo> of(List<?> entities) {
        List<TableInfo> out = new ArrayList<>();
        for (Object o : entities) out.add(get(o.getClass()));
        return out;
    }
}
