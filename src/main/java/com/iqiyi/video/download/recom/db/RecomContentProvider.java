/*
 * Exposes one SQLite table of recommendation records through a content provider. Each data entry
 * point first calls ensureDatabase, which on first use registers the authority (package name plus
 * ".recom") and the path provider/recom with the URI matcher, then opens a writable database
 * through the inner RecomDatabase and its open helper. matchTable turns a URI into a table name,
 * and the inner class runs the SQL, returning 0, -1 or null when the database failed to open or
 * the URI matched nothing. insert acts as an upsert keyed on the first DAO column, and applyBatch
 * runs a whole batch inside one transaction.
 */
package com.iqiyi.video.download.recom.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.util.DownloadLogger;

import java.util.ArrayList;

public class RecomContentProvider extends ContentProvider {

    /**
     * Filled lazily from the package name; RecomDao reads this field directly when it calls
     * applyBatch.
     */
    protected static String authority;
    private static String baseUri;
    public static final String dbName = "recom.db";
    private static final int dbVersion = 1;
    public static final int recomTableCode = 1;
    /**
     * Static and empty until initAuthority adds the single route, so any lookup made before
     * ensureDatabase has run finds no match.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final String tag = "RecommendController";
    /**
     * Created once by ensureDatabase and kept even if opening failed; in that case its inner db is
     * null and every operation returns an empty result instead of retrying the open.
     */
    private RecomContentProvider.RecomDatabase database;//sqLite数据库操作类

    /**
     * Synchronized so concurrent callers create the wrapper and register the matcher route only
     * once; onCreate does no setup, so every data method depends on calling this first.
     */
    private synchronized void ensureDatabase() {
        if (this.database == null) {
            initAuthority(getContext());
            this.database = new RecomContentProvider.RecomDatabase(getContext());
            this.database.open();
        }
    }

    public static Uri buildUri(Context context, String path) {
        if (baseUri == null)
            baseUri = "content://" + getAuthority(context) + "/provider";
        return Uri.parse(baseUri + "/" + path);
    }

    public static String getAuthority(Context context) {
        if (authority == null)
            authority = context.getPackageName() + ".recom";
        return authority;
    }

    //通过uri获取是哪个表的操作
    private String matchTable(Uri uri) {
        // An unmatched URI yields null, which the delete, update and query paths turn into 0 rows
        // or a null cursor rather than an exception.
        int code = this.uriMatcher.match(uri);
        String tableName = null;
        switch (code) {
            default:
                return tableName;
            case recomTableCode:
                tableName = "recom";
                break;
        }
        return tableName;
    }

    /**
     * Registers the only route, provider/recom, under code 1; ensureDatabase calls this only while
     * the wrapper is still null.
     */
    private static void initAuthority(Context context) {
        authority = getAuthority(context);
        baseUri = "content://" + authority + "/provider";
        uriMatcher.addURI(authority, "provider/recom", recomTableCode);
    }

