package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.NexusError;

/**
 * Failure of a connection step, with the error condition that caused it.
 */
public class NexusException extends Exception {
    private NexusError nexusError;

    public NexusException(String message, NexusError nexusError, Throwable cause) {
        super(message, cause);
        this.nexusError = nexusError;
    }

    public NexusException(Throwable cause) {
        super(cause);
    }

    public NexusError getNexusError() {
        return nexusError;
    }
}
