package com.valrovia.addon.sdk.cloud.upload.api.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the upload services' task states on to the observers. An observer registered for all
 * uploads hears every task, whatever its observer key, on the thread that reports the state.
 */
public class UploadStateObservable {
    private static final UploadStateObservable INSTANCE = new UploadStateObservable();

    private final List<UploadStateObserver> allObservers = new CopyOnWriteArrayList<>();

    public static UploadStateObservable getInstance() {
        return INSTANCE;
    }

    public void registerAllObserver(UploadStateObserver observer) {
        if (!allObservers.contains(observer)) {
            allObservers.add(observer);
        }
    }

    public void onPrepareUpload(String observerKey, Object data) {
        for (UploadStateObserver observer : allObservers) {
            observer.onPrepareUpload(data);
        }
    }

    public void onStartUpload(String observerKey, Object data) {
        for (UploadStateObserver observer : allObservers) {
            observer.onStartUpload(data);
        }
    }

    public void onProgressUpload(String observerKey, Object data) {
        for (UploadStateObserver observer : allObservers) {
            observer.onUploadingProgress(data);
        }
    }

    public void onPauseUpload(String observerKey, Object data) {
        for (UploadStateObserver observer : allObservers) {
            observer.onPauseUpload(data);
        }
    }

    public void onFinishUpload(String observerKey, Object data) {
        for (UploadStateObserver observer : allObservers) {
            observer.onFinishUpload(data);
        }
    }

    public void onErrorUpload(String observerKey, Object data, int error) {
        for (UploadStateObserver observer : allObservers) {
            observer.onErrorUpload(data, error);
        }
    }

    public void onDeleteUpload(String observerKey, Object data) {
        for (UploadStateObserver observer : allObservers) {
            observer.onDeleteUpload(data);
        }
    }
}
