/*
 * Tracks the download state of each bundle in one group, keyed by download URL, and notifies at
 * most one bound callback once the group finishes. A bundle must first be registered with
 * markWaiting, which the constructor does for the first one; the other mark methods ignore
 * unregistered URLs. markSuccess adds to the ready list and rechecks completion. markFailed
 * reports the error at once. bindCallback stores a callback, checks right away, and can restart
 * unfinished downloads. A callback is cleared after it fires.
 */
package com.iqiyi.bundle.cnt;

import com.iqiyi.bundle.download.BundleDownloadHelper;
import com.iqiyi.bundle.download.DownloaderState;
import com.iqiyi.bundle.patch.PatchInfo;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bundle管理组
 */
public class BundleGroup {

    private String key;

    /**
     * One entry per registered URL; its size is the number of bundles the group waits for.
     */
    private ConcurrentHashMap<String, DownloaderState> stateByBundle;

    /**
     * Bundles in the order they succeeded; completion compares its size with the map size.
     */
    private ArrayList<PatchInfo> readyBundles;

    /**
     * Holds null when nothing is bound, so the notify steps do nothing.
     */
    private FetchCNTBundleCallback pendingCallback;

    public BundleGroup(String bundleGroup, PatchInfo patchInfo) {
        key = bundleGroup;
        stateByBundle = new ConcurrentHashMap<>();
        readyBundles = new ArrayList<>();
        markWaiting(patchInfo);
    }

    public ArrayList<PatchInfo> getBundles() {
        return readyBundles;
    }

    public void markFailed(PatchInfo patchInfo) {
        // Only URLs registered by markWaiting change state; a failure is reported to the bound
        // callback right away, without waiting for the rest.
        if (stateByBundle.containsKey(patchInfo.getUrl())) {
            stateByBundle.put(patchInfo.getUrl(), DownloaderState.FAIL);

            if (pendingCallback != null) {
                pendingCallback.onError(patchInfo.getUrl());
                pendingCallback = null;
            }
        }
    }

    public void markDownloading(PatchInfo patchInfo) {
        if (stateByBundle.containsKey(patchInfo.getUrl())) {
            stateByBundle.put(patchInfo.getUrl(), DownloaderState.DOWNLOADING);
        }
    }

    public void markSuccess(PatchInfo patchInfo) {
        if (stateByBundle.containsKey(patchInfo.getUrl())) {
            stateByBundle.put(patchInfo.getUrl(), DownloaderState.SUCCESS);
            // Adding the same URL twice would count it twice toward completion.
            readyBundles.add(patchInfo);

            notifyIfReady(false);
        }
    }

    /**
     * Registering a URL again resets it to WAITING but does not grow the map.
     */
    public void markWaiting(PatchInfo patchInfo) {
        stateByBundle.put(patchInfo.getUrl(), DownloaderState.WAITING);
    }

    /**
     * 挂载回调并检测状态
     *
     * @param callback
     */
    public void bindCallback(FetchCNTBundleCallback callback) {
        pendingCallback = callback;

        // Passing true lets the check resume downloads; passing null only unbinds, because the
        // check skips a null callback.
        notifyIfReady(true);
    }

    /**
     * 检测回调状态
     * 回调方式: 完成=>失败=>下载
     *
     * @param startWaitingTask 是否启动未完成的下载任务
     */
    private void notifyIfReady(boolean startWaitingTask) {
        if (pendingCallback != null) {
            // For example, with three URLs registered and three successes, onSuccess gets all
            // three and the callback is cleared.
            if (readyBundles.size() == stateByBundle.size()) {
                pendingCallback.onSuccess(readyBundles);
                pendingCallback = null;
                return;
            }

            // Each URL reached before a failed one is passed to resumeDownload when
            // startWaitingTask is set, including URLs that already succeeded; the first failed URL
            // found ends the scan with onError.
            for (String key : stateByBundle.keySet()) {
                if (stateByBundle.get(key) == DownloaderState.FAIL) {
                    pendingCallback.onError(key);
                    pendingCallback = null;
                    return;
                }

                if (startWaitingTask) {
                    BundleDownloadHelper.resumeDownload(key);
                }
            }
        }
    }
}
