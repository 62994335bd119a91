package com.qualafen.crashreporter.core.block;

import android.app.Activity;

/**
 * Told when the app goes to the background and comes back to the foreground.
 */
interface IAppSessionListener {

    void onForegroundToBackground(Activity activity);

    void onBackgroundToForeground(Activity activity, Boolean justStarted);
}
