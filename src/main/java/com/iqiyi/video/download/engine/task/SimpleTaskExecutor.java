/*
 * A variant of the base lifecycle in which starting takes two steps. start moves the task to
 * starting (4) and calls tryStart, and the subclass later calls finishStart to move it to doing
 * (1). start and abort are final, so subclasses cannot change these rules. Unlike the base
 * version, abort also accepts a task that is still starting.
 */
package com.iqiyi.video.download.engine.task;

import org.velreren.video.module.download.exbean.ITaskBean;

import com.iqiyi.video.download.filedownload.util.DownloadLogger;

public abstract class SimpleTaskExecutor<B extends ITaskBean> extends BaseTaskExecutor<B> {
    public static final String TAG2 = "d";


    public SimpleTaskExecutor(B bean) {
        super(bean);
    }

    public SimpleTaskExecutor(B bean, int status) {
        super(bean, status);
    }

    @Override
    public final boolean abort() {
        synchronized (this) {
            // Abort is accepted from 0, 1 or 4, and a refusal is not logged.
            if (getStatus() != 0
                    && getStatus() != 1
                    && getStatus() != 4) {
                return false;
            }
            if (!tryAbort()) {
                return false;
            }
            setStatus(2);
        }

        if (getListener() != null) getListener().onAbort(getBean());

        return true;
    }

    /**
     * 子类当启动成功后务必调用如下方法,以便确认是否启动成功
     */
    public final boolean finishStart() {
        DownloadLogger.log(TAG2, "startFinish");
        synchronized (this) {
            // Succeeds only while still starting; if the task was paused or aborted after start,
            // it returns false and the status is left alone.
            if (getStatus() != 4) {
                return false;
            }
            setStatus(1);
        }
        // Sends the listener an onDoing event with offset -1, which also copies status 1 into the
        // bean.
        reportProgress(-1L);
        return true;
    }

    /**
     * 启动任务
     * @param specificStatus 这个参数是一个数组,当前咱们只有一个状态值
     */
    @Override
    public final int start(int... specificStatus) {
        synchronized (this) {
            int oldStatus = getStatus();
            DownloadLogger.log(TAG2, getId() + " start task,old status:", oldStatus);
            if (oldStatus == 4 || oldStatus == 1) {
                DownloadLogger.log(TAG2, getId() + " start failed,current task status is starting or doing");
                return 3;
            }
            if (getStatus() != 0
                    && getStatus() != 3
                    && (specificStatus.length == 0 || getStatus() != specificStatus[0])) {
                DownloadLogger.log(TAG2, getId() + " start failed,specific status is illegal:", getStatus());
                return 4;
            }
            // Unlike the base start, a successful tryStart leaves the status at 4, so onStart
            // fires while the task is still starting.
            setStatus(4);
            if (!tryStart()) {
                DownloadLogger.log(TAG2, getId() + " start failed,onStart() return false");
                setStatus(oldStatus);
                return 2;
            }
            DownloadLogger.log(TAG2, getId() + " start success");
        }

        if (getListener() != null) getListener().onStart(getBean());

        return 1;
    }
}
