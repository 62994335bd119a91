/*
 * Moves one task bean through a numeric status lifecycle, using the states listed on the class.
 * Each transition method checks the current status under the instance lock and asks the matching
 * subclass hook (tryStart, tryPause, tryComplete, tryError, tryAbort) whether the change may
 * happen. If it may, the method writes the new status to both the field and the bean, and only
 * after leaving the lock notifies the listener. The integer codes from start and pause tell why a
 * request was refused or that it succeeded.
 */
package com.iqiyi.video.download.engine.task;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.ITaskBean;

import com.iqiyi.video.download.filedownload.util.DownloadLogger;

/**
 * 单个任务执行类，
 * 状态值: 0 暂停/等待, 1 执行中, 2 完成, 3 出错, 4 启动中
 */
public abstract class BaseTaskExecutor<B extends ITaskBean> implements ITaskExecutor<B> {
    public static final String TAG = "XBaseTaskExecutor";
    private B bean;
    /**
     * Working copy of the status; after construction every write goes through setStatus, which
     * also copies it into the bean.
     */
    private volatile int status;
    private ITaskListener<B> listener;


    /**
     * Takes the bean's current status as the starting point, so a bean that already carries status
     * 0 or 3 can be started again.
     */
    public BaseTaskExecutor(B bean) {
        this.bean = bean;
        status = bean.getStatus();

    }

    /**
     * Uses the given status without writing it into the bean; the bean picks it up on the next
     * setStatus or reportProgress.
     */
    public BaseTaskExecutor(B bean, int status) {
        this.bean = bean;
        this.status = status;
    }

    /**
     * 交给子类实现的必要方法
     */
    protected abstract boolean tryAbort();
    protected abstract boolean tryError(String error, boolean errorBySystem);
    protected abstract boolean tryComplete();
    protected abstract boolean tryPause();
    protected abstract boolean tryStart();


    @Override
    public boolean abort() {
        // Abort is accepted only from waiting (0) or doing (1), and an aborted task ends in status
        // 2, the same value as a completed one.
        synchronized (this) {
            if (getStatus() != 0
                    && getStatus() != 1) {
                DebugLog.d(TAG, getId(), " abort failed,status is not:" + getStatus());
                return false;
            }
            if (!tryAbort()) {
                return false;
            }
            setStatus(2);
            DebugLog.d(TAG, getId(), " abort success,set status to status_done");
        }

        // Called after the synchronized block, so listener code runs without holding this
        // executor's lock.
        if (listener != null) listener.onAbort(getBean());


        return true;
    }

    /**
     * 任务出错
     */
    public boolean endError(String error, boolean errorBySystem) {
        synchronized (this) {
            // Errors are accepted only while doing (1) or starting (4); once the status is 3,
            // another endError is refused.
            if (getStatus() != 1
                    && getStatus() != 4) {
                DownloadLogger.log(TAG, getId() + " end error failed,current task status is illegal:", getStatus());
                return false;
            }
            if (!tryError(error, errorBySystem)) {
                return false;
            }
            // Status 3 is one of the states start accepts, so a failed task can be restarted.
            setStatus(3);
        }

        if (listener != null) listener.onError(getBean(), error, errorBySystem);

        DownloadLogger.log(TAG, getId() + " end error success");

        return true;
    }

    /**
     * 完成处理
     */
    public boolean endSuccess() {
        synchronized (this) {
            // Only a doing task (1) can complete, so a task still starting (4) must first reach 1.
            if (getStatus() != 1) {
                DebugLog.d(TAG, getId(), " end success error,status is not doing:" + getStatus());
                return false;
            }
            if (!tryComplete()) {
                DebugLog.d(TAG, getId(), " end success error,on end success return false:" + getStatus());
                return false;
            }
            setStatus(2);
            DebugLog.d(TAG, getId(), " end success,set status to status_done");
        }

        if (listener != null) listener.onComplete(getBean());

        return true;
    }


    /**
     * Does nothing without a listener; otherwise it first copies the executor's status into the
     * bean if they differ, so onDoing always sees the current status.
     */
    public void reportProgress(long offset) {
        if (listener != null) {
            if (getStatus() != getBean().getStatus()) {
                getBean().setStatus(getStatus());
            }
            listener.onDoing(getBean(), offset);
        }
    }

