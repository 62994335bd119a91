package org.velreren.video.router.router;

/**
 * Told when the router's background start has finished.
 */
public interface InitCallback {
    void onReady();
}
