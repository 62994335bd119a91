/*
 * Gives web pages basic app queries: version and channel info, install state, presence of a
 * downloaded package, and webview timings. It also offers actions such as launching another app,
 * logging and showing an alert. The one PluginCall registered through addListener is kept open and
 * resolved again on every resume and stop lifecycle callback, so the page receives repeated
 * isActive events on that same call. Package checks read the package name from the "scheme" field
 * and reject with code "1" when it is empty. syncWebPerformanceInfo writes timings reported by the
 * page into the host cache entry for the bridge's current URL.
 */
package com.iqiyi.webview.plugins;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.webcontainer.utils.PassportDataUtils;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.biz.ad.view.CommonAlertDialog;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.sensor.HostCacheManager;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;

import java.io.File;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

import host.cache.data.model.HostCacheEntry;

/**
 * App基础功能插件
 */
@WebViewPlugin(name = "App")
public class AppPlugin extends Plugin {
    private static final String EVENT_APP_STATE_CHANGE = "appStateChange";
    /**
     * The single call subscribed to appStateChange; a later subscription replaces it, and while it
     * is null lifecycle changes are not reported.
     */
    private PluginCall listenerCall;

    /**
     * 获取下载路径
     */
    private String getDownloadPath(Context context, String deviceName) {
        // Looks up a stored path keyed by the given name, defaulting to an empty string when
        // nothing was stored.
        return PreferenceUtils.getString(context.getApplicationContext(),
                deviceName, "", "downloadqipaiapppath");
    }

    /**
     * 文件是否存在
     */
    private boolean fileExists(String fileName) {
        // Null or empty names return false without touching the file system.
        if (!TextUtils.isEmpty(fileName)) {
            return new File(fileName).exists();
        }

        return false;
    }


    private void notifyActiveState(boolean isActive) {
        if (listenerCall != null) {
            JSObject object = new JSObject();
            object.put("isActive", isActive);
            listenerCall.resolve(object);
        }
    }

    @PluginMethod
    public void addListener(PluginCall call) {
        String eventName = call.getData().getString("event");

        if (EVENT_APP_STATE_CHANGE.equals(eventName)) {
            // The call is kept open rather than resolved here, so notifyActiveState can resolve it
            // each time the app resumes or stops.
            listenerCall = call;
        } else {
            // 只有一种事件，appStateChange
            call.reject("不支持此事件");
        }
   }

    /**
     * app安装状态检测
     */
    @PluginMethod
    public void checkStatusApp(PluginCall call) {
        String scheme = call.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            call.reject("scheme为空", "1");
            return;
        }
        // The "scheme" value is passed as the package name to the install check.
        boolean installed = AppUtils.isAppInstalled(getActivity(), scheme);
        JSObject jsObject = new JSObject();
        jsObject.put("appinstallstatus", installed);

        call.resolve(jsObject);
    }

    /**
     * 获取app基本信息
     */
    @PluginMethod
    public void getAppInfo(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("version", AppUtils.getVersionName(getActivity()));
        jsObject.put("key", QyContext.getAppChannelKey());
        jsObject.put("agenttype", StringUtils.toStr(PlatformUtil.getAgentType(QyContext.getAppContext())));
        jsObject.put("ptid", StringUtils.toSafeStr(PassportDataUtils.getDeviceInfoString()));

        call.resolve(jsObject);
    }

    /**
     * 获取webview性能数据
     */
    @PluginMethod
    public void getWebPerformanceInfo(PluginCall call) {
        JSObject jsObject = new JSObject();
        // Both timings come from the plugin config; a missing value is reported as 0.
        jsObject.put("webviewInitStart", this.getConfig().getLong("initStart", 0L));
        jsObject.put("webviewInitEnd", this.getConfig().getLong("initEnd", 0L));

        call.resolve(jsObject);
    }

    @Override
    public void handleOnResume() {
        // Resume reports isActive true and stop reports false to the listening call, if there is
        // one.
        notifyActiveState(true);
    }

    @Override
    public void handleOnStop() {
        notifyActiveState(false);
    }

    /**
     * 是否已下载apk
     */
    @PluginMethod
    public void isApkExists(PluginCall call) {
        String scheme = call.getData().optString("scheme");
        JSObject jsObject = new JSObject();
        if (TextUtils.isEmpty(scheme)) {
            call.reject("scheme为空", "1");
        } else {
            // Looks up the path stored for this package; the result is "2" when a file exists
            // there and "3" otherwise, including when no path was stored.
            String deviceName = getDownloadPath(getActivity(), scheme);
            if (fileExists(deviceName)) {
                jsObject.put("downloadapp", "2");
            } else {
                jsObject.put("downloadapp", "3");
            }
            call.resolve(jsObject);
        }
    }

    /**
     * 打开app
     */
    @PluginMethod
    public void openApp(PluginCall call) {
        String scheme = call.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            call.reject("scheme为空", "1");
            return;
        }
        boolean installed = AppUtils.isAppInstalled(getActivity(), scheme);
        if (!installed) {
            // Code "5" tells the page the app is missing, as distinct from code "1" for an empty
            // package name.
            call.reject("APP未安装", "5");
            return;
        }
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(scheme);
        // If the package has no launch intent, nothing is started, yet the call still resolves
        // with openapp 1.
        if (intent != null) {
            getActivity().startActivity(intent);
        }
        JSObject jsObject = new JSObject();
        jsObject.put("openapp", 1);

        call.resolve(jsObject);
    }

    /**
     * 输出log
     */
    @PluginMethod
    public void printNativeLog(PluginCall call) {
        LogUtils2.warn("printNativeLog", call.getData().optString("message"));
        call.resolve();
    }

    /**
     * 显示dialog
     */
    @PluginMethod
    public void showDialog(PluginCall call) {
        // A missing message or highlight becomes an empty string; the call resolves as soon as the
        // dialog is shown, not when the user dismisses it.
        String message = call.getData().optString("message", "");
        String highlight = call.getData().optString("highlight", "");
        new CommonAlertDialog.Builder(getActivity()).setTitle("提示").
                setMessage(message).
                setHighlight(highlight, "#EA2D2D"). // 高亮显示
                setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
        call.resolve();
    }

    /**
     * 同步webview的性能信息
     */
    @PluginMethod
    public void syncWebPerformanceInfo(PluginCall call) {
        // The cache entry is found by the bridge's current URL; when there is none, the timings
        // are dropped but the call still resolves.
        HostCacheEntry entry = HostCacheManager.getInstance().getEntry(getBridge().getUrl());
        if(entry != null) {
            long whiteScreen = call.getData().optLong("white_screen", 0);
            long firstScreen = call.getData().optLong("first_screen", 0);
            long interactable = call.getData().optLong("interactable", 0);
            long loadComplete = call.getData().optLong("load_complete", 0);
            long fmpTiming = call.getData().optLong("fmp_timing", -1); // 扩展字段

            // Only positive values overwrite the entry, so a zero or missing field keeps the
            // earlier value; fmp_timing defaults to -1 instead, so an explicit 0 from the page is
            // still stored.
            if(whiteScreen > 0) {
                entry.whiteScreen = String.valueOf(whiteScreen);
            }
            if(firstScreen > 0) {
                entry.firstScreen = firstScreen;
            }
            if(interactable > 0) {
                entry.interactable = String.valueOf(interactable);
            }
            if(loadComplete > 0) {
                entry.loadComplete = String.valueOf(loadComplete);
            }
            if(fmpTiming >= 0) {
                entry.fmpTiming = fmpTiming;
            }
        }

        call.resolve();
    }
}
