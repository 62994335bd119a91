package org.velreren.basecore.widget.ptr.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the layout's events to its refresh view, its load view and the callbacks added to it,
 * in that order.
 */
public class PtrUICallbackHolder implements PtrUICallback {
    private PtrAbstractLayout layout;
    private PtrIndicator indicator;
    private PtrUICallback refreshViewCallback;
    private PtrUICallback loadViewCallback;
    private final List<PtrUICallback> callbacks = new ArrayList<>();

    public void setRefreshViewCallback(PtrUICallback callback) {
        refreshViewCallback = callback;
        callback.onInit(layout, indicator);
    }

    public void setLoadViewCallback(PtrUICallback callback) {
        loadViewCallback = callback;
        callback.onInit(layout, indicator);
    }

    public void addUICallback(PtrUICallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
            callback.onInit(layout, indicator);
        }
    }

    public void removeUICallback(PtrUICallback callback) {
        if (callbacks.remove(callback)) {
            callback.onRemove();
        }
    }

    private List<PtrUICallback> all() {
        List<PtrUICallback> all = new ArrayList<>(callbacks.size() + 2);
        if (refreshViewCallback != null) {
            all.add(refreshViewCallback);
        }
        if (loadViewCallback != null) {
            all.add(loadViewCallback);
        }
        all.addAll(callbacks);
        return all;
    }

    @Override
    public void onInit(PtrAbstractLayout layout, PtrIndicator indicator) {
        this.layout = layout;
        this.indicator = indicator;
    }

    @Override
    public void onPrepare() {
        for (PtrUICallback callback : all()) {
            callback.onPrepare();
        }
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        for (PtrUICallback callback : all()) {
            callback.onPositionChange(isUnderTouch, status);
        }
    }

    @Override
    public void onBeginRefresh() {
        for (PtrUICallback callback : all()) {
            callback.onBeginRefresh();
        }
    }

    @Override
    public void onComplete(String tips, int duration) {
        for (PtrUICallback callback : all()) {
            callback.onComplete(tips, duration);
        }
    }

    @Override
    public void onReset() {
        for (PtrUICallback callback : all()) {
            callback.onReset();
        }
    }

    @Override
    public void onNoMoreDataRefresh() {
        for (PtrUICallback callback : all()) {
            callback.onNoMoreDataRefresh();
        }
    }

    @Override
    public void onRemove() {
        for (PtrUICallback callback : all()) {
            callback.onRemove();
        }
    }
}
