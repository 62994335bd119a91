/*
 * ContentProvider that keeps named string variables in a static map and serves them through
 * call(): get returns a value in a Bundle under DATA_KEY, set stores or removes one, and get_de
 * returns the device-info bundle from PingbackUtils. insert, query, update and delete throw and
 * getType returns null, so call() is the only working path. onCreate records the application
 * context and builds the provider URI from the package name. GlobalVariables is the client side
 * that calls into it.
 */
package org.velreren.android.pingback.internal.global;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.velreren.android.pingback.deviceinfo.PingbackUtils;

public class GlobalVariableProvider extends ContentProvider {
    private static final String GLOBAL_URI_TAG = "PingbackManager.GlobalVariableProvider";

    static final String GET_METHOD = "get";
    static final String SET_METHOD = "set";
    static final String GET_DE_METHOD = "get_de";

    static final String DATA_KEY = "data";

    /**
     * Null until onCreate has run with a non-null context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static volatile Uri globalUri;

    /**
     * Shared by every instance in the provider's process; ConcurrentHashMap lets concurrent call()
     * invocations read and write without extra locking.
     */
    private static ConcurrentMap<String, String> variables = new ConcurrentHashMap<>(4);

    @Nullable
    private Bundle getVariable(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }
        String value = variables.get(name);
        // A missing name yields a null Bundle, which callers read as unset.
        if (value == null) {
            return null;
        }
        Bundle data = new Bundle();
        data.putString(DATA_KEY, value);
        return data;
    }

    private void setVariable(String name, @Nullable Bundle data) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }
        // A null Bundle or an empty string removes the entry, so an empty value is never stored
        // and a later get returns null for it.
        if (data == null) {
            variables.remove(name);
            return;
        }
        String value = data.getString(DATA_KEY, "");
        if (TextUtils.isEmpty(value)) {
            variables.remove(name);
            return;
        }
        variables.put(name, value);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }
        appContext = ctx;
        ensureUri(ctx);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Unknown method names fall through and return null, as does set.
        switch (method) {
            case GET_METHOD:
                return getVariable(arg);
            case SET_METHOD:
                setVariable(arg, extras);
                break;
            case GET_DE_METHOD:
                return PingbackUtils.getDeviceInfoBundle();
        }
        return null;
    }

    public static Uri getUri(Context context) {
        ensureUri(context);
        return globalUri;
    }

    public static Context getAppContext() {
        return appContext;
    }

    private static void ensureUri(Context context) {
        if (context == null) {
            return;
        }
        if (globalUri == null) {
            synchronized (GlobalVariableProvider.class) {
                if (globalUri == null) {
                    String authority = context.getPackageName() + ".pingback.global_variable";
                    globalUri = Uri.parse("content://" + authority);
                }
            }
        }
    }
}
