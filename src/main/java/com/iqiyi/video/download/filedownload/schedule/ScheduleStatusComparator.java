/*
 * Supplies the ordering of ScheduleStatus values for ITaskSchedule through a single compare
 * method.
 */
package com.iqiyi.video.download.filedownload.schedule;

import com.iqiyi.video.download.engine.task.ITaskSchedule;

import org.velreren.video.module.download.exbean.ScheduleStatus;

public class ScheduleStatusComparator implements ITaskSchedule<ScheduleStatus> {

    // 先比较 groupPriority，相同时再比较 prority，数值大的排在前面
    @Override
    public int compare(ScheduleStatus lhs, ScheduleStatus rhs) {
        int result = 0;
        // A null on either side returns 0, so the pair counts as equal.
        if (lhs == null || rhs == null) return 0;

        if (lhs.groupPriority == rhs.groupPriority) {
            // E.g. lhs prority 3 and rhs prority 5 give 2, a positive result, so rhs sorts first.
            result = rhs.prority - lhs.prority;
        } else {
            result = rhs.groupPriority - lhs.groupPriority;
        }
        return result;
    }
}
