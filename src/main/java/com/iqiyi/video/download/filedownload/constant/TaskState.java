/*
 * Three task states numbered 1 to 3: idle, running and finished.
 */
package com.iqiyi.video.download.filedownload.constant;

public class TaskState {
    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_FINISHED = 3;
}
