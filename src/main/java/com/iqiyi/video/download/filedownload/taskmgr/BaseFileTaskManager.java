/*
 * Keeps download tasks in two queues, a running list and a pending list, and moves them between
 * the queues as they are started, paused, stopped, removed or finish. It drives each task's
 * BaseTaskExecutor, which it creates on demand through the IDownloadTaskCreator. Each TaskInfo2
 * carries an integer, set through setPriority, that acts as its state: pollNextTask only promotes
 * tasks holding 0, and the callbacks in taskListener copy the bean status back into it. Completion
 * and error callbacks go through notifyTaskFinished, which promotes the next pending task and
 * starts it when working and autoRunning are both true. Registered IDownloadTaskListener objects
 * receive every event, and most public mutators are synchronized on the manager, while getTaskById
 * and isAllStop read the lists without that lock.
 */
package com.iqiyi.video.download.filedownload.taskmgr;

import android.text.TextUtils;

import com.iqiyi.video.download.engine.task.BaseTaskExecutor;
import com.iqiyi.video.download.engine.task.ITaskListener;
import com.iqiyi.video.download.engine.task.ITaskSchedule;
import com.iqiyi.video.download.engine.task.TaskInfo2;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskCreator;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskListener;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import org.velreren.basecore.utils.ExceptionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.ITaskBean;

public class BaseFileTaskManager<B extends ITaskBean> implements IFileTaskManager<B> {
    protected static final String TAG = "BaseFileTaskManager";
    /**
     * Set true by start() or start(taskId) once an executor returns 1 from start, and cleared by
     * stopAll, stopAndReset, clearWorkingIfAllStopped and failed automatic restarts;
     * notifyTaskFinished starts the next task only while this and autoRunning are both true.
     */
    protected volatile boolean working;
    protected IDownloadTaskCreator<B> downloadTaskCreator;
    protected ITaskListener<B> taskListener;
    /**
     * Tasks whose executors are given start calls; start() fills it from pendingTaskList, and
     * pause, stop, stopAll and stop(taskId) push tasks from it back to the front of
     * pendingTaskList.
     */
    protected volatile LinkedList<TaskInfo2<B>> runningTaskList;
    /**
     * Tasks waiting to run, kept in insertion order unless a taskSchedule is set, in which case
     * pollNextTask sorts it with taskComparator before picking.
     */
    protected volatile LinkedList<TaskInfo2<B>> pendingTaskList;
    protected BaseFileTaskManager<B>.TaskComparator taskComparator;
    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot and a listener may register or
     * unregister from inside a callback without a ConcurrentModificationException; the same
     * listener can be added twice and will then be called twice.
     */
    protected CopyOnWriteArrayList<IDownloadTaskListener<B>> listeners;
    /**
     * Defaults to true; when false, finishing, removing or pausing a task does not start another
     * one.
     */
    protected volatile boolean autoRunning;
    /**
     * When null, pollNextTask leaves pendingTaskList in its current order.
     */
    protected ITaskSchedule taskSchedule;
    private String name;

