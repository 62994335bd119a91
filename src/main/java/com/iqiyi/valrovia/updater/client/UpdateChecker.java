/*
 * Coordinates update checks, downloads and installs through one process-wide instance. Checks run
 * one at a time: while tasks holds any UpdateTask, new checks wait in pendingChecks, and
 * finishTask starts the next one once the list empties. A task runs when PriorityResourceManager
 * activates it. A newer version leads to handleUpdateInfo, which reuses a verified cached file or
 * requests a download whose events return through DownloadForwarder. The resulting file goes to an
 * InstallTask registered with the same manager, carrying a finish action that calls finishTask.
 */
package com.iqiyi.valrovia.updater.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.iqiyi.valrovia.updater.base.PriorityResourceManager;
import com.iqiyi.valrovia.updater.download.DownloadInfo;
import com.iqiyi.valrovia.updater.download.DownloadManager;
import com.iqiyi.valrovia.updater.download.DownloadStatusListener;
import com.iqiyi.valrovia.updater.download.DownloadTask;
import com.iqiyi.valrovia.updater.download.NonWifiDownloadRequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UpdateChecker implements NonWifiDownloadRequestHandler {

    static final String TAG = "UpdateChecker";

    /**
     * Negative codes mark failures. 0 matches the download success status checked in
     * handleDownloadFinished. 1 is what UpdateTask reports when the server version is not higher.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCELLED = -1;
    public static final int CODE_PAUSED = -2;

    public static final int CODE_DOWNLOAD_FAILED = -3;
    public static final int CODE_UNKNOWN_ERROR = -65537;
    public static final int CODE_PACKAGE_MISMATCH = -65538;

    public static final int CODE_NO_NEWER_VERSION = 1;
    public static final int CODE_MOBILE_DENIED = 2;
    public static final int CODE_RETRY = 3;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile UpdateChecker instance = null;
    /**
     * Filled lazily by getSelfAppInfo and reused as the host app info for non-base checks.
     */
    AppInfo selfAppInfo = null;
    private Context context = null;
    private Handler handler = null;
    private UpdateListener listener = null;

    /**
     * Checks requested while a task is in progress; finishTask starts them oldest first.
     */
    private ArrayList<Runnable> pendingChecks = new ArrayList<Runnable>();
    private UpdateTasks tasks = new UpdateTasks();

    /**
     * Keeps the application context so the singleton does not hold an Activity, and ties the
     * handler to the main looper. Download listener and non-Wi-Fi handler are registered here so
     * events reach this instance from the start.
     */
    private UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(this.context.getMainLooper());

        DownloadManager.getInstance(this.context).addListener(new DownloadForwarder());
        DownloadManager.getInstance(this.context).setNonWifiHandler(this);
    }

    public static UpdateChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null)
                    instance = new UpdateChecker(context);
            }
        }
        return instance;
    }

    /**
     * Ethernet counts as Wi-Fi here. No active network, or a disconnected one, gives false.
     */
    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI ||
                info.getType() == ConnectivityManager.TYPE_ETHERNET)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads that match no tracked task are ignored. Status 0 with a target file counts as
     * success. The file path is cached in PatchCache before the client check, so a later check can
     * reuse the file, and then the install is scheduled. Any other status reports onDownloadFailed
     * and ends the task.
     */
    private void handleDownloadFinished(final DownloadTask task, int status, String msg) {

        UpdateTask updateTask = tasks.getTaskByDownloadTaskInfo(task.getTaskInfo());
        if (updateTask == null) {
            return;
        }

        if (status == 0 && task.getTargetFile() != null) {
            PatchCache.getInstance(context).saveFilePath(updateTask.getUpdateInfo(), task.getTargetFile());
        }

        final UpdateTask taskCopy = updateTask;
        if (taskCopy.getClient() != null) {
            if (status == 0 && task.getTargetFile() != null) {
                String fp = task.getTargetFile().getAbsolutePath();
                String message = "Download finished : file = " + fp;
                scheduleInstall(taskCopy, taskCopy.getUpdateInfo(), task.getTargetFile(), task.getStateChain());
            } else {
                taskCopy.getClient().onDownloadFailed(taskCopy, status, msg, task.getStateChain());
                finishTask(taskCopy);
            }
        } else {
            finishTask(taskCopy);
        }
    }

    /**
     * Forwards progress to the client of the task whose DownloadInfo matches; progress for unknown
     * downloads is dropped.
     */
    private void handleDownloadProgress(DownloadTask task, long downloaded, long total) {
        final UpdateTask t = tasks.getTaskByDownloadTaskInfo(task.getTaskInfo());
        if (t != null)
            t.getClient().onDownloadProgress(t, downloaded, total);
    }

    /**
     * The InstallTask requests resource type 1 with priority 0 for security updates and 200 for
     * others. It also gets the main-thread handler and a finish action that ends the update task,
     * which lets the next pending check start.
     */
    private void scheduleInstall(final UpdateTask t, UpdateInfo info, File targetFile, String stateChain) {

        final UpdateTask updateTask = t;
        Runnable finishAction = new Runnable() {
            @Override
            public void run() {
                finishTask(updateTask);
            }
        };

        InstallTask installTask = new InstallTask(finishAction, handler, t, targetFile, stateChain);

        if (info.getType().equals("security")) {
            installTask.getRequestPriority().put(1, 0);
        } else {
            installTask.getRequestPriority().put(1, 200);
        }

        final InstallTask itCopy = installTask;
        itCopy.setManager(PriorityResourceManager.getInstance(context));
        PriorityResourceManager.getInstance(context).registerClient(itCopy);
    }

    /**
     * Base apps are checked alone; other types also send this app's own info as the host. Failures
     * reach the client's onUpdateCheckFailed and end the task. A newer version continues in
     * handleUpdateInfo.
     */
    private void startCheck(AppInfo app, HashMap<String, String> extraInfo, String[] tags, UpdateClient client, int priority) {

        AppInfo hostApp = (app.getType() == AppInfo.TYPE_BASE ? null : getSelfAppInfo());
        final UpdateTask task = new UpdateTask(app, hostApp, DeviceInfo.getInstance(context), extraInfo, tags, new UpdateTask.ResultReceiver() {

            @Override
            public void OnError(UpdateTask t, int code, String message) {
                if (code != CODE_NO_NEWER_VERSION) {
                    String s = "Error: code = " + code + " msg=" + message;
                }
                client.onUpdateCheckFailed(t, code, message);
                finishTask(t);
            }

            @Override
            public void OnUpdateCheckComplete(UpdateTask t) {
                String s = "New Version: " + t.getUpdateInfo().getVersionName();
                handleUpdateInfo(t);
            }
        });
        task.setClient(client);

        enqueueTask(task);
    }

    /**
     * Registration hands the task to PriorityResourceManager, which starts its HTTP check when it
     * activates the task.
     */
    void enqueueTask(UpdateTask task) {
        tasks.add(task);
        PriorityResourceManager.getInstance(context).registerClient(task);
    }

    /**
     * Always produces a TYPE_BASE description. The update URL comes from the "chipmunk-update-url"
     * manifest meta-data when that is an http or https URL. Missing meta-data, or any other value,
     * falls back to DEFAULT_UPDATE_URL.
     */
    public AppInfo buildAppInfo(PackageInfo packageInfo) {
        AppInfo info = new AppInfo();

        ApplicationInfo app = packageInfo.applicationInfo;
        info.setType(AppInfo.TYPE_BASE);
        info.setApkPath(app.publicSourceDir);
        info.setSignatures(packageInfo.signatures);
        info.setPackageName(packageInfo.packageName);
        info.setVersionCode(packageInfo.versionCode);
        info.setVersionName(packageInfo.versionName);

        String updateUrl = (app.metaData == null ? null : app.metaData.getString("chipmunk-update-url"));
        if (URLUtil.isNetworkUrl(updateUrl)) {
            info.setUpdateUrl(updateUrl);
        } else {
            info.setUpdateUrl(UpdateKeys.DEFAULT_UPDATE_URL);
        }

        return info;
    }

    public AppInfo getAppInfo(String packageName) throws PackageManager.NameNotFoundException {
        return buildAppInfo(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA));
    }

    /**
     * Mobile-network downloads are not refused here. The delegate is told to proceed on the main
     * thread, and true is returned at once.
     */
    @Override
    public boolean handleNonWifiDownload(int nwType, String currentStateChain,
                                         long netEstimateMillis, final DownloadDelegate delegate) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.allowNonWifiDownload();
            }
        });

        return true;
    }

    public void onUpgradeFinished(UpdateTask task) {
        String s = "FinishUpgradeTask: versionCode=> " + task.getUpdateInfo().getVersionCode();
    }

    /**
     * Any failure is swallowed and leaves selfAppInfo null. The lookup is then retried on the next
     * call, and callers can receive null.
     */
    public AppInfo getSelfAppInfo() {
        try {
            if (selfAppInfo == null)
                selfAppInfo = buildAppInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA));

        } catch (Exception e) {
        }
        return selfAppInfo;
    }

    /**
     * Removes the task and releases its resources. Only when no task remains is the oldest pending
     * check run, which keeps checks serial.
     */
    void finishTask(UpdateTask task) {
        tasks.remove(task);
        PriorityResourceManager.getInstance(context).unregisterClient(task);

        if (tasks.size() == 0 && pendingChecks.size() > 0) {
            Runnable r = pendingChecks.get(0);
            pendingChecks.remove(0);
            String s = "go update next task. And left: " + pendingChecks.size();
            if (r != null)
                r.run();
        }
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * A check issued while tasks is non-empty is deferred as a closure over its arguments.
     * Otherwise it starts at once.
     */
    public void checkUpdate(final AppInfo app, final HashMap<String, String> extraInfo, final String[] tags, final UpdateClient client, final int priority) {

        String s = "Start check update for " + app.getPackageName();

        if (tasks.size() > 0) {
            pendingChecks.add(new Runnable() {
                @Override
                public void run() {
                    startCheck(app, extraInfo, tags, client, priority);
                }
            });
        } else {
            startCheck(app, extraInfo, tags, client, priority);
        }
    }

    /**
     * Downloads the patch URL, checksum and size when the server sent a patch, and the full
     * installer otherwise. Non-security updates on builds whose fingerprint does not start with
     * "generic" get priority 200 with verification. All others get priority 0 without it.
     */
    public void handleUpdateInfo(final UpdateTask t) {
        UpdateInfo info = t.getUpdateInfo();

        DownloadInfo di = new DownloadInfo();
        if (info.getPatch() != null) {
            di.url = info.getPatch().cdnUrl;
            di.targetHash = info.getPatch().checksum;
            di.expectedSize = info.getPatch().fileSize;
        } else {
            di.url = info.getInstallerUrl();
            di.targetHash = info.getChecksum();
            di.expectedSize = info.getFileSize();
        }

        String downloadurl = "DownloadURL:  " + di.url;
        String updateType = "update type:  " + info.getType();

        if (!info.getType().equals("security") && !android.os.Build.FINGERPRINT.startsWith("generic")) { // need verify
            di.priority = 200;
            di.verified = true;
        } else {
            di.priority = 0;
            di.verified = false;
        }

        // Must be set before any download starts, because download events find their task by
        // comparing DownloadInfo.
        t.setDownloadInfo(di);

        // A verified cached file skips the download and is installed with the state chain
        // "fromBackup".
        File localFile = PatchCache.getInstance(context).loadVerifiedFile(info, di);
        if (localFile == null) {
            final DownloadInfo downloadInfo = di;
            // Without a listener, downloads start only on Wi-Fi or Ethernet; otherwise the task
            // ends without downloading. Exceptions from obtainTask are ignored.
            if (listener == null) {
                try {
                    if (isWifiConnected())
                        DownloadManager.getInstance(context).obtainTask(downloadInfo);
                    else
                        finishTask(t);
                } catch (Throwable t1) {
                }
            } else {
                // The listener decides based on the expected size. True starts the download; false
                // or null ends the task.
                listener.onNeedDownload(downloadInfo.expectedSize, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean result) {
                        if (result != null && result.booleanValue()) {
                            DownloadManager.getInstance(context).obtainTask(downloadInfo);
                        } else {
                            finishTask(t);
                        }
                    }
                });
            }
        } else {
            scheduleInstall(t, info, localFile, "fromBackup");
        }
    }

    /**
     * Forwards download events to the singleton through the static instance field.
     */
    private static class DownloadForwarder implements DownloadStatusListener {

        @Override
        public void onDownloadFinished(DownloadTask task, int status, String msg) {
            if (status != CODE_CANCELLED && status == CODE_DOWNLOAD_FAILED) {
                String checkerror = "CheckError:" + msg;
            }

            instance.handleDownloadFinished(task, status, msg);
        }

        @Override
        public void onDownloadStatusChanged(final DownloadTask task) {
            String s = "onDownloadStatusChanged: " + task.getState() + " URL:" + task.getUrl();
        }

        @Override
        public void onProgress(DownloadTask task, long bytesDownloaded, long total) {
            String progress = "DL: " + bytesDownloaded + "/" + total;

            instance.handleDownloadProgress(task, bytesDownloaded, total);
        }
    }

    /**
     * getTaskByDownloadTaskInfo matches with equals, while getTaskByUpdateInfo matches by
     * identity.
     */
    static class UpdateTasks extends ArrayList<UpdateTask> {
        public UpdateTask getTaskByDownloadTaskInfo(DownloadInfo info) {
            for (UpdateTask s : this) {
                if (s.getDownloadInfo() != null && s.getDownloadInfo().equals(info))
                    return s;
            }
            return null;
        }

        public UpdateTask getTaskByUpdateInfo(UpdateInfo info) {
            for (UpdateTask s : this) {
                if (s.getUpdateInfo() == info)
                    return s;
            }
            return null;
        }

    }

    /**
     * Lets the host app approve a download of the given size. The download proceeds only if the
     * callback receives true.
     */
    public interface UpdateListener {
        void onNeedDownload(long size, ValueCallback<Boolean> callback);
    }
}
