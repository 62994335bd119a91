package com.iqiyi.nexus;

/**
 * A listener that is notified of {@link AbstractNexusConnection} creation events.
 */
public interface NexusCreationListener {

    /**
     * Called when a connection has been created.
     *
     * @param connection the created connection
     */
    void connectionCreated(final AbstractNexusConnection connection);

}