    /**
     * Both lists start empty, working starts false and autoRunning true; the name is used only in
     * start()'s log lines.
     */
    public BaseFileTaskManager(String name) {
        this.name = name;
        this.runningTaskList = new LinkedList<>();
        this.pendingTaskList = new LinkedList<>();
        this.taskComparator = new TaskComparator();
        this.listeners = new CopyOnWriteArrayList<>();
        this.working = false;
        this.autoRunning = true;
        // Shared by every executor this manager creates; each callback first copies the bean
        // status into the matching TaskInfo2 so the task value tracks the executor before
        // listeners hear the event, and the lookup succeeds only when the bean id equals the task
        // name.
        this.taskListener = new ITaskListener<B>() {
            @Override
            public void onStart(B bean) {
                TaskInfo2<B> taskInfo = getTaskById(bean.getId());
                if (taskInfo != null) {
                    taskInfo.setPriority(bean.getStatus());
                }

                for (final IDownloadTaskListener<B> listener : listeners) {
                    listener.onStart(bean);
                }
            }

            @Override
            public void onDoing(B bean, long speed) {
                TaskInfo2<B> taskInfo = getTaskById(bean.getId());
                if (taskInfo != null) {
                    taskInfo.setPriority(bean.getStatus());
                }

                // When the disk is found full mid-download, the manager pauses every running task
                // through pause(), which moves them to the front of pendingTaskList, and listeners
                // get onSDFull instead of onDoing for this bean.
                if (!DownloadUtils.isSDFullWhenDownloading(bean)) {
                    for (final IDownloadTaskListener<B> listener : listeners) {
                        if (listener != null) {
                            listener.onDoing(bean, speed);
                        }
                    }
                } else {
                    pause();
                    for (final IDownloadTaskListener<B> listener : listeners) {
                        if (listener != null) {
                            listener.onSDFull(bean);
                        }
                    }

                }
            }

            @Override
            public void onPause(B bean) {
                TaskInfo2<B> taskInfo = getTaskById(bean.getId());
                if (taskInfo != null) {
                    taskInfo.setPriority(bean.getStatus());
                }

                for (final IDownloadTaskListener<B> listener : listeners) {
                    listener.onPause(bean);
                }
            }

            // Does nothing, so an abort callback leaves the task value, the queues and the
            // listeners untouched.
            @Override
            public void onAbort(B bean) {

            }

            @Override
            public void onComplete(B bean) {
                TaskInfo2<B> taskInfo = getTaskById(bean.getId());
                if (taskInfo != null) {
                    // Completion writes the fixed value 2 rather than the bean status;
                    // notifyTaskFinished and startAll treat 2 as final, so the task is neither
                    // requeued nor reset to 0.
                    taskInfo.setPriority(2);
                }

                for (final IDownloadTaskListener<B> listener : listeners) {
                    listener.onComplete(bean);
                }

                // Listeners hear onComplete before the queues change, so during that callback the
                // task is still in the list it was in.
                if (taskInfo != null) {
                    notifyTaskFinished(taskInfo, false);
                }
            }

            @Override
            public void onError(B bean, String errorMessage, boolean isDelete) {
                TaskInfo2<B> taskInfo = getTaskById(bean.getId());
                if (taskInfo != null) {
                    taskInfo.setPriority(bean.getStatus());
                }


                for (final IDownloadTaskListener<B> listener : listeners) {
                    listener.onError(bean, errorMessage);
                }

                if (taskInfo != null) {
                    // isDelete is passed as notifyTaskFinished's onError argument: true lets the
                    // task be put back on pendingTaskList when its value is not 2, while false
                    // drops it from the queues.
                    notifyTaskFinished(taskInfo, isDelete);
                }
            }
        };
    }

    /**
     * Clears working only when isAllStop finds no running task at 1 or 4, and returns whether it
     * did.
     */
    private boolean clearWorkingIfAllStopped() {
        if (!isAllStop()) {
            return false;
        } else {
            working = false;
            DownloadLogger.log(TAG, "set stop if all stop,mIsWorking is false");
            return true;
        }
    }

