package com.velreren.share.delegate;

/**
 * Runs the share module's background work off the calling thread.
 */
public interface IShareAsyncPost {

    void async(Runnable runnable);
}
