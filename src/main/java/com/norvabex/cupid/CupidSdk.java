package com.norvabex.cupid;

import android.content.Context;

import com.norvabex.cupid.constant.AdCardEvent;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.constant.ExtraParams;
import com.norvabex.cupid.exception.CupidLoadException;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidPageParam;
import com.norvabex.cupid.model.CupidPlayRoutines;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declaration of cupid library.
 *
 */
public class CupidSdk {
    /** Cupid version. **/
    private static final String VERSION = "014";
    private static final String TAG = "[CUPID]";
    /**
     * Concatenates the tag and version, giving "[CUPID]014".
     */
    private static String logTag = TAG + VERSION;

    private static final String HOSTS_FILE_PATH = "/system/etc/hosts";
    private static final String BAIDU_BOX_PACKAGE = "com.baidu.searchbox";
    /**
     * Written only by the hosts scan thread and read by isDomainInHosts.
     */
    private static boolean domainFoundInHosts = false;
    private static Context appContext;

    /**
     * Check so file is valid.
     *
     * @param path so file full path
     * @return true so file is valid.
     */
    public static boolean isLibraryValid(String path) {
        // A null path returns false without touching CupidJni.
        if (path == null) {
            return false;
        }
        return CupidJni.isLibraryValid(path);
    }

    /**
     * Check so file is using or not.
     *
     * @param path so file full path
     * @return true if so file is using.
     */
    public static boolean isLibraryActive(String path) {
        if (path == null) {
            return false;
        }
        return CupidJni.isLibraryActive(path);
    }

    /**
     * Load so file from local path.
     *
     * @param path so file full path
     * @throws CupidLoadException so file is invalid
     */
    public static void loadSoFile(String path) throws CupidLoadException {
        // No null check here, unlike isLibraryValid. The path goes straight to CupidJni.
        CupidJni.loadSoFile(path);
    }

    /**
     * Check cupid lib file is ready locally.
     *
     * @param header prefix of cupid file name
     * @return true if cupid file ready, otherwise false
     */
    public static boolean isLibFileReady(String header) {
        if (header == null) {
            return false;
        }
        return CupidJni.isLibFileReady(header);
    }

    /**
     * Load cupid lib from local path
     *
     * @param header prefix of cupid file name
     * @throws CupidLoadException CupidLoadException if load cupid file invalid.
     */
    public static void loadLibFile(String header) throws CupidLoadException {
        // No null check here, unlike isLibFileReady. The header goes straight to CupidJni.
        CupidJni.loadLibFile(header);
    }

    /**
     * Check cupid file from local path.
     *
     * @param header prefix of file's name
     * @return true if cupid file is ready.
     */
    public static boolean isLibPathValid(String header) {
        if (header == null) {
            return false;
        }
        return CupidJni.isLibPathValid(header);
    }

    /**
     * Load cupid file from local path.
     *
     * @param path so file full path
     * @throws CupidLoadException CupidLoadException if cupid lib file not ready locally.
     */
    public static void loadLibFromPath(String path) throws CupidLoadException {
        // No null check here, unlike isLibPathValid. The path goes straight to CupidJni.
        CupidJni.loadLibFromPath(path);
    }