    /**
     * Returns false for a null bean; start() passes false and start(taskId) passes true, so only
     * the single-task start tells listeners onSDFull.
     */
    protected boolean checkSdCardFull(B task, boolean triggerCallback) {
        if (task == null) {
            return false;
        }

        if (DownloadUtils.isSDFull(task)) {
            if (triggerCallback) {
                for (final IDownloadTaskListener<B> listener : listeners) {
                    if (listener != null) {
                        listener.onSDFull(task);
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean addTask(final TaskInfo2<B> task) {
        if (getTaskById(getTaskId(task)) != null) {
            DownloadLogger.log(TAG, "add task duplicated, task id:", getTaskId(task));
            return false;
        }
        DownloadLogger.log(TAG, "add task success, task id:", getTaskId(task));
        task.setSerialTaskManager(this);
        task.setPriority(0);
        pendingTaskList.offer(task);
        return true;
    }

    @Override
    public synchronized void addTasks(List<TaskInfo2<B>> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }

        for (final TaskInfo2<B> task : tasks) {
            if (task == null) {
                continue;
            }

            if (getTaskById(getTaskId(task)) != null) {
                DownloadLogger.log(TAG, "add tasks duplicated, task id:", getTaskId(task));
                continue;
            }
            DownloadLogger.log(TAG, "add tasks success, task id:", getTaskId(task));
            task.setSerialTaskManager(this);
            pendingTaskList.offer(task);
        }
    }

    /**
     * Picks and removes the first pending task whose value is 0, after an optional sort; tasks
     * with any other value stay in place, so an empty list or one holding only non-zero tasks
     * yields null.
     */
    protected TaskInfo2<B> pollNextTask(TaskInfo2<B> currentExcutedTask) {
        if(pendingTaskList.size() == 0) {
            return null;
        }

        DownloadLogger.log(TAG, "***find next task begin***");
        TaskInfo2<B> next = null;
        if (taskSchedule != null) {
            // Collections.sort is stable, so tasks the schedule ranks equal keep their queue
            // order; the sort rewrites pendingTaskList itself.
            Collections.sort(pendingTaskList, taskComparator);
        }

        DownloadLogger.log(TAG, "*** mTobeExecuted start***");
        // This first pass only logs the queue contents; the second iterator below does the
        // selection.
        Iterator iterator = pendingTaskList.iterator();

        TaskInfo2<B> task;
        while (iterator.hasNext()) {
            task = (TaskInfo2<B>) iterator.next();
            if (task.getScheduleStatus() != null) {
                DownloadLogger.log(TAG, "find next task,mTobeExecuted:", task.getName(), " status:", task.getPriority(), " scheduleBean:", task.getScheduleStatus().toString());
            } else {
                DownloadLogger.log(TAG, "find next task,mTobeExecuted:", task.getName(), " status:", task.getPriority());
            }
        }
        DownloadLogger.log(TAG, "***list mTobeExecuted end***");
        iterator = pendingTaskList.iterator();

        // Example: with pending [A:-1, B:0, C:0], A is skipped, B is returned and removed, and
        // pending becomes [A, C].
        while (iterator.hasNext()) {
            task = (TaskInfo2<B>) iterator.next();
            if (task.getPriority() == 0) {
                next = task;
                DownloadLogger.log(TAG, "find next task, target:", task.getName(), " status:", task.getPriority());
                break;
            } else {
                DownloadLogger.log(TAG, "find next task, skip:", task.getName(), " status:", task.getPriority());
            }
        }

        if (next != null) {
            pendingTaskList.remove(next);
        } else {
            DownloadLogger.log(TAG, "cannot find next task");
        }

        DownloadLogger.log(TAG, "***find next task end***");
        return next;
    }

    @Override
    public List<IDownloadTaskListener<B>> getListeners() {
        return listeners;
    }

    @Override
    public synchronized TaskInfo2<B> getRunningTask() {
        if (!runningTaskList.isEmpty()) {
            Iterator iterator = runningTaskList.iterator();

            TaskInfo2<B> bTaskInfo2 = null;
            do {
                if (!iterator.hasNext()) {
                    break;
                }

                bTaskInfo2 = (TaskInfo2<B>) iterator.next();
            } while (bTaskInfo2 == null);

            return bTaskInfo2;
        } else {
            return null;
        }
    }

    @Override
    public synchronized List<TaskInfo2<B>> getRunningTaskList() {
        return runningTaskList;
    }

    @Override
    public TaskInfo2<B> getTaskById(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return null;
        } else {
            try {
                for (final TaskInfo2<B> task : runningTaskList) {
                    if (taskId.equals(getTaskId(task))) {
                        return task;
                    }
                }

                for (final TaskInfo2<B> task : pendingTaskList) {
                    if (taskId.equals(getTaskId(task))) {
                        return task;
                    }
                }
            } catch (ConcurrentModificationException e) {
                ExceptionUtils.printStackTrace(e);
            }

            return null;
        }
    }

    @Override
    public String getTaskId(TaskInfo2<B> task) {
        return task != null ? task.getName() : "";
    }

    @Override
    public boolean isAllStop() {
        Iterator iterator = runningTaskList.iterator();

        TaskInfo2 taskInfo2;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            taskInfo2 = (TaskInfo2) iterator.next();
        } while (taskInfo2.getPriority() != 1 && taskInfo2.getPriority() != 4);

        DownloadLogger.log(TAG, taskInfo2.getName(), " task is doing or starting");
        return false;
    }

    @Override
    public boolean isAutoRunning() {
        return autoRunning;
    }

    @Override
    public synchronized void notifyTaskFinished(TaskInfo2<B> task, boolean onError) {
        if (task == null) {
            DownloadLogger.log(TAG, "notify task finished, task is null");
            return;
        }

        // A task that is not running finished while queued: on error with value 0 it is kept on,
        // or put back at the tail of, pendingTaskList; otherwise it is dropped from pending, and
        // no next task is started.
        if (!runningTaskList.contains(task)) {
            DownloadLogger.log(TAG, "notify task finished, current excuted task not contains current task:", task.getName());
            if (onError && task.getPriority() == 0) {
                if (!pendingTaskList.contains(task)) {
                    pendingTaskList.offer(task);
                }
            } else {
                pendingTaskList.remove(task);
            }

            return;
        }

        // Among this class's callbacks only onError can arrive here with value 1, since onComplete
        // writes 2 first; such a task is left in runningTaskList and nothing else changes.
        if (task.getPriority() == 1) {
            DownloadLogger.log(TAG, "notify task finished, ", task.getName(), " task status is illegal:", task.getPriority());
            return;
        }

        // The freed slot is refilled at once: the next value-0 pending task moves into
        // runningTaskList even when working or autoRunning is false, and then sits there unstarted
        // until start() runs.
        runningTaskList.remove(task);
        TaskInfo2<B> nextTask = pollNextTask(task);
        if (nextTask != null) {
            runningTaskList.offer(nextTask);
        }

        // The requeue comes after pollNextTask, so a failed task cannot be chosen as its own
        // successor; it goes to the tail of pendingTaskList.
        if (onError && task.getPriority() != 2 && !pendingTaskList.contains(task)) {
            DownloadLogger.log(TAG, "notify task finished, addback to mTobeExecuted:", task.getName());
            pendingTaskList.offer(task);
        }

        DownloadLogger.log(TAG, "notify task finished,mIsWorking:", working, " mAuto:", autoRunning);
        if (working && autoRunning) {
            if (nextTask != null) {
                if (nextTask.executor == null) {
                    // downloadTaskCreator must already be set through setDownloadCreator; a null
                    // result leaves the next task in runningTaskList with no executor, and nothing
                    // is started.
                    BaseTaskExecutor<B> newTask = downloadTaskCreator.createDownloadTask(nextTask.getName());
                    if (newTask != null) {
                        nextTask.executor = newTask;
                        newTask.setListener(taskListener);
                    }
                }

                BaseTaskExecutor<B> executor = nextTask.executor;
                if (executor != null) {
                    int startResult = executor.start();
                    // Only a result of 1 counts as success; any other result leaves the task in
                    // runningTaskList with its value unchanged, unlike start(), which marks a
                    // failed start with 3.
                    if (1 == startResult) {
                        DownloadLogger.log(TAG, "notify task finished,start success:", nextTask.getName());
                    } else {
                        DownloadLogger.log(TAG, "notify task finished,start fail:", nextTask.getName(), " status:", startResult);
                    }
                }
            } else {
                // With this class's isEmptyParallel, which returns false, this branch is not
                // taken; working is cleared and onFinishAll sent only when an override reports the
                // slots empty and nothing is pending.
                if (isEmptyParallel() && pendingTaskList.size() == 0) {
                    working = false;
                    DownloadLogger.log(TAG, "notify task finished, mTobeExcuted is empty, callback onFinishAll");
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        IDownloadTaskListener<B> listener = (IDownloadTaskListener<B>) iterator.next();
                        listener.onFinishAll();
                    }
                }
            }

        } else {
            DownloadLogger.log(TAG, "notify task finished, mIsWorking or mAuto is illegal");
            // When scheduling is off, listeners get onNoDowningTask once no running task is at 1
            // or 4, which includes the case of an empty running list.
            if (isAllStop()) {
                DownloadLogger.log(TAG, "notify task finished, all task stoped");
                Iterator iterator = listeners.iterator();

                while (iterator.hasNext()) {
                    IDownloadTaskListener<B> listener = (IDownloadTaskListener<B>) iterator.next();
                    listener.onNoDowningTask();
                }
            }
            return;
        }

    }

    @Override
    public synchronized boolean pause() {
        if (isEmptyParallel()) {
            DownloadLogger.log(TAG, "pause all tasks,parallel is empty");
            return false;
        }

        List<TaskInfo2<B>> stopTaskList = new ArrayList<>();
        Iterator iterator = runningTaskList.iterator();

        while (iterator.hasNext()) {
            TaskInfo2<B> taskInfo2 = (TaskInfo2<B>) iterator.next();
            if (taskInfo2.executor != null) {
                taskInfo2.executor.pause();
            }

            stopTaskList.add(taskInfo2);
        }

        if (stopTaskList.size() == 0) {
            DownloadLogger.log(TAG, "pause task failed, stop task list is 0");
            return false;
        } else {
            runningTaskList.removeAll(stopTaskList);
            // addAll at index 0 turns running [R1, R2] and pending [P1] into pending [R1, R2, P1],
            // so pollNextTask reaches the paused tasks first when their values are 0.
            pendingTaskList.addAll(0, stopTaskList);
            DownloadLogger.log(TAG, "pause task success");
            return true;
        }
    }

    @Override
    public void registerListener(IDownloadTaskListener<B> listener) {
        // Listeners are called in registration order.
        listeners.add(listener);
    }

    @Override
    public synchronized void removeTask(TaskInfo2<B> task) {
        if (task == null) {
            return;
        }

        if (task.executor != null) {
            task.executor.abort();
        }

        if (runningTaskList != null && runningTaskList.contains(task)) {
            runningTaskList.remove(task);
        } else {
            pendingTaskList.remove(task);
        }

        // With isFullParallel returning false here, the early return happens only when autoRunning
        // is false; otherwise start() runs after every removal, even of a pending task.
        if ((runningTaskList != null && runningTaskList.size() != 0 && isFullParallel()) || !autoRunning) {
            return;
        }

        DownloadLogger.log(TAG, "remove task, contains current excuted task and mAuto is true");
        // In this class start() returns false only when an executor cannot be created or the disk
        // is full, so onNoDowningTask here does not mean the queues are empty.
        if (!start()) {
            working = false;
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                IDownloadTaskListener<B> listener = (IDownloadTaskListener<B>)iterator.next();
                if (listener != null) {
                    listener.onNoDowningTask();
                }
            }

            DownloadLogger.log(TAG, "remove task,contains current excuted task and auto next task fail");
        } else {
            DownloadLogger.log(TAG, "remove task,contains current excuted task and auto next task success");
        }

    }

