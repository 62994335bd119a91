package org.velreren.android.pingback.executor;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * Base class supplies no executor; subclasses override getExecutor to provide one.
 */
public abstract class ExecutorProvider {

    /**
     * Supplies a custom executor; the base implementation returns null.
     *
     * @return thread pool executor, or null
     */
    @Nullable
    public Executor getExecutor() {
        return null;
    }
}
