/*
 * Pauses and resumes file downloads by posting messages to one static Handler bound to the main
 * looper, so every scheduled step runs on the main thread. Only startPeriodDownload creates that
 * handler; until then, posting or cancelling only logs. A stop message pauses downloads and
 * schedules a resume after getPeriod(). The periodic message resumes at once and reposts itself
 * every thirty minutes. Foreground and background notices resume after five seconds, and
 * preference flags can turn off each entry point.
 */
package com.iqiyi.video.download.filedownload.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

public class FileDownloadScheduler {
    private static final String LOG_TAG = "FileDownloadAgent";

    /**
     * Message codes; MESSAGE_NAMES maps them to names only for the log line in handleMessage.
     */
    private static final int MSG_STOP_DOWNLOAD = 0;
    private static final int MSG_RESUME_DOWNLOAD = 1;
    private static final int MSG_PERIOD_DOWNLOAD = 2;
    private static final int MSG_ON_FOREGROUND = 3;
    private static final int MSG_ON_BACKGROUND = 4;

    public static final long DELAY_SHORT_MS = 5000;
    public static final long DEFAULT_PERIOD_MS = 3000;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms between periodic resumes.
     */
    public static final long PERIOD_MS = 30 * 60 * 1000;
    public static final int PLAYER_STATE_STOP = 0;
    public static final int PLAYER_STATE_RESUME = 1;

    private static HashMap<Integer, String> MESSAGE_NAMES = new HashMap<>();

    static {
        MESSAGE_NAMES.put(MSG_STOP_DOWNLOAD, "MSG_STOP_DOWNLOAD");
        MESSAGE_NAMES.put(MSG_RESUME_DOWNLOAD, "MSG_RESUME_DOWNLOAD");
        MESSAGE_NAMES.put(MSG_PERIOD_DOWNLOAD, "MSG_PERIOD_DOWNLOAD");
        MESSAGE_NAMES.put(MSG_ON_FOREGROUND, "MSG_ON_FOREGROUD");
        MESSAGE_NAMES.put(MSG_ON_BACKGROUND, "MSG_ON_BACKGROUND");
    }

    /**
     * Shared by every entry point and null until startPeriodDownload creates it.
     */
    private static Handler handler = null;
    /**
     * Zero means unset; getPeriod then falls back to DEFAULT_PERIOD_MS.
     */
    private static long period = 0;

    // A stored value of 0 (the default) means the feature is switched off.
    private static boolean isHomeDownloadDisabled()
    {
        return PreferenceUtils.getInt(QyContext.getAppContext(), "home_switch_down", 0) == 0;
    }

    private static boolean isPeriodDownloadDisabled()
    {
        return PreferenceUtils.getInt(QyContext.getAppContext(), "period_down", 0) == 0;
    }

    private static boolean isPlayerNotifyDisabled()
    {
        return PreferenceUtils.getInt(QyContext.getAppContext(), "player_notify", 0) == 0;
    }

    /**
     * A delay of 0 sends immediately. With no handler the message is dropped, so calls made before
     * startPeriodDownload have no effect.
     */
    private static void postMessage(int what, long delayMs)
    {
        Message message = new Message();
        message.what = what;
        if (handler != null) {
            if (delayMs == 0)
                handler.sendMessage(message);
            else
                handler.sendMessageDelayed(message, delayMs);
        }
        else {
            DebugLog.log(LOG_TAG, "download handler is not initialized");
        }
    }

    public static long getPeriod()
    {
        // With period never set, or set to 0, this returns 3000 ms. After setPeriod(10000) it
        // returns 10000.
        if (period == 0)
            return DEFAULT_PERIOD_MS;
        return period;
    }

    /**
     * Repeat calls keep the existing handler, so messages already queued on it survive.
     */
    private static void createHandler() {
        if (handler != null) {
            DebugLog.log(LOG_TAG, "download handler already create!");
            return;
        }

        DebugLog.log(LOG_TAG, "create download handler...");

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null)
                    return;
                DebugLog.logAll(LOG_TAG, "handle file download msg:", MESSAGE_NAMES.get(msg.what));
                switch (msg.what) {
                    case MSG_STOP_DOWNLOAD:
                        FileDownloadAgent.stopDownload();
                        // Makes the pause temporary: with the default period, downloads resume
                        // 3000 ms after the stop.
                        postMessage(MSG_RESUME_DOWNLOAD, getPeriod());
                        break;
                    case MSG_RESUME_DOWNLOAD:
                        FileDownloadAgent.resumeDownload();
                        break;
                    case MSG_PERIOD_DOWNLOAD:
                        // Resumes now and re-queues itself, so the thirty-minute cycle keeps
                        // running until the message is removed.
                        postMessage(MSG_RESUME_DOWNLOAD, 0);
                        postMessage(MSG_PERIOD_DOWNLOAD, PERIOD_MS);
                        break;
                    case MSG_ON_FOREGROUND:
                    case MSG_ON_BACKGROUND:
                        FileDownloadAgent.resumeDownload();
                        break;
                }
            }
        };
    }

    public static void notifyBackground()
    {
        if (isHomeDownloadDisabled()) {
            DebugLog.v(LOG_TAG, "background 5s delayed not allow to download");
            return;
        }

        postMessage(MSG_ON_BACKGROUND, DELAY_SHORT_MS);
    }

    public static void notifyForeground() {
        if (isHomeDownloadDisabled()) {
            DebugLog.v(LOG_TAG, "foreground 5s delayed not allow to download");
            return;
        }

        postMessage(MSG_ON_FOREGROUND, DELAY_SHORT_MS);
    }

    /**
     * Synchronized so that concurrent callers cannot both see a null handler and create two.
     */
    public static synchronized void startPeriodDownload()
    {
        if (isPeriodDownloadDisabled()) {
            DebugLog.v(LOG_TAG, "period download not allowed");
            return;
        }

        // If creating the Handler throws, the exception is only logged. The cancel and post below
        // then find no handler and just log.
        try {
            createHandler();
        } catch (RuntimeException e) {
            ExceptionUtils.logException(e);
        }

        // Removing any pending periodic message first keeps a single cycle and restarts its
        // thirty-minute timer on each call.
        cancelMessages(MSG_PERIOD_DOWNLOAD);
        postMessage(MSG_PERIOD_DOWNLOAD, PERIOD_MS);
    }

    public static void notifyPlayerState(int state)
    {
        if (isPlayerNotifyDisabled()) {
            DebugLog.v(LOG_TAG, "player notify func not enabled");
            return;
        }

        // State values other than the two constants are ignored.
        switch (state) {
            case PLAYER_STATE_STOP:
                postMessage(MSG_STOP_DOWNLOAD, 0);
                break;
            case PLAYER_STATE_RESUME:
                // Drops queued resumes, including the one scheduled after a stop, so that only
                // this immediate resume runs.
                cancelMessages(MSG_RESUME_DOWNLOAD);
                postMessage(MSG_RESUME_DOWNLOAD, 0);
                break;
        }
    }

    private static void cancelMessages(int msgWhat)
    {
        if (handler != null)
            handler.removeMessages(msgWhat);
        else {
            DebugLog.log(LOG_TAG, "download handler is not initialized");
        }
    }

    /**
     * Read when the next stop message is handled, so it changes only the resume delays scheduled
     * after this call.
     */
    public static void setPeriod(long period) {
        FileDownloadScheduler.period = period;
    }

}
