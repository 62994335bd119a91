/*
 * Watches a system setting for the navigation bar and forwards its state to registered callbacks.
 * There is one instance per process, built on a main-looper Handler, so onChange runs on the main
 * thread. register must be called with an application before any change is delivered, and
 * addCallback supplies the listeners.
 */
package com.velreren.baselib.immersion;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

final class NavigationBarObserver extends ContentObserver {

    private Boolean registered = false;
    private Application application;
    private java.util.ArrayList<ImmersionCallback> callbacks;

    private static class SingletonHolder {
        private static final NavigationBarObserver instance = new NavigationBarObserver();
    }

    static NavigationBarObserver getInstance() {
        return SingletonHolder.instance;
    }

    private NavigationBarObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    void addCallback(ImmersionCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbacks == null) {
            callbacks = new java.util.ArrayList<>();
        }
        // Duplicates by equals are ignored, so adding the same callback twice still notifies it
        // only once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void register(Application application) {
        this.application = application;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && application != null && application.getContentResolver() != null) {
            // Registers at most once; later calls only replace the stored application.
            if (!registered) {
                Uri uri = Settings.System.getUriFor("navigationbar_is_min");
                if (uri != null) {
                    this.application.getContentResolver().registerContentObserver(uri, true, this);
                    registered = true;
                }
            }
        }
    }

    void removeCallback(ImmersionCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    @Override public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || application == null || application.getContentResolver() == null) {
            return;
        }

        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        // A missing setting reads as 0. A value of 1 sends false to the callbacks and any other
        // value sends true; for example, 0 gives true.
        int navigationBar = Settings.System.getInt(application.getContentResolver(), "navigationbar_is_min", 0);

        // Callbacks must not add or remove callbacks during this loop, since the ArrayList
        // iterator would throw ConcurrentModificationException.
        for (ImmersionCallback callback : callbacks) {
            callback.onNavigationBarChange(navigationBar != 1);
        }
    }
}
