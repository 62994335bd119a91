/*
 * Exposes download actions to web pages as a WebView plugin: a video download saved into the
 * device gallery, an APK download into app storage with optional install, a plugin-center
 * download, and a status refresh for app-download buttons. Each JS method reads its arguments from
 * the call's JSON data and answers through that same PluginCall, sometimes several times as
 * progress events arrive. The video path may pause for a storage permission request, keeping the
 * call in pendingCall until handleRequestPermissionsResult resumes it. APK downloads store their
 * final path in preferences keyed by scheme, and the existence check and the installer later read
 * that stored path.
 */
package com.iqiyi.webview.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.IJSCallBack;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.appdownload.WebDownloadBusinessUtil;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.media.GalleryUtils;
import com.velreren.baselib.security.SecurityUtils;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.basecore.io.IoUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * Declares REQUEST_EXTERNAL_STORAGE as this plugin's request code, the same value downloadVideo
 * passes to requestPermissions and handleRequestPermissionsResult compares against.
 */
@WebViewPlugin(name = "Download",requestCodes = DownloadPlugin.REQUEST_EXTERNAL_STORAGE)
public class DownloadPlugin extends Plugin {

    private static final String TAG = "DownloadPlugin";
    public static final int REQUEST_EXTERNAL_STORAGE = 10006;
    /**
     * Preference file holding one APK path per scheme; onComplete in startDownloadWithCallback
     * writes to the same name as a literal, so both must change together.
     */
    private static final String DOWNLOAD_PATH_KEY = "downloadqipaiapppath";

    /**
     * Holds the video download call while the permission dialog is open; set only in downloadVideo
     * and read in handleRequestPermissionsResult.
     */
    private PluginCall pendingCall;
    /**
     * Supplies the webDependent that receives the download helper; flushDownloadStatus rejects
     * when the panel or its webDependent is null.
     */
    private final QYWebviewCorePanel webViewPanel;

    public DownloadPlugin(QYWebviewCorePanel webViewPanel) {
        this.webViewPanel = webViewPanel;
    }


    /**
     * Builds a WebDownloadBusinessUtil from the page's app fields, routes its JS results to this
     * call and lets it act on the current button status; because optInt falls back, a missing
     * currentStatus is 0 and a missing isStimulateVideo is 1.
     */
    @PluginMethod
    public void flushDownloadStatus(PluginCall call) {
        JSONObject data = call.getData();
        if (data == null || webViewPanel == null ||
                webViewPanel.webDependent == null) {
            call.reject("无效的参数");
            return;
        }
        String appDownloadUrl = data.optString("appDownloadUrl");
        String url = data.optString("url");
        String startTunnelData = data.optString("tunnelData");
        String appImageUrl = data.optString("appImageUrl");
        String appName = data.optString("appName");
        String appPackageName = data.optString("appPackageName");
        int currentStatus = data.optInt("currentStatus");
        int isStimulate = data.optInt("isStimulateVideo",1);
        WebDownloadBusinessUtil util = new WebDownloadBusinessUtil();
        util.init(getActivity(), url, "", appDownloadUrl, startTunnelData, appImageUrl, appName, appPackageName, null);

        // Resolves with the helper's JSObject when it reports success and rejects otherwise.
        IJSCallBack ijsCallBack = new IJSCallBack() {

            @Override
            public boolean invoke(JSObject jsObject, boolean result) {
                if (result){
                    call.resolve(jsObject);
                }else {
                    call.reject("获取失败");
                }
                return true;
            }
        };

        // Set first so the callback is in place before registerCallback and handleButtonClick run.
        util.setJsCallBack(ijsCallBack);
        util.registerCallback(currentStatus);
        util.handleButtonClick(currentStatus, webViewPanel.webDependent);
        // The click notification is skipped when currentStatus is 100 or isStimulateVideo is
        // anything but 1; for example, status 0 with the field omitted does notify.
        if (currentStatus != 100 && isStimulate == 1) {
            WebClickBtnCallbackHelper.getInstance().notifyClick();
        }
        webViewPanel.webDependent.setDisplay(util);
    }

