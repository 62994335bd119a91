package com.facebook;

/**
 * Stand-in for the build flag that tells whether the Facebook SDK is stripped from the app
 * (a no-op build). This app carries no Facebook SDK, so it is always a no-op build.
 */
public final class FbNoop {
    public static final boolean isNoop = true;

    private FbNoop() {
    }
}
