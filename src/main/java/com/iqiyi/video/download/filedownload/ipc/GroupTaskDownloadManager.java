/*
 * Groups a list of file downloads so a caller gets one set of group-level events instead of one
 * set per file. startGroupDownload builds a single GroupProgressCallback for the list and
 * registers a forwarding callback with FileDownloadManager for each item id, so every per-file
 * event reaches that shared object. The shared object keeps per-id state and completed-byte maps
 * and sums them into one GroupTaskInfo. It reports progress, completion and error through
 * IGroupTaskCallback, and passes starts and aborts on as pending. When the first item asks for
 * group progress, a pool task fetches remote file sizes, and the completion and error paths block
 * until that task marks the total ready.
 */
package com.iqiyi.video.download.filedownload.ipc;

import com.iqiyi.video.download.filedownload.bean.GroupTaskInfo;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.FileDownloadManager;
import com.iqiyi.video.download.filedownload.callback.IGroupTaskCallback;
import com.iqiyi.video.download.filedownload.http.FileDownloadProxy;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPools;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.constant.AppConstants;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Holds no state of its own; all tracking lives in the per-group callback object created by
 * startGroupDownload.
 */
public class GroupTaskDownloadManager {
    private static final String LOG_TAG = "GroupTaskDownloadManager";

    /**
     * Registers one anonymous callback per item id with FileDownloadManager. Each of its five
     * methods passes the event unchanged to innerCallback and does nothing when innerCallback is
     * null, so every item in a group feeds the same inner instance.
     */
    private static void bindInnerCallbacks(List<FileDownloadObject> objs,
                                           final FileDownloadCallback innerCallback) {
        // A null or empty list registers nothing, so no group events are ever reported for it.
        if (objs == null || objs.isEmpty()) {
            return;
        }
        for (FileDownloadObject item : objs) {
            FileDownloadManager.registerCallback(item.getId(), new FileDownloadCallback() {
                @Override
                public void onAbort(FileDownloadObject downloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onAbort(downloadObject);
                    }
                }

                @Override
                public void onComplete(FileDownloadObject downloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onComplete(downloadObject);
                    }
                }

                @Override
                public void onDownloading(FileDownloadObject downloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onDownloading(downloadObject);
                    }
                }

                @Override
                public void onError(FileDownloadObject downloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onError(downloadObject);
                    }
                }

