package org.velreren.android.pingback.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.velreren.android.pingback.PingbackManager2;

/**
 * Runs the pingback manager while the app is in the foreground: it is started when the first
 * activity starts (which also sends what earlier runs left) and stopped when the last one stops.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int startedActivities;

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            PingbackManager2.start();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            PingbackManager2.stop();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
