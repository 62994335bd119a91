/*
 * Delivers storage read and write results, which share one broadcast action, to callbacks queued
 * with addReadCallback or addWriteCallback. The single instance registers its receiver with the
 * Context from the first getInstance call. The KEY_IS_READ extra picks the read path or the write
 * path, and the read path also passes a file name and MIME type. Whichever path fires, if at least
 * one callback of its own kind is queued, both queues are emptied, so every pending callback of
 * either kind is gone after that one result.
 */
package com.velreren.baselib.privacy.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.utils.CompatUtil;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class StoragePermissionReceiver {

    public static final String ACTION_STORAGE_LISTENER = "qiyi.receiver.storage.permission.listener";
    public static final String KEY_IS_READ = "key_is_read";
    public static final String KEY_IS_SUCCESS = "key_is_success";
    public static final String KEY_URI = "key_uri";
    public static final String KEY_FILE_NAME = "key_file_name";
    public static final String KEY_MIME_TYPE = "key_mime_type";
    public static final String KEY_MESSAGE = "key_message";

    private static volatile StoragePermissionReceiver instance;

    public static StoragePermissionReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (StoragePermissionReceiver.class) {
                if (instance == null) {
                    instance = new StoragePermissionReceiver(context);
                }
            }
        }
        return instance;
    }

    /**
     * Two separate queues, one for each result kind; each notify method empties both of them
     * together.
     */
    private CopyOnWriteArrayList<StorageConfig.StorageWriteCallback> writeCallbacks = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<StorageConfig.StorageReadCallback> readCallbacks = new CopyOnWriteArrayList<>();

    private StoragePermissionReceiver(Context context) {
        CompatUtil.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if (ACTION_STORAGE_LISTENER.equals(intent.getAction())) {
                    // Flags that are absent read as false, so a broadcast without KEY_IS_READ
                    // takes the write path and one without KEY_IS_SUCCESS reports a failure.
                    boolean isRead = intent.getBooleanExtra(KEY_IS_READ, false);
                    boolean isSuc = intent.getBooleanExtra(KEY_IS_SUCCESS, false);
                    // Null when the extra is absent; it is passed on as is.
                    Uri uri = intent.getParcelableExtra(KEY_URI);
                    String reason = intent.getStringExtra(KEY_MESSAGE);
                    // The file name and MIME type are read only for read results.
                    if (isRead) {
                        String fileName = intent.getStringExtra(KEY_FILE_NAME);
                        String mimeType = intent.getStringExtra(KEY_MIME_TYPE);
                        notifyReadResult(isSuc, uri, fileName, mimeType, reason);
                    } else {
                        notifyWriteResult(isSuc, uri, reason);
                    }
                }

            }
        }, new IntentFilter(ACTION_STORAGE_LISTENER));
    }

    private void notifyReadResult(boolean isSuc, Uri uri, String fileName, String mimeType, String reason) {
        // Returns before clearing anything when no read callback is waiting, so in that case
        // pending write callbacks survive a read result.
        if (readCallbacks.size() <= 0) {
            return;
        }
        List<StorageConfig.StorageReadCallback> newCallbacks = new ArrayList<>(readCallbacks);
        // The write queue is cleared here too. For example, with one read and one write callback
        // pending, a read result calls the read callback and drops the write callback without
        // calling it.
        readCallbacks.clear();
        writeCallbacks.clear();
        for (StorageConfig.StorageReadCallback callback : newCallbacks) {
            callback.onResult(isSuc, uri, fileName, mimeType, reason);
        }
        newCallbacks.clear();
    }
    private void notifyWriteResult(boolean isSuc, Uri uri, String reason) {
        if (writeCallbacks.size() <= 0) {
            return;
        }
        List<StorageConfig.StorageWriteCallback> newCallbacks = new ArrayList<>(writeCallbacks);
        // Mirrors the read path: a write result, with at least one write callback queued, empties
        // the read queue as well.
        readCallbacks.clear();
        writeCallbacks.clear();
        for (StorageConfig.StorageWriteCallback callback : newCallbacks) {
            callback.onResult(isSuc, uri, reason);
        }
        newCallbacks.clear();
    }

    void addReadCallback(StorageConfig.StorageReadCallback callback) {
        // Null callbacks and callbacks already in the same queue (by equals) are skipped; each
        // queue is checked on its own.
        if (callback != null && !readCallbacks.contains(callback)) {
            readCallbacks.add(callback);
        }
    }
    void addWriteCallback(StorageConfig.StorageWriteCallback callback) {
        if (callback != null && !writeCallbacks.contains(callback)) {
            writeCallbacks.add(callback);
        }
    }

}
