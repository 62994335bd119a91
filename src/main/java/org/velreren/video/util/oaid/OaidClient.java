/*
 * initialize sets enabled from OaidUtils.fetchBlocked and runs initOaid. initOaid loads the stored
 * record and then, unless an earlier run already holds a non-empty oaid, starts the SDK query and
 * the bind to the external service. The SDK callback, the one-minute timer and the external
 * service connection all end in saveOaidInfo, the single write path: it keeps invalid or empty ids
 * from replacing a held oaid, merges into oaidInfo, stores the result, sets oaidReady and notifies
 * callback. obtainOaidInfo is a separate pull path that returns the ready record or binds the
 * in-app OaidService through OaidServiceConnection; that connection also takes onSupport pushes
 * and unbinds itself afterwards. The shared oaidInfo is written from binder threads, the Timer
 * thread and main-thread callbacks.
 */
package org.velreren.video.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.qos.BaseLibQosProxy;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.util.reporter.DdErrorReporter;
import org.velreren.video.v2.common.IqidStorage;
import org.velreren.video.v2.net.NetworkProcessor;

/**
 * Gathers OAID-related ids from three sources: the OaidGetter SDK, the OPENIDS_SERVICE_ACTION
 * service in HUAWEI_PACKAGE, and the in-app OaidService. Results are merged into oaidInfo,
 * persisted through IqidStorage, and reported to callback.
 */
public class OaidClient {
    /**
     * Action and package of the external service used by bindHuaweiService.
     */
    private static final String OPENIDS_SERVICE_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
    private static final String HUAWEI_PACKAGE = "com.huawei.hwid";

    private Context context;
    private OaidCallback callback;
    /**
     * The merged record returned by getOaidInfo. initOaid fills it from storage while it is null;
     * otherwise it is created by whichever path first merges ids into it.
     */
    private volatile OaidInfo oaidInfo = null;
    /**
     * Set by the first initOaid call. A later call returns early only when it is set and a
     * non-empty oaid is already held.
     */
    private volatile boolean initStarted = false;
    private boolean enabled = false;
    private OaidServiceConnection oaidConnection = null;
    /**
     * True from bindRemoteService until onServiceConnected or onServiceDisconnected clears it.
     * obtainOaidInfo checks it under lock so that concurrent callers don't start a second bind.
     */
    private volatile boolean binding = false;
    /**
     * Guards only the check-and-bind step in obtainOaidInfo; isServiceConnected synchronizes on
     * the client itself instead.
     */
    private final Object lock = new Object();
    /**
     * Set by saveOaidInfo and by onSupport. Once it is true, obtainOaidInfo returns oaidInfo
     * without contacting the service.
     */
    private boolean oaidReady = false;
    /**
     * Main-looper handler that OaidServiceConnection uses for its delayed unbind.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * saveOaidInfo treats any id in this list exactly like an empty oaid, so it never replaces a
     * non-empty oaid that is already held.
     */
    private static final List<String> INVALID_OAIDS = new ArrayList<>();
    static {
        INVALID_OAIDS.add("00000000-0000-0000-0000-000000000000");
        INVALID_OAIDS.add("00000000000000000000000000000000");
    }

    /**
     * Connection to the external id service. On connect it reads the oaid once, saves it with
     * source "2", reports it, and then unbinds itself.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                OpenDeviceIdentifierService openService = OpenDeviceIdentifierService.Stub.asInterface(service);
                String oaid = openService.getOaid();
                openService.isOaidTrackLimited();
                // This local shadows the field; the new values reach the field only through the
                // merge in saveOaidInfo.
                OaidInfo oaidInfo = new OaidInfo();
                oaidInfo.oaid = oaid;
                oaidInfo.timeStamp = System.currentTimeMillis();
                oaidInfo.sdkSign = OaidInfo.generateSign(context);
                saveOaidInfo(context, oaidInfo, "2");
                Map<String, String> params = new HashMap<>();
                params.put("oaid", oaid);
                DdErrorReporter.report(new Exception("HW-OAID-FROM-SERVICE"), "HW-OAID-FROM-SERVICE", params);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Called after the catch, so the binding is released even when a remote call threw.
            unbindSelf();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        private void unbindSelf() {
            Intent intent = new Intent(OPENIDS_SERVICE_ACTION);
            intent.setPackage(HUAWEI_PACKAGE);
            try {
                // Failures here, for example when the service is no longer bound, are only
                // printed.
                context.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Keeps the application context when there is one, so bindings and stored callbacks that
     * outlive a screen don't hold the caller's context.
     */
    public OaidClient(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
    }

