package com.iqiyi.video.download.filedownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.constant.TaskConfig;
import com.iqiyi.video.download.filedownload.controller.FileDownloadController;
import com.iqiyi.video.download.filedownload.cube.CubeManager;
import com.iqiyi.video.download.filedownload.downloaders.ExclusiveFileDownloader;
import com.iqiyi.video.download.filedownload.downloaders.SerialFileDownloader;
import com.iqiyi.video.download.filedownload.downloaders.UniversalFileDownloader;
import com.iqiyi.video.download.filedownload.http.FileDownloadProxy;
import com.iqiyi.video.download.filedownload.http.IFileDownload;
import com.iqiyi.video.download.filedownload.ipc.IpcClient;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPools;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.iqiyi.video.download.recom.db.RecomManager;
import com.iqiyi.video.download.recom.db.task.RecomDBTaskManager;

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
 * <p>
 * In the download core's service it also runs the core's controller: a client's message asks it
 * to add, start, pause, stop, delete or query a task (the message's task type, MSG_*), and the
 * controller's reports go back to the callbacks the client registered.
 */
public class FileDownloadManager {

    private static final String TAG = "FileDownloadManager";
    public static final int MSG_ADD = 1000;
    public static final int MSG_START = 1001;
    public static final int MSG_PAUSE = 1002;
    public static final int MSG_STOP = 1003;
    public static final int MSG_DELETE = 1004;
    public static final int MSG_QUERY = 1005;
    public static final int MSG_QUERY_GROUP = 1006;
    private static final Map<String, List<FileDownloadCallback>> CALLBACKS = new ConcurrentHashMap<>();
    private static volatile FileDownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, FileDownloadObject> tasks = new ConcurrentHashMap<>();
    private final Map<String, IFileDownload<FileDownloadObject>> running = new ConcurrentHashMap<>();
    private volatile HCDNDownloaderCreator downloaderCreator;
    private volatile FileDownloadController controller;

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
     * Builds the controller over a downloader of each kind: normal tasks side by side, exclusive
     * ones alone, serial ones one after another; and starts the cube engine, whose creator, once
     * loaded, serves the cube downloads.
     */
    public synchronized void init() {
        if (controller != null) {
            return;
        }
        RecomDBTaskManager dbTaskManager = RecomManager.getInstance(context).getTaskManager();
        controller = new FileDownloadController(new UniversalFileDownloader(context, new TaskConfig(), dbTaskManager),
                new ExclusiveFileDownloader(context, dbTaskManager), new SerialFileDownloader(context, dbTaskManager), context);
        controller.init();
        CubeManager.getInstance().init(context, this::setDownloaderCreator);
    }

    public synchronized void destroy() {
        if (controller != null) {
            controller.stopAllTasks();
            controller.release();
            controller = null;
        }
    }

    public void registerCallback(IDownloadCoreCallback callback) {
        IpcClient.getInstance().registerCallback(callback);
    }

    public void unregisterCallback(IDownloadCoreCallback callback) {
        IpcClient.getInstance().unregisterCallback(callback);
    }

    public void sendMessage(FileDownloadExBean msg) {
        FileDownloadController core = controller;
        if (core == null || msg == null) {
            return;
        }
        FileDownloadObject task = msg.getDownloadObject();
        switch (msg.getTaskType()) {
            case MSG_ADD:
                if (msg.getDownloadObjects() != null) {
                    core.addTasks(msg.getDownloadObjects());
                } else {
                    core.addTask(task);
                }
                break;
            case MSG_START:
                core.startTaskById(task.getId());
                break;
            case MSG_PAUSE:
                core.pauseTaskById(task.getId());
                break;
            case MSG_STOP:
                core.stopTaskById(task.getId());
                break;
            case MSG_DELETE:
                core.deleteTaskById(task.getId());
                break;
            default:
                DownloadLogger.log(TAG, "unknown message:", msg.getTaskType());
                break;
        }
    }

    /**
     * Answers a query with the status of the task, or of the task's group, in the priority field.
     */
    public FileDownloadExBean getMessage(FileDownloadExBean msg) {
        FileDownloadController core = controller;
        if (core == null || msg == null || msg.getDownloadObject() == null) {
            return null;
        }
        if (msg.getTaskType() == MSG_QUERY_GROUP) {
            return core.queryGroupTaskBean(msg.getDownloadObject().getGroupName());
        }
        return core.queryTaskBean(msg.getDownloadObject().getId());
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
        boolean done = moveIntoPlace(task);
        if (done) {
            tasks.remove(task.getId());
        }
        task.setStatus(done ? 2 : 3);
        post(task, done ? 2 : 3);
    }

    /**
     * Moves a finished download from its downloading path to its path, then verifies and unzips
     * it as its config asks.
     */
    public static boolean moveIntoPlace(FileDownloadObject task) {
        File file = new File(task.getDownloadPath());
        return DownloadUtils.renameFile(new File(task.getDownloadingPath()), file)
                && DownloadUtils.verifyFile(task, file, null) != DownloadUtils.MODE_SUCCESS
                && DownloadUtils.checkUnzip(task, file);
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
