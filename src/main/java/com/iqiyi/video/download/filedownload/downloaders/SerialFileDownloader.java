/*
 * Variant of BaseFileDownloader that differs only by giving the base constructor a new
 * SerialTaskManager and naming itself with TAG; every other behaviour is inherited unchanged.
 */
package com.iqiyi.video.download.filedownload.downloaders;

import android.content.Context;

import com.iqiyi.video.download.filedownload.downloader.base.BaseFileDownloader;
import com.iqiyi.video.download.filedownload.taskmgr.SerialTaskManager;
import com.iqiyi.video.download.recom.db.task.RecomDBTaskManager;

public class SerialFileDownloader extends BaseFileDownloader {
    public static final String TAG = "SerialFileDownloader";

    public SerialFileDownloader(Context context, RecomDBTaskManager dbTaskManager) {
        // The database task manager is forwarded as given; this class keeps no field for it.
        super(context, new SerialTaskManager<>(), dbTaskManager);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
