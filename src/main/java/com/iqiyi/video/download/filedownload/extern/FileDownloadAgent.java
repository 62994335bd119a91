package com.iqiyi.video.download.filedownload.extern;

import android.content.Context;

import com.iqiyi.video.download.filedownload.FileDownloadManager;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * What the app's code calls to download a file: the task goes to the file download manager and
 * the callback hears of it. The host's switches and traffic state come through the interceptor
 * that the host registers with setFileDownloadInterceptor, which is null while it registers none.
 */
public class FileDownloadAgent {

    private static Context appContext;
    private static IFileDownloadInterceptor interceptor;

    public static void addDownloadTask(Context context, FileDownloadObject task, FileDownloadCallback callback) {
        appContext = context.getApplicationContext();
        FileDownloadManager.registerCallback(task.getId(), callback);
        FileDownloadManager.getInstance(context).addTask(task);
    }

    public static void addFileDownloadTask(Context context, FileDownloadObject task, FileDownloadCallback callback) {
        addDownloadTask(context, task, callback);
    }

    public static void startDownloadTask(Context context, FileDownloadObject task, FileDownloadCallback callback) {
        addDownloadTask(context, task, callback);
    }

    public static void unregisterFileDownloadCallback(String id, FileDownloadCallback callback) {
        FileDownloadManager.unregisterCallback(id, callback);
    }

    public static void stopDownload() {
        if (appContext != null) {
            FileDownloadManager.getInstance(appContext).stopAll();
        }
    }

    public static void resumeDownload() {
        if (appContext != null) {
            FileDownloadManager.getInstance(appContext).resumeAll();
        }
    }

    public static void setFileDownloadInterceptor(IFileDownloadInterceptor fileDownloadInterceptor) {
        interceptor = fileDownloadInterceptor;
    }

    public static IFileDownloadInterceptor getFileDownloadInterceptor() {
        return interceptor;
    }

    public static IFileDownloadInterceptor getSwitchProvider() {
        return interceptor;
    }

    public static IFileDownloadInterceptor getSwitchApi() {
        return interceptor;
    }

    public static IFileDownloadInterceptor getTrafficProvider() {
        return interceptor;
    }

    public static IFileDownloadInterceptor getTrafficApi() {
        return interceptor;
    }

    public static IFileDownloadInterceptor getCubeDownloadProvider() {
        return interceptor;
    }
}
