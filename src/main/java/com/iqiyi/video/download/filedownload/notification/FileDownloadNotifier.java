/*
 * Posts and cancels Android status-bar notifications for file downloads through one shared
 * instance obtained from getInstance. Three reusable NotificationCompat builders feed the posts:
 * one for start, progress and error, one for completion, and one for network warnings. On Android
 * 8.0 and above they are tied to channels created in the constructor. Each task's notification
 * uses the hash of its id as the notification id, and showStart and buildSuccessNotification
 * record that id in notifiedTasks so cancelUndone, cancelAll and clearAll can remove it later.
 * Error and network notices use fixed ids, so each new one replaces the previous one.
 */
package com.iqiyi.video.download.filedownload.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.velreren.qydownloader.R;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 文件下载过程的通知管理类
 */
public class FileDownloadNotifier {

    /**
     * Per-task entry in notifiedTasks holding the id the notification was posted under and the
     * millisecond time it was recorded; a nonzero startTime makes showDownloading display the
     * timestamp.
     */
    private static class NotificationRecord {
        public long startTime;
        public int notificationId;

        public NotificationRecord(int notificationId, long startTime) {
            this.notificationId = notificationId;
            this.startTime = startTime;
        }
    }

    private static final String TAG = "FileDownloadNotification";
    //渠道组
    private static final String GROUP_ID = "filedownload_channel_group_id";
    //"下载中"渠道id
    private static final String CHANNEL_ID = "filedownload_channel_id";
    //"下载完成"渠道id
    private static final String FINISH_CHANNEL_ID = "filedownload_finish_channel_id";
    //"环境变化"渠道id
    private static final String ENVIRONMENT_CHANNEL_ID = "filedownload_environment_channel_id";

    private final Context context;
    private NotificationManager notificationManager;

    /**
     * Set once by getInstance and never reset here, so it keeps the Context passed on the first
     * call.
     */
    private static FileDownloadNotifier instance;

    /**
     * Keyed by the task's getId(). showStart and buildSuccessNotification write to it,
     * cancelUndone removes from it and cancelAllTasks empties it, while showDownloading only reads
     * it.
     */
    private HashMap<String, NotificationRecord> notifiedTasks = new HashMap();

    //Bitmap缓存
    private ConcurrentHashMap<String, Bitmap> iconCache = new ConcurrentHashMap<>();

    /**
     * Fixed ids shared by all tasks: a newer error or network notice replaces the one already
     * shown under the same id, and the ongoing id is only touched by cancelAll.
     */
    private static final int ERROR_NOTIFICATION_ID = 20;
    private static final int ONGOING_NOTIFICATION_ID = 21;
    private static final int NETWORK_NOTIFICATION_ID = 22;

    /**
     * Builders are reused across calls, so a call changes only the fields it sets and every other
     * field keeps its value from the previous post. For example, showDownloading sets no time, so
     * its notification carries the time last set on downloadingBuilder by showStart or showError.
     */
    private NotificationCompat.Builder downloadingBuilder;
    private NotificationCompat.Builder finishBuilder;
    private NotificationCompat.Builder networkBuilder;

    @SuppressLint("WrongConstant")
    public FileDownloadNotifier(@NonNull Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        try {
            DebugLog.logDebug(TAG, "Build.VERSION.SDK_INT:", Build.VERSION.SDK_INT);
            //Android 8.0及以上使用channel id创建通知对象
            if (Build.VERSION.SDK_INT >= 26) {
                DebugLog.v(TAG, "create channel id notification");
                // Channels must exist before builders bound to their ids post anything;
                // createChannels registers all three channels under one group.
                createChannels();
                downloadingBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
                finishBuilder = new NotificationCompat.Builder(context, FINISH_CHANNEL_ID);
                networkBuilder = new NotificationCompat.Builder(context, ENVIRONMENT_CHANNEL_ID);
            } else {
                DebugLog.v(TAG, "none channel id notification");
                downloadingBuilder = new NotificationCompat.Builder(context);
                finishBuilder = new NotificationCompat.Builder(context);
                networkBuilder = new NotificationCompat.Builder(context);
            }
        } catch (SecurityException | NullPointerException e) {
            //创建channel失败时，改用无channel id的notification对象
            DebugLog.v(TAG, "create channel id failed,use none channel id notification");
            // Reached when channel setup throws, in which case plain builders are used, the same
            // as below Android 8.0.
            downloadingBuilder = new NotificationCompat.Builder(context);
            finishBuilder = new NotificationCompat.Builder(context);
            networkBuilder = new NotificationCompat.Builder(context);
        }
    }

