package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide table of the legacy bridge's actions: each action name has the callbacks that run
 * when a page invokes it.
 */
public class QYWebviewCoreBridgerAgent {

    private static final QYWebviewCoreBridgerAgent INSTANCE = new QYWebviewCoreBridgerAgent();
    private final Map<String, Set<Callback>> callbacks = new HashMap<>();

    public static QYWebviewCoreBridgerAgent getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String action, Callback callback) {
        if (action == null || callback == null) {
            return;
        }
        Set<Callback> set = callbacks.get(action);
        if (set == null) {
            set = new LinkedHashSet<>();
            callbacks.put(action, set);
        }
        set.add(callback);
    }

    /**
     * Removes every callback of the action.
     */
    public synchronized void unregister(String action) {
        callbacks.remove(action);
    }

    /**
     * A copy of the action's callbacks, or null when it has none.
     */
    public synchronized Set<Callback> getCallbacks(String action) {
        Set<Callback> set = callbacks.get(action);
        return set == null ? null : new LinkedHashSet<>(set);
    }

    public interface Callback {
        void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject arguments, WebviewCoreCallback callback);
    }
}
