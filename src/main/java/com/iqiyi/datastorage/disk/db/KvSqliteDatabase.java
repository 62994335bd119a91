/*
 * Stores string values in one SQLite table whose primary key is the pair of module and key, so
 * writing an existing pair replaces its row. Single rows go through a precompiled INSERT OR
 * REPLACE. Larger sets are split by insertChanges into batches of at most 166 rows, each written
 * as one multi-row statement in its own transaction. Deletes remove a list of keys of one module
 * in one statement, and the two queries return open cursors that their caller must close.
 */
package com.iqiyi.datastorage.disk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.iqiyi.datastorage.DataStorageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KvSqliteDatabase {

    private static final String TAG = "KvDataBase";

    public static final String COLUMN_MODULE = "module";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    private static final String DB_NAME = "kv_db";
    private static final String TABLE_NAME = "entity_table";

    /**
     * Caps the bound parameters per statement. With three per row, 500 / 3 gives 166 rows, or 498
     * parameters, which is below SQLite's default limit of 999.
     */
    private static final int MAX_ROWS = 500;

    private String insertSql;

    private KvOpenHelper helper;
    private Map<String, SQLiteStatement> statements = new HashMap<>();

    public KvSqliteDatabase(Context context) {
        helper = new KvOpenHelper(context, DB_NAME, null, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setWriteAheadLoggingEnabled exists only from API 16, hence the version check.
            helper.setWriteAheadLoggingEnabled(false);
        }

        StringBuilder sbInsert = new StringBuilder();
        sbInsert.append("INSERT OR REPLACE INTO ")
                .append(TABLE_NAME)
                .append(" ('")
                .append(COLUMN_MODULE).append("', '")
                .append(COLUMN_KEY).append("', '")
                .append(COLUMN_VALUE)
                .append("') VALUES (?, ?, ?)");

        insertSql = sbInsert.toString();
    }

    private class KvOpenHelper extends SQLiteOpenHelper {

        private KvOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "('" + COLUMN_MODULE
                    + "' TEXT NOT NULL, '" + COLUMN_KEY + "' TEXT NOT NULL, '" + COLUMN_VALUE + "' TEXT" +
                    ", PRIMARY KEY('" + COLUMN_MODULE + "', '" + COLUMN_KEY + "'))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // FIXME: Handle upgrade
        }
    }

    private void insertRows(String module, Set<PendingChanges.Change> pendingPut) {
        DataStorageUtils.logDebug(TAG, "insertMultiRowsInternal size:" + pendingPut.size());

        int index = 1;
        SQLiteStatement insertStatement;
        SQLiteDatabase db = helper.getWritableDatabase();

        StringBuilder sb = new StringBuilder("INSERT OR REPLACE INTO ");
        // The first SELECT names the columns through aliases and each further row adds a
        // positional UNION ALL SELECT. For example, three changes give one aliased SELECT, two
        // UNION ALL rows and nine placeholders.
        sb.append(TABLE_NAME).append(" ")
                .append("SELECT ? AS '")
                .append(COLUMN_MODULE)
                .append("' , ? AS '")
                .append(COLUMN_KEY)
                .append("' , ? AS '")
                .append(COLUMN_VALUE)
                .append("'");
        // Starts at 1 because the first row's SELECT is already in the builder.
        for (int i = 1; i < pendingPut.size(); i++) {
            sb.append(" UNION ALL SELECT ?, ?, ?");
        }

        insertStatement = db.compileStatement(sb.toString());

        db.beginTransaction();
        try {
            // index runs 1, 2, 3 for the first change and 4, 5, 6 for the next, binding each
            // change's module, key and value as a triple in set iteration order.
            for (PendingChanges.Change p : pendingPut) {
                insertStatement.bindString(index++, module);
                insertStatement.bindString(index++, p.getKey());
                insertStatement.bindString(index++, p.getValue());
            }
            // All rows go in through one statement. If it throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the whole batch back.
            insertStatement.executeInsert();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        SQLiteDatabase db = helper.getReadableDatabase();
        db.close();
    }

    public void deleteKeys(String module, List<String> keys) {
        StringBuilder sbWhere = new StringBuilder();
        // Builds module=? AND (key=? OR key=? ...) with one placeholder per key. Two keys give
        // module=? AND (key=? OR key=?).
        sbWhere.append(COLUMN_MODULE).append("=? AND (")
                .append(COLUMN_KEY).append("=?");
        for (int i = 1; i < keys.size(); i++) {
            sbWhere.append(" OR ").append(COLUMN_KEY).append("=?");
        }
        sbWhere.append(")");

        // Puts the module first so the argument array lines up with the placeholders. This changes
        // the caller's list.
        keys.add(0, module);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, sbWhere.toString(), keys.toArray(new String[0]));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor queryByKey(String module, String key) {
        Cursor cursor;
        String[] columns = new String[]{COLUMN_MODULE, COLUMN_KEY, COLUMN_VALUE};
        String selection = COLUMN_MODULE + "=? AND " + COLUMN_KEY + "=?";
        String[] selectionArgs = new String[]{module, key};

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The cursor is returned still open and the caller must close it. The primary key
            // allows at most one matching row.
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, "", "", "");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    public Cursor queryModule(String module) {
        Cursor cursor;
        String[] columns = new String[]{COLUMN_MODULE, COLUMN_KEY, COLUMN_VALUE};
        String selection = COLUMN_MODULE + "=?";
        String[] selectionArgs = new String[]{module};

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, "", "", "");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    public void insertRow(String module, String key, String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // insertSql is compiled again on each call, and its three placeholders take module, key
        // and value in that order.
        SQLiteStatement insertStatement = db.compileStatement(insertSql);
        db.beginTransaction();
        try {
            insertStatement.bindString(1, module);
            insertStatement.bindString(2, key);
            insertStatement.bindString(3, value);
            insertStatement.executeInsert();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertChanges(String module, final PendingChanges pending) {
        // insert in batches of at most MAX_ROWS / 3 rows
        if (pending.size() <= MAX_ROWS / 3) {
            insertRows(module, pending.toSet());
        } else {
            // For example, 400 changes give sets of 166, 166 and 68, written by three statements
            // in separate transactions. A failure in a later batch leaves the earlier batches
            // written.
            List<Set<PendingChanges.Change>> partitions = pending.partition(MAX_ROWS / 3);
            for (int j = 0; j < partitions.size(); j++) {
                insertRows(module, partitions.get(j));
            }
        }
    }
}
