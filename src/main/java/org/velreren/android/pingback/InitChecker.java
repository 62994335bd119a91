package org.velreren.android.pingback;

/**
 * Initializes the pingback manager on first use when the app has not done so yet.
 */
public interface InitChecker {

    void ensureInit();
}
