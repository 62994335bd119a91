package com.iqiyi.video.download.filedownload.taskmgr;

import com.iqiyi.video.download.engine.task.ITaskSchedule;
import com.iqiyi.video.download.engine.task.TaskInfo2;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskCreator;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskListener;
import com.iqiyi.video.download.engine.taskmgr.serial.ISerialTaskManager;

import java.util.List;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Runs a downloader's tasks: which run, which wait, and who hears of them.
 */
public interface IFileTaskManager<B extends ITaskBean> extends ISerialTaskManager<B> {
    boolean addTask(TaskInfo2<B> task);

    void addTasks(List<TaskInfo2<B>> tasks);

    void removeTask(TaskInfo2<B> task);

    void removeTaskById(String taskId);

    void removeTasks(List<TaskInfo2<B>> taskList);

    void removeTasksById(List<String> taskIdList);

    TaskInfo2<B> getTaskById(String taskId);

    String getTaskId(TaskInfo2<B> task);

    TaskInfo2<B> getRunningTask();

    List<TaskInfo2<B>> getRunningTaskList();

    boolean start();

    boolean start(String taskId);

    boolean startAll();

    boolean pause();

    boolean pause(String taskId);

    boolean stop();

    boolean stop(String taskId);

    boolean stopAll();

    void stopAndReset();

    boolean stopByFilter(int type);

    void notifyTaskFinished(TaskInfo2<B> task, boolean onError);

    boolean isAllStop();

    boolean hasTaskRunning();

    boolean isEmptyParallel();

    boolean isFullParallel();

    boolean isAutoRunning();

    void setAutoRunning(boolean auto);

    void setDownloadCreator(IDownloadTaskCreator<B> creator);

    void setTaskSchedule(ITaskSchedule<B> taskSchedule);

    void registerListener(IDownloadTaskListener<B> listener);

    void unregisterListener(IDownloadTaskListener<B> listener);

    List<IDownloadTaskListener<B>> getListeners();
}
