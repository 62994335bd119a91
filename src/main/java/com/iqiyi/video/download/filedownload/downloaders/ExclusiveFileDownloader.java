/*
 * Specializes BaseFileDownloader only through the task manager it supplies: each instance builds
 * its own ExclusiveTaskManager and hands it, with the context and database service, to the base
 * constructor, while getName reports TAG.
 */
package com.iqiyi.video.download.filedownload.downloaders;

import android.content.Context;

import com.iqiyi.video.download.filedownload.downloader.base.BaseFileDownloader;
import com.iqiyi.video.download.filedownload.taskmgr.ExclusiveTaskManager;
import com.iqiyi.video.download.recom.db.task.RecomDBTaskManager;

/**
 * 用于只允许一个任务运行的下载器，不存在并发下载的情况
 */
public class ExclusiveFileDownloader extends BaseFileDownloader {
    public static final String TAG = "ExclusiveFileDownloader";

    /**
     * @param recomDBTaskManager 数据库服务
     */
    public ExclusiveFileDownloader(Context context, RecomDBTaskManager recomDBTaskManager) {
        // The manager is created here rather than passed in, so every ExclusiveFileDownloader
        // holds a separate instance.
        super(context, new ExclusiveTaskManager<>(), recomDBTaskManager);
    }

    @Override
    public String getName() {
        return TAG;
    }

}
