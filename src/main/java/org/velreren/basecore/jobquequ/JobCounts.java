package org.velreren.basecore.jobquequ;

import java.util.HashSet;
import java.util.Set;

/** How many jobs are ready, and the groups they belong to. */
public class JobCounts {

    private final int count;
    private final Set<String> groupIds;

    public JobCounts(int count, Set<String> groupIds) {
        this.count = count;
        this.groupIds = groupIds == null ? new HashSet<String>() : groupIds;
    }

    public int getCount() {
        return count;
    }

    public Set<String> getGroupIds() {
        return groupIds;
    }
}
