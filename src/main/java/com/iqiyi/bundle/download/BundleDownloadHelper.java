package com.iqiyi.bundle.download;

import android.content.Context;

import com.iqiyi.bundle.patch.PatchInfo;
import com.iqiyi.bundle.utils.BundleConstant;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Hands bundle downloads to the file downloader. A bundle is fetched into the temp folder under
 * its file name; the loader moves it when it completes. Tasks are kept by bundle URL until they
 * finish, so a group can start one again and a refresh waits for the running ones.
 */
public class BundleDownloadHelper {

    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    private static class Task {
        final Context context;
        final String bundleType;
        final FileDownloadObject object;
        final FileDownloadCallback callback;

        Task(Context context, String bundleType, FileDownloadObject object, FileDownloadCallback callback) {
            this.context = context;
            this.bundleType = bundleType;
            this.object = object;
            this.callback = callback;
        }
    }

    public static FileDownloadObject buildDownloadObject(String bundleType, PatchInfo patchInfo) {
        String fileName = patchInfo.buildFileName(bundleType);
        FileDownloadObject object = new FileDownloadObject.Builder()
                .url(patchInfo.getUrl())
                .fileName(fileName)
                .filePath(BundleConstant.TEMP_BASE_PATH + fileName)
                .groupName(bundleType)
                .supportBreakpoint(true)
                .allowMobileNetwork(true)
                .build();
        return object;
    }

    public static void download(Context context, final FileDownloadObject object, final FileDownloadCallback callback) {
        final String url = object.getId();
        FileDownloadCallback tracking = new FileDownloadCallback() {
            @Override
            public void onStart(FileDownloadObject o) {
                callback.onStart(o);
            }

            @Override
            public void onDownloading(FileDownloadObject o) {
                callback.onDownloading(o);
            }

            @Override
            public void onComplete(FileDownloadObject o) {
                TASKS.remove(url);
                FileDownloadAgent.unregisterFileDownloadCallback(url, this);
                callback.onComplete(o);
            }

            @Override
            public void onError(FileDownloadObject o) {
                callback.onError(o);
            }

            @Override
            public void onAbort(FileDownloadObject o) {
                callback.onAbort(o);
            }
        };
        TASKS.put(url, new Task(context.getApplicationContext(), object.getGroupName(), object, tracking));
        FileDownloadAgent.addDownloadTask(context, object, tracking);
    }

    /**
     * Starts the bundle at this URL again when it was handed on and has not finished; a running
     * download goes on as it is.
     */
    public static void resumeDownload(String url) {
        Task task = url == null ? null : TASKS.get(url);
        if (task != null) {
            FileDownloadAgent.addDownloadTask(task.context, task.object, task.callback);
        }
    }

    /**
     * A bundle type is fetched afresh only when none of its downloads is still unfinished.
     */
    public static boolean needRefresh(String bundleType) {
        for (Task task : TASKS.values()) {
            if (bundleType.equals(task.bundleType)) {
                return false;
            }
        }
        return true;
    }
}