    /**
     * Each operation calls back into this provider's insert, update or delete and may read earlier
     * results through back-references. setTransactionSuccessful is reached only if every operation
     * returns normally; if one throws, endTransaction in the finally rolls the whole batch back
     * and the exception propagates.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ensureDatabase();
        int size = operations.size();
        ContentProviderResult[] results = new ContentProviderResult[size];
        this.database.beginTransaction();
        try {
            for (int i = 0; i < size; i++)
                results[i] = operations.get(i).apply(this, results, i);
            this.database.setTransactionSuccessful();
            return results;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ensureDatabase();
        String tableName = matchTable(uri);
        int deletedNum = this.database.delete(tableName, selection, selectionArgs);
        DownloadLogger.log(tag, "delete,currentThread:" + Thread.currentThread().getName() + " deletedNum: " + deletedNum);
        return deletedNum;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Acts as an upsert for the recom table: the row whose bizId equals the incoming value is
     * updated, and a new row is inserted only when no row changed. The returned URI ends in the
     * new row id, in the number of updated rows, or in -1 on failure or an unmatched URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ensureDatabase();
        int code = this.uriMatcher.match(uri);
        Class<RecomDao> daoClass = null;
        int updatedRows = 0;
        String tableName;
        String selection;
        String[] selectionArgs;
        switch (code) {
            default:
                tableName = null;
                selection = null;
                selectionArgs = null;
                break;
            case recomTableCode:
                //找到对应的表名
                daoClass = RecomDao.class;
                tableName = "recom";
                // The key predicate is built from the values themselves, so the values must carry
                // the bizId column for the lookup to find the existing row.
                selection = RecomDao.columns[0] + " = ?";
                selectionArgs = new String[]{String.valueOf(values.get(RecomDao.columns[0]))};
                break;
        }
        long rowId;
        if (daoClass != null) {
            // 先按主键更新，没有更新到任何行时再插入
            synchronized (daoClass) {
                // Goes through this provider's own update with a URI that matches the same table
                // code, so it also gets the logging and the empty-values check.
                updatedRows = update(buildUri(getContext(), tableName), values, selection, selectionArgs);
                if (updatedRows == 0)
                    rowId = this.database.insert(tableName, values);
                else
                    rowId = -1L;
                DownloadLogger.log(tag, "insert, currentThread: " + Thread.currentThread().getName() + " rowID: " + rowId + " updatedRowId: " + updatedRows);
            }
        } else if (tableName != null) {
            rowId = this.database.insert(tableName, values);
            DownloadLogger.log(tag, "insert, currentThread: " + Thread.currentThread().getName() + " rowID: " + rowId);
        } else {
            rowId = -1L;
        }
        // Example: an update touching 1 row gives .../1; a new row with bizId 42 gives .../42,
        // because an integer primary key is the rowid; a failed insert gives .../-1.
        return ContentUris.withAppendedId(uri, rowId == -1L && updatedRows != 0 ? updatedRows : rowId);
    }

    /**
     * No setup happens at provider creation; the database is opened lazily by ensureDatabase on
     * the first data call.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ensureDatabase();
        String tableName = matchTable(uri);
        Cursor cursor = null;
        if (tableName != null) {
            // The wrapper queries with DISTINCT and passes no separate limit, so a caller wanting
            // a limit must put it at the end of sortOrder.
            cursor = this.database.query(tableName, projection, selection, selectionArgs, sortOrder);
        }
        DownloadLogger.log(tag, "query, currentThread: " + Thread.currentThread().getName() + " cursor: " + (cursor == null ? null : Integer.valueOf(cursor.getCount())));
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ensureDatabase();
        String tableName = matchTable(uri);
        int updateNum = this.database.update(tableName, values, selection, selectionArgs);
        DownloadLogger.log(tag, "update,currentThread:" + Thread.currentThread().getName() + " updateNum: " + updateNum);
        return updateNum;
    }

    //数据库的操作，实际数据表的操作是交给此类来完成的
    private class RecomDatabase {
        private static final String tag = "RecommendController";
        /**
         * Null until opened and reset to null when opening throws; each operation below checks it,
         * and most also check isOpen, so a failed open shows up as 0, -1 or null results.
         */
        private SQLiteDatabase db;
        private Context context;
        private RecomContentProvider.RecomDatabase.RecomOpenHelper helper;

        //创建数据库的打开对象
        public RecomDatabase(Context context) {
            this.context = context;
            this.helper = new RecomContentProvider.RecomDatabase.RecomOpenHelper(this.context, dbName, null, dbVersion);
        }

