package org.velreren.video.module.download.exbean;

/**
 * The schedule of a cube or APK download task, as the scheduler reads it.
 */
public class ScheduleBean extends ScheduleStatus {
    private static final long serialVersionUID = 1L;
}
