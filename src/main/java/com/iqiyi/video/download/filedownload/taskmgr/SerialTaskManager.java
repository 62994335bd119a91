package com.iqiyi.video.download.filedownload.taskmgr;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Runs its tasks one after another.
 */
public class SerialTaskManager<B extends ITaskBean> extends UniversalTaskManager<B> {

    public SerialTaskManager() {
        super("SerialTaskManager", 1);
    }
}
