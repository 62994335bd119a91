/*
 * Base for objects that supply an Activity and an owner type and activate once. start flips a
 * flag, so onActivate sees the isSplashActive value from the first call and later values are
 * ignored.
 */
package org.velreren.video.module.splashscreen;

import android.app.Activity;

public abstract class SplashLifecycleOwner {
    private static final String TAG = "WALifecycleOwner";
    private boolean started = false;

    // onActivate is only called on the first start
    public void start(boolean isSplashActive) {
        if (!this.started) {
            this.started = true;
            onActivate(isSplashActive);
        }
    }

    public abstract Activity getActivity();

    public abstract int getOwnerType();

    public abstract void onActivate(boolean isSplashActive);
}
