package org.velreren.video.router.router;

/**
 * The router's background start: marks the router ready and tells the callback once.
 */
public final class RouterInitTask {

    private RouterInitTask() {
    }

    public static void start() {
        InitCallback callback;
        synchronized (RouterInitState.class) {
            if (RouterInitState.ready) {
                return;
            }
            RouterInitState.ready = true;
            callback = RouterInitState.callback;
        }
        if (callback != null) {
            callback.onReady();
        }
    }
}
