package com.valrovia.addon.sdk.cloud.upload.api.observer;

/**
 * Told of an upload task's states by UploadStateObservable; each callback gets the task's data.
 */
public interface UploadStateObserver {
    void onPrepareUpload(Object param);

    void onStartUpload(Object param);

    void onUploadingProgress(Object param);

    void onPauseUpload(Object param);

    void onFinishUpload(Object param);

    void onErrorUpload(Object param, int error);

    void onDeleteUpload(Object param);
}
