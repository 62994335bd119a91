/*
 * Static slot for the application Context, shared by the pingback contexts and delegates in this
 * package.
 */
package org.velreren.android.pingback.context;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Holds a reference to the application Context.
 * <p>
 */
public final class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private AppContextHolder() {
    }

    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context mContext) {
        // Stores the application context of the argument rather than the argument itself, so a
        // short-lived component is not kept in the static field. Passing null clears the slot.
        AppContextHolder.appContext = (mContext != null) ? mContext.getApplicationContext() : null;
    }
}
