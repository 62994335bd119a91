package com.norvabex.cupid;

import com.norvabex.cupid.constant.ExtraParams;
import com.norvabex.cupid.exception.CupidLoadException;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidPageParam;
import com.norvabex.cupid.model.CupidPlayRoutines;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the bridge to the cupid ad engine (the maker's native ad library, served by no
 * registry; an ad service is not rebuilt). It lets CupidSdk run: a library file that exists counts
 * as valid and loads (nothing native is loaded), the engine keeps the status and delegates it is
 * given and hands out page and episode ids, and, with no ad server, it serves no ads: every ad
 * query answers empty and events go nowhere.
 */
class CupidJni {

    private static volatile String activeLibrary;
    private static volatile String sdkStatus = "";
    private static volatile CupidInitParam initParam;
    private static int lastId;
    private static final Map<String, Object> DELEGATES = new ConcurrentHashMap<>();

    static boolean isLibraryValid(String path) {
        return new File(path).isFile();
    }

    static boolean isLibraryActive(String path) {
        return path.equals(activeLibrary);
    }

    static void loadSoFile(String path) throws CupidLoadException {
        if (path == null || !isLibraryValid(path)) {
            throw new CupidLoadException("invalid cupid library: " + path);
        }
        activeLibrary = path;
    }

    static boolean isLibFileReady(String header) {
        return isLibraryValid(header);
    }

    static void loadLibFile(String header) throws CupidLoadException {
        loadSoFile(header);
    }

    static boolean isLibPathValid(String header) {
        return isLibraryValid(header);
    }

    static void loadLibFromPath(String path) throws CupidLoadException {
        loadSoFile(path);
    }

    static boolean loadAllLibCupid(Map<String, String> libMap) {
        for (String path : libMap.values()) {
            if (path == null || !isLibraryValid(path)) {
                return false;
            }
        }
        for (String path : libMap.values()) {
            activeLibrary = path;
        }
        return true;
    }

    static void jniCreateCupid(CupidInitParam param) {
        initParam = param;
    }

    static void jniDestroyCupid() {
        initParam = null;
        DELEGATES.clear();
    }

    static void jniSetSdkStatus(String status) {
        sdkStatus = status;
    }

    static void jniSetMemberStatus(int vipStatus, int memberType, int memberStatus) {
    }

    static void jniSetPlayRoutines(CupidPlayRoutines playRoutines) {
    }

    private static synchronized int nextId() {
        return ++lastId;
    }

    static int jniInitCupidPage(CupidPageParam pageParams) {
        return nextId();
    }

    static void jniUninitCupidPage(int pageId) {
    }

    static int jniInitCupidEpisode(CupidEpisodeParam episodeParams) {
        return nextId();
    }

    static void jniShutDownCupidEpisode(int vvId) {
        DELEGATES.keySet().removeIf(key -> key.startsWith(vvId + ":"));
    }

    static int jniRegisterCupidDataDelegate(int type, ICupidDataDelegate delegate) {
        int id = nextId();
        DELEGATES.put("data:" + id, delegate);
        return id;
    }

    static void jniDeregisterCupidDataDelegate(int delegateId, ICupidDataDelegate delegate) {
        DELEGATES.remove("data:" + delegateId);
    }

    private static void register(int vvId, int slotType, String kind, Object delegate) {
        if (delegate != null) {
            DELEGATES.put(vvId + ":" + slotType + ":" + kind, delegate);
        }
    }

    static void jniRegisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        register(vvId, slotType, "json", delegate);
    }

    static void jniRegisterObjectAppDelegate(int vvId, int slotType, IAdObjectAppDelegate delegate) {
        register(vvId, slotType, "app", delegate);
    }

    static void jniRegisterObjectDelegate(int vvId, int slotType, IAdObjectDelegate delegate) {
        register(vvId, slotType, "object", delegate);
    }

    static void jniDeregisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        DELEGATES.remove(vvId + ":" + slotType + ":json");
    }

    static void jniDeregisterObjectAppDelegate(int vvId, int slotType, IAdObjectAppDelegate delegate) {
        DELEGATES.remove(vvId + ":" + slotType + ":app");
    }

    static void jniDeregisterObjectDelegate(int vvId, int slotType, IAdObjectDelegate delegate) {
        DELEGATES.remove(vvId + ":" + slotType + ":object");
    }

    static void jniRequestAd(int vvId) {
    }

    static int jniHandleAdDataReqByProxyServer(int vvId, String data, ExtraParams extraData) {
        return 0;
    }

    static void jniDeleteOfflineAds(String tvId) {
    }

    static void jniNotifyCupidCallback(int type, int delegateId) {
    }

    static void jniNotifyCupidErrorAds(int vvId, int slotId, String properties) {
    }

    static void jniOnAdCardEvent(int vvId, int type) {
    }

    static void jniOnAdCardShow(int pageId, int resultId, long adZoneId, String timeSlice, String properties) {
    }

    static void jniOnAdEvent(int adId, int onOff) {
    }

    static void jniOnAdEventWithProperties(int adId, int onOff, String properties) {
    }

    static void jniOnAdEventByAdZoneId(int type, int pageId, int resultId, long adZoneId, String timeSlice, String properties) {
    }

    static void jniOnCreativeEvent(int adId, int event, int requestIndex, String clickThroughUrl) {
    }

    static void jniOnVVEvent(int vvId, int onOff) {
    }

    static void jniOnVVEventWithProperties(int vvId, int onOff, String properties) {
    }

    static void jniUpdateAdProgress(int pageId, int progress) {
    }

    static void jniUpdateVVProgress(int vvId, int second, boolean valid) {
    }

    static String jniGetAdExtraInfo(int adId) {
        return "";
    }

    static String jniGetAdInfoByAdZoneId(int pageId, int resultId, long adZoneId, String timeSlice, String properties) {
        return "";
    }

    static String jniGetCupidGlobalConfig() {
        return "";
    }

    static String jniGetCupidInfo(String json) {
        return "";
    }

    static String jniGetExportLog() {
        return "status " + sdkStatus + (initParam == null ? ", not created" : ", created");
    }

    static String jniGetServerDomain() {
        return "";
    }

    static String jniGetSdkVersion() {
        return "stand-in";
    }
}
