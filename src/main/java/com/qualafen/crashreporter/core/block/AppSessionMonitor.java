/*
 * Tracks whether the app has any started activity through Application activity callbacks, reports
 * foreground and background transitions to one listener, and forwards every activity and fragment
 * lifecycle event to one shared ApmLifecycleObserver. A count of started activities decides
 * transitions: reaching zero means background, and the next start after that means foreground.
 * Separately, isForeground is set false on each background and set back to true by a task posted
 * 30 seconds later on the monitor loop handler. The value passed to the listener on return is
 * therefore true if that reset already ran and false if the app came back sooner.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qualafen.crashreporter.core.ApmLifecycleObserver;
import com.qualafen.crashreporter.utils.Logger2;

public class AppSessionMonitor {
    private static final String TAG = "AppSessionMonitor";
    /**
     * Created once in the static block and returned by getInstance.
     */
    private static volatile AppSessionMonitor INSTANCE;
    private static final long SESSION_TIMEOUT_MS = 30 * 1000;
    /**
     * Written by the lifecycle callbacks and by the delayed reset task on the loop handler;
     * volatile makes each write visible to the other thread.
     */
    private volatile boolean isForeground = true;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private ApmLifecycleObserver lifecycleObserver;
    private IAppSessionListener listener;
    private Runnable pendingReset;

    static {
        INSTANCE = new AppSessionMonitor();
    }

    private AppSessionMonitor() {
        lifecycleObserver = new ApmLifecycleObserver();
    }

    public static AppSessionMonitor getInstance() {
        return INSTANCE;
    }

    private void notifyForeground(Activity activity){
        Logger2.logInfo(TAG, activity.getClass().getSimpleName() + ":后台->前台");
        if (listener != null) {
            // isForeground is passed as it stands: false when the app returns within 30 s of the
            // last background, true after the reset has run.
            listener.onBackgroundToForeground(activity, isForeground);
        }
    }

    private void notifyBackground(Activity activity){
        Logger2.logInfo(TAG, activity.getClass().getSimpleName() + ":前台->后台");
        if (listener != null) {
            listener.onForegroundToBackground(activity);
        }
        isForeground = false;
        // Each background cancels the earlier pending reset and posts its own, so the flag
        // resets 30 s after the latest background.
        if (pendingReset != null) {
            // Each background cancels the earlier pending reset and posts its own, so the flag
            // resets 30 s after the latest background.
            MonitorHandlers.getLoopHandler().removeCallbacks(pendingReset);
        }
        pendingReset = new Runnable() {
            @Override
            public void run() {
                isForeground = true;
            }
        };
        MonitorHandlers.getLoopHandler().postDelayed(pendingReset, SESSION_TIMEOUT_MS);
    }

    public void register(final Application application) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                // Starting true means the first activity start after registration reports no
                // foreground transition.
                private boolean inForeground = true;
                private int startedActivityCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.onCreate((LifecycleOwner) activity);
                    }

                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleObserver, true);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.onDestroy((LifecycleOwner) activity);
                    }

                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleObserver);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The count goes up before the check, so the first start after the count
                    // reached zero is the one that reports foreground.
                    ++startedActivityCount;

                    if (!inForeground) {
                        inForeground = true;
                        notifyForeground(activity);
                    }

                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.onStart((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.onResume((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.onPause((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    --startedActivityCount;
                    // Only the stop that brings the count to zero reports background, so switching
                    // between activities of the same app reports nothing.
                    if (startedActivityCount == 0) {
                        inForeground = false;
                        notifyBackground(activity);
                    }

                    if (activity instanceof LifecycleOwner) {
                        lifecycleObserver.onStop((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }
            };
        }
        // The callback object is built once and reused, so its count and flag carry over if it is
        // unregistered and registered again.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(final Application application) {
        if (lifecycleCallbacks != null) {
            // The callback object is kept after unregistering so a later register reuses it.
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public ApmLifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    /**
     * Holds one listener; setting a new one replaces the previous one, and null stops
     * notifications.
     */
    public void setListener(IAppSessionListener listener) {
        this.listener = listener;
    }
}
