package com.velreren.copyablecache;

/**
 * An object that makes copies of itself (of type V) for CopyableCache to hand out; its time stamp changes when
 * it changes, so that copies of an older state are dropped.
 */
public interface Copyable<V> {
    V copyOf();

    long getTimeStamp();
}
