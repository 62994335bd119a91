package com.iqiyi.video.download.filedownload.taskmgr;

import com.iqiyi.video.download.filedownload.constant.TaskConfig;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Runs tasks side by side, as many at once as the config's slice count; a count of 0 sets no
 * limit.
 */
public class UniversalTaskManager<B extends ITaskBean> extends BaseFileTaskManager<B> {
    private final int parallel;

    public UniversalTaskManager(TaskConfig config) {
        this("UniversalTaskManager", config.getSliceCount());
    }

    protected UniversalTaskManager(String name, int parallel) {
        super(name);
        this.parallel = parallel;
    }

    @Override
    public boolean hasTaskRunning() {
        return !isAllStop();
    }

    @Override
    public boolean isEmptyParallel() {
        return runningTaskList.isEmpty();
    }

    @Override
    public boolean isFullParallel() {
        return parallel > 0 && runningTaskList.size() >= parallel;
    }
}