    /**
     * Notify cupid lib the system callback.
     *
     * @param type cupid system event type
     * @param delegateId delegateId which Cupid sdk's caller set
     */
    public static void notifyCupidCallback2(final int type, final int delegateId) {
        // If the native library is not loaded, the call is dropped silently. The other void
        // wrappers below follow the same rule.
        try {
            CupidJni.jniNotifyCupidCallback(type, delegateId);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Notify cupid lib the ad error callback.
     *
     * @param vvId the video view id.
     * @param slotId the slot id.
     * @param properties additional key value pair.
     */
    public static void notifyCupidErrorAds2(final int vvId, final int slotId, final String properties) {
        try {
            CupidJni.jniNotifyCupidErrorAds(vvId, slotId, properties);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Notify Cupid to set the event type of advertising card.
     *
     * @param vvId the video id.
     * @param type event type of advertising card.
     */
    public static void onAdCardEvent2(final int vvId, final AdCardEvent type) {
        try {
            // A null type throws NullPointerException, which this catch does not cover.
            CupidJni.jniOnAdCardEvent(vvId, type.value());
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Notify Cupid that an advertising card is shown.
     *
     * @param pageId cupid page id
     * @param resultId ad result id.
     * @param adZoneId ad postion id.
     * @param timeSlice time slice.
     * @param properties additional key value pair.
     */
    public static void onAdCardShow2(final int pageId, final int resultId, final long adZoneId, final String timeSlice, final String properties) {
        try {
            CupidJni.jniOnAdCardShow(pageId, resultId, adZoneId, timeSlice, properties);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Notify Cupid of an ad event.
     *
     * @param adId ad id.
     * @param onOff event.
     */
    public static void onAdEvent(final int adId, final int onOff) {
        try {
            CupidJni.jniOnAdEvent(adId, onOff);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Notify Cupid of an ad event with properties.
     *
     * @param adId ad id.
     * @param onOff event.
     * @param properties additional key value pair.
     */
    public static void onAdEventWithProperties(final int adId, final int onOff, final String properties) {
        try {
            CupidJni.jniOnAdEventWithProperties(adId, onOff, properties);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Notify Cupid of an ad event by ad zone id.
     *
     * @param type event type.
     * @param pageId cupid page id.
     * @param resultId ad result id.
     * @param adZoneId poster's zone id.
     * @param timeSlice time slice.
     * @param properties additional key value pair.
     */
    public static void onAdEventByAdZoneId2(final int type, final int pageId, final int resultId,
                                            final long adZoneId, final String timeSlice, final String properties) {
        try {
            CupidJni.jniOnAdEventByAdZoneId(type, pageId, resultId, adZoneId, timeSlice, properties);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Set credit event of one ad identified by ad_id.
     *
     * @param adId ad unique id.
     * @param event to set to ad event.
     * @param requestIndex request index.
     * @param clickThroughUrl url which is clicked.
     */
    public static void onCreativeEvent(final int adId, final int event, final int requestIndex, final String clickThroughUrl) {
        try {
            CupidJni.jniOnCreativeEvent(adId, event, requestIndex, clickThroughUrl);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Notify Cupid to update vv state[eg. open, close]
     *
     * @param vvId id of VV view object
     * @param onOff event to set to Cupid
     */
    public static void onVVEvent(final int vvId, final int onOff) {
        try {
            CupidJni.jniOnVVEvent(vvId, onOff);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Notify Cupid to update vv state with additional properties
     *
     * @param vvId id of VV view object
     * @param onOff event to set to Cupid
     * @param properties additional key value pair.
     */
    public static void onVVEventWithProperties(final int vvId, final int onOff, final String properties) {
        try {
            CupidJni.jniOnVVEventWithProperties(vvId, onOff, properties);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Register for cupid data delegate.
     *
     * @param type the delegate type.
     * @param iCupidDataDelegate call back delegate.
     * @return the delegate id, 0 if the delegate is null.
     */
    public static int registerCupidDataDelegate(final int type, final ICupidDataDelegate iCupidDataDelegate) {
        // A null delegate returns 0 without registering. 0 is also returned when the library is
        // missing, so callers cannot tell the two cases apart.
        if (iCupidDataDelegate == null) {
            return 0;
        }

        int delegateId = 0;
        try {
            delegateId = CupidJni.jniRegisterCupidDataDelegate(type, iCupidDataDelegate);
        } catch (UnsatisfiedLinkError e) {
        }

        return delegateId;
    }

    /**
     * Register for callback.
     *
     * @param vvId video's id.
     * @param slotType slot type.
     * @param iAdJsonDelegate call back delegate.
     */
    public static void registerJsonDelegate(final int vvId, final int slotType, final IAdJsonDelegate iAdJsonDelegate) {
        try {
            CupidJni.jniRegisterJsonDelegate(vvId, slotType, iAdJsonDelegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Register for callback.
     *
     * @param vvId video's id.
     * @param slotType slot type.
     * @param iAdObjectAppDelegate call back delegate.
     */
    public static void registerObjectAppDelegate2(final int vvId, final int slotType, final IAdObjectAppDelegate iAdObjectAppDelegate) {
        try {
            CupidJni.jniRegisterObjectAppDelegate(vvId, slotType, iAdObjectAppDelegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Register for callback.
     *
     * @param vvId video's id.
     * @param slotType slot type.
     * @param iAdObjectDelegate call back delegate.
     */
    public static void registerObjectDelegate2(final int vvId, final int slotType, final IAdObjectDelegate iAdObjectDelegate) {
        try {
            CupidJni.jniRegisterObjectDelegate(vvId, slotType, iAdObjectDelegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public static void requestAd2(final int vvId) {
        try {
            CupidJni.jniRequestAd(vvId);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Set the member status to cupid lib.
     *
     * @param memberStatus member status ,see {@link MemberStatus}
     * @return true:success, false :fail
     */
    public static boolean setMemberStatus2(final MemberStatus memberStatus) {
        boolean ret = false;
        try {
            // A null memberStatus throws NullPointerException, which is not caught.
            CupidJni.jniSetMemberStatus(memberStatus.getVipLevel(), memberStatus.getMemberType(), memberStatus.getMemberStatus());
            // The SDK status is sent only when it is neither null nor empty.
            if (memberStatus.getSdkStatus() != null && !memberStatus.getSdkStatus().equals("")) {
                CupidJni.jniSetSdkStatus(memberStatus.getSdkStatus());
            }
            // Reached only when both native calls returned without a link error.
            ret = true;
        } catch (UnsatisfiedLinkError e) {
        }
        return ret;
    }

    /**
     * Set play routine to Cupid.
     *
     * @param playRoutines the play routine
     */
    public static void setPlayRoutines(final CupidPlayRoutines playRoutines) {
        try {
            CupidJni.jniSetPlayRoutines(playRoutines);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     *  Set the sdk status.
     *
     *  @param networkStatus sdk status
     */
    public static void setSdkStatus(final String networkStatus) {
        try {
            // Null or empty input sends nothing, not even the device status.
            if (networkStatus == null || networkStatus.length() == 0) {
                return;
            }

            // The regex must match the whole string, so the leading and trailing ".*" let "locale"
            // appear anywhere, followed later by "tw_". Only then does a second status, read from
            // appContext on a new thread, get sent.
            if (Pattern.matches(".*locale.*tw_.*", networkStatus)) {
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                String deviceStatus = com.norvabex.cupid.util.DeviceUtils.getDeviceStatus(appContext);
                                if (deviceStatus == null || deviceStatus.length() == 0) {
                                    return;
                                }

                                CupidJni.jniSetSdkStatus(deviceStatus);
                            }
                        }
                ).start();
            }

            // The caller's status is always sent here on the calling thread, whether or not the
            // pattern matched. The device status from the thread above may therefore reach the
            // library before or after it.
            CupidJni.jniSetSdkStatus(networkStatus);
        } catch (UnsatisfiedLinkError e) {
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shut down cupid episode.
     *
     * @param vvId video view id.
     */
    public static void shutDownCupidEpisode(final int vvId) {
        try {
            CupidJni.jniShutDownCupidEpisode(vvId);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Uninitialize cupid page.
     *
     * @param pageId page id.
     */
    public static void uninitCupidPage(final int pageId) {
        try {
            CupidJni.jniUninitCupidPage(pageId);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Update ad progress for counting.
     *
     * @param pageId page id.
     * @param progress ad play progress.
     */
    public static void updateAdProgress(final int pageId, final int progress) {
        try {
            CupidJni.jniUpdateAdProgress(pageId, progress);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Update vv progress for counting.
     *
     * @param vvId id of video view
     * @param second video current progress second.
     * @param valid if added play duration is valid
     */
    public static void updateVVProgress(final int vvId, final int second, final boolean valid) {
        try {
            CupidJni.jniUpdateVVProgress(vvId, second, valid);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * 该方法用来确定后台返回的广告serverDomain是否被本地hosts拦截。
     */
    private static void checkServerDomainInHosts() {
        // The hosts scan runs on its own thread, so initCupid never waits on file reading.
        // isDomainInHosts keeps returning false until the scan finds a match, and also if the scan
        // never finishes.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        String serverDomain;
                        try {
                            // Any Throwable, including a missing native library, counts as no
                            // domain, and the scan is skipped.
                            serverDomain = CupidJni.jniGetServerDomain();
                        } catch (Throwable e) {
                            serverDomain = "";
                        }

                        // This return must come before the scan. The empty string is contained in
                        // every line, so an empty domain would otherwise always set the flag.
                        if (serverDomain.equals("")) {
                            return;
                        }

                        FileReader reader = null;
                        BufferedReader bufferedReader = null;

                        try {
                            reader = new FileReader(HOSTS_FILE_PATH);
                            bufferedReader = new BufferedReader(reader);
                            String line;
                            while ((line = bufferedReader.readLine()) != null) {
                                // an uncommented hosts entry for the domain
                                if (line.contains(serverDomain) && !line.contains("#")) {
                                    // A line holding "#" anywhere is ignored. The flag is only
                                    // ever set to true, never cleared, so it stays true for the
                                    // rest of the process.
                                    domainFoundInHosts = true;
                                    break;
                                }
                            }
                        } catch (FileNotFoundException e) {
                        } catch (IOException e) {
                        } catch (Throwable e) {
                        } finally {
                            // Each reader is closed in its own try, so an IOException from one
                            // close does not skip the other.
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                }
                            }

                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
        ).start();
    }


    /**
     * Initialize cupid sdk
     *
     * @param initParameter the init parameter.
     * @throws UnsatisfiedLinkError The cupid library is unavailable.
     */
    public static void initCupid(final CupidInitParam initParameter) throws UnsatisfiedLinkError {
        String serialNumber;
        String imei;
        // The serial number and IMEI are read only for client types other than these three. These
        // three send both as empty strings.
        if (initParameter.getClientType() != CupidClientType.CLIENT_TYPE_GPHONE.value()
                && initParameter.getClientType() != CupidClientType.CLIENT_TYPE_GTV.value()
                && initParameter.getClientType() != CupidClientType.CLIENT_TYPE_TVSTICK.value()) {
                serialNumber = app.device.DeviceUtil2.getSerialNumber(appContext);
                imei = app.device.DeviceUtil2.getImei(appContext);
        } else {
                serialNumber= "";
                imei = "";
        }
        // Both fields are always overwritten, replacing whatever the caller put in initParameter.
        initParameter.setSerialNumber(serialNumber);
        initParameter.setImei(imei);
        try {
            // If the library is missing, the rethrown error leaves initCupid here, and the hosts
            // check, lifecycle call and OS status below never run.
            CupidJni.jniCreateCupid(initParameter);
            // With no "http.agent" property this is empty. The status then starts as
            // {"android_ua":""}, and the extra key is added only when the package named by
            // BAIDU_BOX_PACKAGE is installed.
            String websettingUa = System.getProperty("http.agent", "");
            String sdkstatus = "{" + "\"android_ua\":" + "\"" + websettingUa + "\"";
            if (com.velreren.baselib.utils.app.AppUtils.isPackageInstalled(appContext, BAIDU_BOX_PACKAGE)) {
                sdkstatus += ", \"baidu_box_installed\":\"" + "1" + "\"";
            }
            sdkstatus += "}";

            CupidJni.jniSetSdkStatus(sdkstatus);
        } catch (UnsatisfiedLinkError e) {
            throw e;
        }

        // Started only after the native calls above succeeded. Its result is read later through
        // isDomainInHosts.
        checkServerDomainInHosts();

        com.norvabex.cupid.util.CupidLifecycle.onInit();

        //set Harmony init status
        setupSdkStatus();
    }

    /**
     * Delete offline ad information.
     *
     * @param tvId the tv id.
     */
    public static void deleteOfflineAds(final String tvId) {
        // Unlike most wrappers here, an UnsatisfiedLinkError is not caught and reaches the caller.
        CupidJni.jniDeleteOfflineAds(tvId);
    }

    /**
     * Deregister for data delegate.
     *
     * @param delegateId the delegate type id.
     * @param iCupidDataDelegate call back delegate.
     */
    public static void deregisterCupidDataDelegate2(final int delegateId, final ICupidDataDelegate iCupidDataDelegate) {
        try {
            CupidJni.jniDeregisterCupidDataDelegate(delegateId, iCupidDataDelegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Deregister for callback.
     *
     * @param vvId id of video
     * @param slotType slot type.
     */
    public static void deregisterJsonDelegate2(final int vvId, final int slotType, final IAdJsonDelegate iAdJsonDelegate) {
        try {
            CupidJni.jniDeregisterJsonDelegate(vvId, slotType, iAdJsonDelegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Deregister for callback.
     *
     * @param vvId id of video
     * @param slotType slot type.
     */
    public static void deregisterObjectAppDelegate2(final int vvId, final int slotType, final IAdObjectAppDelegate iAdObjectAppDelegate) {
        try {
            CupidJni.jniDeregisterObjectAppDelegate(vvId, slotType, iAdObjectAppDelegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Deregister for callback.
     *
     * @param vvId id of video
     * @param slotType slot type.
     */
    public static void deregisterObjectDelegate2(final int vvId, final int slotType, final IAdObjectDelegate iAdObjectDelegate) {
        try {
            CupidJni.jniDeregisterObjectDelegate(vvId, slotType, iAdObjectDelegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Destroy cupid sdk
     */
    public static void destroyCupid() {
        // The native destroy runs on a new thread and any Throwable is dropped. destroyCupid
        // returns before teardown, and CupidLifecycle.onDestroy may run before it.
        Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        CupidJni.jniDestroyCupid();
                    } catch (Throwable e) {
                    }
                }

            };
        new Thread(r).start();

        com.norvabex.cupid.util.CupidLifecycle.onDestroy();
    }

    /**
     * Get the ad extra info.
     *
     * @param adId ad id.
     * @return the extra info.
     */
    public static String getAdExtraInfo(final int adId) {
        // Stays empty when the library is unavailable. Otherwise the native result is returned as
        // is.
        String ret = "";
        try {
            ret = CupidJni.jniGetAdExtraInfo(adId);
        } catch (UnsatisfiedLinkError e) {
        }
        return ret;
    }

    /**
     * Get ad info by ad zone id.
     *
     * @param pageId: ad register page id.
     * @param resultId: ad result id.
     * @param adPosID: ad zone ID
     * @param timeSlice: time slice.
     * @param properties: additional properties
     * @return ad info.
     */
    public static String getAdInfoByAdZoneId2(final int pageId, final int resultId, final long adPosID, final String timeSlice,
                                              final String properties) {
        String ret = "";
        try {
            ret = CupidJni.jniGetAdInfoByAdZoneId(pageId, resultId, adPosID, timeSlice, properties);
        } catch (UnsatisfiedLinkError e) {
        }
        return ret;
    }

    /**
     * Get the cupid global config.
     *
     * @return globalconfig info.
     */
    public static String getCupidGlobalConfig() {
        String ret = "";
        try {
            ret = CupidJni.jniGetCupidGlobalConfig();
        } catch (UnsatisfiedLinkError e) {
        }
        return ret;
    }

    /**
     * Get the cupid server address.
     *
     * @return cupid server address.
     */
    public static String getServerDomain() {
        String ret = "";
        try {
            ret = CupidJni.jniGetServerDomain();
        } catch (UnsatisfiedLinkError e) {
        }
        return ret;
    }

    /**
     * Get the cupid information.
     *
     * @param json query in json form.
     * @return cupid information.
     */
    public static String getCupidInfo(final String json) {
        String ret = "";
        try {
            ret = CupidJni.jniGetCupidInfo(json);
        } catch (UnsatisfiedLinkError e) {
        }
        return ret;
    }

    /**
     * Get the request append string from AdsClient via reflection.
     *
     * @return request append string, or empty string on failure.
     */
    public static String getRequestAppendString() {
        try {
            // Any failure, such as a missing class or method or a failed invoke, is printed and
            // yields "". A null result from the method becomes the string "null" through
            // String.valueOf.
            Class AdsClient = Class.forName("com.norvabex.ads.AdsClient");
            Method getRequestAppendString = AdsClient.getDeclaredMethod("getRequestAppendString");
            return String.valueOf(getRequestAppendString.invoke(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Get the sdk version which is used by sdk.
     *
     * @return version string.
     */
    public static String getSdkVersion() {
        // This value is returned unchanged when the native library is unavailable.
        String ret = "__CUPID_SDK_VERSION__";
        try {
            ret = CupidJni.jniGetSdkVersion();
        } catch (UnsatisfiedLinkError e) {
        }
        return ret;
    }

    /**
     * Get the exported log from Cupid sdk.
     *
     * @return log string.
     */
    public static String getExportLog() {
        String ret = "";
        try {
            ret = CupidJni.jniGetExportLog();
        } catch (UnsatisfiedLinkError e) {
        }
        return ret;
    }

    /**
     * Handle ad data request by the proxy server.
     *
     * @param vvId the video id.
     * @param data request data.
     * @param extraData extra parameters.
     * @return result of the native call, 0 if the library is unavailable.
     */
    public static int handleAdDataReqByProxyServer(final int vvId, final String data,
                                                   final ExtraParams extraData) {
        // Stays 0 when the library is unavailable.
        int ret = 0;
        try {
            ret = CupidJni.jniHandleAdDataReqByProxyServer(vvId, data, extraData);
        } catch (UnsatisfiedLinkError e) {
        }

        return ret;
    }

    /**
     *  Initialize cupid episode.
     *
     *  @param episodeParams cupid episode parameter.
     *  @return result of the native call, 0 if the library is unavailable.
     */
    public static int initCupidEpisode(final CupidEpisodeParam episodeParams) {
        int ret = 0;
        try {
            ret = CupidJni.jniInitCupidEpisode(episodeParams);
        } catch (UnsatisfiedLinkError e) {
        }

        return ret;
    }

    /**
     *  Initialize cupid page.
     *
     *  @param pageParams cupid page parameter.
     *  @return result of the native call, 0 if the library is unavailable.
     */
    public static int initCupidPage(final CupidPageParam pageParams) {
        int ret = 0;

        try {
            ret = CupidJni.jniInitCupidPage(pageParams);
        } catch (UnsatisfiedLinkError e) {
        }

        return ret;
    }

    private static void setupSdkStatus() {
        // "5" is used when HarmonyUtils reports a Harmony OS, "2" otherwise. The same string goes
        // to setOsType, applyOsType, saveOsType and the JSON below.
        String os_type = "5";
        if (!com.velreren.baselib.utils.device.DeviceUtil.isHarmonyOs(appContext)) {
            os_type = "2";
        }

        com.norvabex.cupid.util.HarmonyUtils.setOsType(os_type);
        com.norvabex.cupid.util.HarmonyUtils.applyOsType(os_type);

        com.norvabex.cupid.util.HarmonyUtils.saveOsType(appContext, os_type);
        try {
            // On a device HarmonyUtils does not report as Harmony, this builds {"os_type":"2",...}
            // together with whatever the two Harmony getters return.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("os_type", os_type);
            jsonObject.put("harmony_version", com.velreren.baselib.utils.device.DeviceUtil.getHarmonyPlatformVersion());
            jsonObject.put("harmony_pure_mode", com.norvabex.cupid.util.HarmonyUtils.getHarmonyPureMode());

            setSdkStatus(jsonObject.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * appContext is read by initCupid, setupSdkStatus and the thread in setSdkStatus. It is null
     * until this is called, so call it before initCupid.
     */
    public static void setContext(final Context context) {
        appContext = context;
    }

    /**
    判定文件中是否存在后台服务返回的serverDomain
    */
    public static boolean isDomainInHosts() {
        // A caller right after initCupid may still see false, because the scan runs on a
        // background thread.
        return domainFoundInHosts;
    }

    /**
     *  Load all Cupid libraries.
     *
     * @param libMap Cupid lib map.
     * @return is loaded successfully returning true, or returns false.
     */
    public static boolean loadAllLibCupid(Map<String, String> libMap) {
        // A null or empty map returns false without calling the library.
        if (libMap == null || libMap.isEmpty()) {
            return false;
        }

        return CupidJni.loadAllLibCupid(libMap);
    }
}
