/*
 * Owns the single SQLiteDatabase behind the pingback provider. getInstance returns one helper per
 * process. open and close count references, so the database opens on the first open and closes
 * when the count returns to zero. Every data method checks isOpen first and returns 0, -1 or null
 * instead of throwing. delete, insert, query and update also catch IllegalStateException and
 * SQLException, so those failures only reach the log. Schema creation, upgrade and downgrade run
 * the CREATE statements from DbContract.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.ErrorLog;

/**
 * SqlLite帮助类，负责创建和升级数据表
 */
class PingbackSqliteHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = "PingbackManager.SQLiteHelper";

    private static final String UUID_WHERE = DbContract.StorageColumns.UUID + "=?";
    private static final String DB_NAME = "pingback.db";
    private static final int DB_VERSION = 4;

    private static volatile PingbackSqliteHelper instance;
    private SQLiteDatabase database;
    /**
     * Counts open calls not yet matched by close. The database opens when the count goes from 0 to
     * 1 and closes when it goes from 1 to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private PingbackSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private void createTables(SQLiteDatabase db) {
        try {
            execSql(db, DbContract.StorageColumns.CREATE_TABLE_SQL);
            execSql(db, DbContract.QosDataColumns.CREATE_TABLE_SQL);
        } catch (Throwable e) {
            // A failure here is only logged, so onCreate still completes and the version is
            // recorded even if a table was not created.
            PingbackLogger.logMessage(LOG_TAG, e.getMessage());
        }
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        execSql(db, "DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Returns false instead of throwing on SQLException, so one failing statement does not stop
     * the ones after it in onUpgrade.
     */
    private boolean execSql(@NonNull SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            ErrorLog.logError(LOG_TAG, e);
            PingbackLogger.logThrowable(LOG_TAG, e);
        }
        return false;
    }

    /**
     * The method lock already serializes callers, so the inner check runs under two locks. The
     * helper keeps the context it is first given, so contexts passed in later calls are ignored.
     */
    public static synchronized PingbackSqliteHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PingbackSqliteHelper.class) {
                if (instance == null) {
                    instance = new PingbackSqliteHelper(context);
                }
            }
        }
        return instance;
    }

    public int delete(String table, String where, String[] args) {
        if (!isOpen()) {
            return 0;
        }
        int result = 0;
        if (table != null) {
            try {
                result = database.delete(table, where, args);
            } catch (IllegalStateException | SQLException e) {
                PingbackLogger.logThrowable(LOG_TAG, e);
            }
        }
        return result;
    }

    /**
     * The transaction helpers need only a non-null database, not isOpen, and they swallow
     * IllegalStateException. Pair begin with endTransaction and call setTransactionSuccessful in
     * between to commit.
     */
    protected void beginTransaction() {
        try {
            if (database != null) {
                database.beginTransaction();
            }
        } catch (IllegalStateException e) {
            PingbackLogger.logThrowable(LOG_TAG, e);
        }
    }

    @Override
    public synchronized void close() {
        // Returns without decrementing when the database is not open, so a close with no
        // successful open leaves the count unchanged.
        if (!isOpen()) {
            return;
        }
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    protected void endTransaction() {
        try {
            if (database != null) {
                database.endTransaction();
            }
        } catch (IllegalStateException e) {
            PingbackLogger.logThrowable(LOG_TAG, e);
        }
    }

    public long insert(String table, ContentValues values) {
        if (!isOpen()) {
            return -1;
        }
        long result = -1;
        long id = -1;
        // The id is taken out before inserting so that SQLite assigns a new row id. It is used
        // only as the return value when the row already exists.
        if (values.containsKey(BaseColumns._ID)) {
            id = values.getAsLong(BaseColumns._ID);
            values.remove(BaseColumns._ID);
        }
        try {
            try {
                // CONFLICT_FAIL makes a duplicate uuid throw SQLiteConstraintException, which
                // switches to updating the row that has that uuid.
                result = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_FAIL);
            } catch (SQLiteConstraintException constraintException) {
                //uuid exist
                int rows = database.updateWithOnConflict(table, values, DbContract.StorageColumns.UUID + "=?",
                        new String[]{values.getAsString(DbContract.StorageColumns.UUID)},
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rows == 1) {
                    // Example: values carrying _ID 42 for an existing uuid return 42. Without _ID,
                    // or with _ID 0, they return Long.MAX_VALUE. If no row matched, result stays
                    // -1.
                    result = id > 0 ? id : Long.MAX_VALUE;
                }
            }
        } catch (IllegalStateException | SQLException e) {
            PingbackLogger.logThrowable(LOG_TAG, e);
        }

        return result;
    }

    public synchronized void open(boolean readonly) {
        // Only the first open chooses readable or writable; later readonly flags are ignored. On
        // failure the database stays null and the count drops back, so the next open tries again.
        if (openCount.incrementAndGet() == 1) {
            try {
                database = readonly ? getReadableDatabase() : getWritableDatabase();
            } catch (Exception e) {
                PingbackLogger.logThrowable(LOG_TAG, e);
                database = null;
                openCount.decrementAndGet();
            }
        }
    }

    @Nullable
    public Cursor query(String table, String[] projection, String selection, String[] args, String sortOrder, String limit) {
        if (!isOpen()) {
            return null;
        }
        Cursor cursor = null;
        try {
            // distinct is true, so duplicate rows in the projection are collapsed. A non-null
            // cursor belongs to the caller, who must close it.
            cursor = database.query(true, table, projection, selection, args, null, null, sortOrder, limit);
        } catch (IllegalStateException | SQLException e) {
            PingbackLogger.logThrowable(LOG_TAG, e);
        }
        return cursor;
    }

    public long count(String table, String selection, String[] args) {
        if (!isOpen()) {
            return -1;
        }
        // No catch surrounds this call, so exceptions from queryNumEntries propagate to the
        // caller.
        return DatabaseUtils.queryNumEntries(database, table, selection, args);
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    public int update(String table, ContentValues values, String selection, String[] args) {
        if (!isOpen()) {
            return 0;
        }
        int result = 0;
        // An update with null or empty values is skipped and reports 0 rows.
        if (table != null && values != null && values.size() > 0) {
            try {
                result = database.update(table, values, selection, args);
            } catch (IllegalStateException | SQLException e) {
                PingbackLogger.logThrowable(LOG_TAG, e);
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade drops both tables and recreates them, so every stored row is lost.
        dropTable(db, DbContract.StorageColumns.TABLE_NAME);
        dropTable(db, DbContract.QosDataColumns.TABLE_NAME);
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps run cumulatively and in order. From version 3 only the ALTER runs, adding
        // create_at to the existing storage table.
        if (oldVersion <= 1) {
            execSql(db, DbContract.StorageColumns.CREATE_TABLE_SQL);
        }

        if (oldVersion <= 2) {
            // From version 2 or lower the storage table is dropped and recreated, so its rows are
            // discarded.
            dropTable(db, DbContract.StorageColumns.TABLE_NAME);
            execSql(db, DbContract.StorageColumns.CREATE_TABLE_SQL);
        }
        if (oldVersion <= 3) {
            execSql(db, "ALTER TABLE " + DbContract.StorageColumns.TABLE_NAME +
                    " ADD " + DbContract.StorageColumns.CREATE_AT + " INTEGER");
        }
    }

    protected void setTransactionSuccessful() {
        try {
            if (database != null) {
                database.setTransactionSuccessful();
            }
        } catch (IllegalStateException e) {
            PingbackLogger.logThrowable(LOG_TAG, e);
        }
    }
}
