/*
 * Singleton broadcast receiver that turns connectivity broadcasts and a custom foreground
 * broadcast into NetworkStatus values and passes them to callbacks stored under string keys.
 * onReceive posts the newest status to a main-looper handler, dropping any still queued, and
 * updateStatus notifies callbacks only when the status differs from the cached mNetworkStatus.
 * Callbacks registered as persistent add their key to a set, and while that set is non-empty the
 * handler re-reads the status every 60 seconds. NetChangeAdapter callbacks get per-status hooks
 * through dispatchToAdapter; other callbacks get only a connected flag.
 */
package com.velreren.baselib.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.app.ProcessUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 网络变化接收器：当网络状态变化时会通知接受器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";
    /**
     * Message kinds for mHandler: a status carried in from a broadcast, and a self-posted recheck
     * that reads the status itself, sent RECHECK_DELAY_MS later.
     */
    private static final int MSG_STATUS_CHANGED = 0;
    private static final int MSG_RECHECK = 1;
    private static final long RECHECK_DELAY_MS = 60_000L;

    /**
     * Registered next to the system connectivity action, so a broadcast with this action triggers
     * the same status refresh.
     */
    private static final String ACTION_ENTER_FOREGROUND = "org.velreren.video.action.ENTER_FOREGROUND";
    /**
     * volatile so the double-checked locking in getInstance sees a fully assigned reference.
     */
    private static volatile NetworkChangeReceiver sInstance = null;
    /**
     * Keys are caller-chosen strings or a callback's hashCode as a decimal string; putting under
     * an existing key replaces the earlier callback.
     */
    private Map<String, INetChangeCallBack> mCallbacks = new ConcurrentHashMap<>();
    /**
     * Flips on the first connectivity broadcast handled, which skips the privacy step that one
     * time only.
     */
    private boolean mFirstTrigger = false; //首次不检测
    private Context mContext;
    /**
     * Last status delivered; updateStatus compares against it and putCallback replays it to each
     * new adapter.
     */
    private NetworkStatus mNetworkStatus;
    /**
     * Keys of persistent callbacks; the recheck loop keeps itself going only while this set is
     * non-empty.
     */
    private CopyOnWriteArraySet<String> mPersistenKeys = new CopyOnWriteArraySet<>();

    private boolean hasPersistenCallbacks() {
        return mPersistenKeys.size() > 0;
    }

    private void removeRecheckMessage(@NonNull Handler handler) {
        handler.removeMessages(MSG_RECHECK);
    }

    /**
     * The first caller's context is reduced to the application context before registering, so the
     * singleton holds no activity; the starting status is read after registration.
     */
    public static NetworkChangeReceiver getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (NetworkChangeReceiver.class) {
                if (sInstance == null) {
                    sInstance = new NetworkChangeReceiver();
                    sInstance.mContext = context.getApplicationContext();
                    sInstance.registerNetworkReceiver(sInstance.mContext);
                    sInstance.mNetworkStatus = NetWorkTypeUtils.getNetworkStatus(sInstance.mContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Each branch removes any queued recheck before posting a new one, so at most one recheck is
     * pending and every status change pushes the next recheck a full minute out.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATUS_CHANGED:
                    if (msg.obj != null) {
                        updateStatus((NetworkStatus) msg.obj);
                    }
                    if (hasPersistenCallbacks()) {
                        removeRecheckMessage(this);
                        scheduleRecheck(this);
                    }
                    break;
                case MSG_RECHECK:
                    // A null reading leaves mNetworkStatus and the callbacks untouched.
                    NetworkStatus newStatus = NetWorkTypeUtils.getCurrentNetworkStatus(mContext);
                    if (newStatus != null) {
                        updateStatus(newStatus);
                    }
                    if (hasPersistenCallbacks()) {
                        removeRecheckMessage(this);
                        scheduleRecheck(this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true when nothing more is needed here: a null callback is dropped, and a call from
     * another thread is reposted to the main looper to rerun notifyCallback there. Returns false
     * only on the main thread, telling the caller to dispatch directly.
     */
    private boolean dispatchOnMainThread(NetworkStatus status, INetChangeCallBack callback) {
        if (callback == null) {
            return true;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyCallback(status, callback);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * One status can fire several hooks; for MOBILE_4G the order is onNetworkChange(true),
     * onAnyStatus, onMobile, on4G, onConnected, onNonWifiConnected.
     */
    private void dispatchToAdapter(NetworkStatus status, NetChangeAdapter adapter) {
        if (dispatchOnMainThread(status, adapter)) { //dispatch on main thread
            return;
        }
        adapter.onNetworkChange(status != NetworkStatus.OFF);
        adapter.onAnyStatus(status);
        if (NetworkStatus.WIFI == status) {
            adapter.onWifi(status);
        }
        if (NetworkStatus.OFF == status) {
            adapter.onDisconnected(status);
        }

        if (NetworkStatus.MOBILE_2G == status
                || NetworkStatus.MOBILE_3G == status
                || NetworkStatus.MOBILE_4G == status
                || NetworkStatus.MOBILE_5G == status) {
            adapter.onMobile(status);
        }

        if (NetworkStatus.MOBILE_2G == status) {
            adapter.on2G(status);
        }
        if (NetworkStatus.MOBILE_3G == status) {
            adapter.on3G(status);
        }
        if (NetworkStatus.MOBILE_4G == status) {
            adapter.on4G(status);
        }
        if (NetworkStatus.MOBILE_5G == status) {
            adapter.on5G(status);
        }

        // OTHER counts as non-wifi connected below but not as connected here; OFF reaches neither
        // hook.
        if (NetworkStatus.OFF != status && NetworkStatus.OTHER != status) {
            adapter.onConnected(status);
        }

        if (NetworkStatus.OFF != status && NetworkStatus.WIFI != status) {
            adapter.onNonWifiConnected(status);
        }
    }

    /**
     * Adapters get the per-status hooks; plain callbacks only learn whether the status is anything
     * but OFF.
     */
    private void notifyCallback(NetworkStatus status, INetChangeCallBack callback) {
        if (dispatchOnMainThread(status, callback)) { //dispatch on main thread
            return;
        }
        if (callback instanceof NetChangeAdapter) {
            dispatchToAdapter(status, (NetChangeAdapter) callback);
        } else {
            callback.onNetworkChange(status != NetworkStatus.OFF);
        }
    }

    /**
     * The first status seen is only stored, with no one notified; after that an equal status is
     * ignored, so callbacks fire only on a real change.
     */
    private void updateStatus(NetworkStatus netStatus) {
        if (mNetworkStatus == null) {
            mNetworkStatus = netStatus;
            return;
        }
        if (mNetworkStatus.compareTo(netStatus) == 0) {
            //同一状态，不刷新
            return;
        }
        mNetworkStatus = netStatus;
        // ConcurrentHashMap iteration does not fail if a callback adds or removes entries during
        // the loop.
        for (Map.Entry<String, INetChangeCallBack> entry : mCallbacks.entrySet()) {
            if (entry.getValue() != null) {
                notifyCallback(netStatus, entry.getValue());
            }
        }
    }

    public static boolean isReleased() {
        return sInstance == null;
    }

    /**
     * A null context skips registration, and a SecurityException is logged and swallowed, leaving
     * the receiver unregistered.
     */
    private void registerNetworkReceiver(Context context) {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //监听系统网络变化
            filter.addAction(ACTION_ENTER_FOREGROUND); //监听我方主动广播
            try {
                context.registerReceiver(this, filter);
            } catch (SecurityException e) {
                ExceptionUtils.logException(e);
            }
        }
    }

    private void scheduleRecheck(@NonNull Handler handler) {
        Message recheckMsg = Message.obtain();
        recheckMsg.what = MSG_RECHECK;
        handler.sendMessageDelayed(recheckMsg, RECHECK_DELAY_MS);
    }

    @SuppressLint("MissingPermission")
    private void handleConnectivityChange(Context context, Intent intent) {
        if (!mFirstTrigger) {
            mFirstTrigger = true;
            DebugLog.logMessage(TAG, "first time trig connectivity broadcast,skip update network type");
            return;
        }
        if (!ProcessUtils.isMainProcess()) {
            DebugLog.logMessage(TAG, "not main process,skip update network type:" + android.os.Process.myPid());
            return;
        }
        NetworkInfo netInfo = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            netInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        }
        if (netInfo == null) {
            DebugLog.logMessage(TAG, "net info is null,skip update network type");
            return;
        }

        NetworkInfo.State state = netInfo.getState();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        boolean isConnect = (state == NetworkInfo.State.CONNECTED);
        boolean isNetTypeChanged = false;
        // Example: a Wi-Fi connected broadcast while mobile is active gives isConnect true and a
        // type mismatch, so it is skipped; a disconnect broadcast passes even with a mismatch.
        if (activeNetInfo != null && activeNetInfo.getType() != netInfo.getType()) {
            isNetTypeChanged = true;
        }
        DebugLog.v(TAG, "isConnected:" + isConnect);
        DebugLog.v(TAG, "isTypeMismatch:" + isNetTypeChanged);
        DebugLog.logValues(TAG, "activeNetInfo.getType:", activeNetInfo != null ? activeNetInfo.getType() : "unknown");
        DebugLog.logValues(TAG, "netInfo.getType:", netInfo.getType());
        if (isConnect && isNetTypeChanged) {
            //已连接但与当前活动网络类型不一致时，跳过更新
            DebugLog.logMessage(TAG, "condition not satisfied,skip update network type");
            return;
        }

        DebugLog.v(TAG, "update network type realtime");
        PrivacyApi.initPrivacy(context);
    }

    /**
     * 添加网络变化回调
     */
    public void addCallback(INetChangeCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // Keys by hashCode, the same key removeCallback computes.
        String callerkey = String.valueOf(callBack.hashCode());

        INetChangeCallBack existCallback = mCallbacks.get(callerkey);
        // Identity check: a different callback with an equal key replaces the stored one.
        if (existCallback == callBack) {
            //已经存在不再添加
            return;
        }
        mCallbacks.put(callerkey, callBack);
        // Adds nothing to mPersistenKeys and sends no initial status; it only restarts the recheck
        // loop if persistent callbacks already exist and none is queued.
        if (hasPersistenCallbacks() && !mHandler.hasMessages(MSG_RECHECK)) {
            scheduleRecheck(mHandler);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty action becomes "", which matches neither action, so only mContext is
        // refreshed.
        String action = TextUtils.isEmpty(intent.getAction()) ? "" : intent.getAction();
        mContext = context.getApplicationContext();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || ACTION_ENTER_FOREGROUND.equals(action)) {
            // Dropping queued status messages means a burst of broadcasts delivers only the newest
            // status.
            mHandler.removeMessages(MSG_STATUS_CHANGED); //避免多次通知，要去抖，只通知最新的网络状态
            NetworkStatus networkStatus = NetWorkTypeUtils.getCurrentNetworkStatus(context);
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "onReceive: ", action, " ", networkStatus);
            }
            Message statusMsg = Message.obtain();
            statusMsg.what = MSG_STATUS_CHANGED;
            statusMsg.obj = networkStatus;
            mHandler.sendMessage(statusMsg);

            //缓存常用字段
            NetWorkTypeUtils.setCachedNetworkInfo(NetWorkTypeUtils.getActiveNetworkInfo(context));
            NetWorkTypeUtils.setCachedDeviceId(NetWorkTypeUtils.getPrivacyDeviceId(context));
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {// 网络变化广播需要处理的逻辑
                try {
                    // Failures in NetworkInfo parsing or privacy init are caught so they do not
                    // escape onReceive.
                    handleConnectivityChange(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注册网络状态变化回调
     * 若类型不变则不通知
     */
    public void registerCallback(String key, NetChangeAdapter callBack) {
        putCallback(key, callBack, false);
    }

    /**
     * 注册网络变化状态回调，并传递Persistent属性
     *
     * @param isPersistent true时定期重新检查网络状态
     *                     false时不定期检查
     */
    public void registerCallbackWithPersistence(String key, NetChangeAdapter callBack, boolean isPersistent) {
        putCallback(key, callBack, isPersistent);
    }

    /**
     * An empty key falls back to the hashCode string, matching removeCallback's lookup. After
     * storing, the adapter is sent the cached mNetworkStatus at once, even if unchanged, on the
     * main thread.
     */
    public void putCallback(String key, NetChangeAdapter callBack, boolean isPersistent) {
        if (callBack == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            key = callBack.hashCode() + "";
        }
        INetChangeCallBack existCallback = mCallbacks.get(key);
        if (existCallback == callBack) {
            //已经存在不再添加
            return;
        }
        mCallbacks.put(key, callBack);
        // Stored on the adapter so the remove methods know whether to drop the key from
        // mPersistenKeys.
        callBack.persistent = isPersistent;
        if (isPersistent) {
            mPersistenKeys.add(key);
            if (hasPersistenCallbacks() && !mHandler.hasMessages(MSG_RECHECK)) {
                scheduleRecheck(mHandler);
            }
        }
        dispatchToAdapter(mNetworkStatus, callBack);
    }

    /**
     * 移除网络变化回调
     */
    public void removeCallback(INetChangeCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // Finds only callbacks stored under their hashCode string; one put under a custom key is
        // removed through removeCallbackByKey.
        String key = String.valueOf(callBack.hashCode());
        if (mCallbacks.containsKey(key)) {
            mCallbacks.remove(key);
            if (callBack instanceof NetChangeAdapter) {
                NetChangeAdapter adapter = (NetChangeAdapter) callBack;
                if (adapter.persistent) {
                    mPersistenKeys.remove(key);
                    // The recheck loop stops once the last persistent callback leaves.
                    if (!hasPersistenCallbacks()) {
                        removeRecheckMessage(mHandler);
                    }
                }
            }
        }
    }

    /**
     * 根据key移除网络变化回调
     */
    public void removeCallbackByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (mCallbacks.containsKey(key)) {
            INetChangeCallBack callback = mCallbacks.remove(key);
            if (callback instanceof NetChangeAdapter) {
                NetChangeAdapter adapter = (NetChangeAdapter) callback;
                if (adapter.persistent) {
                    mPersistenKeys.remove(key);
                    if (!hasPersistenCallbacks()) {
                        removeRecheckMessage(mHandler);
                    }
                }
            }
        }
    }

    /**
     * 注销广播
     */
    public void unregister() {
        // Cancels rechecks and unregisters from the stored context; an IllegalArgumentException
        // from unregistering is logged. sInstance and the stored callbacks are left as they are.
        if (mContext == null || sInstance == null) {
            return;
        }
        removeRecheckMessage(mHandler);
        try {
            mContext.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException(e);
        }
    }
}
