package org.velreren.basecore.job;

/** A piece of background work of the base library. */
public interface IBaseLibJobCallback {
    void onRun();
}
