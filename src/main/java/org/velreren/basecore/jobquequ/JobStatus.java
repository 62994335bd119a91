package org.velreren.basecore.jobquequ;

public enum JobStatus {
    /** Queued, its delay not over yet (or its group busy). */
    WAITING_NOT_READY,
    /** Queued and ready to run. */
    WAITING_READY,
    RUNNING,
    /** Not known: finished, cancelled or never added. */
    UNKNOWN
}