    /**
     * Rejects an empty url with code 0, then starts at once on API 33 (TIRAMISU) or later, where
     * the write-permission check is skipped, or when that permission is already granted; otherwise
     * it parks the call in pendingCall and requests the permission.
     */
    @PluginMethod
    public void downloadVideo(final PluginCall call) {
        String url = call.getData().optString("url");
        if (StringUtils.isEmpty(url)) {
            call.reject("参数错误: url不能为空", "0");
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startFileDownload(call);
        } else {
            pendingCall = call;
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Downloads into the activity's cache directory under a name made of the url's MD5, the
     * current milliseconds and the extension, then moves the result into the gallery on
     * completion; a url ending in clip.webm gives hash + millis + .webm, while a url with no
     * detectable extension gets .mp4.
     */
    private void startFileDownload(PluginCall call) {
        long cur = System.currentTimeMillis();
        String url = call.getData().optString("url");
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (StringUtils.isEmpty(ext)) {
            ext = "mp4";
        }
        String fileName = SecurityUtils.getMd5(url) + cur + "." + ext;
        File parent = getActivity().getCacheDir();
        File file = new File(parent, fileName);
        // Any leftover file with the same name is removed so the download starts from nothing.
        if (file.exists()) {
            file.delete();
        }

        FileDownloadObject fileDownloadObject = new FileDownloadObject(file.getAbsolutePath(), fileName, file.getAbsolutePath());
        fileDownloadObject.setDownloadUrl(url);
        fileDownloadObject.getDownloadConfig().setAllowedInMobile(true);
        fileDownloadObject.getDownloadConfig().needVerify = false;
        fileDownloadObject.getDownloadConfig().priority = 10;
        FileDownloadAgent.addDownloadTask(getActivity(), fileDownloadObject, new FileDownloadCallback() {
            @Override
            public void onAbort(FileDownloadObject fd) {
                LogUtils2.verbose(TAG, "onAbort");
                call.reject("下载中止", "2");
            }

            @Override
            public void onComplete(FileDownloadObject fd) {
                LogUtils2.verbose(TAG, "onComplete");
                // The cache copy is deleted only after the gallery insert succeeds; a failed
                // insert rejects with code 0 and leaves the file in the cache.
                if (GalleryUtils.insertVideo(getActivity().getContentResolver(), file.getPath(), "iQIYI")) {
                    file.delete();
                    JSObject data = new JSObject();
                    data.put("state", 1);
                    data.put("downloadPercent", 100);
                    call.resolve(data);
                } else {
                    call.reject("保存到相册时失败", "0");
                }
            }

            // Every progress event resolves the same call with state 2 and the current percent,
            // ahead of the final state 1 result from onComplete.
            @Override
            public void onDownloading(FileDownloadObject fd) {
                JSObject data = new JSObject();
                data.put("state", 2);
                data.put("downloadPercent", fd.getDownloadPercent());
                call.resolve(data);
            }

            // Passes the download library's own message and code through, unlike the fixed codes
            // used for abort and gallery failure.
            @Override
            public void onError(FileDownloadObject fd) {
                LogUtils2.verbose(TAG, "onError");
                call.reject(fd.getErrorInfo(), fd.getErrorCode());
            }

            @Override
            public void onStart(FileDownloadObject fd) {
                LogUtils2.verbose(TAG, "onStart");
            }
        });
    }

    /**
     * Only the first grant result is read, since downloadVideo requests a single permission; a
     * null or empty result array, or another request code, leaves pendingCall untouched. On denial
     * the call is rejected with code 0 and cleared.
     */
    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == REQUEST_EXTERNAL_STORAGE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startFileDownload(pendingCall);
                } else {
                    pendingCall.reject("无文件访问权限", "0");
                    pendingCall = null;
                }
            }
        }
    }

    /**
     * Creates the APK task with the url, the scheme as its name and rootDir/scheme.apk as target,
     * and replaces its config with a fresh one allowing mobile data and queue jumping, with no
     * verification, no start callback, type 15 and priority 10.
     */
    private FileDownloadObject createDownloadObject(File rootDir, String url, String scheme) {
        FileDownloadObject result = new FileDownloadObject(url, scheme, buildApkPath(rootDir, scheme));
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.needVerify = false;
        config.type = 15;
        config.allowedInMobile = true;
        config.supportJumpQueue = true;
        config.priority = 10;
        config.setNeedStartCallback(false);
        result.mDownloadConfig = config;
        return result;
    }

    /**
     * Returns the webApp folder under the app/download storage directory, creating it when absent;
     * the log line fires only when mkdirs creates it, and a failed mkdirs is caught by
     * downloadApp's exists check.
     */
    private File getWebAppDir(Activity context) {
        File root = new File(StorageUtils.getDirectory(context.getApplicationContext(), "app/download"), "webApp");
        if (!root.exists() && root.mkdirs()) {
            LogUtils2.fatal(TAG, "webApp path = ", root.getAbsolutePath());
        }
        return root;
    }

    /**
     * Checks run in order with distinct codes: empty url 0, empty scheme 1, folder not created no
     * code, scheme escaping the folder 1, recorded APK still present 2; only then does the
     * download start.
     */
    @PluginMethod
    public void downloadApp(final PluginCall call) {
        String url = call.getData().optString("url");
        String scheme = call.getData().optString("scheme");
        if (TextUtils.isEmpty(url)) {
            call.reject("url为空", "0");
            return;
        }
        if (TextUtils.isEmpty(scheme)) {
            call.reject("scheme为空", "1");
            return;
        }
        File rootDir = getWebAppDir(getActivity());
        if (!rootDir.exists()) {
            call.reject("文件创建失败");
            return;
        }
        // A scheme such as ../x resolves outside rootDir, so this check rejects it before any file
        // is written there.
        if (!isInsideDir(rootDir, buildApkPath(rootDir, scheme))) {
            call.reject("scheme无效", "1");
            return;
        }

        // Existence is judged by the path stored on an earlier completion, not by
        // rootDir/scheme.apk, so a file with no stored record does not block a new download.
        if (fileExists(getInstalledApkPath(getActivity(), scheme))) {
            call.reject("APP已存在", "2");
            return;
        }

        // autoinstall defaults to true when the page omits it.
        boolean autoInstall = call.getData().optBoolean("autoinstall", true);
        FileDownloadObject downloadObject = createDownloadObject(rootDir, url, scheme);
        startDownloadWithCallback(downloadObject, scheme, autoInstall, call);
    }

    /**
     * Joins with a plain slash and keeps the name unchanged, e.g. folder webApp and name game give
     * webApp/game.apk; downloadApp therefore checks the result with isInsideDir.
     */
    private String buildApkPath(File dir, String name) {
        return dir + "/" + name + ".apk";
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links; the trailing
     * separator keeps a sibling such as webAppX from matching webApp, and an IOException while
     * resolving counts as outside.
     */
    private boolean isInsideDir(File dir, String path) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An empty stored value counts as no file.
     */
    private boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }


    /**
     * Reads the path saved for this scheme when its APK download completed, or an empty string
     * when none was saved.
     */
    private String getInstalledApkPath(Context context, String scheme) {
        return PreferenceUtils.getString(context.getApplicationContext(), scheme, "", DOWNLOAD_PATH_KEY);
    }


    /**
     * Posts a named job that opens the stored APK with a VIEW intent of the package-archive type,
     * granting URI read and write access so the installer can open the content URI from IoUtils.
     */
    private void invokeSystemInstaller(final Activity activity, final String scheme) {
        JobManagerUtils.postWithName(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(IoUtils.getUriForFile(activity, getInstalledApkPath(activity, scheme)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivity(intent);
            }
        }, "invokeSystemInstallerAsync");
    }

    /**
     * Resolves with plugininstallstatus from isPluginInstalled; the call is never rejected here,
     * even for an empty scheme.
     */
    @PluginMethod
    public void checkPluginStatus(final PluginCall call) {
        JSObject result = new JSObject();
        result.put("plugininstallstatus", isPluginInstalled(call.getData().optString("scheme")));
        call.resolve(result);
    }

    /**
     * Asks the plugin-center module with request 100; any reply other than a Boolean true,
     * including null, counts as not installed.
     */
    private boolean isPluginInstalled(String packageName) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(100);
        bean.packageName = packageName;
        ICommunication plugin = ModuleManager.getInstance().getPluginCenterModule();
        Object resultExBean = plugin.getDataFromModule(bean);
        return (resultExBean instanceof Boolean) && (Boolean) resultExBean;
    }

    /**
     * Ties plugin-center events back to one JS call: it reacts only to instances whose package
     * name equals the requested one, resolves the stored call on reaching InstalledState, then
     * asks the module to remove it.
     */
    private static class DownloadObserver implements IPluginObserver {
        private final String packageName;
        private PluginCall pendingCall;

        private DownloadObserver(String packageName, PluginCall call) {
            this.packageName = packageName;
            this.pendingCall = call;
        }

        @Override
        public boolean careAbout(OnLineInstance onLineInstance) {
            return onLineInstance != null && !TextUtils.isEmpty(onLineInstance.packageName)
                    && TextUtils.equals(onLineInstance.packageName, packageName);
        }

        @Override
        public void onPluginStateChanged(OnLineInstance onLineInstance) {
            if (onLineInstance != null && onLineInstance.mPluginState instanceof InstalledState) {
                if (pendingCall != null) {
                    JSObject result = new JSObject();
                    result.put("downloadplugin", true);
                    pendingCall.resolve(result);
                    // Cleared so a later installed event cannot resolve the same call a second
                    // time.
                    pendingCall = null;
                }
                // once installed, this observer unregisters itself
                ICommunication plugin = ModuleManager.getInstance().getPluginCenterModule();
                PluginCenterExBean bean = PluginCenterExBean.obtain(118);
                bean.observer = this;
                plugin.sendDataToModule(bean);
            }
        }

        /**
         * List events are ignored; only per-instance state changes matter to this observer.
         */
        @Override
        public void onPluginListChanged(Map<String, CertainPlugin> map) {

        }

        @Override
        public void onPluginListFetched(boolean success, Map<String, CertainPlugin> map) {

        }
    }

    /**
     * The observer is registered first so it is in place before the download request can produce
     * state changes.
     */
    private void downloadPluginByScheme(String scheme, PluginCall call) {
        ICommunication plugin = ModuleManager.getInstance().getPluginCenterModule();
        // register an observer that resolves the call when the plugin gets installed
        PluginCenterExBean bean = PluginCenterExBean.obtain(117);
        bean.observer = new DownloadObserver(scheme, call);
        plugin.sendDataToModule(bean);

        bean = PluginCenterExBean.obtain(104);
        bean.packageName = scheme;
        bean.reason = "manually download";
        plugin.sendDataToModule(bean);
    }

    /**
     * Rejects an empty scheme with code 1 and an installed plugin with code 7; otherwise the call
     * stays open until DownloadObserver resolves it on install.
     */
    @PluginMethod
    public void downloadPlugin(final PluginCall call) {
        String scheme = call.getData().optString("scheme");
        if (!TextUtils.isEmpty(scheme)) {
            if (isPluginInstalled(scheme)) {
                call.reject("Plugin已安装", "7");
                return;
            }
            downloadPluginByScheme(scheme, call);
        } else {
            call.reject("scheme为空", "1");
        }
    }

    /**
     * Uses startDownloadTask and reports percent and scheme on each progress event; failures
     * reject with a JSObject holding the library errorCode, and abort adds abort set to true.
     */
    private void startDownloadWithCallback(FileDownloadObject downloadObject, final String scheme, final boolean autoInstall, final PluginCall call) {
        FileDownloadAgent.startDownloadTask(getActivity(), downloadObject, new FileDownloadCallback() {
            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                JSObject result = new JSObject();
                result.put("code", fileDownloadObject.errorCode);
                result.put("abort", true);
                result.put("scheme", scheme);
                call.reject(result);
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                JSObject result = new JSObject();
                result.put("percent", fileDownloadObject.getDownloadPercent());
                result.put("scheme", scheme);
                call.resolve(result);

                // The path must be stored before invokeSystemInstaller runs, because the posted
                // job reads it back from these preferences; downloadApp's existence check also
                // relies on it.
                PreferenceUtils.putString(getActivity(), scheme, fileDownloadObject.getDownloadPath(), "downloadqipaiapppath");
                LogUtils2.verbose(TAG, fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringUtils.formatSize(fileDownloadObject.speed), "/s");
                if (autoInstall) {
                    invokeSystemInstaller(getActivity(), scheme);
                }
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                JSObject result = new JSObject();
                result.put("percent", fileDownloadObject.getDownloadPercent());
                result.put("scheme", scheme);
                call.resolve(result);
                LogUtils2.verbose(TAG, fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringUtils.formatSize(fileDownloadObject.speed), "/s");
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                JSObject result = new JSObject();
                result.put("code", fileDownloadObject.errorCode);
                result.put("scheme", scheme);
                call.reject(result);
            }

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                LogUtils2.verbose(TAG, fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringUtils.formatSize(fileDownloadObject.speed), "/s");
            }
        });
    }
}
