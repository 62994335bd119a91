package com.iqiyi.video.download.filedownload.taskmgr;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Lets one task run at a time; the others wait.
 */
public class ExclusiveTaskManager<B extends ITaskBean> extends UniversalTaskManager<B> {

    public ExclusiveTaskManager() {
        super("ExclusiveTaskManager", 1);
    }
}
