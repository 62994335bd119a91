/*
 * Main-thread task posted after a successful zip load: it builds title selectors from the cached
 * images, marks the skin loaded, records and broadcasts it through applySkin, then notifies the
 * listener.
 */
package org.velreren.video.qyskin.base.theme;

class OnSkinLoadedRunnable implements Runnable {

    final ThemeSkinLoadCallback callback;

    OnSkinLoadedRunnable(ThemeSkinLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.themeSkin.applyTitleSelectors();
        // loaded now
        callback.themeSkin.loaded = true;
        // apply skin
        callback.themeSkin.applySkin(callback.themeSkin.skin);
        // .. loaded success
        if (callback.listener != null) {
            callback.listener.onSuccess(callback.themeSkin);
        }
    }
}
