/*
 * Downloader driven by a TaskConfig: the config goes only into a new UniversalTaskManager, which
 * the base constructor receives with the context and database service, and getName identifies the
 * instance by TAG.
 */
package com.iqiyi.video.download.filedownload.downloaders;

import android.content.Context;

import com.iqiyi.video.download.filedownload.constant.TaskConfig;
import com.iqiyi.video.download.filedownload.downloader.base.BaseFileDownloader;
import com.iqiyi.video.download.filedownload.taskmgr.UniversalTaskManager;
import com.iqiyi.video.download.recom.db.task.RecomDBTaskManager;

public class UniversalFileDownloader extends BaseFileDownloader {

    public static final String TAG = "UniversalFileDownloader";

    /**
     * @param config             任务管理器的配置
     * @param recomDBTaskManager 数据库服务
     */
    public UniversalFileDownloader(Context context, TaskConfig config, RecomDBTaskManager recomDBTaskManager) {
        // The config is not stored by this class; it reaches the base class only through the task
        // manager built here.
        super(context, new UniversalTaskManager<>(config), recomDBTaskManager);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
