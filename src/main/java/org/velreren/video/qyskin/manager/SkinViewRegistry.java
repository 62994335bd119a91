/*
 * Lets views register under string keys so a skin change can be pushed to them. Keys are grouped
 * by scope, with every key also recorded under SCOPE_ALL. Views are held by weak reference in a
 * list per key. notifyScope walks the scope's keys and calls apply on each live view, either
 * directly on the main thread or through a posted Runnable from other threads.
 */
package org.velreren.video.qyskin.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.config.SkinScope;

/**
 * 注册ISkinView，便于主动通知生效
 */
public class SkinViewRegistry {
    /**
     * Maps each scope to its keys; the SCOPE_ALL set is the union of keys from all scopes.
     */
    private Map<SkinScope, Set<String>> scopeKeys = new HashMap<>(4);
    /**
     * Several views may share a key. Cleared references stay in the list and are skipped when
     * notifying.
     */
    private Map<String, List<WeakReference<ISkinView>>> viewsByKey = new HashMap<>(8);
    private Handler handler;
    /**
     * The latest posted notification, kept so that a newer off-thread call can cancel one that has
     * not run yet.
     */
    private Runnable pendingNotify;

    public SkinViewRegistry() {
        handler = new Handler(Looper.getMainLooper());

        for (SkinScope scope : SkinScope.values()) {
            scopeKeys.put(scope, new HashSet<String>());
        }
    }

    private void addKey(@NonNull SkinScope scope, @NonNull String key) {
        Set<String> keys = scopeKeys.get(scope);
        if (keys != null) {
            keys.add(key);
        }

        // Mirroring the key into SCOPE_ALL is what lets notifyAllScopes reach keys registered
        // under a specific scope.
        if (scope == SkinScope.SCOPE_ALL) {
            return;
        }
        Set<String> all = scopeKeys.get(SkinScope.SCOPE_ALL);
        if (all != null) {
            all.add(key);
        }
    }

    @UiThread
    private void notifyViews(Set<String> keys, BaseSkin skin) {
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<WeakReference<ISkinView>> views = viewsByKey.get(key);
            if (views == null) {
                continue;
            }
            for (WeakReference<ISkinView> view : views) {
                ISkinView v = view.get();
                if (v != null) {
                    v.apply(skin);
                }
            }
        }
    }

    private void removeKey(@NonNull SkinScope scope, @NonNull String key) {
        Set<String> keys = scopeKeys.get(scope);
        if (keys != null) {
            keys.remove(key);
        }

        if (scope == SkinScope.SCOPE_ALL) {
            return;
        }
        Set<String> all = scopeKeys.get(SkinScope.SCOPE_ALL);
        if (all != null) {
            all.remove(key);
        }
    }

    public void notifyAllScopes(BaseSkin skin) {
        notifyScope(SkinScope.SCOPE_ALL, skin);
    }

    public void notifyScope(@NonNull SkinScope scope, BaseSkin skin) {
        // The Runnable captures this live set, so keys added before it runs are also notified.
        final Set<String> keys = scopeKeys.get(scope);
        if (keys == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            /* 主线程直接同步处理，其他线程切到主线程处理 */
            notifyViews(keys, skin);
        } else {
            // Only the most recent pending call survives, whatever scope the earlier one was for.
            if (pendingNotify != null) {
                handler.removeCallbacks(pendingNotify);
            }
            pendingNotify = new Runnable() {
                @Override
                public void run() {
                    notifyViews(keys, skin);
                }
            };
            handler.post(pendingNotify);
        }
    }

    public void register(String key, ISkinView view) {
        registerForScope(key, view, SkinScope.SCOPE_ALL);
    }

    public void registerForScope(String key, ISkinView view, @NonNull SkinScope scope) {
        if (TextUtils.isEmpty(key) || view == null) {
            return;
        }
        addKey(scope, key);
        List<WeakReference<ISkinView>> views = viewsByKey.get(key);
        if (views == null) {
            views = new ArrayList<>();
            viewsByKey.put(key, views);
        }
        // Registering the same view twice under a key stores two references, so apply runs twice
        // for it.
        views.add(new WeakReference<>(view));
    }

    public void unregister(String key) {
        unregisterForScope(key, SkinScope.SCOPE_ALL);
    }

    public void unregisterForScope(String key, @NonNull SkinScope scope) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        removeKey(scope, key);
        // Drops every view under the key, including views registered under other scopes.
        viewsByKey.remove(key);
    }
}
