/*
 * Tracks whether the app as a whole, across all its processes, is in the foreground or background,
 * and tells observers and other components about each change. Each process counts its own started
 * activities through lifecycle callbacks and reports only on the first start, on resumes and on
 * the last stop. It does this by posting a job that either calls updateProcessActivity directly in
 * the main process or sends the same ContentValues through a ContentResolver update.
 * updateProcessActivity keeps a count per process and sums them. When the total rises from zero,
 * it records a pending foreground that a later resume dispatches. When the total drops to zero, it
 * dispatches background. Screen and home-key broadcasts, together with PowerManager and
 * KeyguardManager queries, choose the reason string and suppress transitions while the screen
 * stays off or locked. startMonitor must run first, since the reporting path and screen queries
 * use appContext and processName.
 */
package org.velreren.context.monitor;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.adapter.ContextAdapterFacade;
import org.velreren.context.exception.ExceptionReporter;
import org.velreren.context.provider.QyContextProvider;

/**
 * Monitor the status of the application across its processes. The meaning
 * of status includes foreground, background, screen on/off,
 * device unlock/lock.
 */
public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppStatusMonitor";
    public static final String MSG_SCREEN_ON_UNLOCK = "screen on, user unlock the screen";
    public static final String MSG_SCREEN_OFF_LOCK = "screen off, user lock the screen";
    public static final String MSG_HOME_KEY_PRESSED = "home key pressed by user";
    public static final String MSG_UNKNOWN_REASON = "unknown reason";

    /**
     * Both actions carry EXTRA_REASON set to one of the MSG_ strings above.
     */
    public static final String ACTION_ENTER_FOREGROUND =  "org.velreren.video.action.ENTER_FOREGROUND";
    public static final String ACTION_ENTER_BACKGROUND =  "org.velreren.video.action.ENTER_BACKGROUND";

    public static final String EXTRA_REASON = "reason";

    /**
     * The screen state of the device.
     */
    enum SCREEN_STATE {
        SCREEN_OFF("screen off"),
        SCREEN_ON_LOCKED("screen on locked"),
        SCREEN_ON_UNLOCK("screen on unlocked");

        SCREEN_STATE(String desp) {
            this.desp = desp;
        }

        String desp;

        @Override
        public String toString() {
            return desp;
        }
    }

    private static final int ACTIVITY_START = 1;
    private static final int ACTIVITY_RESUME = 2;
    private static final int ACTIVITY_OTHER = 3;
    private static final int ACTIVITY_STOP = 4;

    /**
     * Counts activities started but not yet stopped in this process; only the 0 to 1 and 1 to 0
     * changes trigger a start or stop report.
     */
    private volatile AtomicInteger activityCount = new AtomicInteger(0);
    /**
     * Starts true and changes only when a foreground or background event is actually dispatched.
     */
    private boolean inBackground = true;
    private boolean homeKeyPressed = false;

    /**
     * Be foreground for first activity cannot receive screen off event, we must record
     * the reason first and then wait for resumed event upate screen state. if the screen
     * state is SCREEN_OFF then cancel dispatching the onForground state. if the  ON_UNLOCK
     * then do it.
     */
    static class PendingForegroundInfo {
        String reason;
        String activityName;
    }

    /**
     * Created by an ACTIVITY_START event and consumed by the next ACTIVITY_RESUME that dispatches,
     * so each rise from zero produces at most one foreground event.
     */
    private PendingForegroundInfo pendingForeground = null;
    /**
     * Maps process name to the last count that process reported; the sum of the values is the
     * app-wide activity total.
     */
    private volatile ConcurrentHashMap<String, Integer> processActivityCounts = new ConcurrentHashMap<>();
    private CopyOnWriteArrayList<AppStatusObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Latest screen state from broadcasts or queries, compared with activityScreenState, which is
     * the snapshot taken right after the last dispatch.
     */
    private SCREEN_STATE screenState;
    private Context appContext;
    private String processName;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SCREEN_STATE activityScreenState;

    /**
     * 是否在接收广播的线程直接处理屏幕事件
     */
    public static boolean sDirectDispatch;

    AppStatusMonitor() {
    }

    private static class InstanceHolder {
        private static final AppStatusMonitor INSTANCE = new AppStatusMonitor();
    }

    public static AppStatusMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Observer for app status.
     * It will monitor two status of app: foreground and background.
     * The foreground status is triggered when the first started activity is resumed.
     * The background status is trigger if there is no activity in current.
     * Notice: the foreground and background is global mean, for current
     * process or other running processes. it will only apply for the running or living
     * process.
     */
    public interface AppStatusObserver {
        void onEnterForeground(String reason, String activityName);
        void onEnterBackground(String reason);
    }

    /**
     * Defaults to unlocked, so the result stays unlocked if PowerManager is missing or throws, or
     * if KeyguardManager is missing; API levels above 19 use isInteractive.
     */
    private SCREEN_STATE queryScreenState(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn = true;
        SCREEN_STATE state = SCREEN_STATE.SCREEN_ON_UNLOCK;
        if (pm != null) {
            try {
                if (Build.VERSION.SDK_INT > 19) {
                    screenOn = pm.isInteractive();
                } else {
                    screenOn = pm.isScreenOn();
                }
            } catch (RuntimeException e) {
                ExceptionReporter.report(e);
            }
        }
        if (screenOn) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                //检查设备是否锁屏状态
                if (km.inKeyguardRestrictedInputMode()) {
                    state = SCREEN_STATE.SCREEN_ON_LOCKED;
                } else {
                    //开启
                    state = SCREEN_STATE.SCREEN_ON_UNLOCK;
                }
            }
        } else {
            //关闭
            state = SCREEN_STATE.SCREEN_OFF;
        }
        return state;
    }

    public class ScreenOrHomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (sDirectDispatch) {
                handleScreenIntent(intent);
            } else {
                ContextAdapterFacade.postJob(new Runnable() {
                    @Override
                    public void run() {
                        handleScreenIntent(intent);
                    }
                }, "AppStatusMonitor-handleScreenEvent");
            }
        }
    }

    private void handleScreenIntent(Intent intent) {
        String action = intent.getAction();
        // Only a close-system-dialogs intent whose reason is "homekey" or "fs_gesture" sets the
        // flag; other reasons are ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason) || "fs_gesture".equals(reason)) {
                DebugLog.info(TAG, "Home key is pressed");
                homeKeyPressed = true;
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            DebugLog.info(TAG, "action screen off");
            // Each screen action re-queries instead of trusting the action name, so the actual
            // keyguard state is recorded, for example locked rather than unlocked after screen on.
            screenState = queryScreenState(appContext);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            DebugLog.info(TAG, "action screen on");
            screenState = queryScreenState(appContext);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            DebugLog.info(TAG, "action user present");
            screenState = queryScreenState(appContext);
        }
    }

    /**
     * True when the screen was off or locked at the last dispatch and still is now, meaning it was
     * never unlocked in between; both kinds of transition are then suppressed.
     */
    private boolean isIllegalScreenState() {
        return (activityScreenState == SCREEN_STATE.SCREEN_OFF || activityScreenState == SCREEN_STATE.SCREEN_ON_LOCKED)
                && (screenState == SCREEN_STATE.SCREEN_OFF || screenState == SCREEN_STATE.SCREEN_ON_LOCKED);
    }

    private void registerScreenReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            // A SecurityException is printed and monitoring continues without screen or home
            // events, so screenState is then refreshed only inside updateProcessActivity.
            context.registerReceiver(new ScreenOrHomeKeyReceiver(), filter);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void runOnMainThread(Runnable job) {
        // On the main thread observers run inline; otherwise the job goes to the front of the main
        // queue so it runs ahead of already queued messages.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            job.run();
        } else {
            mainHandler.postAtFrontOfQueue(job);
        }
    }

    private void broadcastIntent(Intent intent) {
        try {
            appContext.sendBroadcast(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void dispatchEnterBackground(final String reason) {
        // Set before notifying, so isInBackground already returns true when observers run.
        inBackground = true;
        DebugLog.info(TAG, "dispatchEnterBackground reason=" + reason
                + ", homekey: " + homeKeyPressed + ", screen state: " + screenState);
        Intent intent = new Intent(ACTION_ENTER_BACKGROUND);
        intent.putExtra(EXTRA_REASON, reason);
        broadcastIntent(intent);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (AppStatusObserver observer : observers) {
                    if (observer != null) {
                        try {
                            observer.onEnterBackground(reason);
                        } catch (Exception e) {
                            ExceptionUtils.logException(e);
                        }
                    }
                }
            }
        });
        // The snapshot is taken after the observer job is run or posted, and becomes the baseline
        // for the next reason and illegal-state check.
        activityScreenState = queryScreenState(appContext);
    }

    private void handleActivityEvent(final String reason, final String activityName, int activityFlag) {
        // START only records the reason and activity; a RESUME with a pending record dispatches
        // foreground; any other case is just logged.
        if (activityFlag == ACTIVITY_START) {
            pendingForeground = new PendingForegroundInfo();
            pendingForeground.reason = reason;
            pendingForeground.activityName = activityName;
        } else if (pendingForeground != null && activityFlag == ACTIVITY_RESUME) {
            inBackground = false;
            DebugLog.info(TAG, "dispatchEnterForeground reason=" + reason + ", homekey: " + homeKeyPressed
                    + ", screen state: " + screenState + ", activityName: " + activityName);
            Intent intent = new Intent(ACTION_ENTER_FOREGROUND);
            intent.putExtra(EXTRA_REASON, reason);
            broadcastIntent(intent);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (AppStatusObserver observer : observers) {
                        if (observer != null) {
                            try {
                                observer.onEnterForeground(reason, activityName);
                            } catch (Exception e) {
                                ExceptionUtils.logException(e);
                            }
                        }
                    }
                }
            });
            pendingForeground = null;
            activityScreenState = queryScreenState(appContext);
        } else {
            DebugLog.verbose(TAG, "no pending result or not in resume");
        }
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Add an observer for status of application.
     * @param observer The observer of status.
     */
    public void addObserver(AppStatusObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DebugLog.d(TAG, "activity onCreated(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DebugLog.d(TAG, "activity onActivityDestroyed(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DebugLog.d(TAG, "activity onPaused(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        int cnt = activityCount.get();
        // The main process reports every resume, while other processes report only while their
        // count is at most 2; a resume report leaves the total unchanged, so updateProcessActivity
        // handles it in its last branch.
        if (QyContext.isMainProcess(activity)) {
            syncActivityInfo(activity, ACTIVITY_RESUME);
        } else if (cnt <= 2){
            syncActivityInfo(activity, ACTIVITY_RESUME);
        }

        DebugLog.d(TAG, "activity onResumed(): " + activity.getClass().getName()
                + ", resume count=" + cnt);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        DebugLog.d(TAG, "activity onActivitySaveInstanceState(): "
                + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        int cnt;
        // Only the start that takes this process from zero activities sends a report.
        if (activityCount.get() == 0) {
            cnt = activityCount.addAndGet(1);
            syncActivityInfo(activity, ACTIVITY_START);
        } else {
            cnt = activityCount.addAndGet(1);
        }

        // clear the home key pressed flag
        homeKeyPressed = false;
        DebugLog.d(TAG, "activity onStarted(): " + activity.getClass().getName()
                + ", count=" + cnt);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // the background reason is resolved in updateProcessActivity once the
        // total activity count of all processes drops to zero.

        int cnt = activityCount.get();
        // Keeps the count from going negative when a stop arrives without a matching start.
        if (cnt == 0) {
            DebugLog.warn(TAG, "activity onStopped(): activity cnt already zero");
        } else {
            cnt = activityCount.decrementAndGet();
            if (cnt == 0) {
                syncActivityInfo(activity, ACTIVITY_STOP);
            }
        }
        DebugLog.d(TAG, "activity onStopped(): " + activity.getClass().getName()
                + ", count=" + cnt);
    }

    public void startMonitor(Application application) {
        // Saved before the callbacks and receiver are registered, because the handlers read it.
        appContext = application;
        ContextAdapterFacade.registerActivityCallbacks(application, this);
        registerScreenReceiver(application);
        processName = QyContext.getCurrentProcessName(appContext);
        DebugLog.log(TAG, "startMonitor for process: ", processName);
    }

    public boolean removeObserver(AppStatusObserver observer) {
        if (observer != null) {
            return observers.remove(observer);
        }
        return false;
    }

    /**
     * A pending foreground waits until a resume arrives while the screen is unlocked.
     */
    private boolean shouldDispatchPending(int activityFlag) {
        return pendingForeground != null && activityFlag == ACTIVITY_RESUME
                && screenState == SCREEN_STATE.SCREEN_ON_UNLOCK;
    }

    private void writeActivityInfo(Activity activity, int activityFlag) {
        // Read when the posted job runs, not when the lifecycle event fired, so it may already
        // include later starts or stops.
        int cnt = activityCount.get();
        ContentResolver cr = appContext.getContentResolver();
        Uri uri = QyContextProvider.buildUri(appContext, "appstatus");
        ContentValues cv = new ContentValues();
        cv.put("process", processName);
        cv.put("activity_cnt", cnt);
        cv.put("activity_name", activity.getClass().getName());
        cv.put("activity_flag", activityFlag);
        // The main process updates its own tables directly; other processes send the values to the
        // "appstatus" provider URI, and an IllegalArgumentException drops that report silently.
        if (QyContext.isMainProcess(activity)) {
            updateProcessActivity(activity, cv);
        } else {
            try {
                cr.update(uri, cv, null, null);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void syncActivityInfo(final Activity activity, final int activityFlag) {
        ContextAdapterFacade.postJob(new Runnable() {
            @Override
            public void run() {
                writeActivityInfo(activity, activityFlag);
            }
        }, "AppStatusMonitor-syncActivityInfo");
    }

    private int totalActivityCount() {
        int cntActivity = 0;
        for (Map.Entry<String, Integer> en : processActivityCounts.entrySet()) {
            cntActivity += en.getValue();
        }
        return cntActivity;
    }

    /**
     * 汇总各进程的Activity数量，并据此分发前后台切换事件
     */
    public synchronized void updateProcessActivity(@NonNull Context context, ContentValues cv) {
        String proce = cv.getAsString("process");
        int cntActivity = cv.getAsInteger("activity_cnt");
        String activityName = cv.getAsString("activity_name");
        int activityFlag = cv.getAsInteger("activity_flag");
        DebugLog.verbose(TAG, "updateProcessActivity called");
        int activityCountBefore = totalActivityCount();
        // Replaces the previous count for this process rather than adding to it.
        processActivityCounts.put(proce, cntActivity);

        int activityCountAfter = totalActivityCount();
        // appContext is null in a process where startMonitor has not run; it falls back to the
        // application context, or to the given context if that is null.
        if (appContext == null) {
            Context ac = context.getApplicationContext();
            appContext = ac != null ? ac : context;
        }
        screenState = queryScreenState(appContext);
        // Example: counts {main:0, other:0}; main reports 1 with START, so before is 0 and after
        // is 1. If the screen was locked at the last dispatch and is now unlocked, the reason
        // becomes MSG_SCREEN_ON_UNLOCK and the pending record is stored. A later resume report
        // with count 1 keeps the total at 1 and reaches the last branch.
        if ((activityCountBefore == 0 && activityCountAfter > activityCountBefore)) {
            // first activity start, check screen state
            homeKeyPressed = false;
            String reason = MSG_UNKNOWN_REASON;

            if ((activityScreenState == SCREEN_STATE.SCREEN_OFF
                    || activityScreenState == SCREEN_STATE.SCREEN_ON_LOCKED)) {
                if (screenState == SCREEN_STATE.SCREEN_ON_UNLOCK) {
                    reason = MSG_SCREEN_ON_UNLOCK;
                }
            }
            if (!isIllegalScreenState()) {
                handleActivityEvent(reason, activityName, activityFlag);
            } else {
                // The pending record is dropped and the current state becomes the baseline, so the
                // next transition compares against it.
                pendingForeground = null;
                activityScreenState = screenState;
                DebugLog.warn(TAG, "always screen off, illegal state, do not dispatchEnterForeground");
            }
        } else if (activityCountAfter == 0 && activityCountAfter < activityCountBefore) {
            String reason = MSG_UNKNOWN_REASON;
            if (homeKeyPressed) {
                reason = MSG_HOME_KEY_PRESSED;
            } else if (activityScreenState == SCREEN_STATE.SCREEN_ON_UNLOCK) {
                // screen off or screen locked
                if (screenState == SCREEN_STATE.SCREEN_OFF || screenState == SCREEN_STATE.SCREEN_ON_LOCKED) {
                    reason = MSG_SCREEN_OFF_LOCK;
                }
            }
            if (!isIllegalScreenState()) {
                dispatchEnterBackground(reason);
            } else {
                activityScreenState = screenState;
                DebugLog.warn(TAG, "always screen off, illegal state, do not dispatchEnterBackground");
            }
        } else if (activityCountAfter > 0) {
            if (shouldDispatchPending(activityFlag)) {
                // Dispatches with the reason saved at the start, but with the activity name from
                // this resume report.
                handleActivityEvent(pendingForeground.reason, activityName, activityFlag);
            }
            homeKeyPressed = false;
        }
    }
}
