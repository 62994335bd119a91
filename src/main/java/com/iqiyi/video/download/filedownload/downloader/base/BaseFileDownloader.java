package com.iqiyi.video.download.filedownload.downloader.base;

import android.content.Context;

import com.iqiyi.video.download.engine.downloader.IQiyiDownloaderListener;
import com.iqiyi.video.download.engine.task.BaseTaskExecutor;
import com.iqiyi.video.download.engine.task.TaskInfo2;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskCreator;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskListener;
import com.iqiyi.video.download.filedownload.FileDownloadManager;
import com.iqiyi.video.download.filedownload.cube.CubeDownloadTask;
import com.iqiyi.video.download.filedownload.http.FileDownloadProxy;
import com.iqiyi.video.download.filedownload.http.IFileDownload;
import com.iqiyi.video.download.filedownload.m3u8.M3u8DownloadTask;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPools;
import com.iqiyi.video.download.filedownload.taskmgr.IFileTaskManager;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.iqiyi.video.download.recom.db.task.RecomDBTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Keeps a downloader's file tasks and runs them through its task manager: a cube task (down way
 * 31) on the cube engine, an m3u8 playlist by its segments, any other file over HTTP. What the
 * manager's tasks go through is passed on to the downloader's listeners.
 */
public abstract class BaseFileDownloader implements IQiyiFileDownloader<FileDownloadObject> {
    private static final int UPDATE_PAUSE_REASON = 1001;

    private final Context context;
    private final IFileTaskManager<FileDownloadObject> taskManager;
    private final RecomDBTaskManager dbTaskManager;
    private final List<FileDownloadObject> tasks = new CopyOnWriteArrayList<>();
    private final List<IQiyiDownloaderListener<FileDownloadObject>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Each task's last transfer, kept past its executor, which a stop of all tasks drops.
     */
    private final Map<String, Future<?>> lastRuns = new ConcurrentHashMap<>();

    private final IDownloadTaskCreator<FileDownloadObject> creator = new IDownloadTaskCreator<FileDownloadObject>() {
        @Override
        public TaskInfo2<FileDownloadObject> createTaskBean(String id) {
            FileDownloadObject task = getTaskById(id);
            // A task added in status -1 (waiting for wifi or its delay) is started only by id.
            return new TaskInfo2<>(id, task != null && task.getStatus() == -1 ? -1 : 0);
        }

        @Override
        public BaseTaskExecutor<FileDownloadObject> createDownloadTask(String id) {
            FileDownloadObject task = getTaskById(id);
            if (task == null) {
                return null;
            }
            // The manager builds an executor only for a task it is starting; one that a stop left
            // at -1 (the manager's stopAll drops its executor) starts again from "to do".
            if (task.getStatus() == -1) {
                task.setStatus(0);
            }
            if (task.getDownWay() == 31) {
                return new CubeDownloadTask(BaseFileDownloader.this.context, task, BaseFileDownloader.this.dbTaskManager);
            }
            if (task.getDownloadUrl() != null && task.getDownloadUrl().endsWith(".m3u8")) {
                return new M3u8DownloadTask(BaseFileDownloader.this.context, task, BaseFileDownloader.this.dbTaskManager);
            }
            return new HttpTask(task);
        }
    };

    public BaseFileDownloader(Context context, IFileTaskManager<FileDownloadObject> taskManager, RecomDBTaskManager dbTaskManager) {
        this.context = context;
        this.taskManager = taskManager;
        this.dbTaskManager = dbTaskManager;
        taskManager.setDownloadCreator(creator);
        taskManager.registerListener(new IDownloadTaskListener<FileDownloadObject>() {
            @Override
            public void onPrepare() {
                listeners.forEach(listener -> listener.onPrepare());
            }

            @Override
            public void onStart(FileDownloadObject bean) {
                listeners.forEach(listener -> listener.onStart(bean));
            }

            @Override
            public void onDoing(FileDownloadObject bean, long speed) {
                listeners.forEach(listener -> listener.onDownloading(bean));
            }

            @Override
            public void onPause(FileDownloadObject bean) {
                listeners.forEach(listener -> listener.onPause(bean));
            }

            @Override
            public void onComplete(FileDownloadObject bean) {
                listeners.forEach(listener -> listener.onComplete(bean));
            }

            @Override
            public void onError(FileDownloadObject bean, String errorMessage) {
                listeners.forEach(listener -> listener.onError(bean));
            }

            @Override
            public void onSDFull(FileDownloadObject bean) {
                listeners.forEach(listener -> listener.onSDFull(bean));
            }

            @Override
            public void onPauseAll() {
                listeners.forEach(listener -> listener.onPauseAll());
            }

            @Override
            public void onFinishAll() {
                listeners.forEach(listener -> listener.onFinishAll());
            }

            @Override
            public void onNoDowningTask() {
                listeners.forEach(listener -> listener.onNoDowningTask());
            }
        });
    }

    private FileDownloadObject getTaskById(String id) {
        for (FileDownloadObject task : tasks) {
            if (task.getId().equals(id)) {
                return task;
            }
        }
        return null;
    }

    private List<FileDownloadObject> getTasksByIds(List<String> ids) {
        List<FileDownloadObject> found = new ArrayList<>();
        for (String id : ids) {
            FileDownloadObject task = getTaskById(id);
            if (task != null) {
                found.add(task);
            }
        }
        return found;
    }