    /**
     * 取消所有已记录任务的通知
     */
    private void cancelAllTasks() {
        // Nothing is cancelled when there is no manager or no record, and the map is left
        // untouched in that case.
        if (notificationManager == null || notifiedTasks.isEmpty())
            return;
        // If the map changes during iteration, the exception ends the loop; clear() below runs
        // either way.
        try {
            for (NotificationRecord record : notifiedTasks.values()) {
                if (record != null) {
                    cancelNotification(record.notificationId);
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        notifiedTasks.clear();
    }

    /**
     * 释放Bitmap缓存
     */
    private void clearIconCache() {
        try {
            if (iconCache != null) {
                iconCache.clear();
            }
        } catch (ConcurrentModificationException e) {
            ExceptionUtils.logException(e);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannelGroup() {
        // This group id is the same one each channel passes to setGroup, so the group is created
        // before the channels that join it.
        NotificationChannelGroup notificationChannelGroup =
                new NotificationChannelGroup(GROUP_ID,"文件下载消息");
        if (notificationManager != null) {
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        }
    }

    /**
     * Builds the tap action for a task notification: an activity intent limited to this app's
     * package, with FLAG_ACTIVITY_SINGLE_TOP, carrying the task's deeplink as data when it has
     * one. It returns null on SecurityException, and the builder then gets a null content intent.
     */
    private PendingIntent createContentIntent(FileDownloadObject object) {
        try{
            Intent contentIntent = new Intent();
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent.setPackage(context.getPackageName());
            if(!TextUtils.isEmpty(object.notificationDeeplink())){
                contentIntent.setData(Uri.parse(object.notificationDeeplink()));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means tasks whose intents match (same
            // deeplink, or none) share one PendingIntent that is updated in place; the flag value
            // is first passed through DownloadUtils.addMarshmallowFlag.
            return PendingIntent.getActivity(context, 0,  contentIntent, DownloadUtils.addMarshmallowFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        }catch (SecurityException e){
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId,
                channelName, importance);
        // 0 is the platform's private lockscreen visibility value.
        notificationChannel.setLockscreenVisibility(0);
        notificationChannel.enableLights(false);
        notificationChannel.setGroup(GROUP_ID);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * 创建文件下载的相关channel
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels() {
        // The group is created first because each channel calls setGroup(GROUP_ID). The
        // downloading channel is low importance while the finish and network channels are high, so
        // progress updates are quieter than completion and network alerts.
        createChannelGroup();
        createChannel(CHANNEL_ID, "下载中", NotificationManager.IMPORTANCE_LOW);
        createChannel(FINISH_CHANNEL_ID, "下载完成", NotificationManager.IMPORTANCE_HIGH);
        createChannel(ENVIRONMENT_CHANNEL_ID, "网络变化通知栏", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * 获取通知管理单例
     */
    public static FileDownloadNotifier getInstance(@NonNull Context context) {
        // Only the first caller's Context is used; later calls return the same instance whatever
        // Context they pass.
        synchronized (FileDownloadNotifier.class) {
            if (instance == null) {
                synchronized (FileDownloadNotifier.class) {
                    if (instance == null) {
                        instance = new FileDownloadNotifier(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 创建打开系统网络设置界面的PendingIntent
     */
    public PendingIntent createSettingsIntent() {
        // Opens the system wireless settings screen and serves as the tap action of both network
        // notices.
        Intent window = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        return PendingIntent.getActivity(context, 0, window,DownloadUtils.addMarshmallowFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * A SecurityException from the manager is logged and swallowed, so callers looping over ids
     * keep cancelling the rest.
     */
    private void cancelNotification(int notificationId) {
        try {
            this.notificationManager.cancel(notificationId);
        } catch (SecurityException e) {
            ExceptionUtils.logException(e);
        }

    }

    /**
     * 清除所有缓存数据和通知
     */
    public void clearAll() {
        // Cancels only recorded per-task notifications and drops the icon cache; unlike cancelAll,
        // the fixed error, ongoing and network ids are left in place.
        cancelAllTasks();
        clearIconCache();
    }

    /**
     * 某些任务取消了，需要取消这些任务的通知
     *
     * @param fileDownloadExbeans 待取消的任务
     */
    public void cancelUndoneList(List<FileDownloadObject> fileDownloadExbeans) {
        if (fileDownloadExbeans == null || fileDownloadExbeans.size() == 0)
            return;
        for (FileDownloadObject exbean : fileDownloadExbeans) {
            cancelUndone(exbean);
        }
    }

    /**
     * 某些任务取消了，需要取消这些任务的通知
     *
     * @param fileDownloadExbean 待取消的任务
     */
    public void cancelUndone(FileDownloadObject fileDownloadExbean) {
        if (fileDownloadExbean == null)
            return;
        // A task never passed to showStart or buildSuccessNotification has no record, so only the
        // failure is logged and a notification posted by showDownloading alone stays visible.
        if (notifiedTasks.containsKey(fileDownloadExbean.getId())) {
            DebugLog.logDebug(TAG, "cancelUndone notification success:", fileDownloadExbean.getFileName());
            NotificationRecord record = notifiedTasks.get(fileDownloadExbean.getId());
            if (record != null) {
                cancelNotification(record.notificationId);
            }
            notifiedTasks.remove(fileDownloadExbean.getId());
        }else{
            DebugLog.logDebug(TAG, "cancelUndone notification failed:", fileDownloadExbean.getFileName());
        }
    }

    /**
     * 取消网络相关通知提示
     */
    public void cancelNetworkNotification() {
        cancelNotification(NETWORK_NOTIFICATION_ID);
    }

    /**
     * 取消所有通知提示
     */
    public void cancelAll() {
        // Clears the three fixed ids as well as every recorded task but, unlike clearAll, leaves
        // the icon cache.
        cancelNotification(ERROR_NOTIFICATION_ID);
        cancelNotification(ONGOING_NOTIFICATION_ID);
        cancelNotification(NETWORK_NOTIFICATION_ID);
        cancelAllTasks();
    }

    /**
     * 构造下载成功的通知对象，同时发出该通知显示在手机通知栏
     */
    public Notification buildSuccessNotification(FileDownloadObject object) {
        // Returns null without posting when the task is missing or its isNotification() is false.
        if(object == null || context == null || !object.isNotification()){
            DebugLog.logDebug(TAG, object == null ? null : object.getFileName(), ":successDoneAboveAndroidO error");
            return null;
        }
        try {
            String text = object.getFileName();
            long startTime = System.currentTimeMillis();
            // setProgress(0, 0, false) shows no bar, and because the notification is not ongoing
            // and auto-cancels, the user can swipe it away or it disappears on tap.
            finishBuilder.setContentTitle("下载完成")
                    .setContentText(text)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.f_icon))
                    .setSmallIcon(getSmallIcon())
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setTicker(object.getFileName() + "下载完成")
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);
            finishBuilder.setContentIntent(createContentIntent(object));
            Notification result = finishBuilder.build();
            // Posted under the same id as the task's start and progress notifications, so it
            // replaces them in place. The record is refreshed with the completion time so that
            // cancelUndone can still remove this notification.
            notifiedTasks.put(object.getId(), new NotificationRecord(object.getId().hashCode(), startTime));
            notificationManager.notify(object.getId().hashCode(), result);
            return result;
        }catch(RuntimeException e){
            DebugLog.logDebug(TAG, object.getFileName(), ":successDoneAboveAndroidO error," + e.getMessage());
            return null;
        }
    }

    public boolean isValidId(int id) {
        return id != 0 && id != -1;
    }

    /**
     * 构造下载中的通知对象，同时发出该通知显示在手机通知栏
     */
    public Notification showDownloading(FileDownloadObject object) {
        if (object == null || context == null || !object.isNotification()) {
            return null;
        }
        try {
            // The percent is truncated and drawn against a maximum of 100; for example, 45.8 gives
            // a bar at 45 and the text "(45%)".
            int progress = (int) object.getDownloadPercent();
            String text = "(" + progress + "%)";
            NotificationRecord record = notifiedTasks.get(object.getId());
            // startTime is 0 when showStart never recorded this task, which hides the timestamp.
            long startTime = record == null ? 0 : record.startTime;
            downloadingBuilder.setContentTitle("下载中")
                    .setContentText(object.getFileName() + text)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.f_icon))
                    .setSmallIcon(getSmallIcon())
                    .setProgress(100, progress, false)   //100表示最大进度值,progress当前进度
                    .setShowWhen(startTime != 0)
                    .setTicker(null)
                    .setOngoing(true)
                    .setPriority(1);
            downloadingBuilder.setContentIntent(createContentIntent(object));
            Notification result = downloadingBuilder.build();
            // Progress posts are not recorded, so only an earlier showStart entry makes this
            // notification reachable by cancelUndone.
            notificationManager.notify(object.getId().hashCode(), result);
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 构造下载失败错误通知对象，同时发出该通知显示在手机通知栏
     */
    public Notification showError(FileDownloadObject object, String reason) {
        if (object == null || context == null || !object.isNotification()) {
            return null;
        }
        try {
            // A null reason becomes empty, so the ticker reads the file name followed by a space.
            if (reason == null)
                reason = "";
            downloadingBuilder.setContentTitle("下载错误")
                    .setContentText(object.getFileName())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.f_icon))
                    .setSmallIcon(getSmallIcon())
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setTicker(object.getFileName() + " " + reason)
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);
            downloadingBuilder.setContentIntent(createContentIntent(object));
            Notification result = downloadingBuilder.build();
            // Posted under the fixed error id rather than the task's id, so the task's own
            // notification stays and only the latest error across all tasks is shown.
            notificationManager.notify(ERROR_NOTIFICATION_ID, result);
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getSmallIcon(){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP  ? R.drawable.f_icon : R.drawable.f_icon;
    }

    /**
     * 构造当前蜂窝网络中的通知对象，同时发出该通知显示在手机通知栏
     */
    public Notification showCellularWarning() {
        try {
            // Shares NETWORK_NOTIFICATION_ID with showNoNetwork, so whichever is posted last is
            // the one shown; tapping it opens wireless settings.
            networkBuilder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(getSmallIcon())
                    .setTicker("蜂窝网络")
                    .setContentTitle("蜂窝网络")
                    .setContentText("正在蜂窝网络下载")
                    .setOngoing(false)
                    .setAutoCancel(true);
            networkBuilder.setContentIntent(createSettingsIntent());
            Notification result = networkBuilder.build();
            notificationManager.notify(NETWORK_NOTIFICATION_ID, result);
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 构造无网络通知对象，同时发出该通知显示在手机通知栏
     */
    public Notification showNoNetwork() {
        // Uses the same builder and id as the cellular warning, and each call overwrites all the
        // fields set here.
        try {
            networkBuilder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(getSmallIcon())
                    .setTicker("无网络")
                    .setContentTitle("无网络")
                    .setContentText("网络已断开")
                    .setOngoing(false)
                    .setAutoCancel(true);
            networkBuilder.setContentIntent(createSettingsIntent());
            Notification result = networkBuilder.build();
            notificationManager.notify(NETWORK_NOTIFICATION_ID, result);
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 构造下载开始的通知对象，同时发出该通知显示在手机通知栏
     */
    public Notification showStart(FileDownloadObject object) {
        if (object == null || context == null || !object.isNotification()) {
            return null;
        }
        try {
            // This time goes into the record that showDownloading reads, which makes later
            // progress posts show a timestamp.
            long startTime = System.currentTimeMillis();
            downloadingBuilder.setContentTitle("下载开始")
                    .setContentText(object.getFileName())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.f_icon))
                    .setSmallIcon(getSmallIcon())
                    .setProgress(0, 0, false)   //indeterminate为false，是确定的进度通知
                    .setWhen(startTime)
                    .setShowWhen(true)
                    .setTicker(object.getFileName()+"开始下载")
                    .setOngoing(true)
                    .setPriority(1);
            downloadingBuilder.setContentIntent(createContentIntent(object));
            Notification result = downloadingBuilder.build();
            // Recorded before posting so that cancelUndone and cancelAll can find the id that
            // hashCode() produces.
            notifiedTasks.put(object.getId(), new NotificationRecord(object.getId().hashCode(), startTime));
            notificationManager.notify(object.getId().hashCode(), result);
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
