/*
 * Loads the native download engine library and its companion libraries, then builds an
 * HCDNDownloaderCreator and hands it to the caller's LoadCallback. init checks the download config
 * and starts a background task that looks up effective library paths. That task posts a
 * CubeInitTask to the main thread, which resolves the paths with fallbacks to the APK's native
 * library directory, loads the curl, qtp and cupid libraries, initialises CupidSdk, and then loads
 * either the remote or the bundled cube library before creating the creator. The steps share state
 * through instance fields, so the call order in CubeInitTask.run must be kept. Outcomes are
 * recorded in CubeModel statuses and in one preferences file.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.cable.util.ThreadUtils2;
import com.iqiyi.video.download.filedownload.FileDownloadManager;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.norvabex.cupid.CupidSdk;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadConstance;

public class CubeManager {

    private static final String TAG = "CubeManager";
    public static final String LIB_HCDN_CLIENT_NET_KEY = "PATH_LIBHCDNCLIENTNET";
    public static final String LIB_HCDN_DOWNLOADER_KEY = "PATH_LIBHCDNDOWNLOADER";
    public static final String LIB_CURL_KEY = "PATH_LIBCURL";
    public static final String CUPID_KEY = "PATH_CUPID";
    /**
     * Preferences file that holds the last seen app version name, the saved library paths read by
     * getSavedLibPathMap and the last successfully loaded cube path and version.
     */
    private static String SP_FILE_NAME = "song_download";
    private static final String KEY_APP_VERSION_NAME = "download.sp.key.app.version_name";
    private static CubeManager sInstance;
    private String cupidPath;
    private String libCurlPath;
    private String qtpPath;
    private String hcdnClientPath;
    private String cubeLibPath;
    private String localCubePath;
    private String cubeDirPath;
    /**
     * Set by loadLocalCube or loadRemoteCube when the cube library itself loaded;
     * initCubeInterface only builds a creator when this is true, unless it is called in forced
     * mode.
     */
    private boolean initLibLoaded = false;
    /**
     * Records which loader ran last, true for the bundled library and false for the remote one;
     * failure handling in initCubeInterface uses it to choose status -2 when false or -1 when
     * true.
     */
    private boolean localCubeLoaded = false;
    private HCDNDownloaderCreator downloaderCreator;
    private Context appContext;
    private Map<String, String> libPathMap;

    /**
     * Both flags are written by loadNativeLibs and must both be true for initCupid to do anything.
     */
    boolean curlLoaded = false;
    boolean cupidLoaded = false;

    /**
     * Lazily creates the shared instance, checking inside the class lock so that concurrent first
     * calls create only one.
     */
    public static CubeManager getInstance() {
        if (null == sInstance) {
            synchronized (CubeManager.class) {
                if (null == sInstance) {
                    sInstance = new CubeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Has a side effect: a differing version name is written back, so a second call in the same
     * run returns false. With nothing stored, the default "" is compared, so a first launch counts
     * as a change whenever the current version name is non-empty.
     */
    private boolean checkAppVersionChanged() {
        String currentVersionName = AppUtils.getVersionName(appContext);
        String spVersionName = PreferenceUtils.getString(appContext, KEY_APP_VERSION_NAME, "", SP_FILE_NAME);

        boolean isVersionChanged = !TextUtils.equals(currentVersionName, spVersionName);
        if (isVersionChanged){
            DebugLog.logInfo(TAG, "Current version: ", currentVersionName, ", previous version: ", spVersionName);
            PreferenceUtils.setString(appContext, KEY_APP_VERSION_NAME, currentVersionName, SP_FILE_NAME);
        }

        return isVersionChanged;
    }

    /**
     * Reports whether the remote cube and curl library paths are both set and their files exist on
     * disk. After resolveLibPaths has run, libCurlPath is never empty, so in practice the result
     * depends on cubeLibPath and on both files being present.
     */
    private boolean isRemoteLibReady() {
        boolean isValidRemotePath;
        if (TextUtils.isEmpty(cubeLibPath) || TextUtils.isEmpty(libCurlPath)) {
            isValidRemotePath = false;
        } else {
            isValidRemotePath = true;
        }
        DebugLog.log(TAG, "isRemotePathValid:", isValidRemotePath);

        boolean isRemoteReady = false;
        if (isValidRemotePath) {
            DebugLog.v(TAG, "远程库路径存在，check远程库本地文件是否存在");
            DebugLog.log(TAG, "libCubePath:", cubeLibPath);
            DebugLog.log(TAG, "libCurlPath:", libCurlPath);
            File libCubeFile = new File(cubeLibPath);
            File libCurlFile = new File(libCurlPath);
            if (libCubeFile.exists() && libCurlFile.exists()) {
                isRemoteReady = true;
                DebugLog.v(TAG, "远程库本地文件存在");
            } else {
                DebugLog.v(TAG, "远程库本地文件不存在");
            }
        } else {
            DebugLog.v(TAG, "cube或curl远程路径为空");
        }

        return isRemoteReady;
    }


    /**
     * Runs the path lookup off the main thread and posts the task back to it. If the cube is
     * already loaded, it only tries to pick up a newly available hcdn client path. Any Throwable
     * from that is printed so it cannot escape the executor.
     */
    private void initCubeAsync(CubeInitTask task) {
        CubeTaskExecutor.execute3(new Runnable() {
            @Override
            public void run() {
                if (CubeModel.isCubeLoadSuccess()) {
                    DebugLog.d(TAG, "initCube already");
                    try {
                        updateHcdnClientPath();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }

                long start = System.currentTimeMillis();
                List<String> keys = new ArrayList<>();
                keys.add(LIB_CURL_KEY);
                keys.add(CUPID_KEY);
                keys.add(LIB_HCDN_CLIENT_NET_KEY);
                keys.add(LIB_HCDN_DOWNLOADER_KEY);
                // Only these four keys are requested; the returned map is what resolveLibPaths
                // receives. If the map is null or empty, that method falls back to saved or empty
                // paths.
                Map<String, String> effectiveLibPath = CubeModel.getEffectiveLibPaths(keys);
                DebugLog.d(TAG, "effectiveLibPath:" + effectiveLibPath);
                task.setLibPaths(effectiveLibPath);
                DebugLog.d(TAG, (System.currentTimeMillis() - start) + " @getEffectiveLibPath");

                // Library loading and creator setup run on the main thread, which is why
                // CubeInitTask.run is marked UiThread.
                ThreadUtils2.runOnMainThread(task);
            }
        });
    }

    /**
     * Builds a fresh map of the four library keys from the preferences file; a key with no stored
     * value maps to "" rather than being absent, so later lookups see empty strings, not null.
     */
    public static Map<String, String> getSavedLibPathMap() {
        Map<String, String> mSoPathMap = new HashMap<>();
        mSoPathMap.put(LIB_CURL_KEY, PreferenceUtils.getString(QyContext.getAppContext(), LIB_CURL_KEY, "", SP_FILE_NAME));
        mSoPathMap.put(CUPID_KEY, PreferenceUtils.getString(QyContext.getAppContext(), CUPID_KEY, "", SP_FILE_NAME));
        mSoPathMap.put(LIB_HCDN_CLIENT_NET_KEY, PreferenceUtils.getString(QyContext.getAppContext(), LIB_HCDN_CLIENT_NET_KEY, "", SP_FILE_NAME));
        mSoPathMap.put(LIB_HCDN_DOWNLOADER_KEY, PreferenceUtils.getString(QyContext.getAppContext(), LIB_HCDN_DOWNLOADER_KEY, "", SP_FILE_NAME));
        return mSoPathMap;
    }

    /**
     * Creates and configures the creator only when none exists yet and either the cube library
     * loaded or the caller forces an attempt. Every failure path nulls the field and pushes null
     * into FileDownloadManager. On success, the creator is delivered only through the callback.
     */
    private void initCubeInterface(LoadCallback callback, boolean isForceLoadLocal) {
        DebugLog.log(TAG, "initCubeInterface force:", isForceLoadLocal);
        if (null == downloaderCreator && (isForceLoadLocal || initLibLoaded)) {
            // Download SDK
            downloaderCreator = new HCDNDownloaderCreator();
            try {
                // 平台
                String platform = PlatformUtil.getPlatformCode(appContext);
                // 网络类型
                String netType = NetWorkTypeUtils.getNetworkType(appContext);
                // locale
                String locale = CubeModel.getLocale(appContext);
                // 广告目录
                String ad_dir = CubeModel.getPlayerDir(appContext, "puma/cube_cache");
                // 广告数据库目录
                String cube_ad_db_dir = CubeModel.getCubeAdDbDir(appContext);
                // libcupid.so的绝对路径
                String cupid_path = cupidPath;

                // Static parameters are set before initCubeCreator so that the engine sees them
                // when it is created; qtpPath comes from loadNativeLibs, which runs earlier in
                // CubeInitTask.run.
                HCDNDownloaderCreator.setCubeParam("platform", platform);
                HCDNDownloaderCreator.setCubeParam("International", PlatformUtil.isInternational() + "");
                HCDNDownloaderCreator.setCubeParam("ad_dir", ad_dir);
                HCDNDownloaderCreator.setCubeParam("cube_ad_db_dir", cube_ad_db_dir);
                HCDNDownloaderCreator.setCubeParam("cupid_path", cupid_path);
                HCDNDownloaderCreator.setCubeParam("qtp_path", qtpPath);
                HCDNDownloaderCreator.setCubeParam("rs", "1");
                HCDNDownloaderCreator.setCubeParam("net_status", String.valueOf(NetWorkTypeUtils.getNetworkStatus(appContext)));
                HCDNDownloaderCreator.setCubeParam("locale", locale);
                HCDNDownloaderCreator.setCubeParam("cube_uuid", CubeModel.getQiyiIdOrDefault(appContext));
                HCDNDownloaderCreator.setCubeParam("qyid", QyContext.getQiyiId(appContext));
                HCDNDownloaderCreator.setCubeParam("conntype", netType);

                boolean isCreateCubeCreatorSucc = false;

                int majorVersion = 2;
                int minorVersion = 22;
                int patchVersion = 222;
                //内部版本号按_拆分，不足三段时用默认值
                String[] appInnerVersion = PlatformUtil.getAppInnerVersion(appContext).split("_");
                // For example, an inner version of "10_5_1" gives 10, 5 and 1, while "10_5" has
                // only two parts and keeps 2, 22 and 222.
                if (appInnerVersion.length >= 3) {
                    majorVersion = StringUtils.toInt(appInnerVersion[0], 2);
                    minorVersion = StringUtils.toInt(appInnerVersion[1], 22);
                    patchVersion = StringUtils.toInt(appInnerVersion[2], 222);
                }

                // hcdnClientPath and libCurlPath are filled by resolveLibPaths and cubeDirPath by
                // loadCube, so those must have run first.
                isCreateCubeCreatorSucc = downloaderCreator.initCubeCreator(majorVersion, minorVersion, patchVersion, null, null, null,
                        hcdnClientPath, cubeDirPath, libCurlPath);
                DebugLog.log(TAG, "InitCubeCreator:", isCreateCubeCreatorSucc);

                // The version string is stored as the init message even when creation failed; the
                // failure branch below then overwrites it.
                String cubeVersion = HCDNDownloaderCreator.GetVersion();
                CubeModel.setCubeInitMessage(cubeVersion);
                DebugLog.log(TAG, "cube version:", CubeModel.getCubeInitMessage());

                if (!isCreateCubeCreatorSucc) {
                    CubeModel.setCubeInitMessage("initCubeCreator fail");
                    // A failure after the remote loader ran sets -2, and one after the bundled
                    // loader ran sets -1.
                    if (!localCubeLoaded) {
                        CubeModel.setCubeLoadStatus(-2);
                    } else {
                        CubeModel.setCubeLoadStatus(-1);
                    }
                    downloaderCreator = null;
                    FileDownloadManager.getInstance(appContext).setDownloaderCreator(downloaderCreator);
                } else {
                    // appdev_type is set only after a successful creation, not with the parameters
                    // above.
                    HCDNDownloaderCreator.setCubeParam("appdev_type", CubeModel.getAppDevType2());
                    //本地或远程库加载成功都会走到这里，所以在这里回调
                    if (null != callback) {
                        callback.loadSuccess(downloaderCreator);
                    }

                    String spCubePath = CubeModel.getCubePath();
                    // Last loaded path and version are persisted only when both are non-empty, so
                    // a partial record never overwrites a complete one.
                    if (!TextUtils.isEmpty(spCubePath) && !TextUtils.isEmpty(cubeVersion)) {
                        PreferenceUtils.setString(appContext, "last_loaded_cube_path", spCubePath, SP_FILE_NAME);
                        PreferenceUtils.setString(appContext, "last_loaded_cube_version", cubeVersion, SP_FILE_NAME);
                    }
                }

                // A forced call is made after the bundled library failed to load. If CubeModel
                // still reports no successful load, the creator built here is discarded so that
                // nobody receives it.
                if (isForceLoadLocal && !CubeModel.isCubeLoadSuccess()) {
                    //强制加载后cube仍不可用，重置HCDNDownloaderCreator
                    DebugLog.v(TAG, "force reload cube,reset hcdndownloader");
                    downloaderCreator = null;
                    FileDownloadManager.getInstance(appContext).setDownloaderCreator(downloaderCreator);
                }
            } catch (UnsatisfiedLinkError ex) {
                downloaderCreator = null;
                FileDownloadManager.getInstance(appContext).setDownloaderCreator(downloaderCreator);
                CubeModel.setCubeInitMessage("cube initialize failed:" + ex.getMessage());
                DebugLog.log(TAG, "cube initialize failed:", ex.getMessage());
                DownloadUtils.deliverErrorCode(appContext, "7002", ex.getMessage());
                //远程库或本地库UnsatisfiedLinkError时会走这
                if (!localCubeLoaded) {
                    CubeModel.setCubeLoadStatus(-2);
                } else {
                    CubeModel.setCubeLoadStatus(-1);
                }
            }
        } else {
            // Reached when a creator already exists, or when the cube library did not load and the
            // call was not forced; nothing is created and the callback is not called.
            CubeModel.setCubeInitMessage("cube load fail");
            DebugLog.v(TAG, "mHCDNDownloader is null or mInitLib is false");
        }
    }

    /**
     * Picks the library source. A non-empty DownloadConstance.forceLocalCubeFlag always selects
     * the bundled library; otherwise the remote one is used if isRemoteLibReady, and else the
     * bundled one. cubeDirPath is computed first because initCubeInterface passes it to the
     * engine.
     */
    private void loadCube(LoadCallback callback) {
        cubeDirPath = CubeModel.getCubeDbDir(appContext);

        boolean isRemoteFileValid = isRemoteLibReady();
        DebugLog.log(TAG, "isRemoteFileValid:", isRemoteFileValid);
        if (!TextUtils.isEmpty(DownloadConstance.forceLocalCubeFlag)) {
            loadLocalCube(callback);
        } else if (isRemoteFileValid) {
            loadRemoteCube(callback);
        } else {
            loadLocalCube(callback);
        }

        DebugLog.log(TAG, "hcdn path:", hcdnClientPath);
        DebugLog.log(TAG, "curl path:", libCurlPath);
        DebugLog.log(TAG, "cube path:", cubeLibPath);
        DebugLog.log(TAG, "mInitLib:", initLibLoaded);
    }

    /**
     * Initialises CupidSdk only when both the curl and cupid libraries loaded. If either flag is
     * false, the success flag in CubeModel is left as it was and the final log shows that existing
     * value.
     */
    private void initCupid() {
        //初始cupid
        try {

            if (true == curlLoaded && true == cupidLoaded) {
                CupidSdk.setContext(appContext);
                int clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
                String deviceId = QyContext.getOpenUDID(appContext);
                String qiyiId = QyContext.getQiyiId(appContext);
                int clientId = Client.CLIENT_PPS.value();
                // The client id defaults to the PPS value and is switched when the package check
                // matches; the client type likewise starts as phone and switches to pad.
                if (ApkInfoUtil.isQiyiPackage(appContext)) {
                    clientId = Client.CLIENT_A71.value();
                }

                if (PlatformUtil.isGpad()) {
                    clientType = CupidClientType.CLIENT_TYPE_GPAD.value();
                }
                String appVersion = AppUtils.getVersionName(appContext);
                DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                int density = ScreenUtils.getScreenDensity(appContext);
                String osVersion = DeviceUtil.getOsVersion();
                String productId = QyContext.getAppChannelKey();
                String productVersion = StringUtils.normalize(DeviceUtil.getProductVersion());
                File filesDir = appContext.getFilesDir();

                // /data/data/包名/databases/
                String databasesDir = "";
                if (null != filesDir) {
                    // For example, a files directory of /data/data/pkg/files yields
                    // /data/data/pkg/databases/.
                    databasesDir = filesDir.getParent() + "/databases/";
                }

                CupidInitParam params = new CupidInitParam(
                        clientId, clientType, deviceId, qiyiId, databasesDir,
                        appVersion, screenWidth, screenHeight, density,
                        osVersion, productId, productVersion,
                        "", null);
                // The status JSON is set before initCupid so that the SDK has it during
                // initialisation.
                CupidSdk.setSdkStatus(CubeModel.getCupidLogJson());
                CupidSdk.initCupid(params);
                CubeModel.setCupidInitSuccess(true);
            }
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            CubeModel.setCupidInitSuccess(false);
        } catch (SecurityException e) {
            e.printStackTrace();
            CubeModel.setCupidInitSuccess(false);
        }
        DebugLog.log(TAG, "cupid initialize:", CubeModel.isCupidInitSuccess());
    }

    /**
     * Fills the path fields that the loaders read, and returns a flag that makes CubeInitTask stop
     * before loading anything. An empty or null lookup result is replaced by all-empty paths after
     * an app upgrade, so stale saved paths are ignored, or by the saved preferences otherwise.
     */
    private boolean resolveLibPaths(Map<String, String> mLibPathMap) {
        libPathMap = mLibPathMap;
        boolean checkError = false;
        boolean isVersionChanged = checkAppVersionChanged();

        if (null == libPathMap || libPathMap.isEmpty()) {
            if (isVersionChanged) {
                // 版本变化时不使用本地sp缓存
                libPathMap = emptyLibPathMap();
                DebugLog.logWarn(TAG, "getEffectiveLibPath err, ignore local sp when app is upgrading.");
            } else {
                DebugLog.logWarn(TAG, "getEffectiveLibPath err");
                //尝试使用缓存sp
                if (null == libPathMap || libPathMap.isEmpty()) {
                    libPathMap = getSavedLibPathMap();
                    DebugLog.logWarn(TAG, "getRemoteSoPathMap mainProcess err");
                }
            }
        }

        cupidPath = libPathMap.get(CUPID_KEY);
        libCurlPath = libPathMap.get(LIB_CURL_KEY);
        // Curl and cupid are kept as a pair: if either is missing, both switch to the APK's native
        // library directory. For example, a remote cupid path with an empty curl path ends with
        // both libraries loaded from nativeLibraryDir.
        if (TextUtils.isEmpty(cupidPath) || TextUtils.isEmpty(libCurlPath)) {
            libCurlPath = appContext.getApplicationInfo().nativeLibraryDir + "/libmctocurl.so";
            cupidPath = appContext.getApplicationInfo().nativeLibraryDir + "/libcupid.so";
        }

        hcdnClientPath = libPathMap.get(LIB_HCDN_CLIENT_NET_KEY);
        // Null is normalised to "" because updateHcdnClientPath and initCubeCreator treat an empty
        // path as not yet available.
        if (null == hcdnClientPath) {
            hcdnClientPath = "";
        }

        cubeLibPath = libPathMap.get(LIB_HCDN_DOWNLOADER_KEY);
        if (TextUtils.isEmpty(cubeLibPath)) {
            localCubePath = appContext.getApplicationInfo().nativeLibraryDir + "/libCube.so";
            if (null == localCubePath) {
                localCubePath = "";
                checkError = true;
            }
        }
        DebugLog.logDebug(TAG, "initRemoteSoPathMap:", String.valueOf(libPathMap));
        return checkError;
    }

	@NonNull
    private static Map<String, String> emptyLibPathMap() {
        Map<String, String> ret = new HashMap<>();
        ret.put(LIB_CURL_KEY, "");
        ret.put(CUPID_KEY, "");
        ret.put(LIB_HCDN_CLIENT_NET_KEY, "");
        ret.put(LIB_HCDN_DOWNLOADER_KEY, "");
        return ret;
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadNativeLibs() {
        // 加载CURL库
        try {
            System.load(libCurlPath);
            curlLoaded = true;
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
            curlLoaded = false;
        } catch (SecurityException e) {
            curlLoaded = false;
        }

        //加载qtp client so库
        qtpPath = appContext.getApplicationInfo().nativeLibraryDir + "/libqtpclient.so";
        try {
            System.load(qtpPath);
            // Remote load status 2 is set here when qtp loads; loadRemoteCube may later set it to
            // 3.
            CubeModel.setRemoteLoadStatus(2);
            DebugLog.v(TAG, "qtp加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log(TAG, "qtp加载失败 = " + CubeModel.getLoadStatusInfo(), e.getMessage());
        }

        // 加载CUPID库
        try {
            System.load(cupidPath);
            cupidLoaded = true;
        } catch (UnsatisfiedLinkError ule) {
            cupidLoaded = false;
        } catch (SecurityException e) {
            cupidLoaded = false;
        }

        DebugLog.log(TAG, "libCurlPath:", libCurlPath, " status:", curlLoaded);
        DebugLog.log(TAG, "libCupidPath:", cupidPath, " status:", cupidLoaded);
    }

    /**
     * CupidSdk is destroyed from the calling thread (its engine tears down on a thread of its
     * own). The creator is destroyed on a job thread.
     * UnsatisfiedLinkError is swallowed for the case where the libraries never loaded.
     */
    public void destroy() {
        try{
            CupidSdk.destroyCupid();
        }catch(UnsatisfiedLinkError e){
            e.printStackTrace();
        }
        // Creator teardown is posted as a job; the null check covers runs where no creator was
        // ever built or a failure reset it.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugLog.v(TAG, "destroy hcdndownloader");
                    if (downloaderCreator != null) {
                        downloaderCreator.destroyCreator();
                        downloaderCreator = null;
                    }
                }catch (UnsatisfiedLinkError e){
                    e.printStackTrace();
                }
            }
        }, "DestroyHCDNDownloaderCreator");
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadLocalCube(LoadCallback callback) {
        String localPath = appContext.getApplicationInfo().nativeLibraryDir + "/libCube.so";
        DebugLog.log(TAG, "loadLocalCube path:", localPath);
        // 加载自带的精简cube库
        DebugLog.v(TAG, "加载包自带的精简cube库");
        localCubeLoaded = true;
        try {
            HCDNDownloaderCreator.loadCube(localPath);
            CubeModel.setLocalLoadStatus(3);
            initLibLoaded = true;
            CubeModel.setCubeLoadStatus(1);
            initCubeInterface(callback, false);
            DebugLog.v(TAG, "本地库加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log(TAG, "本地库加载失败:", e.getMessage());
            initLibLoaded = false;
            CubeModel.setCubeLoadStatus(-1);
            DownloadUtils.deliverErrorCode(appContext, "7001", e.getMessage());
            initCubeInterface(callback, true);
        }
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadRemoteCube(LoadCallback callback) {
        localCubeLoaded = false;
        try {
            HCDNDownloaderCreator.loadCube(cubeLibPath);
            CubeModel.setRemoteLoadStatus(3);
            initLibLoaded = true;
            CubeModel.setCubeLoadStatus(2);
            CubeModel.setRemoteCubePath(cubeLibPath);
            initCubeInterface(callback, false);
            DebugLog.v(TAG, "远程库加载成功");
        } catch (UnsatisfiedLinkError rule) {
            DebugLog.log(TAG, "远程库加载失败 = ", rule.getMessage());
            DownloadUtils.deliverErrorCode(appContext, "7001", rule.getMessage());
            initLibLoaded = false;
            CubeModel.setCubeLoadStatus(-2);
            localCubePath = appContext.getApplicationInfo().nativeLibraryDir + "/libCube.so";
            loadLocalCube(callback);
        }
    }

    /**
     * Runs only when a creator exists and no hcdn client path is known yet. It asks CubeModel for
     * that single key and, if a non-empty, different path is returned, passes it to the creator as
     * hcdn_path and caches it in the field and in libPathMap.
     */
    private void updateHcdnClientPath() {
        if(downloaderCreator == null) {
            DebugLog.d(TAG, "updateLibHcdnClientPath: mHcdnDownloader is null, do nothing.");
            return;
        }
        if (!TextUtils.isEmpty(hcdnClientPath)) {
            DebugLog.d(TAG, "updateLibHcdnClientPath: libHcdnClientPath is loaded, do nothing.");
            return;
        }
        String oldHcdnClientPath = hcdnClientPath;
        DebugLog.d(TAG, "checking hcdn update");
        List<String> keys = new ArrayList<>();
        keys.add(LIB_HCDN_CLIENT_NET_KEY);
        Map<String, String> effectiveLibPath = CubeModel.getEffectiveLibPaths(keys);
        String newHcdnClientPath = effectiveLibPath.get(LIB_HCDN_CLIENT_NET_KEY);
        if (!TextUtils.isEmpty(newHcdnClientPath) && !TextUtils.equals(oldHcdnClientPath, newHcdnClientPath)) {
            DebugLog.logDebug(TAG, "current libHcdnClientPath: ", oldHcdnClientPath);
            DebugLog.logDebug(TAG, "SetParam: hcdn_path=", newHcdnClientPath);
            downloaderCreator.setParam("hcdn_path", newHcdnClientPath);
            hcdnClientPath = newHcdnClientPath;
            libPathMap.put(LIB_HCDN_CLIENT_NET_KEY, newHcdnClientPath);
        }
    }

    /**
     * Keeps the application context so that the singleton does not hold a shorter-lived one. When
     * the config disallows cube download, it returns before any loading and the callback is never
     * invoked.
     */
    public void init(Context context, LoadCallback callback) {
        appContext = context.getApplicationContext();

        CubeModel.loadCubeDownloadConfig();
        if (!CubeModel.isCubeDownload()) {
            DebugLog.v(TAG, "online config not allow cube download");
            return;
        }

        CubeInitTask task = new CubeInitTask(callback);
        initCubeAsync(task);
        DebugLog.v(TAG, "online config enable cube download");
    }

    /**
     * Carries the looked-up paths from the background thread to the main thread, where the loading
     * sequence runs.
     */
    private class CubeInitTask implements Runnable {
        private Map<String, String> libPaths;
        private LoadCallback callback;

        public void setLibPaths(Map<String, String> libPaths) {
            this.libPaths = libPaths;
        }

        public CubeInitTask(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        @UiThread
        public void run() {
            // Checked again on the main thread because another init may have finished loading
            // between the background check and this run.
            if (CubeModel.isCubeLoadSuccess()) {
                DebugLog.d(TAG, "initCube already UiThread");
                return;
            }

            if (resolveLibPaths(libPaths)) {
                DebugLog.d(TAG, "initCube path empty");
                return;
            }

            // The order matters: loadNativeLibs needs the paths from resolveLibPaths, initCupid
            // needs its flags, and loadCube leads to initCubeInterface, which reads qtpPath and
            // the resolved paths.
            loadNativeLibs();
            initCupid();
            loadCube(callback);
        }
    }
}
