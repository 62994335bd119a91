/*
 * Serves the DOWNLOAD_VIDEO JS bridge call. It takes a url from the page and downloads it into the
 * app cache with FileDownloadAgent, then copies the finished file into the device gallery. Each
 * stage is reported back through the page's callback as a JSON object with data, msg and result.
 * Below API 33 it first needs WRITE_EXTERNAL_STORAGE; if that is missing, the request is parked in
 * the pending fields and the host must pass the permission outcome to onPermissionResult, which
 * resumes or rejects it. register creates an instance and binds it to a bridge agent.
 */
package com.iqiyi.webview.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.webcontainer.cons.JsBridgeState;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebviewCoreCallback;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.media.GalleryUtils;
import com.velreren.baselib.security.HashUtils;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class DownloadVideoBridgeHandler implements QYWebviewCoreBridgerAgent.Callback {

    public static final String TAG = "JsBridgeDownloadVideo";

    public static final String DOWNLOAD_VIDEO_URL = JsBridgeState.getBridgePrefix() + "DOWNLOAD_VIDEO";
    //无文件访问权限
    private static final int STATE_NO_PERMISSION = 4;
    //下载完成
    private static final int STATE_COMPLETE = 1;
    //下载中
    private static final int STATE_DOWNLOADING = 2;
    //下载错误
    private static final int STATE_ERROR = 3;

    private static final int PERMISSION_REQUEST_CODE = 106;

    /**
     * These three fields hold a single parked request that is waiting for a permission answer.
     * They are set together in invoke and cleared together in onPermissionResult, and a second
     * invoke before the answer replaces the first.
     */
    private WebviewCoreCallback pendingCallback;
    private String pendingUrl;
    private Activity pendingActivity;

    @Override
    public void invoke(Activity activity, QYWebviewCorePanel qywebviewCorePanel, JSONObject jsonObject, WebviewCoreCallback callback) {
        String url = "";
        if (jsonObject != null) {
            url = jsonObject.optString("url");
        }
        if (StringUtils.isEmpty(url)) {
            sendError(callback, "参数错误: url不能为空", "", "");
            return;
        }

        //检查权限
        if (Build.VERSION.SDK_INT >= 33 || hasStoragePermission(activity)) {
            startDownload(url, callback, activity);
        } else {
            pendingCallback = callback;
            pendingUrl = url;
            pendingActivity = activity;
            requestStoragePermission(activity);
        }
    }

    /**
     * Does nothing unless a request is parked. Only the first entry of grantResults decides;
     * requestCode and permissions are not consulted. Either way the parked request is answered
     * once and then cleared, so a repeated result is ignored.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pendingCallback == null || StringUtils.isEmpty(pendingUrl) || pendingActivity == null) {
            return;
        }

        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload(pendingUrl, pendingCallback, pendingActivity);
        } else {
            sendNoPermission(pendingCallback);
        }
        pendingCallback = null;
        pendingUrl = null;
        pendingActivity = null;
    }

    private void startDownload(String url, WebviewCoreCallback callback, Activity activity) {
        // The timestamp makes the cache file name differ per call, so two downloads of the same
        // url get separate files.
        final long ts = System.currentTimeMillis();
        final WebviewCoreCallback fallback = callback;
        final Activity ctx = activity;
        // getFileExtensionFromUrl yields an empty string when the url has no recognisable
        // extension. For example, a url ending in clip.mov gives mov, while one ending in /play
        // gives nothing and falls back to mp4.
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (StringUtils.isEmpty(ext)) {
            ext = "mp4";
        }
        String fileName = HashUtils.hash(url) + ts + "." + ext;
        File file = new File(ctx.getCacheDir(), fileName);
        // A leftover file with the same name is removed so the download writes into an empty
        // target.
        if (file.exists()) {
            file.delete();
        }
        FileDownloadObject downloadObject = new FileDownloadObject(file.getAbsolutePath(), fileName, file.getAbsolutePath());
        downloadObject.setDownloadUrl(url);
        // The config allows mobile data and turns verification off, and it is set before the task
        // is added.
        downloadObject.getDownloadConfig().setAllowedInMobile(true);
        downloadObject.getDownloadConfig().needVerify = false;
        downloadObject.getDownloadConfig().priority = 10;
        FileDownloadAgent.addDownloadTask(ctx, downloadObject, new FileDownloadCallback() {
            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                LogUtils2.verbose(TAG, "onAbort");
                sendAborted(fallback);
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                LogUtils2.verbose(TAG, "onComplete");
                // The cache file is only a staging copy. After a successful gallery insert it is
                // deleted; on failure it stays in the cache dir and an error is reported.
                boolean success = GalleryUtils.insertVideo(ctx.getContentResolver(), file.getPath(), "iQIYI");
                if (success) {
                    sendComplete(fallback);
                    file.delete();
                } else {
                    sendError(fallback, "保存到相册时失败", "", "");
                }
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                // This fires repeatedly, and each call sends state 2 with the percent reported by
                // the download object, so the page may receive many responses for one invoke.
                sendProgress(fallback, fileDownloadObject.getDownloadPercent());
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                LogUtils2.verbose(TAG, "onError");
                // The empty msg makes sendError fall back to its default failure text, while the
                // downloader's own code and info go into data.error.
                sendError(fallback, "", fileDownloadObject.getErrorCode(), fileDownloadObject.getErrorInfo());
            }

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                LogUtils2.verbose(TAG, "onStart");
            }
        });
    }

    private void sendComplete(WebviewCoreCallback fallback) {
        // Completion reports 100 percent with state 1 and result 1.
        JSONObject data = JsonUtils.buildJsonObject(Arrays.asList("state", "downloadPercent"), Arrays.asList(STATE_COMPLETE, 100));
        fallback.invoke(buildResponse(data, "下载完成", 1), true);
    }

    private void sendProgress(WebviewCoreCallback fallback, float downloadPercent) {
        JSONObject data = JsonUtils.buildJsonObject(Arrays.asList("state", "downloadPercent"), Arrays.<Number>asList(STATE_DOWNLOADING, downloadPercent));
        fallback.invoke(buildResponse(data, "下载中", 1), true);
    }

    /**
     * Builds data as state 3 plus an error object holding code and msg, with result 0. An empty
     * msg is replaced by the default failure text.
     */
    private void sendError(WebviewCoreCallback fallback, String msg, String errorCode, String errorMsg) {
        JSONObject errorData = JsonUtils.buildJsonObject(Arrays.asList("code", "msg"), Arrays.asList(errorCode, errorMsg));
        JSONObject data = JsonUtils.buildJsonObject(Arrays.asList("state", "error"), Arrays.<Object>asList(STATE_ERROR, errorData));
        fallback.invoke(buildResponse(data, StringUtils.isEmpty(msg) ? "下载失败" : msg, 0), true);
    }

    /**
     * Abort is the only response with result 2 and an empty data object.
     */
    private void sendAborted(WebviewCoreCallback fallback) {
        fallback.invoke(buildResponse(new JSONObject(), "下载中止", 2), true);
    }

    private void sendNoPermission(WebviewCoreCallback fallback) {
        JSONObject data = JsonUtils.buildJsonObject(Collections.singletonList("state"), Collections.singletonList(STATE_NO_PERMISSION));
        fallback.invoke(buildResponse(data, "无文件访问权限", 0), true);
    }

    /**
     * This is the shared envelope for every response: data, msg and a numeric result, where 1
     * means success or progress, 0 failure and 2 abort.
     */
    private JSONObject buildResponse(JSONObject data, String msg, int result) {
        return JsonUtils.buildJsonObject(Arrays.asList("data", "msg", "result"), Arrays.<Object>asList(data, msg, result));
    }

    private boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * The caller should keep the returned instance so permission results can be routed to its
     * onPermissionResult.
     */
    public static DownloadVideoBridgeHandler register(QYWebviewCoreBridgerAgent agent) {
        DownloadVideoBridgeHandler downloadVideoBridgeHandler = new DownloadVideoBridgeHandler();
        agent.register(DOWNLOAD_VIDEO_URL, downloadVideoBridgeHandler);
        return downloadVideoBridgeHandler;
    }
}
