/*
 * Main-thread task posted when zip loading fails: it marks the theme skin as not loaded, then
 * passes the exception to the listener, if there is one.
 */
package org.velreren.video.qyskin.base.theme;

class OnSkinLoadFailedRunnable implements Runnable {

    final ThemeSkinLoadCallback callback;
    final Exception exception;

    OnSkinLoadFailedRunnable(ThemeSkinLoadCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.themeSkin.loaded = false;
        if (callback.listener != null) {
            callback.listener.onError(exception);
        }
    }
}