    @Override
    public synchronized void removeTaskById(String taskId) {
        TaskInfo2<B> taskInfo2 = getTaskById(taskId);
        removeTask(taskInfo2);
    }

    @Override
    public synchronized void removeTasks(List<TaskInfo2<B>> taskList) {
        if (taskList != null && taskList.size() != 0) {
            Iterator taskInfo2 = taskList.iterator();

            while (taskInfo2.hasNext()) {
                TaskInfo2<B> task = (TaskInfo2<B>) taskInfo2.next();
                if (task == null) {
                    continue;
                }

                if (task.executor != null) {
                    task.executor.abort();
                }

                if (runningTaskList.contains(task)) {
                    runningTaskList.remove(task);
                } else {
                    pendingTaskList.remove(task);
                }
            }

            // Because isFullParallel returns false here, this condition always holds and only
            // autoRunning decides whether start() runs.
            if (runningTaskList == null || runningTaskList.size() == 0 || !isFullParallel()) {
                DownloadLogger.log(TAG, "removeTasks>>currentExecuted has been removed");
                if (autoRunning) {
                    DownloadLogger.log(TAG, "remove tasks,contains current excuted task and mAuto is true");
                    if (!start()) {
                        working = false;
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            IDownloadTaskListener<B> listener = (IDownloadTaskListener<B>)iterator.next();
                            if (listener != null) {
                                listener.onNoDowningTask();
                            }
                        }

                        DownloadLogger.log(TAG, "remove tasks,contains current excuted task and auto next task fail");
                    } else {
                        DownloadLogger.log(TAG, "remove tasks,contains current excuted task and auto next task success");
                    }
                }
            } else {
                DownloadLogger.log(TAG, "remove tasks,do not enable auto start task");
            }

        } else {
            DownloadLogger.log(TAG, "remove tasks,task list size is 0");
        }
    }

    @Override
    public synchronized void removeTasksById(List<String> taskIdList) {
        if (taskIdList != null && taskIdList.size() != 0) {
            List<TaskInfo2<B>> list = new ArrayList<>();
            Iterator iterator = taskIdList.iterator();

            TaskInfo2 taskInfo2;
            while (iterator.hasNext()) {
                String taskId = (String) iterator.next();
                taskInfo2 = getTaskById(taskId);
                if (taskInfo2 != null) {
                    list.add(taskInfo2);
                }
            }

            if (!list.isEmpty()) {
                removeTasks(list);
            }

        }
    }

    @Override
    public void setAutoRunning(boolean auto) {
        autoRunning = auto;
    }

    @Override
    public synchronized void setDownloadCreator(IDownloadTaskCreator<B> creator) {
        downloadTaskCreator = creator;
    }

    @Override
    public void setTaskSchedule(ITaskSchedule<B> taskSchedule) { this.taskSchedule = taskSchedule; }

    @Override
    public synchronized boolean start() {
        DownloadLogger.log(TAG, name, ">>start task,current excuted task num:", runningTaskList.size());
        // isFullParallel returns false in this class, so the loop ends only when pollNextTask
        // finds no value-0 task, moving every eligible pending task into runningTaskList.
        while (!isFullParallel()) {
            TaskInfo2<B> taskInfo2 = pollNextTask(null);
            if (taskInfo2 == null) {
                break;
            }

            DownloadLogger.log(TAG, name, ">>start task,find next task:", taskInfo2.getName(), " status:", taskInfo2.getPriority());
            runningTaskList.offer(taskInfo2);
        }

        // start all tasks in queue
        if (isEmptyParallel()) {
            return false;
        }
        // With an empty running list the loop below does nothing and the method still returns
        // true.
        Iterator iterator = runningTaskList.iterator();

        while (iterator.hasNext()) {
            TaskInfo2<B> taskInfo2 = (TaskInfo2<B>) iterator.next();
            if (taskInfo2.executor == null) {
                // Executors are created lazily from the task name and wired to the shared
                // taskListener; downloadTaskCreator must be set first.
                BaseTaskExecutor<B> newTask = downloadTaskCreator.createDownloadTask(taskInfo2.getName());
                if (newTask != null) {
                    taskInfo2.executor = newTask;
                    newTask.setListener(taskListener);
                }
            }

            BaseTaskExecutor<B> downloadTask = taskInfo2.executor;
            if (downloadTask == null) {
                DownloadLogger.log(TAG, name, ">>start task, mDownloadTask create failed");
                // Returns on the first task whose executor cannot be created, leaving earlier
                // tasks in the list started and later ones unstarted.
                return false;
            }

            B bean = downloadTask.getBean();
            // The disk check passes false, so no onSDFull is sent; like the missing-executor case,
            // it ends the loop part way through the list.
            if (bean != null && checkSdCardFull(bean, false)) {
                DebugLog.log(TAG, name, ">>start task,sdcard is full:", bean.getFileName());
                return false;
            }

            // Tasks whose executor reports 4 or 1 are skipped, so calling start() again does not
            // restart them.
            if (taskInfo2.executor.getStatus() == 4 || taskInfo2.executor.getStatus() == 1) {
                // continue downloading
                DownloadLogger.log(TAG, name, taskInfo2.getName(), " is doing or starting,continue downlaoding");
                continue;
            }

            // working becomes true only when at least one executor reports 1 from start; a failed
            // start marks the task priority 3, the error status.
            int status = taskInfo2.executor.start();
            if (1 == status) {
                DownloadLogger.log(TAG, name, taskInfo2.getName(), " start task success");
                working = true;
            } else {
                DownloadLogger.log(TAG, name, taskInfo2.getName(), " start task failed,start task result:", Integer.valueOf(status));
                taskInfo2.setPriority(3);
            }
        }

        // True is returned whenever the loop completes, even if every start call failed.
        return true;
    }

    @Override
    public synchronized boolean startAll() {
        if (runningTaskList.size() == 0 && pendingTaskList.size() == 0) {
            DownloadLogger.log(TAG, "start all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }

        Iterator iterator = runningTaskList.iterator();

        TaskInfo2 task;
        while (iterator.hasNext()) {
            task = (TaskInfo2) iterator.next();
            if (task.getPriority() != 2 && task.getPriority() != 1) {
                task.setPriority(0);
                DebugLog.logDetail(TAG, task.getName(), " mCurrentExecuted task set status to status_todo");
            }

            if (task.executor != null) {
                // The executor status is reset to 0 even when the task's own value stays 1 or 2.
                task.executor.setStatus(0);
                DebugLog.logDetail(TAG, task.getName(), " mCurrentExecuted task.mDownloadTask set status to status_todo");
            }
        }

        iterator = pendingTaskList.iterator();

        while (iterator.hasNext()) {
            task = (TaskInfo2) iterator.next();
            if (task.getPriority() != 2 && task.getPriority() != 1) {
                task.setPriority(0);
                DebugLog.logDetail(TAG, task.getName(), " mTobeExcuted task set status to status_todo");
            }

            if (task.executor != null) {
                task.executor.setStatus(0);
                DebugLog.logDetail(TAG, task.getName(), " mTobeExcuted task.mDownloadTask set status to status_todo");
            }
        }

        iterator = listeners.iterator();

        while (iterator.hasNext()) {
            IDownloadTaskListener<B> listener = (IDownloadTaskListener<B>)iterator.next();
            if (listener != null) {
                listener.onPrepare();
            }
        }

        DownloadLogger.log(TAG, "start all task success");
        return true;
    }

    @Override
    public synchronized boolean stop() {
        if (isEmptyParallel()) {
            DownloadLogger.log(TAG, "stop task,parallel is empty");
            return false;
        }

        List<TaskInfo2<B>> removeList = new ArrayList<>();
        Iterator iterator = runningTaskList.iterator();

        while (iterator.hasNext()) {
            TaskInfo2<B> task = (TaskInfo2<B>) iterator.next();
            int status = task.executor != null ? task.executor.pause(-1) : 8;
            if (status == 8 || status == 10) {
                task.setPriority(-1);
                removeList.add(task);
            } else {
                DownloadLogger.log(TAG, "stop task failed:", task.getName());
            }
        }

        if (removeList.size() == 0) {
            DownloadLogger.log(TAG, "stop task,stop task list is 0");
            return false;
        } else {
            runningTaskList.removeAll(removeList);
            pendingTaskList.addAll(0, removeList);
            // working is cleared only if no task left running is at 1 or 4.
            clearWorkingIfAllStopped();
            DownloadLogger.log(TAG, "stop task all task success");
            return true;
        }
    }

    @Override
    public synchronized boolean stopAll() {
        if (runningTaskList.size() == 0 && pendingTaskList.size() == 0) {
            DownloadLogger.log(TAG, "stop all tasks,mCurrentExecuted and mTobeExcuted is empty");
            return false;
        }

        List<TaskInfo2<B>> stopedList = new ArrayList<>();
        Iterator iterator = runningTaskList.iterator();
        TaskInfo2 task;

        while (iterator.hasNext()) {
            task = (TaskInfo2) iterator.next();
            if (task == null) {
                continue;
            }

            task.setPriority(-1);
            DownloadLogger.log(TAG, task.getName(), " mCurrentExecuted task set status to status_default");
            BaseTaskExecutor<B> executor = task.executor;
            if (executor != null) {
                executor.pause(-1);
                task.executor = null;
                DownloadLogger.log(TAG, task.getName(), " mCurrentExecuted task.mDownloadTask set status to status_default");
            }
            stopedList.add(task);
        }

        iterator = pendingTaskList.iterator();

        while (iterator.hasNext()) {
            task = (TaskInfo2) iterator.next();
            if (task == null) {
                continue;
            }

            task.setPriority(-1);
            DownloadLogger.log(TAG, task.getName(), " mTobeExecuted task set status to status_default");
            BaseTaskExecutor<B> executor = task.executor;
            if (executor != null) {
                executor.pause(-1);
                task.executor = null;
                DownloadLogger.log(TAG, task.getName(), " mTobeExecuted task.mDownloadTask set status to status_default");
            }
        }

        runningTaskList.clear();
        // Former running tasks go ahead of the old pending ones: running [R] and pending [P1, P2]
        // become pending [R, P1, P2].
        pendingTaskList.addAll(0, stopedList);
        working = false;
        iterator = listeners.iterator();

        while (iterator.hasNext()) {
            IDownloadTaskListener<B> listener = (IDownloadTaskListener<B>)iterator.next();
            if (listener != null) {
                listener.onPauseAll();
            }
        }

        DownloadLogger.log(TAG, "stop all task success");
        return true;
    }

    @Override
    public synchronized void stopAndReset() {
        working = false;
        Iterator iterator = runningTaskList.iterator();

        while (iterator.hasNext()) {
            TaskInfo2<B> task = (TaskInfo2<B>)iterator.next();
            if (task.executor != null) {
                task.executor.pause();
            }
        }

        runningTaskList.clear();
        pendingTaskList.clear();
        iterator = listeners.iterator();

        while (iterator.hasNext()) {
            IDownloadTaskListener<B> listener = (IDownloadTaskListener<B>)iterator.next();
            if (listener != null) {
                listener.onNoDowningTask();
            }
        }

    }

    @Override
    public synchronized boolean stopByFilter(int type) {
        if (isEmptyParallel()) {
            DownloadLogger.log(TAG, "stop task by filter failed,parallel is empty");
            return false;
        }

        List<TaskInfo2<B>> filterItems = new ArrayList<>();
        synchronized (runningTaskList) {
            Iterator stopResult = runningTaskList.iterator();

            while (stopResult.hasNext()) {
                TaskInfo2<B> task = (TaskInfo2<B>)stopResult.next();
                if (type == 1 && task.getScheduleStatus() != null && !task.getScheduleStatus().allowDownloadInMobile) {
                    int pauseResult = 8;
                    if (task.executor != null) {
                        pauseResult = task.executor.pause(-1);
                    }

                    // Unlike stop(), a pause result of 10 is not accepted here, so such a task
                    // stays in runningTaskList.
                    if (pauseResult == 8) {
                        DownloadLogger.log(TAG, "stop current task by filter success:", task.getName());
                        task.setPriority(-1);
                        filterItems.add(task);
                    } else {
                        DownloadLogger.log(TAG, "stop current task by filter failed:", task.getName());
                    }
                }
            }

            if (filterItems.size() == 0) {
                return false;
            }

            runningTaskList.removeAll(filterItems);
        }

        synchronized (pendingTaskList) {
            pendingTaskList.addAll(0, filterItems);
            List cloneList = new ArrayList();
            Iterator iterator = pendingTaskList.iterator();

            while (iterator.hasNext()) {
                TaskInfo2<B> taskInfo2 = (TaskInfo2<B>)iterator.next();
                // Pending tasks with the same mobile restriction also get -1, so pollNextTask will
                // not start them later; the list is then rebuilt from a copy in the same order.
                if (type == 1 && taskInfo2.getScheduleStatus() != null && !taskInfo2.getScheduleStatus().allowDownloadInMobile) {
                    taskInfo2.setPriority(-1);
                }

                cloneList.add(taskInfo2);
            }

            pendingTaskList.clear();
            pendingTaskList.addAll(cloneList);
            clearWorkingIfAllStopped();
        }

        DownloadLogger.log(TAG, "stop task by filter success");
        return true;
    }

    @Override
    public void unregisterListener(IDownloadTaskListener<B> listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized boolean pause(String taskId) {
        TaskInfo2<B> task = getTaskById(taskId);
        if (task == null) {
            DownloadLogger.log(TAG, "pause task id, task is null");
            return false;
        } else {
            if (runningTaskList.contains(task)) {
                int pauseStatus = task.executor != null ? task.executor.pause() : 8;
                if (pauseStatus == 8 || pauseStatus == 10) {
                    DownloadLogger.log(TAG, "pause task id,pause success:", taskId);
                    runningTaskList.remove(task);
                    pendingTaskList.offer(task);
                    // With autoRunning on, start() refills the slot, and working is cleared if
                    // that start fails.
                    if (autoRunning && !start()) {
                        working = false;
                    }
                    return true;
                }

                DownloadLogger.log(TAG, "pause task id,pause fail:", taskId);
            } else {
                DownloadLogger.log(TAG, "pause task id, current excuted list do not contains current task");
            }
            return false;
        }
    }

    @Override
    public synchronized boolean stop(String taskId) {
        TaskInfo2<B> task = getTaskById(taskId);
        if (task == null) {
            DownloadLogger.log(TAG, "stop task id, task is null");
            return false;
        }

        if (runningTaskList.contains(task)) {
            int status = task.executor != null ? task.executor.pause(-1) : 8;
            if (status == 8 || status == 10) {
                DownloadLogger.log(TAG, "stop task id success:", task.getName());
                task.setPriority(-1);
            } else {
                DownloadLogger.log(TAG, "stop task id,stop fail:", task.getName());
            }

            runningTaskList.remove(task);
            pendingTaskList.addFirst(task);
        }
        if (pendingTaskList.contains(task)) {
            DownloadLogger.log(TAG, "stop task in mTobeExcuted list:" + task.getName());
            task.setPriority(-1);
        }

        // start() then fills the freed slot; the stopped task now holds -1, so pollNextTask skips
        // it.
        if (autoRunning && !start()) {
            this.working = false;
        }
        return true;
    }

    @Override
    public synchronized boolean start(String taskId) {
        TaskInfo2<B> taskInfo2 = getTaskById(taskId);
        if (taskInfo2 == null) {
            return false;
        } else {
            if (taskInfo2.executor == null) {
                BaseTaskExecutor<B> downloadTask = downloadTaskCreator.createDownloadTask(taskInfo2.getName());
                if (downloadTask != null) {
                    taskInfo2.executor = downloadTask;
                    downloadTask.setListener(taskListener);
                }
            }

            BaseTaskExecutor<B> downloadTask = taskInfo2.executor;
            if (downloadTask == null) {
                DownloadLogger.log(TAG, "start task id,mDownloadTask is null");
                return false;
            }

            // Passing true makes listeners hear onSDFull before the method returns false.
            if (checkSdCardFull(downloadTask.getBean(), true)) {
                DownloadLogger.log(TAG, "start task id,sdcard is full");
                return false;
            }

            if (taskInfo2.executor == null) {
                DownloadLogger.log(TAG, "start task id,check before start,mDownloadTask is null");
                return false;
            }

            int status = taskInfo2.executor.start(-1);
            if (1 == status) {
                taskInfo2.setPriority(1);
                DownloadLogger.log(TAG, "start task id,task success:", taskInfo2.getName());
                if (!runningTaskList.contains(taskInfo2)) {
                    // isFullParallel returns false here, so no task is ejected in this class; when
                    // an override reports full, the last running task is paused and put at the
                    // front of pendingTaskList to make room.
                    if (isFullParallel()) {
                        TaskInfo2<B> toeject = runningTaskList.getLast();
                        if (toeject != null && toeject.executor != null) {
                            DebugLog.v(TAG, "task list is full,eject last task:" + toeject.getName());
                            toeject.executor.pause();
                        }

                        runningTaskList.remove(toeject);
                        pendingTaskList.addFirst(toeject);
                    }

                    // Removal from pending comes before the offer, so the task sits in only one
                    // list.
                    pendingTaskList.remove(taskInfo2);
                    runningTaskList.offer(taskInfo2);
                    DebugLog.logDetail(TAG, "mTobeExecuted size:", Integer.valueOf(pendingTaskList.size()));
                    DebugLog.logDetail(TAG, "mCurrentExecuted size:", Integer.valueOf(runningTaskList.size()));
                }

                // working is set even when the task was already in runningTaskList.
                working = true;
                return true;
            } else {
                DownloadLogger.log(TAG, "start task id,task fail:", taskInfo2.getName(), ",status:", Integer.valueOf(status));
                return false;
            }
        }
    }

    @Override
    public boolean hasTaskRunning() {
        return false;
    }

    @Override
    public boolean isEmptyParallel() {
        return false;
    }

    @Override
    public boolean isFullParallel() {
        return false;
    }

    /**
     * Orders pending tasks by their schedule status through the current taskSchedule; with no
     * schedule every pair compares equal, and because the sort is stable the order stays as it
     * was.
     */
    private class TaskComparator implements Comparator<TaskInfo2<B>> {
        TaskComparator() {
        }

        @Override
        public int compare(TaskInfo2<B> task1, TaskInfo2<B> task2) {
            return taskSchedule != null ? taskSchedule.compare(task1.getScheduleStatus(), task2.getScheduleStatus()) : 0;
        }
    }

}
