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
import com.iqiyi.video.download.filedownload.ipc.IpcClient;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;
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
 * Runs the download core's controller in this process. The app's tasks added here go to the
 * controller, whose downloaders fetch them on the download threads, move each finished file from
 * its downloading path to its path, then verify and unzip it when its config asks; the callbacks
 * registered for a task's id hear of it on the main thread. Stopping pauses every task, which
 * keeps what it wrote; resuming starts every unfinished task again from there.
 * <p>
 * In the download core's service a client's message asks it to add, start, pause, stop, delete
 * or query a task (the message's task type, MSG_*), and the controller's reports go back to the
 * callbacks the client registered.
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
        registerCallback(reporter);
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
     * Runs the task through the controller, built on first use in this process.
     */
    public void addTask(FileDownloadObject task) {
        init();
        controller.addTask(task);
    }

    public void stopAll() {
        if (controller != null) {
            controller.stopAllTasks();
        }
    }

    public void resumeAll() {
        if (controller != null) {
            controller.startAllWaitingTasks();
        }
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
     * Hands the controller's task reports (message 2000, its priority 100 start, 101 downloading,
     * 102 complete, 103 error, 104 paused) to the callbacks registered for the task's id, on the
     * main thread; a paused task is an aborted one to them.
     */
    private final IDownloadCoreCallback.Stub reporter = new IDownloadCoreCallback.Stub() {
        @Override
        public void callback(final FileDownloadExBean msg) {
            final FileDownloadObject task = msg.getDownloadObject();
            if (msg.getTaskType() != 2000 || task == null || msg.getPriority() == 105) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<FileDownloadCallback> list = CALLBACKS.get(task.getId());
                    if (list == null) {
                        return;
                    }
                    for (FileDownloadCallback callback : list) {
                        switch (msg.getPriority()) {
                            case 100:
                                callback.onStart(task);
                                break;
                            case 101:
                                callback.onDownloading(task);
                                break;
                            case 102:
                                callback.onComplete(task);
                                break;
                            case 103:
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
    };
}
