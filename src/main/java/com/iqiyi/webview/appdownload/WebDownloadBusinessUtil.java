/*
 * Connects a web page's app download button to the download module. init stores the app details
 * and builds downloadBean, which names the task in every module call. registerCallback then
 * subscribes to progress, and each update passes through updateStatus, which turns it into JSON
 * and pushes it to the page. handleButtonClick turns the status the page shows into a start,
 * pause, resume, install or launch action. destroy unregisters the listener and clears
 * downloadBean and activity, after which clicks and updates return early.
 */
package com.iqiyi.webview.appdownload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webcontainer.webview.WebviewCoreCallback;
import com.iqiyi.webview.IJSCallBack;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * 统一调用方法为 <li>由外部调用init初始化所需要的参数 <li>由外部调用 registerCallback 进行回调注册并保证在
 * activity destory 时调用 destroy
 *
 */

public class WebDownloadBusinessUtil {
    /**
     * Used only in the log lines of registerCallback.
     */
    private String url = "";
    private static final String TAG = "QYWebDownloadBussinessUtil";
    private String gameName;
    private String iconUrl;
    private String packageName;
    private String downloadUrl;
    private String tunnelData;
    private String sourceName;
    private Callback<AdAppDownloadBean> callback;
    private AdAppDownloadCallback.DownloadListener callbackNew;
    private IJSCallBack jsCallBack = null;
    private WebviewCoreCallback webContainer;
    private AdAppDownloadExBean downloadBean;
    private Activity activity;
    /**
     * Passed as the "from" argument of start and resume. The from value given to init travels
     * separately as the source argument.
     */
    private static final String SOURCE_WEBVIEW = "webview";

    /**
     * Returns early before init or after destroy, because activity is null then, so late module
     * updates are dropped.
     */
    private void updateStatus(AdAppDownloadBean bean) {
        if (bean == null || activity == null) {
            return;
        }
        JSONObject object = new JSONObject();
        LogUtils2.verbose("QYWebDownloadBussinessUtilHYL",
                bean.getStatus() + "progress:" + bean.getProgress());
        int currentStatus = bean.getStatus(); // 当前状态，需要上报给前端
        LogUtils2.verbose(TAG, "current status" + bean.getStatus() + " ,current progress:" + bean.getProgress()
                + " ,current downloadurl: " + (StringUtils.isEmpty(bean.getDownloadUrl()) ? "" : bean.getDownloadUrl()));

        try {
            // The reported status can still be replaced by 6 further down.
            object.put("status", bean.getStatus());
            // Null or empty fields are written as "" so the page always receives these keys.
            object.put("mPackageName", StringUtils.isEmpty(bean.getPackageName()) ? "" : bean.getPackageName());
            object.put("mAppDownloadUrl", StringUtils.isEmpty(bean.getDownloadUrl()) ? "" : bean.getDownloadUrl());
        } catch (JSONException e1) {
            LogUtils2.error(TAG, e1);
        }

        // progress is only reported while downloading or paused
        if (currentStatus == 1
                || currentStatus == 0) {
            try {
                object.put("progress", bean.getProgress());
            } catch (JSONException e) {
                LogUtils2.error(TAG, e);
            }
        }
        // Checks the package name given to init, not the one on the module's bean. If that app is
        // installed, status becomes 6 whatever the module reported, e.g. a reported 2 turns into
        // 6.
        if (PackageInstallChecker.isPackageInstalled(activity, packageName)) {
            try {
                object.put("status", 6);
            } catch (JSONException e) {
                LogUtils2.error(TAG, e);
            }
        }

        // A JS callback, when set, receives the bare object. Otherwise webContainer receives it
        // wrapped with result 1. With neither set, the update is dropped.
        if (null != jsCallBack) {
            jsCallBack.invoke(JSObject.fromJSONObject(object), true);
        } else {
            if (null != webContainer) {
                webContainer.invoke(wrapResult(object, 1), true);
            }
        }
    }

