package com.iqiyi.video.download.engine.taskmgr;

import com.iqiyi.video.download.engine.task.TaskInfo2;
import com.iqiyi.video.download.engine.task.BaseTaskExecutor;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Factory contract that, for a given version string, returns both the task info holding a bean and
 * the executor that runs it.
 */
public interface IDownloadTaskCreator<B extends ITaskBean> {

    /**
     * 创建任务TaskInfo2
     */
    TaskInfo2<B> createTaskBean(String version);

    /**
     * 创建下载任务对象
     *
     * @return <code>BaseTaskExecutor</code>
     */
    BaseTaskExecutor<B> createDownloadTask(String version);
}
