package com.iqiyi.video.download.engine.taskmgr;

/**
 * Hears what a task manager's tasks and the manager itself go through.
 */
public interface IDownloadTaskListener<B> {
    void onPrepare();

    void onStart(B bean);

    void onDoing(B bean, long speed);

    void onPause(B bean);

    void onComplete(B bean);

    void onError(B bean, String errorMessage);

    void onSDFull(B bean);

    void onPauseAll();

    void onFinishAll();

    void onNoDowningTask();
}
