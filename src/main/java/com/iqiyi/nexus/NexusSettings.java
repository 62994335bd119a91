package com.iqiyi.nexus;

/**
 * Connection-wide defaults.
 */
final class NexusSettings {
    private static final int COLLECTOR_QUEUE_SIZE = 5000;

    private NexusSettings() {
    }

    static int getCollectorQueueSize() {
        return COLLECTOR_QUEUE_SIZE;
    }
}
