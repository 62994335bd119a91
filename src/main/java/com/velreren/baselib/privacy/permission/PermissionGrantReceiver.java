/*
 * Turns a broadcast carrying a permission list and a message into calls on waiting permission
 * callbacks. getInstance builds one process-wide instance, and its constructor registers the
 * receiver with the Context passed on that first call; contexts passed later are not used. Callers
 * queue callbacks with addCallback. Each matching broadcast hands its extras to every queued
 * callback and empties the queue, so a callback hears at most one result and must be added again
 * to hear the next.
 */
package com.velreren.baselib.privacy.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.utils.CompatUtil;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PermissionGrantReceiver {

    public final static String ACTION_PERMISSION_LISTENER = "qiyi.receiver.privacy.permission.listener";
    public final static String KEY_GRANTED_PERMISSIONS = "key_granted_permissions";
    public final static String KEY_MESSAGE = "key_message";

    private static volatile PermissionGrantReceiver instance;

    /**
     * Double-checked locking on the volatile field: only the first call builds the instance, so
     * the receiver is registered once.
     */
    public static PermissionGrantReceiver getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (PermissionGrantReceiver.class) {
                if (instance == null) {
                    instance = new PermissionGrantReceiver(context);
                }
            }
        }
        return instance;
    }

    /**
     * A copy-on-write list, so an add from another thread does not break the copy taken in
     * notifyGrantPermissions.
     */
    private CopyOnWriteArrayList<RequestConfig.PermissionCallback> callbacks = new CopyOnWriteArrayList<>();

    private PermissionGrantReceiver(@NonNull Context context) {

        CompatUtil.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null){
                    return;
                }
                if (ACTION_PERMISSION_LISTENER.equals(intent.getAction())) {
                    // An extra that is missing arrives as null and is passed on unchanged.
                    ArrayList<String> deniedList = intent.getStringArrayListExtra(KEY_GRANTED_PERMISSIONS);
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    notifyGrantPermissions(deniedList, message);
                }

            }
        }, new IntentFilter(ACTION_PERMISSION_LISTENER));

    }

    private void notifyGrantPermissions(List<String> grantedList, String message) {
        if (callbacks.size() <= 0) {
            return;
        }
        // The queue is copied, then cleared, then walked, so a callback that calls addCallback
        // inside onGrantPermissions stays queued for the next broadcast instead of being cleared
        // by this one.
        List<RequestConfig.PermissionCallback> newCallbacks = new ArrayList<>(callbacks);
        callbacks.clear();
        for (RequestConfig.PermissionCallback callback : newCallbacks) {
            callback.onGrantPermissions(grantedList, message);
        }
        newCallbacks.clear();
    }

    void addCallback(RequestConfig.PermissionCallback callback) {
        // Null callbacks and callbacks already queued (compared by equals) are skipped, so one
        // callback is not called twice for the same broadcast.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

}
