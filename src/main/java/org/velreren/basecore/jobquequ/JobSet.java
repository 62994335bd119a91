/*
 * Collection contract for JobRecords: offer, remove and find by id, and peek, poll or count ready
 * jobs given a collection of tags.
 */
package org.velreren.basecore.jobquequ;

import java.util.Collection;

public interface JobSet {

    boolean offer(JobRecord record);

    boolean remove(JobRecord record);

    int size();

    JobRecord poll(Collection<String> tags);

    JobRecord peek(Collection<String> tags);

    JobCounts countReadyJobs(Collection<String> tags);

    JobCounts countReadyJobs(long time, Collection<String> tags);

    void clear();

    JobRecord findById(long id);
}
