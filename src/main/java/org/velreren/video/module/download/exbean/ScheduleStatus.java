package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * What the download scheduler orders a task by: its group's priority, then its own (larger
 * first), and whether it may run on mobile data.
 */
public class ScheduleStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean allowDownloadInMobile;
    public int groupPriority;
    public int prority;

    @Override
    public String toString() {
        return "ScheduleStatus{mobile=" + allowDownloadInMobile + ", groupPriority=" + groupPriority
                + ", prority=" + prority + "}";
    }
}
