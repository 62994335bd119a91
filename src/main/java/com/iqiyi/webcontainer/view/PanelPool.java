package com.iqiyi.webcontainer.view;

import android.app.Activity;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * Holds one web panel that starts loading a page before its container opens. The container takes
 * it over; it stays here (so the container knows the page is already loading) until the panel is
 * destroyed.
 */
public class PanelPool {

    private static final PanelPool INSTANCE = new PanelPool();
    private QYWebviewCorePanel preloadedPanel;

    public static PanelPool getInstance() {
        return INSTANCE;
    }

    public void preload(Activity activity, String url) {
        cancelPreload();
        preloadedPanel = new QYWebviewCorePanel(activity, null);
        preloadedPanel.loadUrl(url);
    }

    public QYWebviewCorePanel obtain() {
        return preloadedPanel;
    }

    public QYWebviewCorePanel getPreloadedPanel() {
        return preloadedPanel;
    }

    /**
     * The preloaded page is dropped and destroyed.
     */
    public void cancelPreload() {
        if (preloadedPanel != null) {
            QYWebviewCorePanel panel = preloadedPanel;
            preloadedPanel = null;
            panel.destroy();
        }
    }

    /**
     * The page took too long; the container loads it itself.
     */
    public void onPreloadTimeout() {
        cancelPreload();
    }

    public void clear() {
        preloadedPanel = null;
    }
}
