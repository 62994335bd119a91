/*
 * Ties a QYWebviewCorePanel to an AndroidX Lifecycle so the panel is paused, resumed and destroyed
 * along with its owner. attach registers a new observer that holds only a weak reference to the
 * panel, and records the panel in a static WeakHashMap that isAttached consults. Neither structure
 * keeps the panel alive. On ON_DESTROY the observer destroys the panel, removes it from the map
 * and clears its reference, so any later pause or resume callback does nothing.
 */
package com.iqiyi.webview.event;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.logging.LogUtils2;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class WebViewLifecycleEventHandler implements LifecycleObserver {
    private static final String TAG = "WebViewLifecycleEventHandler";
    private final WeakReference<QYWebviewCorePanel> panelRef;
    /**
     * The weak keys let a garbage-collected panel drop out of this map by itself, even if
     * ON_DESTROY never arrives.
     */
    private static final WeakHashMap<QYWebviewCorePanel, Boolean> attachedPanels = new WeakHashMap<>();

    private WebViewLifecycleEventHandler(QYWebviewCorePanel panel) {
        this.panelRef = new WeakReference<>(panel);
    }

    public static void attach(QYWebviewCorePanel panel, LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner != null) {
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            lifecycle.addObserver(new WebViewLifecycleEventHandler(panel));
            attachedPanels.put(panel, true);
        } else {
            // Without an owner no observer is registered and the panel is never put in the map.
            // isAttached then returns false for it, and the caller must drive the lifecycle by
            // hand.
            LogUtils2.log(TAG, "This instance of QYWebviewCorePanel has no LifecycleOwner. Lifecycle events cannot be observed automatically. Please either call `onPause`, `onResume`, `destroy` methods manually, or pass current `Activity` or `Fragment` as lifecycleOwner via constructor. Otherwise abnormal behaviors may occur at runtime.");
        }

    }

    public static boolean isAttached(QYWebviewCorePanel qyWebviewCorePanel) {
        return qyWebviewCorePanel != null && attachedPanels.containsKey(qyWebviewCorePanel);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        LogUtils2.debug(TAG, "call onDestroy");
        QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.destroy();
        }
        // This runs whether or not the panel was still reachable. Clearing the reference
        // afterwards makes the pause and resume handlers no-ops.
        attachedPanels.remove(panel);
        panelRef.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        LogUtils2.debug(TAG, "call onPause");
        QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.handlePause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        LogUtils2.debug(TAG, "call onResume");
        QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.handleResume();
        }
    }
}
