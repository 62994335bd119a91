package org.velreren.basecore.jobquequ;

/**
 * Single-method hook that receives a job and returns nothing.
 */
public interface DependencyInjector {
    /**
     * Injects dependencies into a job.
     *
     * @param job The job to be injected
     */
    void inject(AbstractJob job);

}
