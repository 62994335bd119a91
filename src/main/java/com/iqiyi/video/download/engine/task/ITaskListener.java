package com.iqiyi.video.download.engine.task;

/**
 * Hears what becomes of a task's bean: started, progressing to an offset, paused, done, failed or
 * aborted.
 */
public interface ITaskListener<B> {

    void onStart(B bean);

    void onDoing(B bean, long offset);

    void onPause(B bean);

    void onComplete(B bean);

    void onError(B bean, String error, boolean errorBySystem);

    void onAbort(B bean);
}
