package com.iqiyi.nexus;

/**
 * Told when a connection closes, fails or comes back.
 */
public interface NexusListener {
    void connectionClosed();

    void connectionClosedOnError(Throwable e);

    void reconnectionSuccessful();
}
