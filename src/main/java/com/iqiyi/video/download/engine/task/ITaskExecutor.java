package com.iqiyi.video.download.engine.task;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Runs one task bean: start, pause and abort move its status, and its listener hears of each
 * change.
 */
public interface ITaskExecutor<B extends ITaskBean> {

    int start(int... specificStatus);

    int pause(int... specificStatus);

    boolean abort();

    B getBean();

    long getCompleteSize();

    String getId();

    int getStatus();

    void setStatus(int status);

    ITaskListener<B> getListener();

    void setListener(ITaskListener<B> listener);
}
