package org.velreren.video.router.router;

/**
 * Whether the router starts in the background, and whom to tell when that start is done.
 */
public final class RouterInitState {
    public static volatile boolean asyncInit;
    public static volatile InitCallback callback;
    public static volatile boolean ready;

    private RouterInitState() {
    }
}
