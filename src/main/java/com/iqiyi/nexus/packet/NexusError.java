package com.iqiyi.nexus.packet;

/**
 * Why a connection step failed.
 */
public class NexusError {
    private final Condition condition;
    private final String message;

    public NexusError(Condition condition) {
        this(condition, null);
    }

    public NexusError(Condition condition, String message) {
        this.condition = condition;
        this.message = message;
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return message == null ? condition.name() : condition.name() + ": " + message;
    }

    public enum Condition {
        unknown_host,
        connect_failed,
        io_error
    }
}
