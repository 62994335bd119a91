package com.iqiyi.cable;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Hands this process's Cable bridge to callers in other processes: a query answers a cursor that
 * carries the bridge binder. Each process that serves modules declares one, with the authority
 * getUri gives for its process name.
 */
public class CableProvider extends ContentProvider {

    /**
     * "content://" + process name with ':' as '.' + ".cable", e.g. com.example:push gives
     * content://com.example.push.cable.
     */
    static Uri getUri(String processName) {
        return Uri.parse("content://" + processName.replace(':', '.') + ".cable");
    }

    @Override
    public boolean onCreate() {
        CableApi.initDefault(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return CursorBridge.wrap(BridgeStub.getInstance());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
