/*
 * Storage contract for JobRecords: insert, replace, remove and find by id, and count or take ready
 * jobs given a network requirement and a blacklist.
 */
package org.velreren.basecore.jobquequ;

import java.util.Collection;

public interface JobQueue {
    long insert(JobRecord record);

    long insertOrReplace(JobRecord record);

    void remove(JobRecord record);

    int count();

    int countReadyJobs(boolean requireNetworkConnected, Collection<String> blackJobs);

    JobRecord nextJobAndIncRunCount(boolean requireNetworkConnected, Collection<String> blackJobs);

    Long getNextJobDelayUntilNs(boolean getRunningJob);

    void clear();

    JobRecord findJobById(long jobId);
}
