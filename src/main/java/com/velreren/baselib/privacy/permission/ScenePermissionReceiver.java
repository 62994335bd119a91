/*
 * Relays a scene-permission result broadcast, made of a success flag and a reason, to the
 * callbacks queued through addCallback. The single instance registers its receiver with the
 * Context given to the first getInstance call. Each matching broadcast calls every queued callback
 * once and then empties the queue, so a caller must add its callback again to hear a later result.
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
public final class ScenePermissionReceiver {

    public final static String ACTION_SCENE_PERMISSION_LISTENER = "qiyi.receiver.scene.permission.listener";
    public final static String KEY_RESULT = "key_result";
    public final static String KEY_REASON = "key_reason";

    private static volatile ScenePermissionReceiver instance;

    /**
     * Double-checked locking: only the first call builds the instance, so only that call's context
     * is used to register the receiver.
     */
    public static ScenePermissionReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (ScenePermissionReceiver.class) {
                if (instance == null) {
                    instance = new ScenePermissionReceiver(context);
                }
            }
        }
        return instance;
    }

    private CopyOnWriteArrayList<PrivacyPermission.RequestScenePermissionResult> callbacks = new CopyOnWriteArrayList<>();

    private ScenePermissionReceiver(@NonNull Context context) {

        CompatUtil.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if (ACTION_SCENE_PERMISSION_LISTENER.equals(intent.getAction())) {
                    // A missing result extra reads as false, so a broadcast without it is reported
                    // as a failure.
                    boolean isSuc = intent.getBooleanExtra(KEY_RESULT, false);
                    String reason = intent.getStringExtra(KEY_REASON);
                    notifyScenePermissionResult(isSuc, reason);
                }

            }
        }, new IntentFilter(ACTION_SCENE_PERMISSION_LISTENER));

    }

    private void notifyScenePermissionResult(boolean isSuc, String reason) {
        if (callbacks.size() <= 0) {
            return;
        }
        // A snapshot is taken before the clear, so callbacks added while the loop runs wait for
        // the next broadcast.
        List<PrivacyPermission.RequestScenePermissionResult> newCallbacks = new ArrayList<>(callbacks);
        callbacks.clear();
        for (PrivacyPermission.RequestScenePermissionResult callback : newCallbacks) {
            callback.onScenePermissionResult(isSuc, reason);
        }
        newCallbacks.clear();
    }

    void addCallback(PrivacyPermission.RequestScenePermissionResult callback) {
        // Null callbacks and callbacks already queued (by equals) are skipped.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

}
