/*
 * Routes app download requests from the web layer to the app download module, which it looks up by
 * name through ModuleManager on every call, so the class holds no state. Only starting and
 * resuming depend on the calling process. In the main process they use the "adappdownload" module
 * through IAdAppDownload. In any other process they use "adappdownload_same_process" through
 * IAdAppDownloadSameProcess. Pausing, querying, installing and callback registration always go to
 * the "adappdownload" module.
 */
package com.iqiyi.webview.appdownload;

import android.app.Activity;
import android.text.TextUtils;

import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Simpler API of AdAppDownload
 */
public class AdAppDownloadUtil {


    /**
     * 返回当前所在进程 是否为主进程
     */
    public static boolean isMainProcess() {
        // Android names an app's main process after its package, while extra processes carry a
        // suffix after a colon, so only the main process name matches exactly.
        String currentProcessName = QyContext.getCurrentProcessName(QyContext.getAppContext());
        return TextUtils.equals(QyContext.getAppContext().getPackageName(), currentProcessName);
    }


    /**
     * 开始下载任务
     */
    public static void startDownload(String source, Game game, String from, Activity activity) {
        // The choice between the two modules follows the calling process, so the same call from a
        // secondary process reaches a different implementation.
        if (isMainProcess()) {
            ModuleManager.getModule("adappdownload", IAdAppDownload.class).startDownloadTask(source, game, from, activity);
        } else {
            ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class).startDownloadTask(source, game, from, activity);
        }
    }


    /**
     * 暂停下载任务
     */
    public static void pauseDownload(AdAppDownloadExBean bean) {
        // Unlike start and resume, pause ignores the process and always uses the main-process
        // module.
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).pauseDownloadTask(bean);
    }

    /**
     * 恢复下载任务
     */
    public static void resumeDownload(AdAppDownloadExBean bean, String from, Activity activity) {
        if (isMainProcess()) {
            ModuleManager.getModule("adappdownload", IAdAppDownload.class).resumeDownloadTask(bean, from, activity);
        } else {
            ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class).resumeDownloadTask(bean, from, activity);
        }
    }


    /**
     * 通过Url或包名 获取DownloadBean
     */
    public static AdAppDownloadBean getDownloadBean(AdAppDownloadExBean exBean) {
        // The bean's download URL or package name is the lookup key, so the AdAppDownloadExBean
        // needs at least one of them set.
        return ModuleManager.getModule("adappdownload", IAdAppDownload.class).getDataByUrlOrPackageName(exBean);
    }


    /**
     * 安装应用
     */
    public static void installApp(AdAppDownloadExBean exBean) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).installApp(exBean);
    }

    /**
     * 注册回调
     */
    public static void registerCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback) {
        // Callback is the listener type for the main-process path. To unregister, pass the same
        // bean and the same callback instance to unregisterCallback.
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).registerCallback(bean, callback);
    }


    /**
     * 取消注册回调
     */
    public static void unregisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).unRegisterCallback(bean, callback);
    }


    /**
     * 注册回调-新
     */
    public static void registerNewCallback(AdAppDownloadExBean bean, AdAppDownloadCallback.DownloadListener callback) {
        // DownloadListener is the listener type that WebDownloadBusinessUtil registers outside the
        // main process. Remove it with unregisterNewCallback, using the same bean and listener.
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).registerCallbackNew(bean, callback);
    }


    /**
     * 取消注册回调-新
     */
    public static void unregisterNewCallback(AdAppDownloadExBean bean, AdAppDownloadCallback.DownloadListener callback) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).unRegisterCallbackNew(bean, callback);
    }


}
