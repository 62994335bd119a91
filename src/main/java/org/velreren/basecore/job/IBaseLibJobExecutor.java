package org.velreren.basecore.job;

/** The host's way of running the base library's background work. */
public interface IBaseLibJobExecutor {
    void execute(IBaseLibJobCallback jobCallback);
}