    /**
     * 暂停下载
     */


    @Override
    public int pause(int... specificStatus) {
        // Return codes: 10 task in error, 5 illegal specific status, 4 wrong current status, 9
        // tryPause refused, 8 paused; the success log reports whatever status was set.
        synchronized (this) {
            if (getStatus() == 3) {
                DownloadLogger.log(TAG, getId() + " pause failed,current task is in error status");
                return 10;
            }
            // Only -1 or 0 may be passed as the target status.
            if (specificStatus.length > 0 && specificStatus[0] != -1 && specificStatus[0] != 0) {
                DownloadLogger.log(TAG, getId() + " pause failed,specific status is illegal:", specificStatus[0]);
                return 5;
            }
            // The current-status check runs only without a specific status, e.g. pause(-1) on a
            // done task (2) reaches tryPause and, whatever it returns, sets status -1 and returns
            // 8.
            if (specificStatus.length == 0 && getStatus() != 1 && getStatus() != 4) {
                DownloadLogger.log(TAG, getId() + " pause failed,current task status is illegal:", getStatus());
                return 4;
            }
            //a failed tryPause() only fails the pause when no specific status is given
            if (!tryPause() && specificStatus.length == 0) {
                DownloadLogger.log(TAG, getId() + " pause failed,onPause() return illegal status");
                return 9;
            }
            // Without a specific status the task goes to 0, e.g. pause() on a doing task whose
            // tryPause returns true ends in 0 with code 8.
            if (specificStatus.length > 0) {
                setStatus(specificStatus[0]);
            } else {
                setStatus(0);
            }
        }

        if (listener != null)  listener.onPause(getBean());

        DownloadLogger.log(TAG, getId() + " pause success:", getStatus());
        return 8;
    }



    @Override
    public B getBean() {
        return bean;
    }

    /**
     * 获取当前TaskBean的ID
     */
    @Override
    public String getId() {
        return bean.getId();
    }

    @Override
    public ITaskListener<B> getListener() {
        return listener;
    }

    /**
     * 获取当前TaskBean的状态
     */
    @Override
    public synchronized int getStatus() {
        return status;
    }


    @Override
    public void setListener(ITaskListener<B> listener) {
        this.listener = listener;
    }




    /**
     * 设置当前状态
     */
    @Override
    public synchronized void setStatus(int status) {
        // Keeps the executor field and the bean's own status equal.
        this.status = status;
        bean.setStatus(status);
    }


    @Override
    public int start(int... specificStatus) {
        // Return codes: 3 already starting or doing, 4 illegal status, 2 tryStart refused, 1
        // started.
        synchronized (this) {
            int oldStatus = getStatus();
            DownloadLogger.log(TAG, getId() + " start task status:", oldStatus);
            if (oldStatus == 4 || oldStatus == 1) {
                DownloadLogger.log(TAG, getId() + " start failed,current task status is starting or doing");
                return 3;
            }
            // Allowed from 0 or 3, or from any status equal to specificStatus[0]; e.g. start(2) on
            // a done task passes, while start() on it returns 4.
            if (getStatus() != 0
                    && getStatus() != 3
                    && (specificStatus.length == 0 || getStatus() != specificStatus[0])) {
                DownloadLogger.log(TAG, getId() + " start failed,current task status is illegal:", getStatus());
                return 4;
            }
            // Status is set to starting (4) before the hook runs, so tryStart sees the task as
            // starting.
            setStatus(4);
            DownloadLogger.log(TAG, getId() + " set status starting");
            if (!tryStart()) {
                // On a refused start the task goes back to the status it had before the attempt.
                setStatus(oldStatus);
                DownloadLogger.log(TAG, getId() + " on start failed");
                return 2;
            }
            setStatus(1);
            DownloadLogger.log(TAG, getId() + " set status doing");
        }

        if (listener != null) listener.onStart(getBean());

        DownloadLogger.log(TAG, getId() + " start task success:", getStatus());
        return 1;
    }



}