    /**
     * Tasks whose id is already kept are left out; listeners hear of the others.
     */
    @Override
    public boolean addDownloadTasks(List<FileDownloadObject> newTasks) {
        List<FileDownloadObject> added = new ArrayList<>();
        List<TaskInfo2<FileDownloadObject>> infos = new ArrayList<>();
        for (FileDownloadObject task : newTasks) {
            if (getTaskById(task.getId()) != null) {
                DownloadLogger.log(getName(), task.getFileName(), " is already added");
                continue;
            }
            DownloadUtils.fixDownloadPath(context, task);
            tasks.add(task);
            added.add(task);
            infos.add(creator.createTaskBean(task.getId()));
        }
        if (added.isEmpty()) {
            return false;
        }
        taskManager.addTasks(infos);
        listeners.forEach(listener -> listener.onAdd(added));
        return true;
    }

    @Override
    public boolean deleteDownloadTasks(List<String> ids) {
        List<FileDownloadObject> deleted = getTasksByIds(ids);
        if (deleted.isEmpty()) {
            return false;
        }
        taskManager.removeTasksById(ids);
        tasks.removeAll(deleted);
        lastRuns.keySet().removeAll(ids);
        listeners.forEach(listener -> listener.onDelete(deleted, 0));
        return true;
    }

    @Override
    public void deleteDownloadTask(String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        deleteDownloadTasks(ids);
    }

    @Override
    public void updateDownloadTasks(List<String> ids, int type, int value) {
        List<FileDownloadObject> updated = getTasksByIds(ids);
        for (FileDownloadObject task : updated) {
            if (type == UPDATE_PAUSE_REASON) {
                task.setPauseReason(value);
            }
        }
        listeners.forEach(listener -> listener.onUpdate(updated, type));
    }

    @Override
    public void updateDownloadTasks(List<FileDownloadObject> newStates, int type) {
        List<FileDownloadObject> updated = new ArrayList<>();
        for (FileDownloadObject state : newStates) {
            FileDownloadObject task = getTaskById(state.getId());
            if (task != null) {
                task.update(state);
                updated.add(task);
            }
        }
        listeners.forEach(listener -> listener.onUpdate(updated, type));
    }

    @Override
    public List<FileDownloadObject> getAllDownloadTask() {
        return new ArrayList<>(tasks);
    }

    @Override
    public boolean hasTaskRunning() {
        return taskManager.hasTaskRunning();
    }

    /**
     * The tasks live in memory only, so loading just tells the listeners that they are there.
     */
    @Override
    public void load(boolean reload) {
        listeners.forEach(listener -> listener.onLoad());
    }

    @Override
    public void startDownload() {
        taskManager.start();
    }

    @Override
    public void startDownload(String id) {
        taskManager.start(id);
    }

    @Override
    public void startAllDownload() {
        taskManager.startAll();
    }

    @Override
    public void stopDownload(String id) {
        taskManager.stop(id);
    }

    @Override
    public void stopAllDownload() {
        taskManager.stopAll();
    }

    @Override
    public void pauseDownload() {
        taskManager.pause();
    }

    @Override
    public void pauseDownload(String id) {
        taskManager.pause(id);
    }

    @Override
    public void registerListener(IQiyiDownloaderListener<FileDownloadObject> listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(IQiyiDownloaderListener<FileDownloadObject> listener) {
        listeners.remove(listener);
    }

    /**
     * Fetches one file over HTTP on the download threads, from where an earlier run stopped. A
     * pause or abort stops the transfer and keeps what it wrote.
     */
    private class HttpTask extends BaseTaskExecutor<FileDownloadObject> {
        private volatile IFileDownload<FileDownloadObject> download;

        HttpTask(FileDownloadObject bean) {
            super(bean);
        }

        @Override
        protected boolean tryStart() {
            final IFileDownload<FileDownloadObject> transfer = new FileDownloadProxy<>(context);
            transfer.setRunning(true);
            download = transfer;
            final Future<?> previous = lastRuns.get(getId());
            lastRuns.put(getId(), DownloadThreadPools.EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    // A stopped run may still be writing its last bytes; this one goes on from
                    // where that one ends.
                    try {
                        if (previous != null) {
                            previous.get();
                        }
                    } catch (Exception ignored) {
                        // that run failed: nothing more of it to wait for
                    }
                    int result = transfer.downloadFile(getBean(), 1000, bean -> reportProgress(bean.getCompleteSize()));
                    if (!transfer.isRunning()) {
                        return;
                    }
                    if (result == 1000 && FileDownloadManager.moveIntoPlace(getBean())) {
                        endSuccess();
                    } else {
                        endError(getBean().getErrorCode(), false);
                    }
                }
            }));
            return true;
        }

        private boolean halt() {
            if (download != null) {
                download.setRunning(false);
                download = null;
            }
            return true;
        }

        @Override
        protected boolean tryPause() {
            return halt();
        }

        @Override
        protected boolean tryAbort() {
            return halt();
        }

        @Override
        protected boolean tryError(String error, boolean errorBySystem) {
            download = null;
            return true;
        }

        @Override
        protected boolean tryComplete() {
            download = null;
            return true;
        }

        @Override
        public long getCompleteSize() {
            return getBean().getCompleteSize();
        }
    }
}
