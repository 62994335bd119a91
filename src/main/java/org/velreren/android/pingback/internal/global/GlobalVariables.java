/*
 * Client helpers that read and write the variables held by GlobalVariableProvider through
 * ContentResolver.call on the provider URI. Typed getters and setters convert ints and longs to
 * and from decimal strings, since the provider stores only strings. A null context is replaced by
 * the application context the provider captured in onCreate; when that is also null, getters
 * return their default and setters do nothing. Each setter that reaches the provider also calls
 * notifyChange on its URI.
 */
package org.velreren.android.pingback.internal.global;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.ErrorLog;

public class GlobalVariables {
    private static final String LOG_TAG = "PingbackManager.GlobalVariables";

    private GlobalVariables(){

    }
    /**
     * Rejects null or empty names with IllegalArgumentException before any lookup, matching the
     * provider's own check.
     */
    private static void checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name should not be empty!");
        }
    }

    private static Context resolveContext(Context context) {
        return context == null ? GlobalVariableProvider.getAppContext() : context;
    }

    public static int getInt(Context context, String name, int defaultValue) {
        checkName(name);
        context = resolveContext(context);
        if (context == null) {
            return defaultValue;
        }
        String value = fetchValue(context, name);
        // The stored text is parsed as is: 42 gives 42, a non-numeric value throws
        // NumberFormatException to the caller, and null or empty yields the default.
        return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : defaultValue;
    }

    public static long getLong(Context context, String name, long defaultValue) {
        checkName(name);
        context = resolveContext(context);
        if (context == null) {
            return defaultValue;
        }
        String value = fetchValue(context, name);
        return !TextUtils.isEmpty(value) ? Long.parseLong(value) : defaultValue;
    }

    /**
     * Calls get_de, so the result is the provider's device-info bundle rather than the stored
     * variables; any Throwable is logged and null is returned.
     */
    @Nullable
    public static Bundle fetchAllVariables(@NonNull Context context) {
        Bundle sessions = null;
        try {
            if (context.getContentResolver() == null) {
                return null;
            }
            final ContentResolver contentResolver = context.getContentResolver();
            sessions = contentResolver.call(GlobalVariableProvider.getUri(context),
                    GlobalVariableProvider.GET_DE_METHOD, null, null);
        } catch (Throwable t) {
            ErrorLog.logError(LOG_TAG, t);
            PingbackLogger.error(LOG_TAG, t.getMessage());
        }
        return sessions;
    }

    public static String getString(Context context, String name, String defaultValue) {
        checkName(name);
        context = resolveContext(context);
        if (context == null) {
            return defaultValue;
        }
        String value = fetchValue(context, name);
        // The provider never stores empty values, so an unset or emptied variable returns
        // defaultValue.
        return value != null ? value : defaultValue;
    }

    /**
     * Returns null when no context or resolver is available or the variable is unset; failures of
     * call() are not caught here.
     */
    @Nullable
    private static String fetchValue(Context context, String name) {
        checkName(name);
        context = resolveContext(context);
        String value = null;
        if (context != null && context.getContentResolver() != null) {
            final ContentResolver contentResolver = context.getContentResolver();
            final Bundle bundle = contentResolver.call(GlobalVariableProvider.getUri(context),
                    GlobalVariableProvider.GET_METHOD, name, null);
            if (bundle != null) {
                value = bundle.getString(GlobalVariableProvider.DATA_KEY);
            }
        }
        return value;
    }

    public static void notifyUpdated(@NonNull Context context) {
        PingbackLogger.info(LOG_TAG, "Notifying session updates.");
        final ContentResolver contentResolver = context.getContentResolver();
        Uri uri = GlobalVariableProvider.getUri(context);
        try {
            // Observers registered for the provider URI are notified; a failure is logged instead
            // of thrown.
            contentResolver.notifyChange(uri, null);
        } catch (Throwable t) {
            ErrorLog.logError(LOG_TAG, t);
            PingbackLogger.error(LOG_TAG, t.getMessage());
        }
    }

    public static void putInt(Context context, String name, int value) {
        checkName(name);
        context = resolveContext(context);
        if (context == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString(GlobalVariableProvider.DATA_KEY, String.valueOf(value));
        sendVariable(context, name, bundle);
    }

    public static void putLong(Context context, String name, long value) {
        checkName(name);
        context = resolveContext(context);
        if (context == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString(GlobalVariableProvider.DATA_KEY, String.valueOf(value));
        sendVariable(context, name, bundle);
    }

    public static void putString(Context context, String name, String value) {
        checkName(name);
        context = resolveContext(context);
        if (context == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        // A null or empty value makes the provider remove the variable.
        bundle.putString(GlobalVariableProvider.DATA_KEY, value);
        sendVariable(context, name, bundle);
    }

    private static void sendVariable(@NonNull Context context, String name, @NonNull Bundle data) {
        final ContentResolver contentResolver = context.getContentResolver();
        Uri uri = GlobalVariableProvider.getUri(context);
        // The set call goes first, so observers woken by notifyChange read the new value; neither
        // call is guarded, so resolver errors reach the caller.
        contentResolver.call(uri, GlobalVariableProvider.SET_METHOD, name, data);
        contentResolver.notifyChange(uri, null);
    }
}
