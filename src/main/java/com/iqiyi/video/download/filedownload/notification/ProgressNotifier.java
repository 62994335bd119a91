/*
 * Shows one notification per caller-supplied id for a download's progress, completion, failure and
 * pause. Titles, texts, icon and tap target come from a FileDownloadNotificationConfiguration.
 * Every show method goes through buildBuilder, which refreshes a single shared
 * Notification.Builder, and then posts it under the given id. lastPercent is one value for the
 * whole instance, so showProgress skips a post whenever the whole percent equals the last one
 * sent, whichever id it is for.
 */
package com.iqiyi.video.download.filedownload.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.iqiyi.video.download.filedownload.util.DownloadUtils;

import java.util.UUID;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class ProgressNotifier {
    private Context context;

    /**
     * Created on first use and then reused; the small icon is set only at creation, so later calls
     * keep the first thumbnail.
     */
    private Notification.Builder builder = null;

    private NotificationManager notificationManager;
    private FileDownloadNotificationConfiguration configuration;

    /**
     * -1 never equals a truncated percent of 0 or more, so the first showProgress call always
     * posts.
     */
    private int lastPercent = -1;

    private RemoteViews remoteViews;

    @SuppressLint("WrongConstant")
    public ProgressNotifier(Context context, FileDownloadNotificationConfiguration configuration) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        this.configuration = configuration;
    }

    private Notification.Builder buildBuilder(String tickerText, FileDownloadObject taskStatus) {
        PendingIntent pendingIntent = null;
        // With no configured target class the notification has no tap action, and a class that is
        // neither an Activity nor a Service also leaves pendingIntent null.
        if(configuration.getPendingIntentClass() != null) {
            Intent notificationIntent = new Intent(context, configuration.getPendingIntentClass());
            // The cast throws ClassCastException if the task object is not Parcelable.
            notificationIntent.putExtra("INTENT_KEY_FOR_FILE_DOWNLOAD_STATUS", (Parcelable) taskStatus);
            if (Activity.class.isAssignableFrom(configuration.getPendingIntentClass())) {
                // A random request code gives each post its own PendingIntent, so a new task
                // status does not overwrite the intent held by an older notification.
                pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), notificationIntent,DownloadUtils.addMarshmallowFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (Service.class.isAssignableFrom(configuration.getPendingIntentClass())) {
                pendingIntent = PendingIntent.getService(context, UUID.randomUUID().hashCode(), notificationIntent,DownloadUtils.addMarshmallowFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        if(builder == null){
            builder = new Notification.Builder(context)
                    .setSmallIcon(configuration.getThumbnail())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setContentTitle(tickerText)
                    .setTicker(tickerText)
                    .setWhen(System.currentTimeMillis());
        }else{
            builder.setContentTitle(tickerText);
            builder.setTicker(tickerText);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
        }
        if (Build.VERSION.SDK_INT >= 17) {
            builder.setShowWhen(true);
        }
        return builder;
    }

    private void notify(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    public void showCompleted(int id, FileDownloadObject taskStatus) {
        Notification.Builder builder = buildBuilder( configuration.getCompletedTitleStr(), taskStatus);
        builder.setContentText(configuration.getCompletedContentStr());
        builder.setProgress(0, 0, false);
        notify(id, builder.getNotification());
    }

    public void cancel(int id){
        notificationManager.cancel(id);
    }

    public void showProgress(int id, FileDownloadObject taskStatus) {
        // Compares truncated whole percents: for example, 42.3 after 42.9 gives 42 both times, so
        // nothing is posted.
        if((int) taskStatus.getDownloadPercent() == lastPercent)
            return;
        lastPercent = (int) taskStatus.getDownloadPercent();
        Notification.Builder builder = buildBuilder(configuration.getDownloadingStr(), taskStatus);
        builder.setProgress(100, (int) taskStatus.getDownloadPercent(), false);
        builder.setContentText(String.valueOf((int) taskStatus.getDownloadPercent()) + "%");
        notify(id, builder.getNotification());
    }

    public void showFailed(int id, FileDownloadObject taskStatus) {
        Notification.Builder builder = buildBuilder( configuration.getFailedStr(), taskStatus);
        builder.setContentText(DownloadStatusText.errorText(1011));
        builder.setProgress(0, 0, false);
        notify(id, builder.getNotification());
    }

    public void showPaused(int id, FileDownloadObject taskStatus) {
        Notification.Builder builder = buildBuilder( configuration.getPausedStr(), taskStatus);
        builder.setContentText(DownloadStatusText.pauseText(4));
        builder.setProgress(0, 0, false);
        notify(id, builder.getNotification());
    }

    /**
     * Lets a caller reset the check, for example to -1, so the next showProgress posts even when
     * the percent is unchanged.
     */
    public void setLastPercent(int lastPercent) {
        this.lastPercent = lastPercent;
    }
}
