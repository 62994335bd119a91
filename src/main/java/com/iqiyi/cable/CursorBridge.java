/*
 * Carries an IBinder through a ContentProvider query. wrap builds an empty one-column MatrixCursor
 * whose extras Bundle holds the binder under a fixed key, and unwrap reads that key from the
 * cursor the query returns. getExtras is overridden so the cursor exposes this bundle instead of
 * the base one.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

/**
 * Bridge IBinder through cursor
 */
public class CursorBridge extends MatrixCursor {
    private static final String[] COLUMNS = new String[]{"bridge"};
    private static final String KEY_BRIDGE = "KEY_BRIDGE";

    private CursorBridge(String[] columnNames, IBinder bridge) {
        super(columnNames);
        // The extras field initializer has already run at this point, because Java runs field
        // initializers after super() and before the rest of the constructor body.
        BundleCompat.putBinder(extras, KEY_BRIDGE, bridge);
    }

    static MatrixCursor wrap(IBinder bridge) {
        return new CursorBridge(COLUMNS, bridge);
    }

    /**
     * Returns null for a null cursor. Otherwise it looks up the binder under the same key that
     * wrap used.
     */
    static IBinder unwrap(Cursor cursor) {
        if (cursor != null) {
            Bundle bundle = cursor.getExtras();
            return BundleCompat.getBinder(bundle, KEY_BRIDGE);
        }
        return null;
    }

    private Bundle extras = new Bundle();

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
