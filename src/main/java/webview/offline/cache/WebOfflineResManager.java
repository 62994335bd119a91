/*
 * Keeps downloaded web resource packages on local storage: it asks a configuration service which
 * packages apply, downloads zips whose server version is newer than the stored one, unzips them
 * and hands them to a loader. requestPreload is the entry point; its asynchronous response goes to
 * checkDownloadRule2, which calls startDownload, and the download callback calls unzipResource.
 * Each instance works either on the overall (shared) package directory or on the single-page one,
 * chosen by isOverall at construction. Stored versions live in one preference file per mode, and
 * the JsBridgeState lists carry the matching ids and per-URL progress between calls.
 */
package webview.offline.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.webcontainer.cons.JsBridgeState;
import com.iqiyi.webcontainer.conf.ConfLog;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.utils.OfflineResFileUtils;
import com.iqiyi.webcontainer.utils.WebViewBusinessUtil;
import com.iqiyi.webcontainer.utils.WebViewTimeUtils;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.performance.cache.WebCacheManager;
import com.velreren.baselib.security.MD5Utils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StoragePaths;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.basecore.widget.commonwebview.offline.OverallResLoader;
import org.velreren.basecore.widget.commonwebview.offline.SingleResLoader;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.toolbox.NetworkUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 离线包管理类
 */

public class WebOfflineResManager {
    public static final String TAG = "WebOfflineResManager";

    private static final String WEB_TYPE = "web";

    private static final String SINGLE_WEB_TYPE = "singleWeb";

    /**
     * Root directory for this instance's zips and extracted folders; each package is stored as
     * resPath/md5Id.zip plus an extracted folder resPath/md5Id.
     */
    private String resPath = "";

    /**
     * Selects the overall or single mode for the whole instance: directory, preference file,
     * loader and request parameters all branch on it.
     */
    private boolean isOverall;

    /**
     * Maps each package's md5Id to the signature from the latest configuration response; filled in
     * checkDownloadRule2.
     */
    private HashMap<String, String> md5IdSigMap;

    /**
     * Static, so it is shared by all instances in the process; once cleared, no later single-mode
     * instance schedules another cleanup.
     */
    private static boolean cleanPending = true;

    private static final String APP_VERSION_KEY = "webview_app_version";

    /**
     * Creates the instance for one mode and, before any request, clears or trims what that mode's
     * directory holds.
     */
    public WebOfflineResManager(Context context, boolean isOverall) {
        this.isOverall = isOverall;

        if (isOverall) {
            resPath = StoragePaths.getInternalDir(context, WEB_TYPE).getAbsolutePath();
        } else {
            resPath = StoragePaths.getInternalDir(context, SINGLE_WEB_TYPE).getAbsolutePath();
        }
        LogUtils2.debug(TAG, "download path = " + resPath);

        md5IdSigMap = new HashMap<>();

        // detect if app version changed.
        String currentVersion = AppUtils.getVersionName(context);
        // The default "0" means a first run counts as a version change, so the directory is wiped
        // and the version stored.
        String cachedVersion = PreferenceUtils.getString(context, APP_VERSION_KEY, "0");

        // An app version change deletes every stored package for this mode; with no package files
        // left, each is downloaded again on its next configuration check.
        if (!TextUtils.equals(currentVersion, cachedVersion)) {
            // clear all resources
            deleteRecursively(new File(resPath));
            saveAppVersion(context);
        } else if (!isOverall && cleanPending) {
            cleanPending = false;
            scheduleCleanup();
        }
    }

