package com.velreren.baselib.privacy.model;

/** What the privacy gate asks of a cached privacy value before it reads the system again. */
public interface ICacheCommon {

    int getIntervalLevel();

    boolean readWithPermission();

    String getPermission();

    long getTimeStamp();

    /** A value for this input has not been read yet. */
    boolean shouldRequestExtras(String extra);
}
