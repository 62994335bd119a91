/*
 * Routes file-download tasks to one of three downloaders (normal, exclusive, serial) and turns
 * their callbacks into status messages, notifications and a local task cache. New tasks go through
 * prepareAndAddTasks, which sets mobile-network, delay and serial flags, then dispatchTasks hands
 * each to the downloader chosen by its flags. Each downloader reports back through its own
 * ControllerListener2. Most callbacks rebuild allTasks from every downloader, send a status bean
 * over IPC, and delayed tasks are started later by a single-thread scheduler. init must run first,
 * because the downloader and listener maps used by every routing method stay empty until then.
 */
package com.iqiyi.video.download.filedownload.controller;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.engine.downloader.IQiyiDownloaderListener;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.cube.CubeModel;
import com.iqiyi.video.download.filedownload.downloader.base.IQiyiFileDownloader;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.ipc.DownloaderProcessClient;
import com.iqiyi.video.download.filedownload.ipc.IpcClient;
import com.iqiyi.video.download.filedownload.notification.FileDownloadNotifier;
import com.iqiyi.video.download.filedownload.stats.TrafficStatsCollector;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadController {
    public static final String TAG = "FileDownloadController";
    /**
     * Turns a millisecond delay into a System.nanoTime deadline, for example 500 ms becomes
     * 500,000,000 ns.
     */
    public static final long NANOS_PER_MILLI = 1000000L;
    protected Context context;
    /**
     * Snapshot of the tasks of all downloaders, rebuilt by refreshTaskCache. Every access locks on
     * the list itself, and readers copy it before iterating.
     */
    protected List<FileDownloadObject> allTasks;
    private IQiyiDownloaderListener<FileDownloadObject> normalListener;
    private IQiyiDownloaderListener<FileDownloadObject> exclusiveListener;
    private IQiyiDownloaderListener<FileDownloadObject> serialListener;
    private IQiyiFileDownloader<FileDownloadObject> normalDownloader;
    private IQiyiFileDownloader<FileDownloadObject> exclusiveDownloader;
    private IQiyiFileDownloader<FileDownloadObject> serialDownloader;
    /**
     * Single thread that runs delayedStartRunnable, so delayed starts never run at the same time
     * as each other.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Keys 0, 1 and 2 are filled only by init. Start and stop look a task up here by
     * task.getTaskType(), so a type with no entry is silently ignored.
     */
    private HashMap<Integer, IQiyiFileDownloader<FileDownloadObject>> downloaders;
    private HashMap<Integer, IQiyiDownloaderListener<FileDownloadObject>> listeners;
    /**
     * Makes init run once. release sets it back to false so init can register listeners again.
     */
    private boolean initialized = false;
    /**
     * Tasks waiting for their delay deadline. They are added on the listener's thread and iterated
     * on the scheduler thread, and the copy-on-write list lets both happen without a lock.
     */
    private CopyOnWriteArrayList<FileDownloadObject> delayedTasks = new CopyOnWriteArrayList<>();

    /**
     * Keeps the three downloaders, any of which may be null, but doesn't put them in the map yet;
     * that waits for init.
     */
    public FileDownloadController(IQiyiFileDownloader<FileDownloadObject> normalDownloader, IQiyiFileDownloader<FileDownloadObject> exclusiveDownloader,
                                  IQiyiFileDownloader<FileDownloadObject> serialDownloader, Context context) {
        this.context = context;
        this.normalDownloader = normalDownloader;
        this.exclusiveDownloader = exclusiveDownloader;
        this.serialDownloader = serialDownloader;
        this.allTasks = new ArrayList<>();
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.downloaders = new HashMap<>();
        this.listeners = new HashMap<>();
    }

    /**
     * Splits the list into three buckets. The exclusive flag is checked before the serial flag, so
     * a task that has both goes to downloader 1. The boolean from addDownloadTasks only decides
     * whether a success line is logged. Nothing is returned or retried, and before init every
     * bucket is dropped because the map is empty.
     */
    private void dispatchTasks(List<FileDownloadObject> list) {
        List<FileDownloadObject> exclusiveTasks = new ArrayList<>();
        List<FileDownloadObject> normalTasks = new ArrayList<>();
        List<FileDownloadObject> serialTasks = new ArrayList<>();
        for (FileDownloadObject task : list) {
            if (task.isExclusiveTask()) {
                exclusiveTasks.add(task);
            } else if (task.isSerialTask()) {
                serialTasks.add(task);
            } else {
                normalTasks.add(task);
            }
        }
        if (!normalTasks.isEmpty()) {
            IQiyiFileDownloader<FileDownloadObject> downloader = this.downloaders.get(0);
            if (downloader != null &&
                    downloader.addDownloadTasks(normalTasks)) {
                DownloadLogger.log(TAG, downloader.getName(), " add task success:", normalTasks.size(), " task");
            }
        }
        if (!exclusiveTasks.isEmpty()) {
            IQiyiFileDownloader<FileDownloadObject> downloader = this.downloaders.get(1);
            if (downloader != null &&
                    downloader.addDownloadTasks(exclusiveTasks)) {
                DownloadLogger.log(TAG, downloader.getName(), " add  task success:", exclusiveTasks.size(), " task");
            }
        }
        if (!serialTasks.isEmpty()) {
            IQiyiFileDownloader<FileDownloadObject> downloader = this.downloaders.get(2);
            if (downloader != null &&
                    downloader.addDownloadTasks(serialTasks)) {
                DownloadLogger.log(TAG, downloader.getName(), " add task success:", serialTasks.size(), " task");
            }
        }
    }

    /**
     * Sends one task straight to dispatchTasks. This skips prepareAndAddTasks, so the task gets no
     * mobile, delay or serial adjustment.
     */
    private void addSingleTask(FileDownloadObject task) {
        if (task != null) {
            ArrayList<FileDownloadObject> arrayList = new ArrayList<>();
            arrayList.add(task);
            dispatchTasks(arrayList);
        }
    }

    /**
     * Pairs each downloader with the listener under the same key. An entry missing either one is
     * skipped.
     */
    private void unregisterAllListeners() {
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : this.downloaders.entrySet()) {

            if (entry.getValue() == null || this.listeners.get(entry.getKey()) == null) {
                continue;
            }
            entry.getValue().unregisterListener(this.listeners.get(entry.getKey()));
        }
    }

    /**
     * Sends a single-id update of type 1001 to the exclusive downloader only. startTask passes 0
     * and stopTaskById passes 1.
     */
    private void notifyTaskUpdate(String id, int task) {
        List<String> taskIds = new ArrayList<>();
        taskIds.add(id);
        if (exclusiveDownloader != null) {
            exclusiveDownloader.updateDownloadTasks(taskIds, 1001, task);
        }
    }

    /**
     * onAdd schedules one run per delayed task. Each run checks every pending deadline, so one run
     * can start a task whose own run comes later, and that later run then finds nothing left to
     * start.
     */
    private void scheduleDelayedStart(long delayMillis) {
        scheduler.schedule(delayedStartRunnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    // starts every delayed task whose delay deadline has passed
    private final Runnable delayedStartRunnable = new Runnable() {
        @Override
        public void run() {
            if (delayedTasks == null) return;
            List<FileDownloadObject> readyTasks = new ArrayList<>();
            if (delayedTasks != null && delayedTasks.size() > 0) {
                for (FileDownloadObject task : delayedTasks) {
                    // The deadline is compared by subtraction, not directly, so System.nanoTime
                    // wraparound doesn't break it. A task whose deadline hasn't passed stays in
                    // the list for a later run.
                    if (System.nanoTime() - task.getDownloadConfig().getDelayUntilNs() > 0) {
                        DownloadLogger.log(TAG, task.getFileName(), " delay task start by time executor");
                        // The task is removed from delayedTasks even if startTaskOnNetwork doesn't
                        // start it (network off, or mobile without permission). It won't be
                        // retried from here.
                        startTaskOnNetwork(task);
                        readyTasks.add(task);
                    }
                }
                // Removal waits until after the loop so the iteration sees a stable set. On a
                // copy-on-write list, removing during the loop would work too, but it would copy
                // the array once per task.
                delayedTasks.removeAll(readyTasks);
            }
        }
    };

    /**
     * Acts only when CubeModel reports cube download as on. Tasks whose biz type matches have
     * their down way set to 31 in place, so the caller's objects change.
     */
    private void switchToCubeDownload(List<FileDownloadObject> tasks) {
        if (tasks != null && !tasks.isEmpty() && CubeModel.isCubeDownload()) {
            for (FileDownloadObject task : tasks) {
                if (CubeModel.isCubeDownloadBiz(task.getBizType())) {
                    task.setDownWay(31);
                    DebugLog.log("CubeModel", task.getFileName(),
                            " switch to cube download,biz id:" + task.getBizType());
                }
            }
        }
    }

    /**
     * Returns false when no traffic provider is set on FileDownloadAgent, so tasks then keep their
     * own allow-in-mobile flag.
     */
    private boolean hasSufficientTraffic() {
        if (FileDownloadAgent.getTrafficProvider() != null) {
            return FileDownloadAgent.getTrafficProvider().isTrafficSufficient();
        }
        return false;
    }

    /**
     * The listener is registered before load(false) is called, so any callbacks the load produces
     * reach this controller. Loading happens once per downloader that has a listener.
     */
    private void registerAllListeners() {
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : this.downloaders.entrySet()) {
            if (entry.getValue() == null || this.listeners.get(entry.getKey()) == null) {
                continue;
            }
            entry.getValue().registerListener(this.listeners.get(entry.getKey()));
            entry.getValue().load(false);
            DebugLog.log(TAG, entry.getValue().getName(), " register listener");
        }
    }

    /**
     * Prepares each task in turn: cube switch, traffic check, replacement of a cached task with
     * the same id, mobile status, delay deadline, and serial flag. All of them are then dispatched
     * together. The same-id lookups use the allTasks cache as of the last refresh, so tasks added
     * earlier in this same batch are not seen.
     */
    private void prepareAndAddTasks(List<FileDownloadObject> fileDownloadObjects) {
        if (fileDownloadObjects != null && !fileDownloadObjects.isEmpty()) {
            switchToCubeDownload(fileDownloadObjects);
            List<FileDownloadObject> readyTasks = new ArrayList<>();
            for (FileDownloadObject fileDownloadObject : fileDownloadObjects) {
                // The provider is queried once per task. When traffic is sufficient, every task in
                // the batch is allowed on mobile.
                if (hasSufficientTraffic()) {
                    DebugLog.log(TAG, fileDownloadObject.getFileName(), " make it download allow in mobile");
                    fileDownloadObject.setAllowInMobile(true);
                }
                // A force-replace task causes the cached task with the same id to be deleted from
                // every downloader before the new one is dispatched.
                if (fileDownloadObject.isForceReplaceTask()) {
                    FileDownloadObject oldTask = getTaskById(fileDownloadObject.getId());
                    if (oldTask != null) {
                        DebugLog.log(TAG, fileDownloadObject.getFileName(), " replace old task");
                        deleteTaskById(oldTask.getId());
                    }
                }
                // The new task is still added to readyTasks when a cached twin already allows
                // mobile. Only a twin without that permission is deleted first.
                if (fileDownloadObject.isAllowInMobile()) {
                    FileDownloadObject f = getTaskById(fileDownloadObject.getId());
                    if (f != null) {
                        if (f.isAllowInMobile()) {
                            DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " has the same task");
                        } else {
                            DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " replace the same config task");
                            deleteTaskById(f.getId());
                        }
                    } else {
                        DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " is allow in mobile,add task");
                    }
                } else if (NetWorkTypeUtils.isMobileNetwork(this.context)) {
                    // Status -1 makes the task wait on mobile. getGroupStatus counts -1 as
                    // waiting.
                    fileDownloadObject.setStatus(-1);
                    DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " in mobile,add task");
                } else {
                    DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " in wifi,add task");
                }
                long delayInMills = fileDownloadObject.getDelayInMills();
                if (delayInMills > 0) {
                    // For example, getDelayInMills 3000 gives a deadline of now + 3,000,000,000
                    // ns. The status is set to -1 so the task waits until delayedStartRunnable
                    // starts it.
                    fileDownloadObject.setDelayUntilNs(System.nanoTime() + delayInMills * NANOS_PER_MILLI);
                    fileDownloadObject.setStatus(-1);
                }
                if (fileDownloadObject.supportJump()) {
                    // The serial flag only takes effect for a task that isn't exclusive, because
                    // dispatchTasks checks exclusive first.
                    fileDownloadObject.setSerialTask(true);
                }
                readyTasks.add(fileDownloadObject);
            }
            dispatchTasks(readyTasks);
        }
    }

    /**
     * The task status is carried in the bean's priority field. It is -999 when the id isn't in the
     * cache.
     */
    public FileDownloadExBean queryTaskBean(String id) {
        FileDownloadExBean fileDownloadExBean = new FileDownloadExBean();
        fileDownloadExBean.setPriority(getTaskStatus(id));
        DownloadLogger.log(TAG, "query task:", id, " status:", fileDownloadExBean.getPriority());
        return fileDownloadExBean;
    }

    /**
     * Calls startAllDownload on each registered downloader. startAllDownloads below calls
     * startDownload instead.
     */
    public void startAllWaitingTasks() {
        DebugLog.v(TAG, "startAllWaitingTask");
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : this.downloaders.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().startAllDownload();
                DebugLog.log(TAG, entry.getValue().getName(), " start all download");
            }
        }
    }

    public void startAllDownloads() {
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : this.downloaders.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().startDownload();
                DebugLog.log(TAG, entry.getValue().getName(), " start download");
            }
        }
    }

    /**
     * An unknown or empty id gives null, which startTask ignores.
     */
    public void startTaskById(String id) {
        startTask(getTaskById(id));
    }

    /**
     * The network gate runs first. The exclusive downloader is then notified with value 0 whether
     * or not the gate actually started the task.
     */
    public void startTask(FileDownloadObject task) {
        if (task == null) {
            return;
        }
        startTaskOnNetwork(task);
        if (task.isExclusiveTask()) {
            notifyTaskUpdate(task.getId(), 0);
        }
    }

    public void resumeTaskById(String id) {
        resumeTask(getTaskById(id));
    }

    /**
     * The listener's mobile check calls this. For example, a task with status 1 on mobile without
     * permission is stopped, not resumed.
     */
    public void resumeTask(FileDownloadObject task) {
        if (task == null) {
            return;
        }
        // tasks in status 1 or 4 are stopped, any other status is started
        if (task.getStatus() != 1 && task.getStatus() != 4) {
            startTaskOnNetwork(task);
        } else {
            stopTask(task);
        }
    }

    /**
     * Uses the task's type as the map key. A type outside 0 to 2, or any type before init, does
     * nothing.
     */
    public void startTaskOnDownloader(FileDownloadObject task) {
        if (task == null) {
            return;
        }
        IQiyiFileDownloader<FileDownloadObject> downloader = this.downloaders.get(task.getTaskType());
        if (downloader != null) {
            downloader.startDownload(task.getId());
            DebugLog.log(TAG, downloader.getName(), " start download:", task.getId());
        }
    }

    /**
     * Stops running and waiting tasks on each registered downloader.
     */
    public void stopAllTasks() {
        DebugLog.v(TAG, "stopAllRunningAndWaitingTask");
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : this.downloaders.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().stopAllDownload();
                DebugLog.log(TAG, entry.getValue().getName(), " stop all download");
            }
        }
    }

    /**
     * Listeners are removed before the cache is cleared, so a late callback can't refill allTasks
     * through refreshTaskCache. The maps and scheduler are kept, so a later init puts the same
     * downloaders back with new listeners.
     */
    public void release() {
        unregisterAllListeners();
        synchronized (allTasks) {
            allTasks.clear();
        }
        initialized = false;
    }

    /**
     * Works only for ids present in allTasks. An exclusive task is stopped through its type's
     * downloader and then again directly on the exclusive downloader, followed by update value 1.
     */
    public void stopTaskById(String id) {
        FileDownloadObject task = getTaskById(id);
        if (task == null) {
            return;
        }
        stopTask(task);
        if (task.isExclusiveTask() && exclusiveDownloader != null) {
            exclusiveDownloader.stopDownload(task.getId());
            notifyTaskUpdate(task.getId(), 1);
        }
    }

    /**
     * The task must be non-null, because its type is read before any check.
     */
    public void stopTask(FileDownloadObject task) {
        int taskType = task.getTaskType();
        IQiyiFileDownloader<FileDownloadObject> downloader = this.downloaders.get(taskType);
        if (downloader != null) {
            downloader.stopDownload(task.getId());
            DebugLog.log(TAG, downloader.getName(), " stop download:", task.getId());
        }
    }

    /**
     * Only the normal downloader receives updates, with type -1. A null or empty list, or a
     * missing normal downloader, does nothing.
     */
    public void updateTasks(List<FileDownloadObject> tasks) {
        if (tasks != null) {
            if (tasks.size() != 0) {
                if (normalDownloader != null) {
                    normalDownloader.updateDownloadTasks(tasks, -1);
                    return;
                }
                return;
            }
        }
    }

    /**
     * A null or empty list is ignored. Otherwise every task goes through the same preparation as
     * addTask.
     */
    public void addTasks(List<FileDownloadObject> fileDownloadObjects) {
        if (fileDownloadObjects != null) {
            if (fileDownloadObjects.size() != 0) {
                prepareAndAddTasks(fileDownloadObjects);
                return;
            }
        }
    }

    public void addTask(FileDownloadObject targetTask) {
        if (targetTask == null) {
            return;
        }
        List<FileDownloadObject> tasks = new ArrayList<>();
        tasks.add(targetTask);
        prepareAndAddTasks(tasks);
    }

    /**
     * Starts the target only when the normal downloader reports nothing running. hasRunningTask is
     * false when that downloader is null. A null target means start all.
     */
    public void autoStartTask(FileDownloadObject targetTask) {
        if (!hasRunningTask()) {
            startTaskOnNetwork(targetTask);
        } else {
            DownloadLogger.log(TAG, "auto start task failed,for has running task");
        }
    }

    /**
     * The network status is read before the null check because both branches use it.
     */
    public void startTaskOnNetwork(FileDownloadObject task) {
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(this.context);
        if (task == null) {
            // start all wait tasks
            if (networkStatus == NetworkStatus.OFF) {
                DownloadLogger.log(TAG, "network off,can not auto download all task");
                return;
            }
            startAllDownloads();
        } else {
            // start the given task
            if (networkStatus == NetworkStatus.WIFI) {
                startTaskOnDownloader(task);
            } else if (NetWorkTypeUtils.isMobileNetwork(this.context)) {
                DownloadLogger.log(TAG, "network 4G,isAllowInMobile:", task.isAllowInMobile());
                if (task.isAllowInMobile()) {
                    startTaskOnDownloader(task);
                }
            } else {
                DownloadLogger.log(TAG, "network off,can not download task:", task.getId());
            }
        }
    }

    /**
     * Turns the tasks into ids and deletes them from every downloader.
     */
    public void deleteTasks(List<FileDownloadObject> tasks) {
        if (tasks != null) {
            if (tasks.size() != 0) {
                ArrayList<String> list = new ArrayList();
                for (FileDownloadObject task : tasks) {
                    list.add(task.getId());
                }
                deleteTasksByIds(list);
                return;
            }
        }
    }

    /**
     * Reads the normal downloader's live task list, not the cache, so tasks of this group held by
     * the exclusive or serial downloader are left alone.
     */
    public void deleteTasksByGroup(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        if (normalDownloader == null) {
            return;
        }
        List<FileDownloadObject> allDownloadTask = normalDownloader.getAllDownloadTask();
        ArrayList<String> ids = new ArrayList();
        for (FileDownloadObject fileDownloadObject : allDownloadTask) {
            if (fileDownloadObject != null &&
                    groupName.equals(fileDownloadObject.getGroupName())) {
                DownloadLogger.log(TAG, "delete groupName:", groupName, " taskName:", fileDownloadObject.getFileName());
                ids.add(fileDownloadObject.getId());
            }
        }
        if (ids.size() > 0) {
            if (normalDownloader.deleteDownloadTasks(ids)) {
                DownloadLogger.log(TAG, "delete download task with group name success:", ids.size());
            } else {
                DownloadLogger.log(TAG, "delete download task with group name fail");
            }
        } else {
            DownloadLogger.log(TAG, "delete download task with group name,no delete task");
        }
    }

    /**
     * Rejects only a null id. An empty id is still passed on to every downloader.
     */
    public void deleteTaskById(String id) {
        if (id == null) {
            return;
        }
        List<String> list = new ArrayList();
        list.add(id);
        deleteTasksByIds(list);
    }

    /**
     * The same id list goes to each downloader, and a success is logged separately for every
     * downloader that reports one.
     */
    public void deleteTasksByIds(List<String> ids) {
        if (ids != null) {
            if (ids.size() != 0) {
                for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : this.downloaders.entrySet()) {
                    if (entry.getValue() != null &&
                            entry.getValue().deleteDownloadTasks(ids)) {
                        DownloadLogger.log(TAG, entry.getValue().getName(), " delete download tasks success:", ids.size());
                    }
                }
            }
        }
    }

    /**
     * Copies the cache under the lock and filters outside it, so the lock is held briefly.
     * groupName must be non-null, because equals is called on it.
     */
    public List<FileDownloadObject> getTasksByGroup(String groupName) {
        List<FileDownloadObject> allTasks;
        synchronized (this.allTasks) {
            allTasks = new ArrayList(this.allTasks);
        }
        List<FileDownloadObject> list = new ArrayList<>();
        for (FileDownloadObject task : allTasks) {
            if (groupName.equals(task.getGroupName())) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * Searches a copy of the cache in order and returns the first task with a matching id. A null
     * or empty id returns null.
     */
    public FileDownloadObject getTaskById(String taskId) {
        List<FileDownloadObject> allTasks;
        synchronized (this.allTasks) {
            allTasks = new ArrayList(this.allTasks);
        }
        if (!TextUtils.isEmpty(taskId)) {
            for (FileDownloadObject task : allTasks) {
                if (task != null && task.getId().equals(taskId)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Reflects only the normal downloader. It is false when that downloader is null.
     */
    public boolean hasRunningTask() {
        return normalDownloader != null ? normalDownloader.hasTaskRunning() : false;
    }

    public void init() {
        if (initialized) return;
        initialized = true;
        // Each downloader gets its own listener instance, so register and unregister can pair them
        // by key.
        normalListener = new ControllerListener2();
        exclusiveListener = new ControllerListener2();
        serialListener = new ControllerListener2();
        // keys: 0 normal, 1 exclusive, 2 serial
        downloaders.put(0, normalDownloader);
        downloaders.put(1, exclusiveDownloader);
        downloaders.put(2, serialDownloader);
        this.listeners.put(0, normalListener);
        this.listeners.put(1, exclusiveListener);
        this.listeners.put(2, serialListener);
        // Must come after the maps are filled, because registration iterates over them.
        registerAllListeners();
    }

    public void pauseAllDownloads() {
        DebugLog.v(TAG, "pauseDownloadTask");
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : this.downloaders.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().pauseDownload();
            }
        }
    }

    /**
     * The id goes to every downloader. Each one handles only the tasks it holds.
     */
    public void pauseTaskById(String id) {
        DebugLog.log(TAG, "pauseDownloadTask:", id);
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : this.downloaders.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().pauseDownload(id);
            }
        }
    }

    /**
     * Returns -1 if all of the group's tasks have status -1, 0 if all have status 0, 1 if any has
     * status 1, and -999 otherwise or for an empty group. The loop stops at the first task with
     * status 3, so order matters. For example, statuses [1, 3] give 1, but [3, 1] give -999.
     * Statuses [-1, 0] give -999 because neither count reaches the size.
     */
    public int getGroupStatus(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return -999;
        }
        List<FileDownloadObject> tasksByGroup = getTasksByGroup(groupName);
        if (tasksByGroup != null) {
            if (!tasksByGroup.isEmpty()) {
                int size = tasksByGroup.size();
                int waitCount = 0;
                int completeCount = 0;
                int downloadingCount = 0;
                for (FileDownloadObject task : tasksByGroup) {
                    // The logged value is the ordinal of getDownloadStatus, which is separate from
                    // the integer getStatus that the counts use.
                    DownloadLogger.log(TAG, "task:", task.getFileName(), ":", task.getDownloadStatus().ordinal());
                    if (task.getStatus() == 3) {
                        break;
                    }
                    if (task.getStatus() == -1) {
                        waitCount++;
                    } else if (task.getStatus() == 0) {
                        completeCount++;
                    } else if (task.getStatus() == 1) {
                        downloadingCount++;
                    }
                }
                if (size == waitCount) {
                    return -1;
                }
                if (size == completeCount) {
                    return 0;
                }
                if (downloadingCount > 0) {
                    return 1;
                }
                return -999;
            }
        }
        return -999;
    }

    /**
     * The group status from getGroupStatus is carried in the bean's priority field.
     */
    public FileDownloadExBean queryGroupTaskBean(String groupName) {
        FileDownloadExBean downloadExBean = new FileDownloadExBean();
        downloadExBean.setPriority(getGroupStatus(groupName));
        DownloadLogger.log(TAG, "query group task:", groupName, " status:", downloadExBean.getPriority());
        return downloadExBean;
    }

    public int getTaskStatus(String id) {
        FileDownloadObject task = getTaskById(id);
        if (task == null) {
            return -999;
        }
        return task.getStatus();
    }

    /**
     * One class serves all three downloaders. Callbacks update allTasks, send status beans to
     * another process, deliver status codes through DownloadUtils, and show notifications, looking
     * up downloaders by the task's own type.
     */
    private class ControllerListener2 implements IQiyiDownloaderListener<FileDownloadObject> {
        /**
         * On mobile, a task without permission goes to resumeTask. That stops it if its status is
         * 1 or 4; otherwise startTaskOnNetwork declines to start it on mobile.
         */
        private void pauseIfNotAllowedInMobile(Context context, FileDownloadObject fileDownloadObject) {

            if (NetWorkTypeUtils.isMobileNetwork(context)) {
                if ((fileDownloadObject != null) && (!fileDownloadObject.isAllowInMobile())) {
                    resumeTask(fileDownloadObject);
                    DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " isAllowInMobile\uff1a", fileDownloadObject.isAllowInMobile());
                }
            }
        }

        /**
         * Deletes the task from its downloader only when its config doesn't support a DB. The log
         * label depends on whether the status is 3.
         */
        private void removeFinishedTask(FileDownloadObject task) {
            if (task != null) {
                if (!task.getDownloadConfig().supportDB) {
                    String msg = (task.getStatus() == 3) ? " onError" : " onComplete";
                    DownloadLogger.log(TAG, task.getFileName(), msg, ",remove task");
                    IQiyiFileDownloader<FileDownloadObject> downloader = downloaders.get(task.getTaskType());
                    if (downloader != null) {
                        downloader.deleteDownloadTask(task.getId());
                        DebugLog.log(TAG, downloader.getName(), " delete download task:", task.getId());
                    }
                }
            }
        }

        private void notifyStatusChange(FileDownloadObject task, int status) {
            DownloadUtils.deliverObject(context, task, status);
        }

        /**
         * Progress events (101) are dropped unless the config asks for downloading callbacks.
         * Other events go to the downloader-process client or the general IPC client, depending on
         * the config.
         */
        private void dispatchToProcess(FileDownloadObject task, int status) {
            FileDownloadExBean fileDownloadExBean = DownloadUtils.createErrorBean(task, status);
            FileDownloadObject.DownloadConfig config = task.getDownloadConfig();
            if (status == 101 && !config.needDownloadingCallback()) {
                DownloadLogger.log(TAG, task.getFileName(), " don't needDownloadingCallback");
            } else if (config.isDownloaderProcess()) {
                DownloaderProcessClient.getInstance().sendMessage(fileDownloadExBean);
            } else {
                IpcClient.getInstance().sendMessage(fileDownloadExBean);
            }
        }

        /**
         * Stops exclusive-downloader tasks whose pause reason is 1. stopTaskById finds tasks
         * through allTasks, so this depends on refreshTaskCache having run first, as it does in
         * onPrepare.
         */
        private void pauseManualTasks() {
            DownloadLogger.log(TAG, "manualTaskPause");
            List<FileDownloadObject> allDownloadTask = exclusiveDownloader != null ? exclusiveDownloader.getAllDownloadTask() : null;
            if (allDownloadTask != null && allDownloadTask.size() > 0) {
                for (FileDownloadObject task : allDownloadTask) {
                    if (task != null && task.getPauseReason() == 1) {
                        DownloadLogger.log(TAG, "manualTaskPause:" + task.getFileName());
                        stopTaskById(task.getId());
                    }
                }
            }
        }

        /**
         * Gathers the downloaders' lists outside the lock and swaps them in under the lock. A
         * reader copying allTasks then sees either the old or the new full list, never a
         * half-filled one.
         */
        private void refreshTaskCache() {
            List<FileDownloadObject> freshTasks = new ArrayList<>();
            for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : downloaders.entrySet()) {
                if (entry.getValue() != null) {
                    List<FileDownloadObject> allDownloadTask = entry.getValue().getAllDownloadTask();
                    freshTasks.addAll(allDownloadTask);
                }
            }
            synchronized (allTasks) {
                allTasks.clear();
                allTasks.addAll(freshTasks);
            }
        }

        private void updateTaskAndDispatch(FileDownloadObject task, int status) {
            synchronized (allTasks) {
                // indexOf relies on FileDownloadObject.equals. A task not yet cached gets no
                // update, but its event is still dispatched.
                int i = allTasks.indexOf(task);
                if (i != -1) {
                    if (i < allTasks.size()) {
                        allTasks.get(i).update(task);
                    }
                }
            }
            dispatchToProcess(task, status);
        }

        private void checkFailedStatus(FileDownloadObject object) {
            if (object != null) {
                if (object.getDownloadStatus() == DownloadStatus.FAILED) {
                }
            }
        }

        /**
         * Notifications come first. Then the cache entry is updated and event 102 is sent,
         * followed by deliveries 1 and 2 and traffic stats. Removal of a non-DB task comes after
         * the dispatch so the final status goes out first, and refreshTaskCache runs last so the
         * cache reflects that removal.
         */
        @Override
        public void onComplete(FileDownloadObject task) {
            if (task == null) {
                return;
            }
            DownloadLogger.log(TAG, task.getFileName(), " onComplete");
            FileDownloadNotifier.getInstance(context).cancelUndone(task);
            FileDownloadNotifier.getInstance(context).buildSuccessNotification(task);
            updateTaskAndDispatch(task, 102);
            notifyStatusChange(task, 1);
            notifyStatusChange(task, 2);
            TrafficStatsCollector.recordDownloadTraffic(task);
            removeFinishedTask(task);
            refreshTaskCache();
        }

        @Override
        public void onDownloading(FileDownloadObject task) {
            if (task == null) {
                return;
            }
            DownloadLogger.log(TAG, task.getFileName(), " onDownloading:", task.getDownloadPercent(), "%");
            // The cached copy is updated before the mobile check, so resumeTask reads a current
            // status for this task.
            updateTaskAndDispatch(task, 101);
            pauseIfNotAllowedInMobile(context, task);
            FileDownloadNotifier.getInstance(context).showDownloading(task);
        }

        @Override
        public void onError(FileDownloadObject task) {
            if (task == null) {
                return;
            }
            DownloadLogger.log(TAG, task.getFileName(), " onError:", task.errorCode, " errorInfo\uff1a", task.getErrorInfo());
            // Same order as onComplete, but with event 103 and delivery 3. Traffic isn't recorded,
            // and notifications are handled last.
            updateTaskAndDispatch(task, 103);
            notifyStatusChange(task, 1);
            notifyStatusChange(task, 3);
            removeFinishedTask(task);
            checkFailedStatus(task);
            refreshTaskCache();
            FileDownloadNotifier.getInstance(context).cancelUndone(task);
            FileDownloadNotifier.getInstance(context).showError(task, task.getErrorCode());
        }

        @Override
        public void onPause(FileDownloadObject task) {
            if (task == null) {
                return;
            }
            DownloadLogger.log(TAG, task.getFileName(), " onPause");
            // The cache is updated and event 104 is sent, without removing or refreshing the task.
            updateTaskAndDispatch(task, 104);
            notifyStatusChange(task, 1);
            notifyStatusChange(task, 5);
        }

        @Override
        public void onSDFull(FileDownloadObject task) {
            DownloadLogger.log(TAG, task.getFileName(), " onSDFull");
            // Status 3 and error code 10000 are set before dispatching, so the error bean and the
            // cached copy carry them.
            task.setStatus(3);
            task.setErrorCode("10000");
            updateTaskAndDispatch(task, 103);
            notifyStatusChange(task, 1);
            notifyStatusChange(task, 3);
        }

        @Override
        public void onStart(FileDownloadObject task) {
            if (task == null) {
                return;
            }
            DownloadLogger.log(TAG, task.getFileName(), " onStart");
            // The mobile check runs before the update and the event 100, unlike onDownloading.
            pauseIfNotAllowedInMobile(context, task);
            updateTaskAndDispatch(task, 100);
            FileDownloadNotifier.getInstance(context).showStart(task);
        }

        @Override
        public void onAdd(List<FileDownloadObject> tasks) {
            // The cache is refreshed first so updateTaskAndDispatch can find the newly added tasks
            // and update them.
            refreshTaskCache();
            if (tasks != null) {
                if (tasks.size() > 0) {
                    for (FileDownloadObject task : tasks) {
                        updateTaskAndDispatch(task, 105);
                        long delayInMills = task.getDownloadConfig().getDelayInMills();
                        // Every task with a positive delay is queued and gets its own scheduler
                        // run after that delay.
                        if (task.getDownloadConfig().getDelayInMills() > 0) {
                            DownloadLogger.log(TAG, task.getFileName(), " delayInMills:" + delayInMills);
                            delayedTasks.add(task);
                            scheduleDelayedStart(delayInMills);
                        }
                    }
                }
            }
            // Starting with null means start all downloads if the normal downloader has nothing
            // running.
            autoStartTask(null);
        }

        @Override
        public void onDelete(List<FileDownloadObject> tasks, int priority) {
            if (tasks != null) {
                if (tasks.size() != 0) {
                    DownloadLogger.log(TAG, "onDelete:", tasks);
                    refreshTaskCache();
                    FileDownloadExBean fileDownloadExBean = null;
                    // The group name comes from the first task only. Priority 16 selects false for
                    // the URL bean's flag, and any other value selects true.
                    String groupName = tasks.get(0).getGroupName();
                    if (priority == 16) {
                        fileDownloadExBean = DownloadUtils.createUrlBean(groupName, false);
                    } else {
                        fileDownloadExBean = DownloadUtils.createUrlBean(groupName, true);
                    }
                    IpcClient.getInstance().sendMessage(fileDownloadExBean);
                    return;
                }
            }
        }

        @Override
        public void onFinishAll() {
            DownloadLogger.log(TAG, "onFinishAll");
        }

        @Override
        public void onLoad() {
            // Once a downloader has loaded, the cache is rebuilt and downloads are auto-started if
            // nothing is running.
            refreshTaskCache();
            autoStartTask(null);
        }

        @Override
        public void onMountedSdCard() {
            DownloadLogger.log(TAG, "onMountedSdCard");
        }

        @Override
        public void onNetworkNotWifi() {
            DownloadLogger.log(TAG, "onNetworkNotWifi");
        }

        @Override
        public void onNetworkWifi() {
            DownloadLogger.log(TAG, "onNetworkWifi");
        }

        @Override
        public void onNoDowningTask() {
            DownloadLogger.log(TAG, "onNoDowningTask");
        }

        @Override
        public void onNoNetwork() {
            DownloadLogger.log(TAG, "onNoNetwork");
        }

        @Override
        public void onPauseAll() {
            DownloadLogger.log(TAG, "onPauseAll");
            // Refreshes the cache so paused statuses become visible to the getters.
            refreshTaskCache();
        }

        @Override
        public void onPrepare() {
            DownloadLogger.log(TAG, "onPrepare");
            // The cache must be refreshed before pauseManualTasks, which looks tasks up through
            // it. Waiting tasks are then started, subject to the network check.
            refreshTaskCache();
            pauseManualTasks();
            startTaskOnNetwork(null);
        }

        @Override
        public void onUnmountedSdCard(boolean oldStatus) {
            DownloadLogger.log(TAG, "onUnmountedSdCard");
        }

        @Override
        public void onUpdate(List<FileDownloadObject> tasks, int updateType) {
            if (tasks != null) {
                if (tasks.size() != 0) {
                    DownloadLogger.log(TAG, "onUpdate:", tasks);
                    // Only a non-empty update list triggers a refresh. The update type isn't used.
                    refreshTaskCache();
                    return;
                }
            }
        }
    }
}