        /**
         * Selecting zero rows reads only the column names, so the cost does not grow with the
         * table; the cursor is closed even if the query throws. tableName is concatenated into the
         * SQL, so it must be a name the code already knows.
         */
        private boolean colExists(SQLiteDatabase database, String tableName, String columnName) {
            boolean exist = false;
            Cursor cursor = null;
            try {
                //获取操作该表的游标
                StringBuilder sql = new StringBuilder("SELECT * FROM ");
                sql.append(tableName).append(" LIMIT 0");
                cursor = database.rawQuery(sql.toString(), null); //执行sql，获得结果集---cursor
                int index = cursor.getColumnIndex(columnName);
                if (index != -1) {
                    exist = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return exist;
        }

        /**
         * The transaction helpers do nothing when the database never opened, so applyBatch then
         * runs its operations without a transaction.
         */
        protected void beginTransaction() {
            if (this.db != null)
                this.db.beginTransaction();
        }

        public void closeDatabase() {
            if ((this.db != null) && (this.db.isOpen()))
                this.db.close();
        }

        public int delete(String tableName, String selection, String[] selectionArgs) {
            int deletedNum = 0;
            if ((this.db != null) && (this.db.isOpen()) && (tableName != null))
                deletedNum = this.db.delete(tableName, selection, selectionArgs);
            return deletedNum;
        }

        protected void endTransaction() {
            if (this.db != null)
                this.db.endTransaction();
        }

        //插入操作
        public long insert(String tableName, ContentValues values) {
            // -1 covers both a closed database and a failed insert, matching SQLiteDatabase's own
            // failure value.
            long rowId = -1L;
            if ((this.db != null) && (this.db.isOpen())) {
                //CONFLICT_REPLACE 冲突时替换已有行
                rowId = this.db.insertWithOnConflict(tableName, null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            return rowId;
        }

        /**
         * Makes one attempt to open a writable database when none is held; a failed attempt leaves
         * db null and the result false.
         */
        public boolean isReady() {
            boolean ready = false;
            if (this.db == null)
                openDatabase(false);
            if ((this.db != null) && (this.db.isOpen()))
                ready = true;
            return ready;
        }

        /**
         * A SQLiteException from the helper, including one raised while creating the table, is
         * swallowed and leaves db null.
         */
        protected void openDatabase(boolean readOnly) {
            try {
                if (readOnly) {
                    this.db = this.helper.getReadableDatabase();
                } else {
                    //获取数据库局部变量
                    this.db = this.helper.getWritableDatabase();
                }
                return;
            } catch (SQLiteException e) {
                this.db = null;
            }
        }

        public void open() {
            openDatabase(false);
        }

        //查询
        public Cursor query(String tableName, String[] cols, String selection,
                            String[] args, String order) {
            Cursor cursor = null;
            if ((this.db != null) && (this.db.isOpen())) {
                // The leading true makes the query DISTINCT; group-by, having and limit are all
                // passed as null.
                cursor = this.db.query(true, tableName, cols, selection, args,
                        null, null, order, null);
            }
            return cursor;
        }

        public void closeCursor(Cursor cursor) {
            closeCursor(cursor, true);
        }

        /**
         * By default closing the cursor also closes the whole database, after which the isOpen
         * checks make later operations return empty results until open is called again.
         */
        public void closeCursor(Cursor cursor, boolean closeDatabase) {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
            if (closeDatabase)
                closeDatabase();
        }

        protected void setTransactionSuccessful() {
            if (this.db != null)
                this.db.setTransactionSuccessful();
        }

        public int update(String tableName, ContentValues values,
                          String selection, String[] selectionArgs) {
            int updateNum = 0;
            // A null or empty values set returns 0 without reaching SQLite, which rejects an
            // update with nothing to set.
            if ((this.db != null) && (this.db.isOpen()) && (tableName != null)
                    && (values != null) && (values.size() > 0)) {
                updateNum = this.db.update(tableName, values, selection, selectionArgs);
            }
            return updateNum;
        }

        private class RecomOpenHelper extends SQLiteOpenHelper {
            public RecomOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory,
                                   int version) {
                super(context, dbName, factory, version);
            }

            private void execSql(SQLiteDatabase db, String sql) {
                execSqls(db, sql, null);
            }

            /**
             * Runs up to two statements in order, skipping null or empty ones, and does nothing
             * without a database.
             */
            private void execSqls(SQLiteDatabase db, String sql1, String sql2) {
                if (db == null)
                    return;
                if (!TextUtils.isEmpty(sql1))
                    db.execSQL(sql1);
                if (!TextUtils.isEmpty(sql2))
                    db.execSQL(sql2);
            }

            /**
             * Runs only when the database file is first created, building the recom table from
             * RecomDao's schema.
             */
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
                execSql(sqLiteDatabase, RecomDao.createTableSql);
            }

            @Override
            public void onOpen(SQLiteDatabase sqLiteDatabase) {
                super.onOpen(sqLiteDatabase);
            }

            /**
             * Only logs, so raising dbVersion leaves the existing table unchanged.
             */
            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int from, int to) {
                DownloadLogger.log("RecommendController", "onUpgrade from version " + from + " to " + to);
            }
        }
    }
}
