/*
 * Exposes the pingback SQLite tables through a ContentProvider. The static init is called from
 * BaseDataSource's constructor; it derives the authority from the package name and maps each table
 * name to a URI code. query, insert, delete and update turn an incoming URI back into a table name
 * and hand the call to the shared PingbackSqliteHelper; for an unknown URI they return null or 0.
 * Row counts take a separate path: queryNums sends a query_nums call, and call routes it to
 * handleQueryNums.
 */
package org.velreren.android.pingback.internal.db;

import androidx.collection.SparseArrayCompat;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ContentProvider giving access to the pingback database tables
 */
public class PingbackContentProvider extends ContentProvider {
    private static final String AUTHORITY_SUFFIX = ".pingback.provider";
    private static final String QUERY_NUMS = "query_nums";

    private static final String KEY_SELECTION = "selection";
    private static final String KEY_ARGS = "args";

    /**
     * Set only by init and null until then. That also leaves baseUri null, so queryNums returns
     * -1.
     */
    static String authority;
    private static boolean initialized;
    private static Uri baseUri;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Reverse lookup from URI code to table name, holding the two entries added in init.
     */
    private static final SparseArrayCompat<String> tableNames = new SparseArrayCompat<>(2);
    private PingbackSqliteHelper dbHelper;

    /**
     * Must run after setAuthority, since the URI pattern is registered under the current
     * authority.
     */
    private static void registerTable(String tableName, int tableType) {
        uriMatcher.addURI(authority, tableName, tableType);
        tableNames.put(tableType, tableName);
    }

    @Nullable
    private Bundle handleQueryNums(@Nullable String table, @Nullable Bundle extras) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        String selection = null;
        String[] args = null;
        if (extras != null) {
            selection = extras.getString(KEY_SELECTION, null);
            args = extras.getStringArray(KEY_ARGS);
        }

        // dbHelper.count returns -1 when the database is not open. That case falls through to
        // null, which queryNums turns into -1.
        long nums = dbHelper.count(table, selection, args);
        if (nums >= 0) {
            Bundle results = new Bundle();
            results.putLong(QUERY_NUMS, nums);
            return results;
        }
        return null;
    }

    private String getTableName(Uri uri) {
        // NO_MATCH has no entry in tableNames, so an unregistered path yields null and each caller
        // returns its empty result.
        int tableType = uriMatcher.match(uri);
        return tableNames.get(tableType);
    }

    public static void init(Context context) {
        // Calls after the first do nothing, so the authority is fixed by the first context passed
        // in.
        if (!initialized) {
            setAuthority(context.getPackageName() + AUTHORITY_SUFFIX);
            //register tableName and tableType mapping
            registerTable("pingback_storage", 1);
            registerTable("pingback_qos_data", 2);
            initialized = true;
        }
    }

    public static long queryNums(Context context, @Nullable String table, @Nullable String selection, @Nullable String[] args) {
        if (context == null || TextUtils.isEmpty(table) || baseUri == null) {
            return -1;
        }
        Bundle extras = null;
        // Args are sent only together with a non-empty selection. Without a selection the whole
        // table is counted and any args are dropped.
        if (!TextUtils.isEmpty(selection)) {
            extras = new Bundle();
            extras.putString(KEY_SELECTION, selection);
            if (args != null && args.length > 0) {
                extras.putStringArray(KEY_ARGS, args);
            }
        }
        if (context.getContentResolver() != null) {
            Bundle response = context.getContentResolver().call(baseUri, QUERY_NUMS, table, extras);
            if (response != null) {
                return response.getLong(QUERY_NUMS, -1);
            }
        }
        return -1;
    }

    private static void setAuthority(String authority) {
        PingbackContentProvider.authority = authority;
        baseUri = Uri.parse("content://" + PingbackContentProvider.authority);
    }

    @Override
    public boolean onCreate() {
        if (getContext() == null) {
            return false;
        }
        dbHelper = PingbackSqliteHelper.getInstance(getContext());
        // No method in this class calls close, so the open count taken here is held for the
        // provider's lifetime.
        dbHelper.open(false);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String table = getTableName(uri);
        if (table != null) {
            return dbHelper.query(table, projection, selection, selectionArgs, sortOrder, null);
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String table = getTableName(uri);
        if (table != null) {
            // The helper returns -1 on failure, and Long.MAX_VALUE when an existing uuid was
            // updated without an id. The appended id can therefore be -1 or that maximum rather
            // than a real row id.
            return ContentUris.withAppendedId(uri, dbHelper.insert(table, values));
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = getTableName(uri);
        if (table != null) {
            return dbHelper.delete(table, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = getTableName(uri);
        if (table != null) {
            return dbHelper.update(table, values, selection, selectionArgs);
        }
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (QUERY_NUMS.equals(method)) {
            return handleQueryNums(arg, extras);
        } else {
            return null;
        }
    }
}