    /**
     * Posts a background job that trims both the overall and single package lists against the
     * switch's maximum count.
     */
    private void scheduleCleanup() {
        final int maxCount = FusionSwitch.getOfflineResMaxCount();
        // A maximum of zero or below turns trimming off entirely.
        if (maxCount <= 0) {
            return;
        }
        JobManagerUtils.postWithName(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call is independent; an exception from either is logged and ends the
                    // job without rethrowing.
                    trimOldFiles(maxCount, true);
                    trimOldFiles(maxCount, false);
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
            }
        }, "CleanOfflineSingleResource");
    }

    /**
     * 根据json更新离线包
     *
     * @param context 上下文
     */
    private void checkDownloadRule2(final Context context, JSONArray pathArr, final String url) {
        LogUtils2.debug(TAG, "checkDownloadRule(): ");

        // A null or empty patch list wipes the whole overall directory, while in single mode it
        // only logs and changes nothing.
        if (pathArr == null || pathArr.length() == 0) {
            if (isOverall) {
                LogUtils2.debug(TAG, "checkDownloadRule(): delete all publicRes ....");
                deleteRecursively(new File(resPath));
            } else {
                LogUtils2.debug(TAG, "checkDownloadRule(): getSingleRes return null....");
            }
            return;
        }

        String id, sig, md5Id;
        int version;
        try {
            // Any missing key or bad entry throws out of this loop into the catch below, so later
            // entries are skipped and onOverallResUpdated is not reached.
            for (int i = 0; i < pathArr.length(); i++) {
                JSONObject pathObj = pathArr.getJSONObject(i);
                //资源的biz_id
                id = pathObj.getString("id");
                //如果是公共包，则把id放在一个list中，预加载的时候使用
                if (isOverall && !StringUtils.isEmpty(id)) {
                    // Overall ids are collected here so requestPreload in single mode can later
                    // find one whose path matches a page URL.
                    JsBridgeState.pendingList.add(id);
                    LogUtils2.debug(TAG, " CommonCons.overallIdList add id=", id);
                    LogUtils2.debug(TAG, " CommonCons.overallIdList.size-----" + JsBridgeState.pendingList.size());
                }
                //离线包的签名
                sig = pathObj.getString("sig");

                //后台配置的最新版本号
                version = pathObj.getInt("version");

                //离线包zip的名称
                md5Id = MD5Utils.getMd5(id);
                LogUtils2.debug(TAG, "checkDownloadRule(): md5Id=", md5Id, " ,sig=" + sig);
                // An empty hash returns at once, leaving the rest of the array unprocessed.
                if (StringUtils.isEmpty(md5Id)) {
                    LogUtils2.debug(TAG, "checkDownloadRule(): md5Id is empty [return!!!]");
                    return;
                }

                //md5Id缓存到HashMap中
                md5IdSigMap.put(md5Id, sig);

                // 本地存储的版本号
                int oldVersion;
                // Stored versions default to 0, so a package never unzipped in this mode always
                // counts as needing an update.
                if (isOverall) {
                    oldVersion = PreferenceUtils.getInt(QyContext.getAppContext(), md5Id, 0, "webview_offline_overall_sp_file");
                } else {
                    // 单资源离线包版本号
                    oldVersion = PreferenceUtils.getInt(QyContext.getAppContext(), md5Id, 0, "webview_offline_single_sp_file");
                }

                // For example, stored version 3 and server version 4 deletes the old zip and
                // folder, so the validity check below fails and a new download starts.
                if (version > oldVersion) {
                    LogUtils2.debug(TAG, "checkDownloadRule(): zip file need update then delete old cache", pathObj.getString("download"), "  ", md5Id + ".zip", ", nowV  " + version, ", oldVersion  " + oldVersion);
                    deleteResourceFiles(md5Id);
                }
                // Mobile-data downloads need a delegate whose 4G flag is nonzero; otherwise a
                // download starts only on Wi-Fi.
                boolean res4gEnabled = (WebDelegateRegistry.getInstance().webDependentDelegate != null)
                        && (WebDelegateRegistry.getInstance().webDependentDelegate.getRes4gDownloadFlag(QyContext.getAppContext()) != 0);

                // A package counts as present only if both its zip and a non-empty extracted
                // folder exist.
                if (!isLocalResValid(md5Id)) {
                    //解压路径不存在，本地不存在离线包，自动下载
                    if (res4gEnabled ||
                            (NetworkUtils.getNetworkStatus(QyContext.getAppContext()) == NetworkUtils.NetworkStatus.WIFI)) {
                        startDownload(context, pathObj.getString("download"), md5Id, sig, version, url);
                    }
                } else {
                    //本地离线包已存在
                    if (isOverall) {
                        // Packages already on disk are handed to the loader right away, without a
                        // download.
                        OverallResLoader aSync = OverallResLoader.getInstance();
                        aSync.loadRes(resPath, md5Id);
                    } else {
                        SingleResLoader aSync = SingleResLoader.getInstance();
                        aSync.loadRes(context, md5Id);
                    }
                }
            }
            // Runs once after all entries are processed, and only in overall mode.
            if (isOverall) {
                OfflineResFileUtils.onOverallResUpdated(resPath);
            }
        } catch (Throwable e) {
            LogUtils2.debug(TAG, "checkDownloadRule: json failed: ", e.getMessage());
        }
    }

    /**
     * 在resPath目录下获取zip包和解压的文件夹，检查数量是否超过最大值，超过则只保留前 maxNum/2 个
     *
     * @param maxNum    最大包数量
     * @param isOverAll 公共包目录or单资源包目录
     */
    private void trimOldFiles(int maxNum, boolean isOverAll) {
        // Works on whatever order the utility returns; this method keeps the first half of the
        // allowed count and deletes the rest.
        List<File> fileList = OfflineResFileUtils.listResFiles(resPath, isOverAll);
        int length = fileList.size();

        // With maxNum 10 and 15 entries, subList(5, 15) deletes 10 entries and keeps the first 5;
        // with 10 or fewer entries nothing is touched.
        if (maxNum > 0 && length > maxNum) {
            fileList = fileList.subList(maxNum / 2, length);
            for (File deleteFile : fileList) {
                deleteRecursively(deleteFile);
            }
        }
    }

    /**
     * 删除文件或文件夹
     */
    private void deleteRecursively(File file) {
        // Paths that are neither a file nor a directory, such as ones that do not exist, are
        // ignored.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles can return null on an I/O error; the directory is then deleted directly,
            // which only succeeds if it is empty.
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File file1 : files) {
                    deleteRecursively(file1);
                }
                file.delete();
            }
        }
    }

    /**
     * 删除包所在的zip包，以及解压的文件夹
     *
     * @param md5id 包的md5ID
     */
    private void deleteResourceFiles(String md5id) {
        // Removes both halves of a package so the validity check fails and the next configuration
        // check downloads it again.
        deleteRecursively(new File(resPath + "/" + md5id));
        deleteRecursively(new File(resPath + "/" + md5id + ".zip"));
        LogUtils2.debug(TAG, isOverall ? WEB_TYPE + " " : SINGLE_WEB_TYPE + " ", "delete zip and folder files.", md5id + ".zip");
    }


    /**
     * 根据输入的url地址，得到一个pathUrl,以便作为参数进行预加载
     *
     * @param inputUrl 输入的url地址
     * @return String 用于预加载url的地址
     */
    private String getPathOfUrl2(String inputUrl) {
        if (StringUtils.isEmpty(inputUrl)) {
            return "";
        }
        LogUtils2.debug(TAG, "getPathOfUrl(): inputUrl=" + inputUrl);


        Uri uri = Uri.parse(inputUrl);
        String path = uri.getPath();
        if (!StringUtils.isEmpty(path)) {
            if (path.lastIndexOf("/") != -1) {
                path = path.substring(0, path.lastIndexOf("/"));
            }
        }
        LogUtils2.debug(TAG, "getPathOfUrl(): mUri.getScheme()=", uri.getScheme(), " ,mUri.getHost()=", uri.getHost(), " ,path=", path);

        String tempHost = StringUtils.isEmpty(path) ? "" : path;
        // Used as a folder key so that a single-page URL and an overall package id can be compared
        // by directory.
        String outputUrl = uri.getScheme() + "://" + uri.getHost() + tempHost;

        LogUtils2.debug(TAG, "getPathOfUrl(): outputUrl=" + outputUrl);

        return outputUrl;
    }


    /**
     * 将url转换成离线包的缓存key
     *
     * @param url htlm的路径地址
     * @return String 缓存key
     */
    private String toCacheKey(String url) {
        // Strips the query so that URLs which differ only in parameters share one cache key, hash
        // and progress entry.
        return WebViewBusinessUtil.stripQuery(url);
    }


    /**
     * 离线包是否存在并合法
     *
     * @param md5Id 解压ID
     */
    private boolean hasLocalRes(String md5Id) {
        // Same test as isLocalResValid; requestPreload uses this one for its offline shortcut.
        String extractPath = resPath + File.separator + md5Id;
        String zipPath = extractPath + ".zip";
        File zipFile = new File(zipPath);
        File extractFile = new File(extractPath);
        boolean zipExists = zipFile.exists();

        File[] subList = extractFile.listFiles();
        // The extracted folder must exist, be listable and have at least one child; a missing zip
        // fails the check even when the folder is complete.
        boolean extractExists = extractFile.exists() && subList != null && subList.length > 0 && extractFile.length() > 0;
        return extractExists && zipExists;
    }

    /**
     * Used by checkDownloadRule2 to decide between downloading and loading the package on disk.
     */
    private boolean isLocalResValid(String md5Id) {
        String extractPath = resPath + File.separator + md5Id;
        String zipPath = extractPath + ".zip";
        File zipFile = new File(zipPath);
        File extractFile = new File(extractPath);
        boolean zipExists = zipFile.exists();

        File[] subList = extractFile.listFiles();
        boolean extractExists = extractFile.exists() && subList != null && subList.length > 0 && extractFile.length() > 0;
        return extractExists && zipExists;
    }


    /**
     * Queues the zip download into resPath/md5Id.zip; the caller has already applied the Wi-Fi or
     * 4G rule, so the task itself allows mobile data.
     */
    private void startDownload(final Context context, String fullUrl, final String md5Id, final String sig, final int version, final String url) {
        final String logPrefix = isOverall ? WEB_TYPE + " " : SINGLE_WEB_TYPE + " ";
        LogUtils2.debug(TAG, logPrefix, "startDownLoadDirect:", fullUrl);
        // Below API 19 no task is queued, so the package stays absent and is not loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Breakpoint support lets an interrupted download resume into the same file path.
            FileDownloadAgent.addFileDownloadTask(context, new FileDownloadObject.Builder()
                    .bizType(38)
                    .groupName("offline_cache")
                    .supportBreakpoint(true)
                    .allowMobileNetwork(true)
                    .url(fullUrl)
                    .filePath(resPath + "/" + md5Id + ".zip")
                    .showNotification(false)
                    .build(), new FileDownloadCallback() {
                @Override
                public void onStart(FileDownloadObject fileDownloadObject) {
                    LogUtils2.debug(TAG, logPrefix, "download start:", fullUrl);
                }

                @Override
                public void onDownloading(FileDownloadObject fileDownloadObject) {
                    LogUtils2.debug(TAG, logPrefix, "downloading " + fileDownloadObject.getDownloadPercent() + "%:", fullUrl);
                }

                @Override
                public void onError(FileDownloadObject fileDownloadObject) {
                    LogUtils2.debug(TAG, logPrefix, "download error [code:" + fileDownloadObject.getErrorCode() + "msg:" + fileDownloadObject.getErrorInfo() + "]:", fullUrl);
                }

                @Override
                public void onAbort(FileDownloadObject fileDownloadObject) {
                    LogUtils2.debug(TAG, logPrefix, "download abort:", fullUrl);
                }

                @Override
                public void onComplete(FileDownloadObject fileDownloadObject) {
                    LogUtils2.debug(TAG, logPrefix, "download complete:", fullUrl);
                    LogUtils2.verbose(TAG, logPrefix, "download: success= ",
                            fullUrl, resPath + "/" + md5Id + ".zip");
                    // Reports success with the page URL that started the request, then unzips with
                    // the server version so it is stored only after extraction.
                    ConfLog.report("offline-download-success", url);
                    unzipResource(context, md5Id, version);
                }
            });
        }

    }

    /**
     * Extracts resPath/md5Id.zip into resPath/md5Id, then stores the version and loads the
     * package; on failure it removes both halves.
     */
    private void unzipResource(Context context, String md5Id, int version) {
        String zipPath = resPath + "/" + md5Id + ".zip";

        //解压后单资源的文件路径 未解压之前fullPath 是一个zip包
        String fullPath = resPath + "/" + md5Id;

        File zipFile = new File(zipPath);
        // A missing zip only logs; no version is written, so the next check tries again.
        if (!zipFile.exists()) {
            LogUtils2.debug(TAG, "unzip(): " + zipPath + "not exist!");
            return;
        }
        //创建解压目录
        new File(fullPath).mkdirs();

        FileOutputStream unzipStream = null;
        ZipInputStream zipInputStream = null;
        try {

            zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry zipEntry;
            String szName;
            // The trailing separator stops a sibling folder whose name merely starts with the
            // package folder's name from passing the prefix test.
            String rootPath = new File(fullPath).getCanonicalPath() + File.separator;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();

                //跳过会解压到目标目录之外的条目
                if (!new File(fullPath, szName).getCanonicalPath().startsWith(rootPath)) {
                    // Entries whose canonical path lands outside the extraction folder, such as
                    // names with "../", are skipped.
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    // Directory entry names end with '/', which is dropped before the folder is
                    // created.
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(fullPath + File.separator + szName);
                    folder.mkdirs();
                } else {
                    //file
                    int i = szName.lastIndexOf('/');
                    // A '/' at index 0 or no '/' at all means the file sits directly in the
                    // extraction folder and needs no parent folder.
                    if (i > 0) {
                        //将完整路径中的文件夹提取出来并创建它
                        //如:report/ExceptionMessage
                        String tmp = szName.substring(0, i);
                        File folder = new File(fullPath + File.separator + tmp);
                        folder.mkdirs();
                    }
                    File file = new File(fullPath + File.separator + szName);
                    file.createNewFile();

                    // get the output stream of the file
                    unzipStream = new FileOutputStream(file);
                    // read (len) bytes into buffer
                    int len;
                    byte[] buffer = new byte[1024];
                    // read, until stream finished
                    while ((len = zipInputStream.read(buffer)) != -1) {

                        // write int len bytes
                        unzipStream.write(buffer, 0, len);
                        // Each 1024-byte chunk is written and flushed before the next read; read
                        // returns -1 at the end of the current entry, not the whole zip.
                        unzipStream.flush();
                    }
                    // close FileOutputStream
                    unzipStream.close();
                }
            }
            zipInputStream.close();
            LogUtils2.debug(TAG, isOverall ? "unzip(): " + WEB_TYPE + " " : "unzip(): " + SINGLE_WEB_TYPE + " ", "unzip file successfully!");
            // The version is written only here, after every entry is extracted, so a failed unzip
            // leaves the old stored version and retries on the next check.
            if (isOverall) {
                PreferenceUtils.putInt(context, md5Id, version, "webview_offline_overall_sp_file");

                OverallResLoader aSync = OverallResLoader.getInstance();
                aSync.loadRes(resPath, md5Id);
            } else {
                PreferenceUtils.putInt(context, md5Id, version, "webview_offline_single_sp_file");

                SingleResLoader aSync = SingleResLoader.getInstance();
                aSync.loadRes(context, md5Id);
            }

            LogUtils2.debug(TAG, "unzip(): " + zipPath, "  ", md5Id + ".zip ", md5Id, " save current version=", version, " isOverallRes=", isOverall);
        } catch (IOException | SecurityException | IllegalMonitorStateException e) {
            LogUtils2.warn(TAG, isOverall ? "unzip(): " + WEB_TYPE + " " : "unzip(): " + SINGLE_WEB_TYPE + " ", "unzip file failed: ", e.getMessage(), ", remove all files.");
            deleteResourceFiles(md5Id);
        } finally {
            // Closes the streams again in any case; a second close of an already closed stream is
            // harmless.
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e) {
                LogUtils2.warn(TAG, "unzip(): ZipInputStream IOException=" + e.getMessage());
            }
            try {
                if (unzipStream != null) {
                    unzipStream.close();
                }
            } catch (IOException e) {
                LogUtils2.warn(TAG, "unzip(): FileOutputStream IOException=" + e.getMessage());
            }
        }
    }


    /**
     * 预加载离线包
     *
     * @param context 上下文
     */
    public void preloadRes2(Context context, String url, long expire) {
        // The expire value is only logged; the request always runs with clearCache true.
        LogUtils2.verbose(TAG, isOverall ? "preloadRes(): " + WEB_TYPE : "preloadRes(): " + SINGLE_WEB_TYPE, " preloadRes   ---", url, ", interval=", expire);
        // Uses the application context's platform id as the configuration request's platform_id.
        requestPreload(context, url, true, PlatformUtil.getPlatformId(context.getApplicationContext()));
    }

    /**
     * 请求最新的离线包配置，并做预加载动作
     *
     * @param context 上下文
     */
    public void requestPreload(final Context context, final String url, boolean clearCache, String platformId) {
        // When clearCache is set, the URL is passed to the web cache manager before anything else.
        if (clearCache) {
            WebCacheManager.getInstance().memoryCacheHtml(url);
        }
        String cacheKey = "";
        if (!isOverall) {
            // Single mode needs a URL, as the cache key, hash and biz_filter all come from it.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            // A delegate that reports 0 for this setting disables single-page preloading; with no
            // delegate the request goes ahead.
            if (WebDelegateRegistry.getInstance().webDependentDelegate != null
                    && WebDelegateRegistry.getInstance().webDependentDelegate.getWebviewOptimizel(QyContext.getAppContext()) == 0) {
                LogUtils2.verbose(TAG, "SP_KEY_WEBVIEW_PRECACHE_ONDEMAND == 0");
                return;
            }
            // Each URL is added to the pending list once, so repeated calls for the same page do
            // not add duplicates.
            cacheKey = toCacheKey(url);
            if (!JsBridgeState.pendingCallbacks.contains(cacheKey)) {
                JsBridgeState.pendingCallbacks.add(cacheKey);
            }

            //离线的情况直接返回本地的离线包
            if (NetworkUtils.getNetworkStatus(context) == NetworkUtils.NetworkStatus.OFF
                    && hasLocalRes(MD5Utils.getMd5(cacheKey))) {
                // With no network, a package stored under the hash of the cache key is loaded
                // directly and no request is sent; that is the same name checkDownloadRule2 uses
                // for an entry whose id equals this key.
                LogUtils2.verbose(TAG, "offline status---");
                SingleResLoader aSync = SingleResLoader.getInstance();
                aSync.loadRes(context, MD5Utils.getMd5(cacheKey));
                return;
            }
        }

        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        HttpUrl.Builder builder = new HttpUrl.Builder().scheme("https")
                .host("config.example")
                .addPathSegments("fusion/3.0/hotfix/common")
                .addQueryParameter("type", "WEBVIEW_TEMPLATE")
                .addQueryParameter("platform_id", platformId)
                .addQueryParameter("app_v", QyContext.getClientVersion(context))
                .addQueryParameter("dev_ua", DeviceUtil.getUserAgentInfo())
                .addQueryParameter("dev_os", DeviceUtil.getOSVersion())
                .addQueryParameter("qyid", isOverall ? QyContext.getQiyiId(context) : "TEMPORARY_FOR_PWA_PURPOSE");

        // The builder above sets fixed type, app, device and id parameters; in single mode a
        // biz_filter naming the page is added here.
        if (!isOverall && !StringUtils.isEmpty(cacheKey)) {
            String urlPath = getPathOfUrl2(cacheKey);
            LogUtils2.debug(TAG, "preloadRes(): urlPath=", urlPath);
            String matchedId = "";
            // Looks for the first overall id whose parent path equals the page's, so its shared
            // package is requested with the page's own.
            for (int i = 0; i < JsBridgeState.pendingList.size(); i++) {
                String overallId = JsBridgeState.pendingList.get(i);
                LogUtils2.debug(TAG, "preloadRes(): overallId=", overallId);

                String commonPath = getPathOfUrl2(overallId);
                if (!StringUtils.isEmpty(commonPath) && commonPath.equals(urlPath)) {
                    LogUtils2.debug(TAG, "preloadRes(): commonPath equals urlPath ,urlPath=", urlPath);
                    matchedId = overallId;
                    break;
                }
            }
            try {
                // Each value is URL-encoded and added as an already encoded parameter so the comma
                // separator stays literal: for example "id1,pageKey", or just "pageKey" when
                // nothing matched.
                builder.addEncodedQueryParameter("biz_filter", (StringUtils.isEmpty(matchedId) ? "" : URLEncoder.encode(matchedId, "UTF-8") + ",") + URLEncoder.encode(cacheKey, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils2.warn(TAG, "preloadRes(): UnsupportedEncodingException", e.getMessage());
            }
        }

        HttpUrl httpUrl = builder.build();
        LogUtils2.debug(TAG, (isOverall ? "preloadRes(): " + WEB_TYPE + " requestUrl: " : "preloadRes():  " + SINGLE_WEB_TYPE + " requestUrl: "), httpUrl.toString());
        Request request = new Request.Builder().url(httpUrl).build();
        Call call = mOkHttpClient.newCall(request);
        try {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils2.debug(TAG, "preloadRes(): request: onFailure: web template visit failed: ", e.getMessage());
                    // A failed request puts the stripped URL on the finished list, at most once.
                    if (!JsBridgeState.finishedCallbacks.contains(toCacheKey(url)))
                        JsBridgeState.finishedCallbacks.add(toCacheKey(url));
                    LogUtils2.debug(TAG, "preloadRes(): request: onFailure: preErrorCacheUrlList", Arrays.toString(JsBridgeState.finishedCallbacks.toArray()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read as text; a null body skips all handling, so neither list is
                    // updated.
                    if (response.body() != null) {
                        String result = response.body().string();
                        LogUtils2.debug(TAG, (isOverall ? "preloadRes(): request: " + WEB_TYPE + " : " : "preloadRes(): request: " + SINGLE_WEB_TYPE + " : "), "onResponse: ", result);
                        try {
                            String urlKey = toCacheKey(url);
                            ConfLog.report("offline-request-success", urlKey);
                            JSONObject object = new JSONObject(result);
                            // A response without a "patches" array throws JSONException and is
                            // only logged, before any package is checked.
                            JSONArray patches = object.getJSONArray("patches");

                            //根据json更新离线包
                            checkDownloadRule2(context, patches, urlKey);
                            // The URL is added after checkDownloadRule2 returns, which happens
                            // while any downloads it started are still running.
                            if (!JsBridgeState.cancelledCallbacks.contains(urlKey))
                                JsBridgeState.cancelledCallbacks.add(urlKey);
                        } catch (JSONException e) {
                            LogUtils2.debug(TAG, "onResponse: json failed: ", e.getMessage());
                        } catch (Throwable e) {
                            LogUtils2.debug(TAG, "onResponse: json failed: ", e.getMessage());
                        }
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils2.debug(TAG, "checkBundle: call enqueue failed: ", e.getMessage());
        }
        if (!isOverall) {
            // The time is recorded right after the request is queued, before any response, keyed
            // by the hash of the cache key.
            WebViewTimeUtils.recordOfflineDownloadTime(context, MD5Utils.getMd5(cacheKey));
            LogUtils2.debug(TAG, "save webview_offline_download_time_sp file, sp key: ", MD5Utils.getMd5(cacheKey));
        }
    }

    /**
     * Stores the running app version so the constructor's comparison treats later runs as
     * unchanged until the app is updated.
     */
    public void saveAppVersion(Context context) {
        String currentVersion = AppUtils.getVersionName(context);
        PreferenceUtils.putString(context, APP_VERSION_KEY, currentVersion, true);
    }
}
