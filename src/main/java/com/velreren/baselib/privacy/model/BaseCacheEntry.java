/*
 * Shared bookkeeping for the typed cache entries: visit name, permission, whether calls take input
 * parameters, interval level, value strategy, timestamp, call count and a read-with-permission
 * flag. The volatile fields are package-private, so subclasses in this package set them directly,
 * while the accessors expose them.
 */
package com.velreren.baselib.privacy.model;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class BaseCacheEntry implements ICacheCommon {
    volatile int callNumber;
    volatile boolean readWithPermission;
    volatile boolean hasInputParams;
    volatile String permission;
    volatile String visitName;
    volatile int valueStrategy;
    volatile int intervalLevel;
    volatile long timeStamp = 0L;

    public BaseCacheEntry() {
    }

    /**
     * The count starts at 0 and, being an int, wraps to a negative value after Integer.MAX_VALUE.
     */
    public void incrementCallNumber() {
        ++this.callNumber;
    }

    public int getCallNumber() {
        return this.callNumber;
    }

    public String getVisitName() {
        return this.visitName;
    }

    public boolean hasInputParams() {
        return this.hasInputParams;
    }

    public void setReadWithPermission(boolean hasPermission) {
        this.readWithPermission = hasPermission;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setValueStrategy(int valueStrategy) {
        this.valueStrategy = valueStrategy;
    }

    public int getIntervalLevel() {
        return this.intervalLevel;
    }

    public String getPermission() {
        return this.permission;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public boolean readWithPermission() {
        return this.readWithPermission;
    }
}
