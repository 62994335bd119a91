package com.iqiyi.video.download.filedownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.http.FileDownloadProxy;
import com.iqiyi.video.download.filedownload.http.IFileDownload;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPools;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Runs the app's file downloads in this process. A task added here is downloaded on the download
 * threads, moved from its downloading path to its path when done, then verified and unzipped when
 * its config asks; the callbacks registered for its id hear of it on the main thread. Stopping
 * aborts the running downloads, which keep what they wrote; resuming starts every unfinished task
 * again from there.
 */
public class FileDownloadManager {

    private static final String TAG = "FileDownloadManager";
    private static final Map<String, List<FileDownloadCallback>> CALLBACKS = new ConcurrentHashMap<>();
    private static volatile FileDownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, FileDownloadObject> tasks = new ConcurrentHashMap<>();
    private final Map<String, IFileDownload<FileDownloadObject>> running = new ConcurrentHashMap<>();
    private volatile HCDNDownloaderCreator downloaderCreator;

    private FileDownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The native engine's creator, once the cube has loaded it; null while cube downloads are not
     * available.
     */
    public void setDownloaderCreator(HCDNDownloaderCreator creator) {
        downloaderCreator = creator;
    }

    public HCDNDownloaderCreator getCreator() {
        return downloaderCreator;
    }

    public static void registerCallback(String id, FileDownloadCallback callback) {
        if (id == null || callback == null) {
            return;
        }
        List<FileDownloadCallback> list = CALLBACKS.get(id);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            CALLBACKS.put(id, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public static void unregisterCallback(String id, FileDownloadCallback callback) {
        List<FileDownloadCallback> list = id == null ? null : CALLBACKS.get(id);
        if (list != null) {
            list.remove(callback);
        }
    }

    /**
     * Keeps the task and starts it, unless a download of the same id is running.
     */
    public void addTask(FileDownloadObject task) {
        tasks.put(task.getId(), task);
        start(task);
    }

    public void stopAll() {
        for (IFileDownload<FileDownloadObject> downloader : running.values()) {
            downloader.setRunning(false);
        }
    }

    public void resumeAll() {
        for (FileDownloadObject task : tasks.values()) {
            start(task);
        }
    }

    private synchronized void start(final FileDownloadObject task) {
        if (running.containsKey(task.getId())) {
            return;
        }
        final IFileDownload<FileDownloadObject> downloader = new FileDownloadProxy<>(context);
        downloader.setRunning(true);
        running.put(task.getId(), downloader);
        task.setStatus(4);
        post(task, 0);
        DownloadThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                int result = downloader.downloadFile(task, 1000, bean -> {
                    bean.setStatus(1);
                    post(bean, 1);
                });
                running.remove(task.getId());
                finish(task, result, downloader.isRunning());
            }
        });
    }

    /**
     * 1000 is a finished download; any other result is an abort when the download was stopped,
     * else an error.
     */
    private void finish(FileDownloadObject task, int result, boolean stillRunning) {
        DownloadLogger.log(TAG, task.getFileName(), " download result:", result);
        if (result != 1000) {
            task.setStatus(stillRunning ? 3 : 5);
            post(task, stillRunning ? 3 : 4);
            return;
        }
        File file = new File(task.getDownloadPath());
        boolean done = DownloadUtils.renameFile(new File(task.getDownloadingPath()), file)
                && DownloadUtils.verifyFile(task, file, null) != DownloadUtils.MODE_SUCCESS
                && DownloadUtils.checkUnzip(task, file);
        if (done) {
            tasks.remove(task.getId());
        }
        task.setStatus(done ? 2 : 3);
        post(task, done ? 2 : 3);
    }

    /**
     * what: 0 start, 1 downloading, 2 complete, 3 error, 4 abort.
     */
    private void post(final FileDownloadObject task, final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<FileDownloadCallback> list = CALLBACKS.get(task.getId());
                if (list == null) {
                    return;
                }
                for (FileDownloadCallback callback : list) {
                    switch (what) {
                        case 0:
                            callback.onStart(task);
                            break;
                        case 1:
                            callback.onDownloading(task);
                            break;
                        case 2:
                            callback.onComplete(task);
                            break;
                        case 3:
                            callback.onError(task);
                            break;
                        default:
                            callback.onAbort(task);
                            break;
                    }
                }
            }
        });
    }
}
