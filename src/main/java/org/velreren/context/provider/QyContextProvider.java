package org.velreren.context.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.context.back.BackPopLayerManager;
import org.velreren.context.monitor.AppStatusMonitor;

/**
 * Lets the app's other processes reach the main process's context state: "backpop_info" answers the back
 * popup's info, an update of "appstatus" counts another process's activities.
 */
public class QyContextProvider extends ContentProvider {

    private static final String RESULT = "result";

    public static Uri buildUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".qycontext/" + path);
    }

    /** The value the main process holds under the path; null when there is none. */
    public static Object obtain(Context context, String path) {
        try {
            Bundle bundle = context.getContentResolver().call(buildUri(context, path), path, null, null);
            if (bundle == null) {
                return null;
            }
            bundle.setClassLoader(QyContextProvider.class.getClassLoader());
            return bundle.getParcelable(RESULT);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if ("backpop_info".equals(method)) {
            Parcelable info = BackPopLayerManager.getInstance().getPopupInfo();
            Bundle bundle = new Bundle();
            bundle.putParcelable(RESULT, info);
            return bundle;
        }
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if ("appstatus".equals(uri.getLastPathSegment()) && values != null) {
            AppStatusMonitor.getInstance().updateProcessActivity(getContext(), values);
            return 1;
        }
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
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
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