    /**
     * Builds a fresh Game from the fields stored by init each time a download starts.
     */
    private Game buildGame() {
        Game game = new Game();
        game.appDownloadUrl = downloadUrl;
        game.tunnelData = tunnelData;
        game.appName = gameName;
        game.appImageUrl = iconUrl;
        game.appPackageName = packageName;
        LogUtils2.verbose(TAG,
                "new download tast，url = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData +
                        ",icon" + game.appImageUrl);
        return game;
    }

    /**
     * Listeners are unregistered while downloadBean is still set, because unregistering needs the
     * same bean. Only then are the references cleared.
     */
    public void destroy() {
        if (null != callback && null != downloadBean) {
            LogUtils2.debug(TAG,
                    "destroy: callback : " + callback.hashCode() + ": url: " + downloadBean.getDownloadUrl());
            AdAppDownloadUtil.unregisterCallback(downloadBean, callback);
        }

        if (null != callbackNew && null != downloadBean) {
            LogUtils2.debug(TAG,
                    "destroy: callback : " + callbackNew.hashCode() + ": url: " + downloadBean.getDownloadUrl());
            AdAppDownloadUtil.unregisterNewCallback(downloadBean, callbackNew);
        }

        if (null != callback) {
            callback = null;
        }

        if (null != callbackNew) {
            callbackNew = null;
        }

        if (null != downloadBean) {
            downloadBean = null;
        }
        // With activity cleared, later clicks and status updates do nothing.
        if (null != activity) {
            activity = null;
        }
    }

    /**
     * Queries the module on every call. downloadBean must exist, so this is valid only between
     * init and destroy.
     */
    public int getStatus() {
        return AdAppDownloadUtil.getDownloadBean(downloadBean).getStatus();
    }