                @Override
                public void onStart(FileDownloadObject downloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onStart(downloadObject);
                    }
                }
            });
        }
    }

    /**
     * Only wires callbacks: it builds the group tracker and registers forwarding callbacks for
     * each item id, and does not itself queue any download. The group-progress mode is read from
     * the first item alone, so the flags on later items are ignored; a null or empty list leaves
     * it false.
     */
    public static void startGroupDownload(List<FileDownloadObject> objs, IGroupTaskCallback gcallback) {

        boolean showGroupProgress = false;
        if (objs != null && objs.size() > 0) {
            showGroupProgress = objs.get(0).isGroupProgress();
        }

        // One tracker serves the whole list, so its maps and GroupTaskInfo are shared by events
        // from every item.
        GroupProgressCallback innerCallback = new GroupProgressCallback(
                objs, gcallback, showGroupProgress);
        bindInnerCallbacks(objs, innerCallback);
    }

    /**
     * Combines per-item events into group events. Its maps are plain HashMaps updated by whichever
     * threads deliver download callbacks, while totalSize and totalSizeStatus are also written by
     * the size-fetch task on the download pool.
     */
    private static class GroupProgressCallback implements FileDownloadCallback {
        /**
         * Per-item states stored in downloadObjStates and also returned by getGroupState for the
         * group as a whole.
         */
        private static final int STATE_PENDING = 0;
        private static final int STATE_COMPLETE = 1;
        private static final int STATE_ERROR = -1;

        /**
         * Progress of the background size fetch. Only PENDING has an effect: it makes the
         * completion and error paths wait and makes updateProgress drop group progress events.
         */
        private static final int TOTAL_SIZE_PENDING = -1;
        private static final int TOTAL_SIZE_READY =  1;
        private static final int TOTAL_SIZE_FAILED =  0;

        /**
         * Volatile because the pool task sets it while callback threads read it to decide whether
         * to wait.
         */
        private volatile int totalSizeStatus = TOTAL_SIZE_PENDING;
        /**
         * The same instance is updated and passed to every IGroupTaskCallback call.
         */
        private GroupTaskInfo groupInfo = new GroupTaskInfo();
        private List<FileDownloadObject> downloadObjects;
        private IGroupTaskCallback callback;
        /**
         * Keyed by item id, so items that share an id collapse into one entry; the completed count
         * and group state then cover fewer entries than totalCount, which uses the list size.
         */
        private HashMap<String, Integer> downloadObjStates = new HashMap<>();
        /**
         * Last completed byte count per id, seeded with 0 so the sum in updateProgress also covers
         * items that have not reported yet.
         */
        private HashMap<String, Long> downloadObjSizes = new HashMap<>();
        /**
         * Starts as the sum of the known item sizes and can grow when the pool task adds sizes
         * fetched for items without a positive known size.
         */
        private volatile long totalSize;
        /**
         * Monitor that the pool task notifies once the size fetch finishes; onComplete and onError
         * wait on it.
         */
        private volatile Object totalSizeLock = new Object();
        /**
         * Copied from the first item by startGroupDownload; when true, group totals are only
         * reported once the size fetch is no longer pending.
         */
        private boolean groupProgress;

        /**
         * With a null or empty list nothing is tracked: both maps stay empty, no GroupTaskInfo
         * field is set and no size fetch starts.
         */
        public GroupProgressCallback(List<FileDownloadObject> downloadObjects,
                                     IGroupTaskCallback callback, boolean groupProgress) {
            this.downloadObjects = downloadObjects;
            this.callback = callback;
            this.groupProgress = groupProgress;

            if (downloadObjects != null && downloadObjects.size() > 0) {
                //计算总的批量下载大小
                for (FileDownloadObject item : downloadObjects) {
                    // Negative sizes mean unknown and are skipped; for example sizes 100, -1 and
                    // 300 give an initial total of 400, leaving the unknown item for the size
                    // fetch.
                    if (item.totalSize >= 0) {
                        totalSize += item.totalSize;
                    }

                    downloadObjStates.put(item.getId(), STATE_PENDING);
                    //init state
                    downloadObjSizes.put(item.getId(), 0l);
                }

                groupInfo.setDownloadedBytes(0);
                groupInfo.setTotalBytes(totalSize);

                // The group key comes from the first item only.
                groupInfo.setGroupKey(downloadObjects.get(0).getGroupName());
                groupInfo.setTotalCount(downloadObjects.size());
                groupInfo.setPendingTasks(this.downloadObjects);

                // The fetch runs asynchronously, so the constructor returns before totalSize is
                // final.
                if (groupProgress) {
                    fetchTotalSize();
                }

            }
        }

        /**
         * Returns complete only when every tracked item is complete, so an empty map also counts
         * as complete. The first error entry it meets ends the scan, and an error outranks any
         * pending entry.
         */
        private int getGroupState() {
            boolean isComplete = true;
            boolean isError = false;
            for (Map.Entry<String, Integer> item : downloadObjStates.entrySet()) {
                if (item.getValue() == STATE_COMPLETE) {

                    continue;
                } else if (item.getValue() == STATE_PENDING) {
                    isComplete = false;
                    isError = false;
                    continue;
                } else if (item.getValue() == STATE_ERROR) {
                    isError = true;
                    break;
                }
            }

            if (isError) {
                return STATE_ERROR;
            } else if (isComplete) {
                return STATE_COMPLETE;
            } else {
                return STATE_PENDING;
            }

        }

        /**
         * Records one item's progress and reports the group total. Sizes are stored per id and
         * summed again on every call, so a repeated report for the same item replaces its earlier
         * value instead of adding to it.
         */
        private void updateProgress(FileDownloadObject downloadObject) {

            // A negative complete size keeps the value stored earlier for this id.
            if (downloadObject.getCompleteSize() >= 0) {
                downloadObjSizes.put(downloadObject.getId(), downloadObject.getCompleteSize());
            }
            DownloadLogger.log(LOG_TAG, groupInfo.getGroupKey() + " " + downloadObject.getFileName()
                   + " " + downloadObject.getDownloadPercent() + "%");

            if (callback != null) {
                long completeSize = 0;
                // Example: with two items at 50 and 0 bytes, a report of 120 for the first gives
                // completeSize 120, and a later report of 30 for the second gives 150.
                for (Map.Entry<String, Long> item : downloadObjSizes.entrySet()) {
                    completeSize += item.getValue();
                }
                DownloadLogger.log(LOG_TAG, groupInfo.getGroupKey() + " groupProgress:" + groupInfo.getPercent() + "%"
                + " completeSize = " + completeSize);
                groupInfo.setCurrentTask(downloadObject);
                groupInfo.setDownloadedBytes(completeSize);
                if (groupProgress) {
                    // While the size fetch is pending, the group progress event is dropped rather
                    // than queued. Downloaded bytes are still recorded, so the first report after
                    // the fetch carries the current sum.
                    if (totalSizeStatus == TOTAL_SIZE_PENDING) {

                        DebugLog.v(LOG_TAG, groupInfo.getGroupKey() + " wait for totalsize "
                                + "onDownloading");
                    } else {

                        // Sets totalBytes again here because the pool task may have grown
                        // totalSize since construction.
                        groupInfo.setTotalBytes(totalSize);
                        callback.onDownloading(groupInfo);
                    }
                } else {

                    callback.onDownloading(groupInfo);
                }

            }
        }

        /**
         * Looks up remote sizes on DownloadThreadPools.executor so that the constructor does not
         * wait for the lookups.
         */
        private void fetchTotalSize() {
            DownloadThreadPools.executor.submit(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Reads the mode and key again from the first item,
                                                        // so the fetch proceeds only if that item still
                                                        // reports group progress when the task runs.
                                                        boolean groupProgress = false;
                                                        String groupKey = "";
                                                        if (downloadObjects != null && downloadObjects.size() > 0) {
                                                            groupProgress = downloadObjects.get(0).isGroupProgress();
                                                            groupKey = downloadObjects.get(0).getGroupName();
                                                        }

                                                        if (groupProgress) {
                                                            long size = 0;
                                                            for (FileDownloadObject item : downloadObjects) {
                                                                // A new FileDownloadProxy is made for each item, and
                                                                // the items are queried one after another.
                                                                FileDownloadProxy<? extends FileDownloadObject> proxy = new FileDownloadProxy(AppConstants.application);
                                                                size = proxy.getFileSize(item.getDownloadUrl());
                                                                if (size > 0) {
                                                                    // Only items whose size was unknown or zero at
                                                                    // construction add the fetched size, so sizes the
                                                                    // constructor already counted are not added twice;
                                                                    // for example a known 100 plus an unknown item
                                                                    // fetched as 250 gives 350.
                                                                    if (item.totalSize <= 0) {
                                                                        totalSize += size;
                                                                    }
                                                                } else {
                                                                    totalSizeStatus = TOTAL_SIZE_FAILED;
                                                                }
                                                                DownloadLogger.log(LOG_TAG, item.getFileName() + " filesize:" + size + " KB");
                                                            }

                                                            // Set after every item has been queried and before
                                                            // waiters are notified, so a thread woken from wait
                                                            // sees READY and leaves its loop.
                                                            totalSizeStatus = TOTAL_SIZE_READY;
                                                            DebugLog.v(LOG_TAG, groupKey + " mTotalSizeStatus:" + totalSizeStatus);
                                                            DebugLog.v(LOG_TAG, groupKey + " mTotalSize:" + totalSize);


                                                            // notifyAll wakes a waiting onComplete and a waiting
                                                            // onError alike, where notify would wake only one.
                                                            synchronized (totalSizeLock) {
                                                                totalSizeLock.notifyAll();
                                                            }
                                                        }
                                                    }
                                                }

            );

        }

        /**
         * An abort is reported as the group going pending, not as an error, and leaves the item's
         * state untouched.
         */
        @Override
        public void onAbort(FileDownloadObject downloadObject) {

            groupInfo.setCurrentTask(downloadObject);
            if (callback != null) {
                callback.onPending(groupInfo);
            }

            DownloadLogger.log(LOG_TAG, groupInfo.getGroupKey() + " onAbort");

        }

        /**
         * Marks the item complete, refreshes the count and progress, then reports group completion
         * only once every tracked id is complete.
         */
        @Override
        public void onComplete(FileDownloadObject downloadObject) {

            DownloadLogger.log(LOG_TAG, downloadObject.getFileName() + " onComplete");
            downloadObjStates.put(downloadObject.getId(), STATE_COMPLETE);

            // Counts by scanning the map instead of incrementing, so a repeated onComplete for the
            // same id does not raise the count.
            int completeCount = 0;

            for (Map.Entry<String, Integer> item : downloadObjStates.entrySet()) {
                if(item.getValue() == STATE_COMPLETE) {
                    completeCount++;
                }
            }

            groupInfo.setCompletedCount(completeCount);

            // Runs before the completion check so that the final byte sum is in groupInfo before
            // onComplete is sent; during a pending size fetch this progress event itself is
            // dropped.
            updateProgress(downloadObject);
            // Any pending or error entry holds back the group completion report.
            if (getGroupState() == STATE_COMPLETE) {

                if (groupProgress) {

                    // The final report needs the fetched total, so the callback thread blocks here
                    // until the pool task marks the sizes ready.
                    if (totalSizeStatus == TOTAL_SIZE_PENDING) {
                        synchronized (totalSizeLock) {
                            try {
                                DebugLog.v(LOG_TAG, groupInfo.getGroupKey() + " wait for totalsize onComplete");
                                // Checks the status again after each wake-up, so a spurious
                                // wake-up goes back to waiting.
                                while (totalSizeStatus == TOTAL_SIZE_PENDING) {
                                    totalSizeLock.wait();
                                }
                            } catch (InterruptedException e) {
                                // On interrupt the wait ends early and completion is still
                                // reported with whatever totalSize holds at that moment.
                                e.printStackTrace();
                            }

                            groupInfo.setTotalBytes(totalSize);
                            if (callback != null) {
                                callback.onComplete(groupInfo);
                                DownloadLogger.log(LOG_TAG, groupInfo.getGroupKey() + " onComplete");
                            }
                        }
                    } else {
                        // The fetch has already finished, so the total is final and no wait is
                        // needed.
                        groupInfo.setTotalBytes(totalSize);
                        if (callback != null) {
                            callback.onComplete(groupInfo);
                            DownloadLogger.log(LOG_TAG,groupInfo.getGroupKey() +  " onComplete");
                        }
                    }
                } else {

                    // Without group progress, totalBytes keeps the constructor's sum of known
                    // sizes.
                    if (callback != null) {
                        callback.onComplete(groupInfo);
                        DownloadLogger.log(LOG_TAG, groupInfo.getGroupKey() + " onComplete");
                    }
                }

            }

        }

        /**
         * Every progress tick goes through updateProgress, which may drop the group event while
         * sizes are being fetched.
         */
        @Override
        public void onDownloading(FileDownloadObject downloadObject) {
            updateProgress(downloadObject);
        }

        @Override
        public void onError(FileDownloadObject downloadObject) {
            DownloadLogger.log(LOG_TAG, downloadObject.getFileName()
                    + " onError:" + downloadObject.getErrorCode());
            // The error entry stays until the same id later reports onComplete. Because it stays,
            // every further onError from any item reports the group error again. Unlike
            // onComplete, this path does not refresh the completed count or the byte sum.
            downloadObjStates.put(downloadObject.getId(), STATE_ERROR);

            groupInfo.setCurrentTask(downloadObject);
            // The group error is reported as soon as any tracked item is in error, even while
            // others are still pending.
            if (getGroupState() == STATE_ERROR) {
                // With group progress on, the error report follows the same wait-then-report path
                // as onComplete, so the listener gets the fetched total.
                if (groupProgress) {
                    if (totalSizeStatus == TOTAL_SIZE_PENDING) {
                        synchronized (totalSizeLock) {
                            try {
                                DebugLog.v(LOG_TAG, groupInfo.getGroupKey() + "wait for totalsize "
                                        + "onError");
                                while (totalSizeStatus == TOTAL_SIZE_PENDING) {
                                    totalSizeLock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // After an interrupted wait the error is still reported, using the
                            // current totalSize.
                            groupInfo.setTotalBytes(totalSize);

                            if (callback != null) {
                                callback.onError(groupInfo);
                                DownloadLogger.log(LOG_TAG, groupInfo.getGroupKey() + " onError:"
                                        + groupInfo.getDescription());
                            }
                        }

                    } else {

                        groupInfo.setTotalBytes(totalSize);
                        if (callback != null) {
                            callback.onError(groupInfo);
                            DownloadLogger.log(LOG_TAG, groupInfo.getGroupKey() + " onError:"
                                    + groupInfo.getDescription());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(groupInfo);
                        DownloadLogger.log(LOG_TAG, groupInfo.getGroupKey() + " onError:"
                                + groupInfo.getDescription());
                    }
                }
            }

        }

        /**
         * A start is passed on as onPending with this item as the current task; item state and
         * progress are left unchanged.
         */
        @Override
        public void onStart(FileDownloadObject downloadObject) {
            groupInfo.setCurrentTask(downloadObject);

            if (callback != null) {
                callback.onPending(groupInfo);
            }

            DownloadLogger.log(LOG_TAG, groupInfo.getGroupKey() + " onStart");
        }
    }


}
