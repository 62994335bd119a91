/*
 * Holds process-wide static state for the cube native download library: load status codes,
 * readiness flags, the download switch text, the remote library path, and retry and limit
 * settings. Loader code writes these through synchronized static setters, and download code reads
 * them back through the matching getters, so both share one copy. It also builds storage
 * directories under app/download and app/player, falling back to DownloadPaths when StorageHelper
 * returns no directory. loadCubeDownloadConfig fills the switch state that isCubeDownload and
 * isCubeDownloadBiz read, so it has to run before their answers mean anything.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.path.DownloadPaths;
import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

public class CubeModel
{
    private static final String TAG = "CubeModel";

    /**
     * Starts at 0 until a loader calls setCubeLoadStatus; isCubeLoadSuccess accepts only 1 or 2.
     */
    private static int cubeLoadStatus = 0;
    private static String cubeKey;
    private static int cubeDownloadLimit = 0;
    private static int cubeRetryCount = 0;
    /**
     * Replaced through setCubeInitMessage; until then it reports that init has not happened.
     */
    private static String cubeInitMessage = "cube not init";
    private static int localLoadStatus = 0;
    private static int remoteLoadStatus = 0;
    private static String remoteCubePath;
    private static boolean cupidInitSuccess = false;

    /**
     * These flags are volatile and are also accessed through synchronized methods, so a write on
     * one thread is seen by readers on other threads.
     */
    private static volatile boolean cubeLoaded = false;
    private static volatile boolean cubeReady = false;
    private static volatile boolean cubeOnlineEnabled = false;
    public static final String CUBE_DOWNLOAD_SWITCH_KEY = "switch_cube_download";
    private static volatile boolean cubeDownload = false;//是cube下载吗
    /**
     * Raw switch text: "all", a comma-separated list of business type numbers, "off" or empty;
     * isCubeDownloadBiz parses it on every call.
     */
    private static volatile String cubeDownloadContent;
    private static boolean cubeConfigLoaded = false;


    public final static String RELOAD_CUBE_SWITCH_KEY = "reload_cube";

    /**
     * Any status other than 1 or 2, including the initial 0, counts as not loaded; setCubeParam
     * relies on this check.
     */
    public static boolean isCubeLoadSuccess()
    {
        return cubeLoadStatus == 1 || cubeLoadStatus == 2;
    }



    public static synchronized boolean isCubeReady() {
        return cubeReady;
    }

    public static synchronized boolean isCubeLoaded() {
        return cubeLoaded;
    }

    /**
     * Only the exact string "1" enables reloading; with no switch API the config stays empty, so
     * the result is false.
     */
    public static boolean isReloadCubeEnabled() {
        String config = "";
        if (FileDownloadAgent.getSwitchApi() != null) {
            config = FileDownloadAgent.getSwitchApi().getCommonSwitch(true, RELOAD_CUBE_SWITCH_KEY);
            DebugLog.log(TAG, "online config for reload_cube:", config);
        }

        if (config.equals("1")) {
            DebugLog.v(TAG, "enable reload_cube");
            return true;
        }
        return false;
    }

    /* cube相关beg */
    public static synchronized void setCubeDownload(boolean isCubeDownloadSwitchOn) {
        cubeDownload = isCubeDownloadSwitchOn;
        DebugLog.v(TAG, "init cube download config:" + cubeDownload);
    }

    public static synchronized void setCubeDownloadContent(String content) {
        DebugLog.v(TAG, "setCubeDownloadContent:" + content);
        cubeDownloadContent = content;
    }

    /**
     * Wraps the value under one key, for example "abc" becomes {"dispatch_param":"abc"}; if the
     * JSON put fails, an empty string is returned instead.
     */
    public static String buildDispatchParam(String param) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dispatch_param", param);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any Throwable from looking up the player module or from its call is swallowed, so callers
     * must handle a null map.
     */
    public static Map<String, String> getEffectiveLibPaths(List<String> libWhiteList) {
        try {
            return ModuleManager.getModule("player", IPlayerApi.class).getEffectiveLibPath(libWhiteList);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     *
     * @param cubeKey 下载目录下的子目录名，为空时返回下载根目录
     * @return dir
     */

    public static String getCubeDir(Context context, String cubeKey) {
        String cubeDir = "";
        File file;
        if (!TextUtils.isEmpty(cubeKey)) {
            file = StorageHelper.getStorageDir(context, "app/download/" + cubeKey + "/");
        } else {
            file = StorageHelper.getStorageDir(context, "app/download/");
        }
        if (file != null) {
            cubeDir = file.getAbsolutePath() + File.separator;
        } else {
            cubeDir = DownloadPaths.getStorageDirFallback(context, cubeKey);
        }

        return cubeDir;
    }

    /**
     *
     * @param playerKey 播放器目录下的子目录名，为空时返回播放器根目录
     * @return dir
     */
    public static String getPlayerDir(Context context, String playerKey) {
        File file;
        if (!TextUtils.isEmpty(playerKey)) {
            file = StorageHelper.getStorageDir(context, "app/player/" + playerKey + "/");
        } else {
            file = StorageHelper.getStorageDir(context, "app/player/");
        }
        if (file != null) {
            return file.getAbsolutePath() + File.separator;
        }
        return DownloadPaths.getStorageDirFallback(context, playerKey);
    }

    public static synchronized void setCubeOnlineEnabled(boolean enabled) {
        cubeOnlineEnabled = enabled;
    }

    public static synchronized void setCubeLoadStatus(int status) {
        cubeLoadStatus = status;
    }

    public static synchronized void setLocalLoadStatus(int status) {
        localLoadStatus = status;
    }

    public static synchronized void setRemoteLoadStatus(int status) {
        remoteLoadStatus = status;
    }

    /**
     * What CubeManager has loaded from the app's own libraries (local) and the downloaded ones
     * (remote), for its log.
     */
    public static synchronized String getLoadStatusInfo() {
        return "local:" + localLoadStatus + ",remote:" + remoteLoadStatus;
    }

    public static synchronized void setRemoteCubePath(String path) {
        remoteCubePath = path;
    }

    /**
     * The downloaded cube library that loaded, or null while the bundled one is used.
     */
    public static synchronized String getCubePath() {
        return remoteCubePath;
    }

    public static synchronized void setCupidInitSuccess(boolean success) {
        cupidInitSuccess = success;
    }

    public static synchronized boolean isCupidInitSuccess() {
        return cupidInitSuccess;
    }

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * 设置hcdn本地参数
     * @param key   参数名
     * @param value 参数值
     */
    public static void setCubeParam(String key, String value) {
        DebugLog.debug(TAG, "setCubeParam [key=", key, ", value=", value, "]");

        // The native call is made only after a successful load; UnsatisfiedLinkError is still
        // caught and logged, so a failed native call never propagates to the caller.
        if (isCubeLoadSuccess()) {
            try {
                HCDNDownloaderCreator.setCubeParam(key, value);
            } catch (UnsatisfiedLinkError e) {
                DebugLog.error(TAG, "setCubeParam err:", e.getMessage());
            }
        } else {
            DebugLog.warn(TAG, "setCubeParam cubeLoadStatus:", getCubeLoadStatus());
        }
    }

    public static synchronized void setCubeInitMessage(String message) {
        cubeInitMessage = message;
    }

    public static synchronized void setCubeReady(boolean ready) {
        cubeReady = ready;
    }

    public static synchronized void setCubeLoaded(boolean loaded) {
        cubeLoaded = loaded;
    }

    public static synchronized void setCubeDownloadLimit(int downloadLimit) {
        cubeDownloadLimit = downloadLimit;
    }

    public static synchronized void setCubeRetryCount(int retryCount) {
        cubeRetryCount = retryCount;
    }

    public static synchronized void setCubeKey(String key) {
        cubeKey = key;
    }

    public static synchronized String getCubeDownloadContent() {
        DebugLog.v(TAG, "getCubeDownloadContent:" + cubeDownloadContent);
        return cubeDownloadContent;
    }

    public static synchronized int getCubeLoadStatus() {
        return cubeLoadStatus;
    }


    /**
     * Checks gphone before gpad, so the first platform match wins; neither match leaves "unknown".
     */
    public static String getAppDevType2() {
        String type = "unknown";
        if (PlatformUtil.isGphone()) {
            type = "gphone";
        } else if (PlatformUtil.isGpad()) {
            type = "gpad";
        }
        DebugLog.log(TAG, "getAppDevType(): type = ", type);
        return type;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceIdentifier(Context context) {
        return PrivacyApi.getSsid(context);
    }

    public static String getCubeDbDir(Context context) {
        return CubeModel.getCubeDir(context, "cubeDB");
    }

    public static String getMode(Context context) {
        return ModeContext.getMode();
    }

    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    /**
     * An empty or null id is replaced by a fixed ten-character placeholder, so callers always
     * receive a non-empty string.
     */
    public static String getQiyiIdOrDefault(Context context) {
        String qiyiId = getQiyiId(context);
        if (TextUtils.isEmpty(qiyiId)) {
            qiyiId = "0000000000";
        }
        return qiyiId;
    }

    public static synchronized String getCubeInitMessage() {
        return cubeInitMessage;
    }

    public static String getCubeAdDbDir(Context context) {
        return CubeModel.getCubeDir(context, "cube_ad_db_dir");
    }

    public static String getP2pDir(Context context) {
        return CubeModel.getCubeDir(context, "iqiyi_p2p");
    }

    public static String getTrafficParams2() {
        String trafficParams = "";
        if (FileDownloadAgent.getTrafficApi() != null) {
            trafficParams = FileDownloadAgent.getTrafficApi().getTrafficParams();
        }
        return trafficParams;
    }

    public static String getCubeDownloadSwitch() {
        String content = "";
        if (FileDownloadAgent.getSwitchApi() != null) {
            content = FileDownloadAgent.getSwitchApi().getCommonSwitch(true, CubeModel.CUBE_DOWNLOAD_SWITCH_KEY);
        }
        return content;
    }

    /**
     * Reads the online switch and stores its raw text, then turns cube download off only for an
     * empty string or "off"; any other value, such as "all" or "1,3", turns it on. The stored text
     * is written directly here, without going through the synchronized setter.
     */
    public static void loadCubeDownloadConfig() {
        if (!cubeConfigLoaded) cubeConfigLoaded = true;

        cubeDownloadContent = getCubeDownloadSwitch();
        DebugLog.log(TAG, "online config for switch_cube_download:", cubeDownloadContent);

        if ("".equals(cubeDownloadContent) || "off".equals(cubeDownloadContent)) {
            setCubeDownload(false);
        } else {
            setCubeDownload(true);
        }

    }

    public static synchronized boolean isCubeDownload() {
        DebugLog.v(TAG, "isCubeDownload:" + cubeDownload);
        return cubeDownload;
    }

    /**
     * Example: content "1,3" with biz 3 splits into "1" and "3", and StringUtils.toInt("3")
     * matches, so the result is true. "all" returns true early without logging, and empty content
     * returns false.
     */
    public static boolean isCubeDownloadBiz(int biz) {
        boolean ret = false;
        String currentContent = getCubeDownloadContent();
        if ("all".equals(currentContent)) {
            return true;
        } else if (!TextUtils.isEmpty(currentContent)) {
            String[] downloadAll = currentContent.split(",");
            if (downloadAll != null && downloadAll.length > 0) {
                for (String bizType : downloadAll) {
                    int type = StringUtils.toInt(bizType);
                    if (type == biz) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        DebugLog.v(TAG, "isCubeDownloadBiz:" + ret);
        return ret;
    }

    public static synchronized boolean isCubeOnlineEnabled() {
        return cubeOnlineEnabled;
    }

    public static synchronized int getCubeDownloadLimit() {
        return cubeDownloadLimit;
    }

    public static synchronized int getCubeRetryCount() {
        return cubeRetryCount;
    }

    public static synchronized String getCubeKey() {
        return cubeKey;
    }

    /**
     * Both log flags are "1" when DebugLog reports debug mode and "0" otherwise; the same JSON
     * string is logged and returned.
     */
    public static String getCupidLogJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_cupid_log_out", DebugLog.isDebug() ? "1" : "0");
            jsonObject.put("open_cupid_log_to_console", DebugLog.isDebug() ? "1" : "0");
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
        DebugLog.log("CubeLoadManager", "getCupidLogJson:",jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * 通过下载大小和总大小计算出百分比
     */
    public static int computePercent(long receiveByte, long totalLength) {
        if (totalLength <= 0) {
            return 0;
        }
        double percent = (double) receiveByte / totalLength * 100;
        return (int) (percent);
    }
}
