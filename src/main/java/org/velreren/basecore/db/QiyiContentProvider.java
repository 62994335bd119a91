package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's database (DbConfig.DB_NAME), shared by the modules that register their tables. A table whose
 * endRegister() is true closes the registration: the database is then opened and every registered table gets
 * its onCreate/onUpgrade. Rows are read and written through content://&lt;package&gt;.qiyi.db/&lt;table&gt;.
 */
public class QiyiContentProvider extends ContentProvider {

    public static final int DB_VERSION = 1;

    /** A module's table. */
    public interface ITable {
        /** This is the last table: the database may be opened. */
        boolean endRegister();

        void onCreate(SQLiteDatabase db, DatabaseHelper.DbOperator tableInfo);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, DatabaseHelper.DbOperator tableInfo);

        /** The row an insert replaces (an update when it exists), or null to always insert. */
        String getSelectionForUpdate(ContentValues values);

        String[] getSelectionArgsForUpdate(ContentValues values);
    }

    private static final Map<String, ITable> TABLES = new LinkedHashMap<>();
    private static volatile DatabaseHelper helper;

    public static synchronized void registerTable(Context context, String name, ITable table) {
        TABLES.put(name, table);
        if (table.endRegister() && helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            helper.getWritableDatabase();
        }
    }

    /** Creates and upgrades the registered tables. */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /** The database a table's onCreate/onUpgrade works on. */
        public static class DbOperator {
            public final SQLiteDatabase db;

            DbOperator(SQLiteDatabase db) {
                this.db = db;
            }
        }

        DatabaseHelper(Context context) {
            super(context, DbConfig.DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DbOperator op = new DbOperator(db);
            for (ITable table : tables()) {
                table.onCreate(db, op);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DbOperator op = new DbOperator(db);
            for (ITable table : tables()) {
                table.onUpgrade(db, oldVersion, newVersion, op);
            }
        }

        private static ITable[] tables() {
            synchronized (QiyiContentProvider.class) {
                return TABLES.values().toArray(new ITable[0]);
            }
        }
    }

    private static SQLiteDatabase db() {
        return helper == null ? null : helper.getWritableDatabase();
    }

    private static String table(Uri uri) {
        String name = uri.getLastPathSegment();
        synchronized (QiyiContentProvider.class) {
            return name != null && TABLES.containsKey(name) ? name : null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String table = table(uri);
        SQLiteDatabase db = db();
        return table == null || db == null ? null : db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Inserts the row, or updates the row the table names for these values when there is one. */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String name = table(uri);
        SQLiteDatabase db = db();
        if (name == null || db == null || values == null) {
            return null;
        }
        ITable table;
        synchronized (QiyiContentProvider.class) {
            table = TABLES.get(name);
        }
        String where = table.getSelectionForUpdate(values);
        if (where != null && db.update(name, values, where, table.getSelectionArgsForUpdate(values)) > 0) {
            return uri;
        }
        long id = db.insert(name, null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = table(uri);
        SQLiteDatabase db = db();
        return table == null || db == null ? 0 : db.update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = table(uri);
        SQLiteDatabase db = db();
        return table == null || db == null ? 0 : db.delete(table, selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