    /**
     * Sets binding before binding so that other threads calling obtainOaidInfo see the pending
     * bind. A new OaidServiceConnection replaces any earlier one, and it carries originInfo so
     * that onServiceConnected can merge the service's ids into the caller's record.
     */
    private void bindRemoteService(Context context, OaidInfo originInfo) {
        binding = true;
        Context appContext = context.getApplicationContext();
        oaidConnection = new OaidServiceConnection(appContext, originInfo);
        Intent intent = new Intent(context, OaidService.class);
        intent.setPackage(context.getPackageName());
        // bindService returns at once, and onServiceConnected arrives later on the main thread, so
        // isServiceConnected in the log line just below is normally still false.
        boolean result = appContext.bindService(intent, oaidConnection, Context.BIND_AUTO_CREATE);
        if (DebugLog.isDebug()) {
            DebugLog.log("QyContext_DeviceId", "bindRemoteService, result=", result, " isConnected=", isServiceConnected(), " origin=", originInfo, " package=", context.getPackageName());
        }
    }

    /**
     * Returns null for empty input, for malformed JSON, and for a parsed record in which hasAnyId
     * finds no id, so callers never receive a record with no ids.
     */
    protected static OaidInfo parseOaidInfo(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                OaidInfo info = new OaidInfo(json);
                if (info.hasAnyId()) {
                    return info;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does nothing below API 21. Starts an asynchronous OaidGetter query whose callback fills
     * pending and saves it with source "1". The return code of getIds goes into OaidUtils and
     * pending at once, and a Timer saves pending again with source "3" after 60000 ms. The Timer
     * save stores sdkInitResult even if the callback never arrives; if the callback did arrive,
     * the same ids are saved a second time.
     */
    private void initOaidFromSdk(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        String qyid = app.deviceid.DeviceIdManager.getPrivacySafeId(context);
        Map<String, String> params = new HashMap<>();
        long startTime = System.currentTimeMillis();
        // Snapshot taken before the query, so the callback can compare the new oaid with what was
        // held when the query started.
        String oaid = oaidInfo != null ? oaidInfo.oaid : "";
        params.put("timeStamp", String.valueOf(startTime));
        params.put("oaid", oaid);
        params.put("qyid", qyid);
        DdErrorReporter.report(new Exception("OAID-CALLBACK-START"), "OAID-CALLBACK-START", params);
        final OaidInfo pending = new OaidInfo();
        final String oaidBefore = oaid;
        int ret = new OaidGetter(new OaidGetter.AppIdsUpdater() {
            @Override
            public void onIdsResponse(boolean isSupport, boolean isLimit, String oaid, String vaid, String aaid) {

                pending.isSupport = isSupport;
                pending.oaid = oaid;
                pending.vaid = vaid;
                pending.aaid = aaid;

                long current = System.currentTimeMillis();
                pending.timeStamp = current;
                pending.sdkSign = OaidInfo.generateSign(OaidClient.this.context);
                Map<String, String> params = new HashMap<>();
                params.put("isSupport", "" + isSupport);
                params.put("isLimit", "" + isLimit);
                params.put("oaid", oaid);
                params.put("vaid", vaid);
                params.put("aaid", aaid);
                params.put("timeStamp", String.valueOf(current));
                params.put("cost_time", String.valueOf(current - startTime));
                params.put("qyid", qyid);
                params.put("oaid_init_status", "" + OaidUtils.getSdkStatus());
                String oaidCallValue = !TextUtils.isEmpty(pending.oaid) ? "success" : "fail";
                params.put("callback_oaid", oaidCallValue);
                String oaidValue;
                // Examples: before "" and new "" gives empty; before "a" and new "a" gives same;
                // before "a" and new "b", or exactly one side empty, gives diff.
                if (TextUtils.isEmpty(oaidBefore) && TextUtils.isEmpty(oaid)) {
                    oaidValue = "oaid_value_empty";
                } else if (!TextUtils.isEmpty(oaidBefore) && !TextUtils.isEmpty(oaid)){
                    if (oaidBefore.equals(oaid)) {
                        oaidValue = "oaid_value_same";
                    } else {
                        oaidValue = "oaid_value_diff";
                    }
                } else {
                    oaidValue = "oaid_value_diff";
                }
                params.put("oaid_value_status", oaidValue);
                if (!TextUtils.isEmpty(pending.oaid)) {
                    DdErrorReporter.report(new Exception("OAID-CALLBACK-END-SUCCESS"), "OAID-CALLBACK-END-SUCCESS", params);
                } else {
                    DdErrorReporter.report(new Exception("OAID-CALLBACK-END-FAIL"), "OAID-CALLBACK-END-FAIL", params);
                }

                // saveOaidInfo can rewrite pending.oaid in place, replacing an empty or invalid
                // value with the held oaid, so the later Timer save of the same object carries
                // that replaced value.
                saveOaidInfo(OaidClient.this.context, pending, "1");

                if (app.device.DeviceUtil2.isEmui()) {
                    Map<String, String> params2 = new HashMap<>();
                    params2.put("oaid", oaid);
                    DdErrorReporter.report(new Exception("HW-OAID-FROM-SDK"), "HW-OAID-FROM-SDK", params2);
                }
            }
        }).getIds(context);

        OaidUtils.setSdkStatus(ret);
        // Set after getIds returns. If the callback ran inside getIds, its save lacked this code,
        // and only the Timer save adds it.
        pending.sdkInitResult = ret;

        pending.timeStamp = System.currentTimeMillis();
        pending.sdkSign = OaidInfo.generateSign(this.context);
        // Saves whatever has been collected after one minute
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the main thread.
                saveOaidInfo(context, pending, "3");
            }
        }, 1 * 60 * 1000);
        DdErrorReporter.report(new Exception("OAID-CERT-STATUS"), "OAID-CERT-STATUS", OaidUtils.buildParams(context, "0"));
    }

    /**
     * Returns null while no connection exists. Otherwise it makes three blocking binder calls,
     * merges the results into oaidInfo and returns only the fresh record, which has no timeStamp.
     * A RemoteException propagates to the caller.
     */
    private OaidInfo getOaidFromService(Context context) throws Exception {
        if (!isServiceConnected()) {
            return null;
        }

        IOaidService service = oaidConnection.getService();
        OaidInfo info = new OaidInfo();
        info.oaid = service.getOaid();
        info.vaid = service.getVaid();
        info.aaid = service.getAaid();
        info.sdkSign = OaidInfo.generateSign(context);
        if (oaidInfo == null) {
            oaidInfo = new OaidInfo();
        }
        oaidInfo.mergeFrom(info);
        return info;
    }

    /**
     * Binds only when DeviceUtil2.isEmui() is true. Exceptions from bindService are logged, not
     * thrown.
     */
    private void bindHuaweiService() {
        if (!app.device.DeviceUtil2.isEmui()) {
            return;
        }
        Intent intent = new Intent(OPENIDS_SERVICE_ACTION);
        intent.setPackage(HUAWEI_PACKAGE);
        try {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * The first call always runs the SDK query and the bind, even with a stored oaid, because
     * initStarted is still false. For example, a second initialize after a non-empty oaid was
     * saved returns early, but if the first run produced no oaid, both sources are queried again.
     */
    private void initOaid() {

        if (oaidInfo == null) {
            oaidInfo = readCachedOaidInfo(context);
        }
        if (initStarted && oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid)) {
            return;
        }
        initStarted = true;

        if (DebugLog.isDebug()) {
            DebugLog.log("QyContext_DeviceId", "initOaid#isSdkLoaded:", isEnabled());
        }
        if (isEnabled()) {
            try {
                initOaidFromSdk(context);
            } catch (Throwable e) {
                DebugLog.logError("QyContext_DeviceId", e);
                ExceptionUtils.logThrowable(e);
            }
        }

        bindHuaweiService();


    }

    /**
     * True only after onServiceConnected has set service, and false again once binderDied or
     * onServiceDisconnected clears it.
     */
    private synchronized boolean isServiceConnected() {
        return oaidConnection != null && oaidConnection.getService() != null;
    }

    /**
     * Restores the SDK status code stored with the record, so OaidUtils reports it before any new
     * query finishes.
     */
    protected static OaidInfo readCachedOaidInfo(Context context) {
        String data = IqidStorage.getOemOaidInfo(context);
        OaidInfo info = parseOaidInfo(data);
        if (info != null) {
            OaidUtils.setSdkStatus(info.sdkInitResult);
        }
        return info;
    }

    /**
     * Every source funnels through here, and the caller's info object may be modified.
     */
    private void saveOaidInfo(Context context, @NonNull OaidInfo info, String from) {
        String oaid = info.oaid;
        // Reports "oaidClose" when the incoming oaid is a listed id, or when it is empty while a
        // non-empty oaid is already held.
        if ((!TextUtils.isEmpty(oaid) && INVALID_OAIDS.contains(oaid)) || (TextUtils.isEmpty(oaid) && oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid))) {
            Map<String, String> logParams = new HashMap<>();
            BaseLibQosProxy.report("oaidClose", logParams);
        }
        // Example: held "abc" and incoming "" sets info.oaid to "abc"; with no held oaid, a listed
        // id becomes "". Only a new non-empty oaid that is not listed goes into the merge
        // unchanged.
        if ((!TextUtils.isEmpty(oaid) && INVALID_OAIDS.contains(oaid)) || TextUtils.isEmpty(oaid)) {
            if (oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid)) {
                info.oaid = oaidInfo.oaid;
            } else {
                info.oaid = "";
            }
        }
        if (oaidInfo == null) {
            oaidInfo = new OaidInfo();
        }
        oaidInfo.mergeFrom(info);
        // The stored string is read back on the next start by readCachedOaidInfo, which parses it
        // as JSON through parseOaidInfo.
        IqidStorage.putOemOaidInfo(context, oaidInfo.toString());
        oaidReady = true;
        // Called on the thread that called saveOaidInfo, which depends on the source; for source
        // "3" it is the Timer thread. It can fire several times per initialization.
        if (callback != null) {
            callback.onOaidInfoReady(oaidInfo);
        }

        boolean subsequentRetryResult = false;
        // Pending network retries start only when the merged record holds a non-empty oaid.
        if (!TextUtils.isEmpty(oaidInfo.oaid)) {
            subsequentRetryResult = true;
            NetworkProcessor.getInstance().retryPending();
        }

        if (DebugLog.isDebug()) {
            StringBuilder toastText = new StringBuilder();
            toastText.append("OAID,").append(" \u5b9e\u65f6\u503c:").append(oaid).append(" \u5f53\u524d\u503c:").append(oaidInfo.oaid).append(" from:").append(from);
            DebugLog.log("QyContext_DeviceId", "saveOaidInfo#mOaidInfo:",oaidInfo.toString(), " mOaidCallback:", callback, " retry:", subsequentRetryResult, " toastText:", toastText);
        }
    }

    /**
     * Pull path for callers that need ids now. Example: the first call with no connection binds,
     * then calls getOaidFromService, which returns null because onServiceConnected has not run
     * yet; later calls read from the service; once oaidReady is set, the held record is returned.
     */
    OaidInfo obtainOaidInfo(Context context, OaidInfo originOaidInfo) throws Exception {
        if (oaidReady) {
            if (oaidInfo != null) {
                return oaidInfo;
            }
        }
        if (isServiceConnected()) {
            return getOaidFromService(context);
        } else {
            // Makes the check and the bind atomic across threads. If another thread is already
            // binding, this call only reads, which gives null until the connection completes.
            synchronized (lock) {
                if (binding) {
                    return getOaidFromService(context);
                } else {
                    bindRemoteService(context, originOaidInfo);
                }
            }
        }
        return getOaidFromService(context);
    }

    public OaidInfo getOaidInfo() {
        return oaidInfo;
    }

    /**
     * Requires a record as well as the flag, since oaidReady alone does not mean oaidInfo is set.
     */
    boolean isOaidReady() {
        return oaidReady && oaidInfo != null;
    }

    /**
     * Each call re-reads fetchBlocked and runs initOaid again, subject to its early return. It
     * returns the enabled value computed here.
     */
    public boolean initialize() {
        enabled = !OaidUtils.fetchBlocked;
        initOaid();
        return enabled;
    }

    /**
     * Re-checks fetchBlocked so that a block set after initialize still takes effect.
     */
    public boolean isEnabled() {
        return enabled && !OaidUtils.fetchBlocked;
    }

    public void setOaidCallback(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * Unregisters the listener without the delayed unbind, then unbinds and stops OaidService.
     * result is true only if all three calls returned; failures, such as not being bound, are
     * logged.
     */
    public void unbindRemoteService() {
        boolean result = false;
        try {
            if (context != null && oaidConnection != null) {
                Intent intent = new Intent(context, OaidService.class);
                intent.setPackage(context.getPackageName());
                oaidConnection.scheduleUnbind(false);
                context.unbindService(oaidConnection);
                context.stopService(intent);
                result = true;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        DebugLog.log("QyContext_DeviceId", "unBindService#result: ", result, " , mContext: ", context, " , mOaidConnection: ", oaidConnection);
    }

    /**
     * One connection per bindRemoteService call. It holds the IOaidService, the caller's record to
     * fill, death handling and the listener stub.
     */
    private final class OaidServiceConnection implements ServiceConnection {
        IOaidService service = null;
        Context context;
        OaidInfo originOaidInfo;

        /**
         * Runs on a binder thread when the service's process dies. Clearing service makes
         * isServiceConnected false, so the next obtainOaidInfo binds again.
         */
        IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                if (service != null) {
                    service.asBinder().unlinkToDeath(this, 0);
                }
                service = null;
            }

        };

        /**
         * Receives pushes from OaidService on a binder thread. It merges into the client's record
         * and marks it ready without calling saveOaidInfo, so nothing is stored and OaidCallback
         * is not notified. It then unregisters itself and unbinds after a delay.
         */
        private IOpenDeviceIdCallback callbackStub = new IOpenDeviceIdCallback.OpenDeviceIdCallbackStub() {

            @Override
            public void onSupport(OaidInfo oaidInfo) throws RemoteException {
                if (OaidClient.this.oaidInfo == null) {
                    OaidClient.this.oaidInfo = new OaidInfo();
                }
                OaidClient.this.oaidInfo.mergeFrom(oaidInfo);
                oaidReady = true;
                if (originOaidInfo != null) {
                    // getOuter().oaidInfo is the same field that was just merged, so the caller's
                    // record gets the combined values.
                    originOaidInfo.mergeFrom(getOuter().oaidInfo);
                }

                if (DebugLog.isDebug()) {
                    DebugLog.log("QyContext_DeviceId", "IOpenDeviceIdCallback, ", OaidClient.this.oaidInfo, " mOriginOaidInfo=", originOaidInfo);
                }

                scheduleUnbind(true);
            }


        };


        public OaidServiceConnection(Context context, OaidInfo info) {
            this.context = context;
            this.originOaidInfo = info;
        }

        /**
         * Always unregisters callbackStub first. With false, that is all it does, because
         * unbindRemoteService unbinds by itself; with true, it posts an unbind 5000 ms later on
         * the main handler.
         */
        private void scheduleUnbind(boolean delayed) {
            if (service != null) {
                try {
                    service.unregisterCallback(callbackStub);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (!delayed) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unbindService();
                }
            }, 5000);
        }

        /**
         * Skipped when isServiceConnected is false; that check reads the client's current
         * oaidConnection, which may be a newer connection than this one.
         */
        private void unbindService() {
            if (!isServiceConnected()) {
                return;
            }
            Intent intent = new Intent(context, OaidService.class);
            intent.setPackage(context.getPackageName());
            try {
                context.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public IOaidService getService() {
            return service;
        }

        @Override
        public void onServiceConnected(ComponentName cName, IBinder binder) {
            // If OaidService runs in this process, asInterface returns the local object and the
            // calls below are direct rather than through a proxy.
            service = IOaidService.OaidServiceStub.asInterface(binder);
            binding = false;
            if (binder != null) {
                try {
                    // linkToDeath throws RemoteException if the binder is already dead; that is
                    // only printed, and the reads below still run.
                    binder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (service != null) {
                    // Registration is one-way, so a failure on the service side is not seen here.
                    service.registerCallback(callbackStub);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                OaidInfo info;
                if (service != null) {
                    info = new OaidInfo();
                    info.oaid = service.getOaid();
                    info.vaid = service.getVaid();
                    info.aaid = service.getAaid();
                    info.sdkSign = OaidInfo.generateSign(context);
                    // Fills the caller-supplied record passed to bindRemoteService, not the
                    // client's oaidInfo; the client field is updated only by onSupport and
                    // getOaidFromService.
                    originOaidInfo.mergeFrom(info);
                    if (DebugLog.isDebug()) {
                        DebugLog.logDebug("QyContext_DeviceId", "onServiceConnected===", originOaidInfo);
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName cName) {
            // Android keeps the binding after a disconnect and may call onServiceConnected again
            // when the service restarts.
            service = null;
            binding = false;
        }

        final OaidClient getOuter() {
            return OaidClient.this;
        }

    };

    /**
     * Receives the shared merged record each time saveOaidInfo runs, possibly several times and on
     * different threads.
     */
    public interface OaidCallback {
        void onOaidInfoReady(OaidInfo oaidInfo);
    }

}
