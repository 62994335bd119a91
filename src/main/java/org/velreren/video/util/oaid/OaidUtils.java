/*
 * Process-wide entry point for reading the oaid, keeping the result in static state.
 * getOaidIfLicensed checks privacy consent and calls getOaidInternal. getOaidInternal answers from
 * sOaidInfo, then from the stored cache, and otherwise fetches when shouldFetch allows it. A fetch
 * started on the main thread is moved to the shared executor. fetchOaid then reads from a shared
 * OaidClient in one of two ways and merges each result into sOaidInfo. The class also builds a
 * parameter map that describes the fetch state, and it loads the native library the SDK needs.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.device.AppInfo;
import app.device.DeviceUtil2;
import app.device.SharedExecutor;

import com.velreren.baselib.privacy.PrivacyApi;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.v2.common.CommonParams;

public class OaidUtils {

    /**
     * Last known identifiers for this process. Reads outside the locks rely on volatile, and each
     * fetch path merges into this object rather than replacing it.
     */
    private static volatile OaidInfo sOaidInfo;
    private static volatile OaidClient sClient;
    /**
     * Set when a fetch starts and never cleared here. Once it is set and an oaid is known,
     * fetchOaid returns the stored value without fetching.
     */
    private static volatile boolean sFetching;
    private static volatile boolean sLibLoaded;
    /**
     * Written only through setSdkStatus; it stays -1 until then.
     */
    private static int sSdkStatus = -1;
    /** 阻断后续的信安SDK拉取oaid 的调用 **/
    public static boolean fetchBlocked = false;
    /** 是否开始了提前异步拉取 **/
    public static boolean earlyFetchEnabled = true;

    private final static String PLUGIN_PROCESS_SUFFIX = ":plugin1";

    private static final String NOT_EARLY_FETCH_FLAG = "OaidUtil_Not_Early_Fetch";

    /**
     * The oaid entry goes through getOaidIfLicensed, so building the map can itself start a fetch;
     * without consent the entry is empty. stage is echoed back as diy_before_fetch.
     */
    public static Map<String, String> buildParams(Context c, String stage) {
        Map<String, String> perfParams = new HashMap<>(13);

        perfParams.put("u", CommonParams.getQiyiId(c));
        perfParams.put("p1", "2_22_222");
        perfParams.put("stime", System.currentTimeMillis() + "");
        perfParams.put("model", Uri.encode(DeviceUtil2.getDeviceModel()));
        perfParams.put("osv", Build.VERSION.RELEASE);
        perfParams.put("oaid", getOaidIfLicensed(c));
        perfParams.put("diy_before_fetch", stage);
        perfParams.put("diy_oaid_sdk_status", getSdkStatus() + "");
        perfParams.put("diy_cert_md5", OaidCertHelper.getCertMd5(c));
        perfParams.put("sdkv", "3.5.0");
        perfParams.put("diy_app_pkg", c.getPackageName());
        perfParams.put("diy_factory", Build.MANUFACTURER);
        perfParams.put("v", AppInfo.getVersionName(c));

        return perfParams;
    }


    /**
     * Checks the in-memory oaid, then the stored cache, then fetches only if shouldFetch
     * returns true. A cached oaid is always returned, and only NOT_EARLY_FETCH_FLAG callers also
     * start a refresh.
     */
    public static synchronized String getOaidInternal(Context c, String from) {
        // Fast path: any non-empty in-memory oaid ends the lookup, so later changes to the stored
        // cache are not read here.
        if (sOaidInfo != null && !TextUtils.isEmpty(sOaidInfo.oaid)) {
            return sOaidInfo.oaid;
        }

        // 先拿缓存
        OaidInfo cached = OaidClient.readCachedOaidInfo(c);
        // then check if need to fetch oaid by sdk multi process client
        if (cached != null && !TextUtils.isEmpty(cached.oaid)) {
            sOaidInfo = cached;
            if(NOT_EARLY_FETCH_FLAG.equals(from)){
                fetchOaidInner(c, from);
            }
            return cached.oaid;
        } else if (shouldFetch(c, cached)) {
            return fetchOaidInner(c, from);
        } else {
            return "";
        }
    }

    private static String fetchOaidInner(Context c, String from) {
        if (DebugLog.isDebug()) {
            DebugLog.log("QyContext_DeviceId", "fetchOaidInner#from:", from);
        }
        // On the main thread the fetch is posted to the shared executor and "" is returned at
        // once; the result lands in sOaidInfo for later calls. Off the main thread the fetch runs
        // inline and blocks until done.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 子线程拉取
            SharedExecutor.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    fetchOaid(c);
                }
            });
            return "";
        } else {
            return fetchOaid(c);

        }
    }

    /**
     * 获取正确的OAID，如果没有准备好，则返回空串 .
     * 注意：请在隐私弹框以后调用这个方法
     */
    public static synchronized String getOaidIfLicensed(Context c) {
        // Before consent this returns "" without reading the cache or starting a fetch.
        if (!PrivacyApi.isPrivacyReady()) {
            if (DebugLog.isDebug()) {
                DebugLog.e("QyContext_DeviceId", "getOaid NOT licensed");
            }
            return "";
        }
        return getOaidInternal(c, NOT_EARLY_FETCH_FLAG);
    }

    /**
     * 客户端单进程模式获取oaid
     */
    private static String fetchOaidByClient(Context c) {
        OaidClient client = getClient(c, false);
        String oaid = "";
        try {
            // Creates sOaidInfo lazily so obtainOaidInfo always receives a non-null object.
            if (sOaidInfo == null) {
                sOaidInfo = new OaidInfo();
            }
            OaidInfo info = client.obtainOaidInfo(c, sOaidInfo);
            // Merging keeps earlier non-empty ids when the client returns partial or null info. An
            // exception leaves the result "".
            sOaidInfo.mergeFrom(info);
            oaid = sOaidInfo.oaid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * Creates one shared client per process. initImmediate takes effect only on the call that
     * creates the client, so a later call with true does not initialize a client first created
     * with false.
     */
    private synchronized static OaidClient getClient(Context c, boolean initImmediate) {
        if (sClient == null) {
            sClient = new OaidClient(c);
            if (initImmediate) {
                sClient.initialize();
            }
        }
        return sClient;
    }

    private static String fetchFromClient(Context c, boolean stopServiceIfDisable) {
        OaidClient client = getClient(c, true);
        String oaid = "";
        // Uses whatever info the client holds now, without waiting. When the client is disabled
        // nothing is merged and "" is returned.
        if (client.isEnabled()) {
            OaidInfo info = client.getOaidInfo();
            if (sOaidInfo == null) {
                sOaidInfo = new OaidInfo();
            }
            sOaidInfo.mergeFrom(info);
            oaid = sOaidInfo.oaid;
        } else if (stopServiceIfDisable) {
            // 拉取不到时，停止掉 OaidService
            stopOaidService(c);
        }
        return oaid;
    }

    public static int getSdkStatus() {
        return sSdkStatus;
    }

    private static synchronized String fetchOaid(Context c) {
        // Returns early only when a fetch has already begun and an oaid is known; otherwise it
        // fetches again.
        if (sFetching && sOaidInfo != null && !TextUtils.isEmpty(sOaidInfo.oaid)) {
            return sOaidInfo.oaid;
        }
        sFetching = true;
        // Path choice. With early fetch off, fetchFromClient runs without stopping the service.
        // The plugin process uses fetchFromClient and stops OaidService when the client is
        // disabled. Every other process uses fetchOaidByClient.
        if (!earlyFetchEnabled) {
            return fetchFromClient(c, false);
        }
        // 插件进程通过 OaidService 获取
        if (isPluginProcess(c)) {
            return fetchFromClient(c, true);
        }
        return fetchOaidByClient(c);
    }

    private static boolean isPluginProcess(Context c) {
        // Compares the value from PrivacyApi.getCachedDeviceId with the package name plus
        // :plugin1.
        String processName = PrivacyApi.getCachedDeviceId(c);
        String pluginProcess = c.getPackageName() + PLUGIN_PROCESS_SUFFIX;
        return TextUtils.equals(processName, pluginProcess);
    }

    public static void loadNativeLib() {
        try {
            // The flag keeps repeated OaidGetter constructions from loading the library again. A
            // failed load is logged and leaves the flag false, so the next call retries.
            if (!sLibLoaded) {
                final long ts = System.currentTimeMillis();
                System.loadLibrary("msaoaidsec");
                final long te = System.currentTimeMillis();
                sLibLoaded = true;
                if (DebugLog.isDebug()) {
                    DebugLog.log("QyContext_DeviceId", "loadLibrary, ts=", (te - ts));
                }
            }
        } catch (Throwable throwable) {
            ExceptionUtils.logThrowable(throwable);
        }
    }

    protected static void setSdkStatus(int status) {
        OaidUtils.sSdkStatus = status;
    }

    /**
     * The order matters. fetchBlocked overrides everything; a missing cache forces a fetch;
     * devices where DeviceUtil2.isEmui is true always fetch. Otherwise a fetch happens only when
     * the cached sign no longer matches.
     */
    private static boolean shouldFetch(Context context, @Nullable OaidInfo oaidInfo) {
        // 阻断后续拉取oaid 信安SDK 的请求
        if (fetchBlocked) {
            return false;
        }
        if (oaidInfo == null) {
            return true;
        }
        if (DeviceUtil2.isEmui()) {
            return true;
        }
        return oaidInfo.isSignChanged(context);

    }

    public static void stopClient() {
        // Does nothing if no client was created; the client object itself is kept.
        if (sClient ==null) {
            return;
        }
        sClient.unbindRemoteService();
    }


    private static void stopOaidService(Context c) {
        // The explicit component plus package limits the stop request to this app's service.
        Intent intent = new Intent(c, OaidService.class);
        intent.setPackage(c.getPackageName());
        c.stopService(intent);
    }


}
