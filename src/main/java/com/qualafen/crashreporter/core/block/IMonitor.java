package com.qualafen.crashreporter.core.block;

/**
 * Receives the main looper's message timing: each message's start and end, blocks over the
 * threshold, and every finished loop.
 */
interface IMonitor {

    void printingOnceStart(long timestamp, long millis);

    void printingOnceEnd(long timestamp, long millis);

    void notifyBlockEvent(long timestamp, long millis);

    void notifyLoopEvent(long timestamp, long millis);
}