    /**
     * dStatus is the status the page currently shows. Each value triggers the action that moves
     * the download forward, and unlisted values do nothing.
     */
    public void handleButtonClick(final int dStatus, WebDependent webKit) {
        if (null == downloadBean) {
            return;
        }
        if (null == activity) {
            return;
        }
        //重新获取
        if (dStatus == 100) {
            // A status of 100 re-reads the current state and pushes it to the page. It runs before
            // the restricted-mode check, so refreshing still works in that mode.
            updateStatus(AdAppDownloadUtil.getDownloadBean(downloadBean));
            return;
        }
        // In restricted privacy mode every other action is ignored.
        if (PrivacyApi.isRestrictedMode(QyContext.getAppContext())) {
            return;
        }
        //更新最新的状态
        LogUtils2.verbose(TAG, "try flush botton，flush current status");
        switch (dStatus) {
            // -2 starts a new task built from the init fields.
            case -2:
                AdAppDownloadUtil.startDownload(sourceName, buildGame(), SOURCE_WEBVIEW, activity);
                LogUtils2.verbose(TAG, "init，start download。。。。");
                break;
            case 1:
                LogUtils2.verbose(TAG, "stop download。。。。");
                //停止下载，调用暂停下载接口
                AdAppDownloadUtil.pauseDownload(downloadBean);
                break;
            // -1, 0 and 3 all resume the existing task named by downloadBean.
            case -1:
            case 0:
            case 3:
                AdAppDownloadUtil.resumeDownload(downloadBean, SOURCE_WEBVIEW, activity);
                break;
            case 2:
                //进行安装，调用安装接口
                AdAppDownloadUtil.installApp(downloadBean);
                break;
            // 6 opens the app. The package name from init wins, and the module's bean supplies it
            // only when init's is empty.
            case 6:
                if (null != activity) {
                    PackageManager pm = activity.getPackageManager();
                    String tempPackageName = (StringUtils.isEmpty(this.packageName) ?
                            AdAppDownloadUtil.getDownloadBean(downloadBean).getPackageName() : this.packageName);
                    Intent intent = null;
                    // The ad's deeplink is used when there is one and a package name is known.
                    // setPackage limits the intent to that app, and NEW_TASK starts it in its own
                    // task.
                    if (webKit != null && webKit.getAdInfoHolder() != null
                            && webKit.getAdInfoHolder().getAdInfo() != null &&
                            !TextUtils.isEmpty(tempPackageName) && !TextUtils.isEmpty(webKit.getAdInfoHolder().getAdInfo().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(webKit.getAdInfoHolder().getAdInfo().getDeeplink());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(tempPackageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // If launching the deeplink throws, the error is only logged, and the
                            // method returns without trying the launcher intent.
                            LogUtils2.debug(TAG, e.toString());
                        }
                        return;
                    }
                    if (!StringUtils.isEmpty(tempPackageName)) {
                        // getLaunchIntentForPackage gives null for an app that is not installed or
                        // has no launcher activity, and then nothing starts.
                        intent = pm.getLaunchIntentForPackage(tempPackageName);
                    }
                    if (null != intent) {
                        activity.startActivity(intent);
                    }
                } else {
                    LogUtils2.verbose(TAG, "status = STATUS_INSTALL_COMPLETE and mContext == null");
                }
            // Case 6 falls through to here, which only breaks.
            default:
                break;
        }
    }

    /**
     * Must run before registerCallback, handleButtonClick and getStatus, since those rely on
     * downloadBean and activity. Each call replaces downloadBean with a new bean.
     */
    public void init(Activity activity, String url, String from, String downloadUrl, String tunnelData,
            String iconUrl, String gameName, String packageName, WebviewCoreCallback webContainer) {
        this.sourceName = from;
        this.activity = activity;
        this.url = url;
        this.downloadUrl = downloadUrl;
        this.tunnelData = tunnelData;
        this.gameName = gameName;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.webContainer = webContainer;
        downloadBean = new AdAppDownloadExBean();
        downloadBean.setDownloadUrl(downloadUrl);
        downloadBean.setPackageName(packageName);
    }

    /**
     * When set, this target takes precedence over webContainer for both updates and failures.
     */
    public void setJsCallBack(IJSCallBack callback) {
        this.jsCallBack = callback;
    }

    /**
     * status appears only in the log. The listener type follows the same process check that
     * AdAppDownloadUtil uses to pick a module.
     */
    public void registerCallback(int status) {
        if (AdAppDownloadUtil.isMainProcess()) {
            callback = new Callback<AdAppDownloadBean>() {
                @Override
                public void onSuccess(AdAppDownloadBean bean) {
                    updateStatus(bean);
                }

                @Override
                public void onFail(Object data) {
                    JSONObject object = new JSONObject();
                    if (jsCallBack != null) {
                        jsCallBack.invoke(new JSObject(), false);
                    } else if (webContainer != null) {
                        webContainer.invoke(wrapResult(object, 0), true);
                    }
                    super.onFail(data);
                }
            };
            LogUtils2.debug(TAG,
                    "registerCallback: callback: " + callback.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl() + ",: url: " + url
                            + ", ：status" + status);
            AdAppDownloadUtil.registerCallback(downloadBean, callback);
        } else {
            callbackNew = new AdAppDownloadCallback.DownloadListener() {
                @Override
                public void callback(AdAppDownloadBean bean) {
                    updateStatus(bean);
                }
            };
            LogUtils2.debug(TAG,
                    "registerCallback: callback: " + callbackNew.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl() + ",: url: " + url
                            + ", ：status" + status);
            AdAppDownloadUtil.registerNewCallback(downloadBean, callbackNew);
        }
    }

    /**
     * Builds the object the container expects: data holds the payload and result holds the code, 1
     * for an update and 0 for a failure.
     */
    private JSONObject wrapResult(JSONObject data, int status) {
        return JsonUtils.buildJsonObject(Arrays.asList(new String[]{"data", "result"}), Arrays.asList(new Object[]{data, status}));
    }

    private final int codeZero = 0;

    private final int codeOne = 1;
}
