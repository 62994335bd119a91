/*
 * Runs the app-download button in a web panel's bottom layout, and the dialogs and store popup
 * around it. onEnter and onDownloadClick store the download URL. updateDownloadUrl then builds
 * downloadBean and sets the button's first state, and registerCallback attaches a progress
 * callback and a BottomClickListener. Progress updates are posted to the button and applied by
 * updateDownloadState. A click runs flushBottomButton, which maps the button's current state to
 * resume, pause, install, start or launch. The instance keeps panel, downloadBean, the callbacks
 * and clickListener between calls; onDestroy unregisters and clears them, so later calls that
 * check panel return early.
 */
package com.iqiyi.webview.appdownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.baseline.QYBaseBusinessDelegate;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webcontainer.utils.WebViewTimeUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.cons.JsBridgeState;
import com.iqiyi.webview.ad.AdInfoHolder;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;

import host.cache.data.model.HostCacheEntry;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.Toasts;
import org.velreren.basecore.widget.dialog.ConfirmDialog;
import org.velreren.basecore.widget.dialog.TwoButtonAlertDialog;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.deliver.exbean.PingbackQosBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class WebDependent {
    private static final String TAG = "QYWebDependent";
    private static final String MODULE_WEBVIEW = "webview";
    /**
     * Time in milliseconds before the install-hint ConfirmDialog shown from a button click closes
     * itself: 3000 is three seconds.
     */
    private static final int DIALOG_DELAY_MS = 3000;
    /**
     * Set by the constructor and set to null in onDestroy; the public entry points check it and
     * return when it is null.
     */
    private QYWebviewCorePanel panel;

    /**
     * Only one of these two is created per wiring: this one when AdAppDownloadUtil.isMainProcess()
     * is true, legacyCallback otherwise. onDestroy unregisters whichever exists.
     */
    private Callback<AdAppDownloadBean> downloadCallback;
    private AdAppDownloadCallback.DownloadCallback legacyCallback;

    /**
     * Download record for the current URL, replaced in updateDownloadUrl when the URL changes
     * (unless downloadConfig is set). Callbacks are registered against it.
     */
    private AdAppDownloadExBean downloadBean;

    /**
     * A non-null value means the button is already wired; registerCallback takes its create branch
     * whenever this or the process's callback is null.
     */
    private BottomClickListener clickListener;

    private WebDownloadBusinessUtil display;

    /**
     * Supplies the ad info read for deeplinks, isCanDownloadApk, getNeedDialog and the download
     * dialog title; null means none of those rules apply.
     */
    private AdInfoHolder downloadHelper;

    /**
     * Web panel shown inside the store popup; it holds that popup's AlertDialog so the close
     * button can dismiss it.
     */
    private QYWebviewCorePanel storePanel;

    /**
     * Last download URL passed to onEnter or onDownloadClick; it is written into the page's
     * HostCacheEntry when a download starts.
     */
    private String downloadUrl;
    /**
     * Passed to WebViewTimeUtils.isAnimationIntervalExpired; a value of 0 turns the store popup
     * off.
     */
    private long reminderTime;
    private String storeUrl;
    /**
     * Its length is 5, which is the +5 that addCacheStateToUrl uses to keep the suffix in the cut
     * URL.
     */
    private final static String HTML_SUFFIX = ".html";

    /**
     * Status snapshot taken in onEnter and read only by handleCloudGameBack, which checks it for
     * status 2 or 6.
     */
    private AdAppDownloadBean statusBean;

    /**
     * Click handler for the bottom download button. It captures the panel and URL at the time it
     * is built, so registerCallback builds a new one whenever the URL is rewired.
     */
    private class BottomClickListener implements View.OnClickListener {
        QYWebviewCorePanel panel;
        String url;

        BottomClickListener(QYWebviewCorePanel panel, String url) {
            this.panel = panel;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (panel == null) {
                return;
            }

            // Click types 11 and 0 are reported to WebClickBtnCallbackHelper before any other
            // click handling.
            if (panel.getWebViewConfiguration().clickType == 11
                    || panel.getWebViewConfiguration().clickType == 0) {
                WebClickBtnCallbackHelper.getInstance().notifyClick();
            }
            // Can open the store popup only while the button is in state -2; showStorePopup checks
            // the rest.
            showStorePopup(panel);
            // In state -2 with a reminder due, the callback is wired first, then a hint dialog
            // shows and closes itself after DIALOG_DELAY_MS. Recording the time restarts the
            // interval that shouldRemindDownload checks.
            if (panel.getBottomLayout().downloadButton.getState() == -2 && shouldRemindDownload(panel.mHostActivity)) {
                ensureCallbackRegistered(null, url);
                if (WebDependent.this.panel.mHostActivity != null && !WebDependent.this.panel.mHostActivity.isFinishing()) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(panel.mHostActivity).setTitle("安装提示").setMessage("可忽略后续风险提示，放心安装").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    confirmDialog.show();
                    WebViewTimeUtils.recordCurrentTime(panel.mHostActivity);
                    // The handler uses the looper of the thread that handles the click. The
                    // isShowing check skips dismissing a dialog the user has already closed.
                    new ActivityHandler(panel.mHostActivity).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        }
                    }, DIALOG_DELAY_MS);
                }
                WebViewTimeUtils.recordCurrentTime(panel.mHostActivity);
            }
            // With a null bean, registerCallback can only take its create branch here, which
            // rebuilds the missing callback and listener.
            if (downloadCallback == null || clickListener == null || downloadBean == null) {
                registerCallback(null, url);
            }
            // Carries out the action for the button's current state, such as starting, pausing or
            // installing.
            WebDependent.this.flushBottomButton();

            // For adType 1 with non-empty tunnelData, the tunnel data is passed to the base
            // business delegate's adsAppDownloadCallback.
            if (panel.getWebViewConfiguration() != null && panel.getWebViewConfiguration().adType == 1) {
                String clickUrl = panel.getWebViewConfiguration().tunnelData;
                if (!StringUtils.isEmpty(panel.getWebViewConfiguration().tunnelData)) {
                    QYBaseBusinessDelegate baseBusinessDelegate = WebDelegateRegistry.getInstance().getBaseBusinessDelegate();
                    if (baseBusinessDelegate != null) {
                        baseBusinessDelegate.adsAppDownloadCallback(clickUrl);
                    }
                }
            }
        }

    }

    /**
     * Handler bound to the looper of the thread that builds it. It holds the activity only weakly,
     * and since handleMessage just calls super, it serves here only for postDelayed.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public WebDependent(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    public WebDownloadBusinessUtil getDisplay() {
        return display;
    }

    public void setDisplay(WebDownloadBusinessUtil display) {
        this.display = display;
    }

    /**
     * Needs a live host activity and a download button, and returns quietly otherwise. The bottom
     * layout's visibility follows isBottomLayoutVisible.
     */
    public void onEnter(String url) {
        if (panel == null || panel.mHostActivity == null || panel.mHostActivity.isFinishing()) {
            return;
        }
        if (panel.getBottomLayout() == null || panel.getBottomLayout().downloadButton == null) {
            return;
        }
        downloadUrl = url;
        updateDownloadUrl(url);
        if (isBottomLayoutVisible(panel.getWebViewConfiguration())) {
            panel.getBottomLayout().setVisibility(View.VISIBLE);
            panel.getBottomLayout().extraView.setVisibility(View.VISIBLE);
        } else {
            panel.getBottomLayout().setVisibility(View.GONE);
        }
        // The current record for downloadBean's URL. When the lookup returns null, no callback is
        // registered and the button keeps the state updateDownloadUrl gave it.
        statusBean = AdAppDownloadUtil.getDownloadBean(downloadBean);

        if (statusBean == null) {
            return;
        }
        LogUtils2.verbose(TAG, "进入时显示底部系统级别按钮，初始状态：" + statusBean.getStatus());
        registerCallback(null, downloadUrl);
        // Applies the snapshot at once, so the button shows the right state before the first
        // progress callback arrives.
        updateDownloadState(statusBean);
    }

    /**
     * url is the page URL, used for the app-name lookup and for cache-entry traces; downloadUrl is
     * the file to fetch; trueUrl, when non-empty, is compared with downloadUrl by isUrlChanged.
     */
    public void onDownloadClick(final String url, final String downloadUrl, final String trueUrl) {
        if (panel == null) {
            LogUtils2.debug(TAG, "webviewCorePanel == null");
            return;
        }
        this.downloadUrl = downloadUrl;
        showStorePopup(panel);
        // Captures the record from before updateDownloadUrl can replace it. With an old URL A and
        // a new URL B, registerCallback(bean, B) sees that B differs from A and moves the callback
        // off the old record.
        final AdAppDownloadExBean bean = downloadBean;
        // With a reminder due, both dialog buttons rewire the button to the new URL; only the
        // positive button starts a download. If the activity is finishing, nothing at all happens.
        if (shouldRemindDownload(panel.mHostActivity)) {
            String name = getAppName(url, panel.getWebViewConfiguration().appName);
            if (StringUtils.isEmpty(name)) {
                name = "本应用";
            }
            if (panel.mHostActivity != null && panel.mHostActivity.isFinishing() == false) {
                new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(panel.mHostActivity).setTitle("下载安装提示").setMessage("确定要下载" + name + "吗？\n可忽略后续风险提示，放心安装。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (panel == null) {
                            dialog.dismiss();
                            return;
                        }
                        if (panel.getBottomLayout() != null) {
                            if (panel.getBottomLayout().downloadButton != null) {
                                updateDownloadUrl(WebDependent.this.downloadUrl);
                                registerCallback(bean, WebDependent.this.downloadUrl);
                            }
                        }
                        if (panel.getBottomLayout() != null && panel.getBottomLayout().downloadButton != null) {
                            if (isBottomLayoutVisible(panel.getWebViewConfiguration())) {
                                panel.getBottomLayout().setVisibility(View.VISIBLE);
                                panel.getBottomLayout().extraView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Shows a toast instead of downloading when the button is in state 6, the
                        // layout is visible, and the URL has not changed (trueUrl empty or equal
                        // to downloadUrl).
                        if (panel.getBottomLayout() != null && panel.getBottomLayout().downloadButton.getState() == 6 && isBottomLayoutVisible(panel.getWebViewConfiguration()) && !isUrlChanged(trueUrl, downloadUrl)) {
                            Toasts.showShortTextToast(QyContext.getAppContext(), "应用已安装，可直接打开");
                        } else {
                            // The Game carries the stored download URL and the configuration's app
                            // details. The current page's cache entry records the URL and gets
                            // ",download" appended to its trace.
                            AdAppDownloadUtil.startDownload(panel.getWebViewConfiguration().downloadKey, buildGame(panel, WebDependent.this.downloadUrl), MODULE_WEBVIEW, panel.mHostActivity);
                            String localUrl = panel.getCurrentPagerUrl();
                            HostCacheEntry r = WebDelegateRegistry.getInstance().getCoreInfo(localUrl);
                            if (r != null) {
                                r.downloadUrl = WebDependent.this.downloadUrl;
                                r.trace += ",download";
                            }
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(org.velreren.webview.R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (panel == null) {
                            dialog.dismiss();
                            return;
                        }
                        if (isBottomLayoutVisible(panel.getWebViewConfiguration())) {
                            panel.getBottomLayout().setVisibility(View.VISIBLE);
                            panel.getBottomLayout().extraView.setVisibility(View.VISIBLE);
                        }
                        updateDownloadUrl(WebDependent.this.downloadUrl);
                        registerCallback(bean, WebDependent.this.downloadUrl);
                        dialog.dismiss();
                    }
                }).create().show();
                WebViewTimeUtils.recordCurrentTime(panel.mHostActivity);
            }
        } else {
            // Without a reminder, the URL is refreshed and the button state decides: state 2
            // installs, state 6 opens the app, and any other state goes through confirmDownload.
            updateDownloadUrl(this.downloadUrl);
            if (panel.getBottomLayout().downloadButton.getState() == 2 && isBottomLayoutVisible(panel.getWebViewConfiguration()) && !isUrlChanged(trueUrl, downloadUrl)) {
                if (WebDelegateRegistry.getInstance().getCoreInfo(url) != null) {
                    HostCacheEntry r = WebDelegateRegistry.getInstance().getCoreInfo(url);
                    r.trace += ",install";
                }
                // Installs from downloadBean, which updateDownloadUrl may just have replaced for a
                // new URL.
                AdAppDownloadUtil.installApp(downloadBean);
            } else if (panel.getBottomLayout().downloadButton.getState() == 6 && isBottomLayoutVisible(panel.getWebViewConfiguration()) && !isUrlChanged(trueUrl, downloadUrl)) {
                if (WebDelegateRegistry.getInstance().getCoreInfo(url) != null) {
                    HostCacheEntry r = WebDelegateRegistry.getInstance().getCoreInfo(url);
                    r.trace += ",complete";
                }
                if (panel.mHostActivity != null) {
                    PackageManager packageManager = panel.mHostActivity.getPackageManager();
                    Intent appIntent = null;
                    // Uses the configured package name, falling back to the package name of the
                    // download record.
                    String packageName = panel.getWebViewConfiguration().packageName;
                    if (StringUtils.isEmpty(packageName)) {
                        packageName = AdAppDownloadUtil.getDownloadBean(downloadBean).getPackageName();
                    }
                    // A deeplink from the ad info is used only when a package name is known; the
                    // intent is limited to that package and starts in a new task, and a failure is
                    // only logged. Otherwise the package's launch intent, if any, is started.
                    if (downloadHelper != null && downloadHelper.getAdInfo() != null
                            && !TextUtils.isEmpty(packageName)
                            && !TextUtils.isEmpty(downloadHelper.getAdInfo().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(downloadHelper.getAdInfo().getDeeplink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.mHostActivity.startActivity(intent);
                        } catch (Exception e) {
                            LogUtils2.debug(TAG, e.toString());
                        }
                    } else {
                        if (!StringUtils.isEmpty(packageName)) {
                            appIntent = packageManager.getLaunchIntentForPackage(packageName);
                        }
                        if (appIntent != null) {
                            panel.mHostActivity.startActivity(appIntent);
                        }
                    }
                } else {
                    confirmDownload(bean, url, trueUrl, downloadUrl);
                }
            } else {
                confirmDownload(bean, url, trueUrl, downloadUrl);
            }
        }
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    /**
     * The argument is only checked for null and for a webview; the state change is made on the
     * stored panel. An app installed while the page was in the background switches the button to
     * state 6.
     */
    public void onResume(QYWebviewCorePanel panel) {
        if (panel == null || panel.getWebview() == null) {
            return;
        }
        if (this.panel != null && this.panel.mHostActivity != null) {
            if (!StringUtils.isEmpty(this.panel.getWebViewConfiguration().packageName) && this.panel.getBottomLayout() != null && this.panel.getBottomLayout().downloadButton != null && PackageInstallChecker.isPackageInstalled(this.panel.mHostActivity, this.panel.getWebViewConfiguration().packageName)) {
                this.panel.getBottomLayout().downloadButton.updateState(6, true);
            }
        }
        LogUtils2.verbose(TAG, "onResume");
    }

    /**
     * Unregisters before clearing the fields, because unregistering needs both the record and the
     * callback. These fields are cleared even when panel is null.
     */
    public void onDestroy(QYWebviewCorePanel panel, QYWebviewCore core) {
        if (downloadCallback != null && downloadBean != null) {
            AdAppDownloadUtil.unregisterCallback(downloadBean, downloadCallback);
        }
        if (legacyCallback != null && downloadBean != null) {
            LogUtils2.debug(TAG, "destroy: callback : " + legacyCallback.hashCode() + ": url: " + downloadBean.getDownloadUrl());
            AdAppDownloadUtil.unregisterNewCallback(downloadBean, legacyCallback);
        }

        if (downloadCallback != null) {
            downloadCallback = null;
        }
        if (legacyCallback != null) {
            legacyCallback = null;
        }
        if (downloadBean != null) {
            downloadBean = null;
        }
        if (panel == null) {
            return;
        }

        // The display helper is reached through panel.webDependent, not through this instance's
        // display field.
        panel.dismissTips();
        if (panel.webDependent.getDisplay() != null) {
            panel.webDependent.getDisplay().destroy();
        }

        if (clickListener != null) {
            clickListener = null;
        }

        // Removes the core's download listener, catching any Throwable so teardown goes on.
        if (core != null) {
            try {
                core.setDownloadListener(null);
            } catch (Throwable e) {
                ExceptionUtils.logThrowable(e);
                LogUtils2.verbose(TAG, "onDestroy e = ", e.toString());
            }
        }

        // After this, the public methods that check panel return early.
        if (this.panel != null) {
            this.panel = null;
        }
        // Resetting the session flag makes isBottomLayoutVisible follow the configuration again.
        WebDelegateRegistry.getInstance().setDownloadListenerDelegate(null);
        WebDelegateRegistry.getInstance().setSessionFlag(false);
        LogUtils2.verbose(TAG, "onDestroy ");
    }

    /**
     * Dismisses the store dialog held by the given panel, if it has one.
     */
    public void onDismiss(QYWebviewCorePanel panel) {
        if (panel == null) {
            return;
        }
        LogUtils2.verbose(TAG, "innercorePanel dismiss  ");
        if (panel.getStoreAlertDialog() != null) {
            panel.getStoreAlertDialog().dismiss();
        }
    }

    public AdInfoHolder getAdInfoHolder() {
        return downloadHelper;
    }

    public void setAdInfoHolder(AdInfoHolder helper) {
        this.downloadHelper = helper;
    }

    /**
     * Changes only URLs that contain the ad-page path marker. localUrl is the part up to and
     * including ".html": "p/a.html?x=1" gives "p/a.html", since indexOf plus 5 covers the suffix.
     */
    public String addCacheStateToUrl(String url, boolean isLoadAudio) {
        if (url.contains("static.cdn.example/ext/ad")) {
            int preState = JsBridgeState.STATUS_NONE;
            String localUrl = "";
            if (!StringUtils.isEmpty(url) && url.contains(HTML_SUFFIX)) {
                int indexOfHTML = url.indexOf(HTML_SUFFIX);
                localUrl = url.substring(0, indexOfHTML + 5);
            }
            // Preloading adds "&precache"; otherwise a "#preStatus=" fragment is added, built from
            // the JsBridgeState sets.
            if (isLoadAudio) {
                url += "&precache";
            } else {
                // A pending entry gives STATUS_OK. A finished entry then overrides it with
                // STATUS_SECOND; failing that, a cancelled entry gives STATUS_FIRST.
                if (JsBridgeState.pendingCallbacks.contains(localUrl)) {
                    preState = JsBridgeState.STATUS_OK;
                }
                if (JsBridgeState.finishedCallbacks.contains(localUrl)) {
                    preState = JsBridgeState.STATUS_SECOND;
                } else if (JsBridgeState.cancelledCallbacks.contains(localUrl)) {
                    preState = JsBridgeState.STATUS_FIRST;
                }

                // STATUS_FIRST is turned into STATUS_THIRD, so it is never what gets appended.
                preState = preState == JsBridgeState.STATUS_FIRST ? JsBridgeState.STATUS_THIRD : preState;

                url += "#preStatus=" + preState;
            }
            LogUtils2.debug(TAG,"addAdCacheStateToUrl(): url=" + url);
        }
        return url;
    }

    /**
     * Empty configuration fields become "", so the four copied fields are never null. When the
     * panel is null, only appDownloadUrl is set.
     */
    private Game buildGame(QYWebviewCorePanel webviewCorePanel, String downloadUrl) {
        Game game = new Game();
        game.appDownloadUrl = downloadUrl;
        if (webviewCorePanel != null) {
            game.tunnelData = StringUtils.isEmpty(webviewCorePanel.getWebViewConfiguration().tunnelData) ? "" : webviewCorePanel.getWebViewConfiguration().tunnelData;
            game.appName = StringUtils.isEmpty(webviewCorePanel.getWebViewConfiguration().appName) ? "" : webviewCorePanel.getWebViewConfiguration().appName;
            game.appImageUrl = StringUtils.isEmpty(webviewCorePanel.getWebViewConfiguration().iconUrl) ? "" : webviewCorePanel.getWebViewConfiguration().iconUrl;
            game.appPackageName = StringUtils.isEmpty(webviewCorePanel.getWebViewConfiguration().packageName) ? "" : webviewCorePanel.getWebViewConfiguration().packageName;
            LogUtils2.verbose(TAG, "new download tast，url = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",icon" + game.appImageUrl);
        }
        return game;
    }

    /**
     * Sends a pingback with the given page, seat and block through MessageDelivery;
     * showMobileDialog uses it with rpage "20" or "21".
     */
    private void sendDeliverEvent(String rpage, String rseat, String block, Activity activity) {
        PingbackQosBean pingbackQos = new PingbackQosBean();
        pingbackQos.rpage = rpage;
        pingbackQos.rseat = rseat;
        pingbackQos.block = block;
        MessageDelivery.getInstance().deliver(activity, pingbackQos);
    }

    /**
     * Turns the button's current state into one download action and adds a matching mark to the
     * page's cache-entry trace. Needs downloadBean to be set.
     */
    private void flushBottomButton() {
        if (panel == null || panel.getBottomLayout() == null
                || panel.getBottomLayout().downloadButton == null || downloadBean == null){
            return;
        }
        LogUtils2.verbose(TAG, "try flush botton，flush current status" + panel.getBottomLayout().downloadButton.getState());
        String url = panel.getCurrentPagerUrl();
        HostCacheEntry calendarEntry = WebDelegateRegistry.getInstance().getCoreInfo(url);

        switch (panel.getBottomLayout().downloadButton.getState()) {
            case 3:
            // States 3 and 0 both resume the existing download.
            case 0:
                AdAppDownloadUtil.resumeDownload(downloadBean, MODULE_WEBVIEW, panel.mHostActivity);
                if (calendarEntry != null) {
                    calendarEntry.trace += ",resume";
                }
                break;
            case 1:
                LogUtils2.verbose(TAG, "stop download。。。。");
                AdAppDownloadUtil.pauseDownload(downloadBean);
                if (calendarEntry != null) {
                    calendarEntry.trace += ",stop";
                }
                break;
            case 2:
                AdAppDownloadUtil.installApp(downloadBean);
                if (calendarEntry != null) {
                    calendarEntry.trace += ",install";
                }
                break;
            // State -1 only adds "error" to the cache entry's errorLog; it does not retry.
            case -1:
                if (calendarEntry != null) {
                    calendarEntry.errorLog.add("error");
                }
                break;
            case -2:
                // The Game takes its URL from downloadBean, while the cache entry records the
                // stored downloadUrl field.
                AdAppDownloadUtil.startDownload(panel.getWebViewConfiguration().downloadKey, buildGame(panel, downloadBean.getDownloadUrl()), MODULE_WEBVIEW, panel.mHostActivity);
                LogUtils2.verbose(TAG, "init，start download。。。。");
                if (calendarEntry != null) {
                    calendarEntry.downloadUrl = downloadUrl;
                    calendarEntry.trace += ",download";
                }
                break;
            // Same launch rule as in onDownloadClick: the deeplink is used when available,
            // otherwise the package's launch intent.
            case 6:
                if (calendarEntry != null) {
                    calendarEntry.trace += ",complete";
                }
                if (panel.mHostActivity != null) {
                    PackageManager packageManager = panel.mHostActivity.getPackageManager();
                    Intent appIntent = null;
                    String packageName = panel.getWebViewConfiguration().packageName;
                    if (StringUtils.isEmpty(packageName)) {
                        packageName = AdAppDownloadUtil.getDownloadBean(downloadBean).getPackageName();
                    }
                    if (downloadHelper != null && downloadHelper.getAdInfo() != null
                            && !TextUtils.isEmpty(packageName)
                            && !TextUtils.isEmpty(downloadHelper.getAdInfo().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(downloadHelper.getAdInfo().getDeeplink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.mHostActivity.startActivity(intent);
                        } catch (Exception e) {
                            LogUtils2.debug(TAG, e.toString());
                        }
                    } else {
                        if (!StringUtils.isEmpty(packageName)) {
                            appIntent = packageManager.getLaunchIntentForPackage(packageName);
                        }
                        if (appIntent != null) {
                            panel.mHostActivity.startActivity(appIntent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty url returns "" even when appName is set. Names shorter than 20 characters are
     * returned as they are; longer ones keep 18 characters plus "...", so a 25-character name
     * becomes 21 characters.
     */
    private String getAppName(String url, String appName) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        if (!StringUtils.isEmpty(appName)) {
            // 在外部传递了appneme，但有可能有的太长
            if (appName.length() < 20)
                return appName;
            else {
                return appName.substring(0, 18) + "...";
            }
        } else {
            // Without an app name, the name cached in StringCache under the page URL is used, with
            // the same cut to length.
            if (StringCache.entries.containsKey(url) && !StringUtils.isEmpty(StringCache.entries.get(url))) {
                if (StringCache.entries.get(url).length() < 20) {
                    return StringCache.entries.get(url);
                } else {
                    return StringCache.entries.get(url).substring(0, 18) + "...";
                }
            }
        }

        return "";
    }

    /**
     * True when the configuration has a non-empty downloadConfig. Then updateDownloadUrl keeps the
     * current record whatever the URL, and registerCallback never moves the callback.
     */
    private boolean isDownloadConfigured() {
        return ((panel != null && panel.getWebViewConfiguration() != null) && StringUtils.isNotEmpty(panel.getWebViewConfiguration().downloadConfig));
    }

    /**
     * Keeps the current record when it has a URL, the button has a URL, and either downloadConfig
     * is set or the URL is the same. Otherwise it builds a new record and sets the button's first
     * state.
     */
    private void updateDownloadUrl(String url) {
        if (panel == null || panel.getBottomLayout() == null
                || panel.getBottomLayout().downloadButton == null) {
            return;
        }

        if (downloadBean != null &&
                (downloadBean.getDownloadUrl() != null)
                && panel.getBottomLayout().downloadButton.getUrl() != null
                && (isDownloadConfigured() || downloadBean.getDownloadUrl().equals(url))) {
            return;
        }

        // The callback stays registered on the previous record; registerCallback moves it only
        // when it is given that old record.
        downloadBean = new AdAppDownloadExBean();
        downloadBean.setDownloadUrl(url);
        downloadBean.setPackageName(StringUtils.isEmpty(panel.getWebViewConfiguration().packageName) ? "" : panel.getWebViewConfiguration().packageName);

        panel.getBottomLayout().downloadButton.setUrl(url);

        // An installed package sets the button to state 6; otherwise the button takes the status
        // of the download record, if there is one.
        if (PackageInstallChecker.isPackageInstalled(panel.mHostActivity, panel.getWebViewConfiguration().packageName)) {
            panel.getBottomLayout().downloadButton.updateState(6, true);
        } else {
            final AdAppDownloadBean bean = AdAppDownloadUtil.getDownloadBean(downloadBean);
            if (bean != null) {
                panel.getBottomLayout().downloadButton.updateState(bean.getStatus(), true);
            }
        }
    }

    /**
     * Both process paths work the same way. The create branch builds a callback, registers it on
     * downloadBean, and then builds the click listener. The move branch re-registers the existing
     * callback from the old record onto downloadBean. Any other case does nothing. downloadBean
     * must be set before the create branch, because its log line reads the record's URL.
     */
    private void registerCallback(final AdAppDownloadExBean bean, final String url) {
        if (AdAppDownloadUtil.isMainProcess()) {
            if ((downloadCallback == null || clickListener == null)) {
                downloadCallback = new Callback<AdAppDownloadBean>() {
                    @Override
                    public void onSuccess(final AdAppDownloadBean bean) {
                        LogUtils2.verbose(TAG, "download url" + url + ", current progress----->" + bean.getProgress());
                        if (panel != null && panel.getBottomLayout() != null) {
                            // Posting to the button runs updateDownloadState on the button's UI
                            // thread, whatever thread delivered the progress.
                            panel.getBottomLayout().downloadButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils2.verbose(TAG, "current progess----->" + bean.getProgress());
                                    WebDependent.this.updateDownloadState(bean);
                                }
                            });
                        }

                    }
                };
                LogUtils2.debug(TAG, "registerCallback: callback: " + downloadCallback.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl());

                AdAppDownloadUtil.registerCallback(downloadBean, downloadCallback);
            } else if (!isDownloadConfigured() && bean != null && url != null && !url.equals(bean.getDownloadUrl())) {
                AdAppDownloadUtil.unregisterCallback(bean, downloadCallback);
                AdAppDownloadUtil.registerCallback(downloadBean, downloadCallback);
                clickListener = new BottomClickListener(panel, url);
                panel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
                return;
            } else {
                return;
            }
        } else {
            if ((legacyCallback == null || clickListener == null)) {
                legacyCallback = new AdAppDownloadCallback.DownloadCallback() {
                    @Override
                    public void callback(final AdAppDownloadBean bean) {
                        LogUtils2.verbose(TAG, "download url" + url + ", current progress----->" + bean.getProgress());
                        if (panel != null && panel.getBottomLayout() != null) {
                            panel.getBottomLayout().downloadButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils2.verbose(TAG, "current progess----->" + bean.getProgress());
                                    WebDependent.this.updateDownloadState(bean);
                                }
                            });
                        }

                    }
                };
                LogUtils2.debug(TAG, "registerCallback: callback: " + legacyCallback.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl());

                AdAppDownloadUtil.registerNewCallback(downloadBean, legacyCallback);
            } else if (!isDownloadConfigured() && bean != null && url != null && !url.equals(bean.getDownloadUrl())) {

                AdAppDownloadUtil.unregisterNewCallback(bean, legacyCallback);
                AdAppDownloadUtil.registerNewCallback(downloadBean, legacyCallback);
                clickListener = new BottomClickListener(panel, url);
                panel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
                return;
            } else {
                return;
            }
        }

        // Reached only from the two create branches, so a newly built callback always gets a new
        // click listener for the same URL.
        clickListener = new BottomClickListener(panel, url);
        panel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
    }

    /**
     * 判断url是否改变
     */
    private boolean isUrlChanged(String trueUrl, String url) {
        // An empty trueUrl always counts as unchanged. trueUrl "x" with url "y" returns true, and
        // "x" with "x" returns false.
        if (StringUtils.isEmpty(trueUrl)) {
            return false;
        }
        return !trueUrl.equals(url);
    }

    /**
     * Off a mobile network, or when mobile data is already allowed, the download resumes at once.
     * Otherwise a dialog asks first, and the user's choice is saved and synced to the host
     * process.
     */
    private void showMobileDialog(final String url, boolean isGprsDownload, final String rseat, final Activity activity) {

        if (url == null) {
            return;
        }

        if (NetWorkTypeUtils.isMobileNetwork(activity)) {
            if (QyContext.isAllowMobile()) {
                LogUtils2.fatal(TAG, "mobileHint: isMobileNetwork");
                AdAppDownloadUtil.resumeDownload(downloadBean, MODULE_WEBVIEW, activity);
            } else {
                String message = activity.getString(R.string.app_download_mobile_dialog_message);
                if (!isGprsDownload) {
                    AdAppDownloadBean bean = AdAppDownloadUtil.getDownloadBean(downloadBean);
                    if (bean != null) {
                        // Sizes are shown in whole megabytes: 52428800 bytes divided by 1024 twice
                        // is 50, which gives a text like "(12M/50M)".
                        int total = (int) (bean.getTotalSize() / 1024L / 1024L);
                        int complete = (int) (bean.getCompleteSize() / 1024L / 1024L);
                        message = message + "(" + complete + "M/" + total + "M)";
                    }
                }

                // The dialog is shown only while the panel's host activity is not finishing, but
                // it is built on the activity argument. The "21" pingback records that it was
                // shown.
                if (panel.mHostActivity != null && panel.mHostActivity.isFinishing() == false) {
                    new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(activity)
                            .setTitle(R.string.app_download_mobile_dialog_title)
                            .setMessage(message)
                            .setPositiveButton(R.string.app_download_mobile_dialog_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendDeliverEvent("20", rseat, "ad_outwifi_yes", activity);
                                    QyContext.setAllowMobile(true);
                                    syncAllowMobile();
                                    AdAppDownloadUtil.resumeDownload(downloadBean, MODULE_WEBVIEW, activity);
                                }
                            }).setNegativeButton(R.string.app_download_mobile_dialog_concel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendDeliverEvent("20", rseat, "ad_outwifi_no", activity);
                            QyContext.setAllowMobile(false);
                            syncAllowMobile();
                        }
                    }).create().show();
                    sendDeliverEvent("21", rseat, "ad_outwifi_reminder", activity);
                }
            }
        } else {
            AdAppDownloadUtil.resumeDownload(downloadBean, MODULE_WEBVIEW, activity);
        }
    }

    /**
     * Returns false when the interval is empty, "0", not a number, or has not yet passed since the
     * last recorded reminder. With an interval of "3" and a reminder one day ago, the result is
     * false.
     */
    private boolean shouldRemindDownload(Activity activity) {
        String timeInterval = WebDelegateRegistry.getInstance().getDownloadRemindInterval(activity);
        if (!StringUtils.isEmpty(timeInterval) && !timeInterval.equals("0")) {
            int interval = 0;
            try {
                interval = (int) Long.parseLong(timeInterval);
            } catch (NumberFormatException e) {
                return false;
            }
            if (WebViewTimeUtils.isCurrentTimeWithinDays(activity, interval)) {
                LogUtils2.verbose(TAG, "获取到的时间间隔" + interval + ", 从上次提醒至现在，小于这个间隔");
                return false;
            } else {
                return true;
            }
        } else {
            LogUtils2.verbose(TAG, "未获取到有效的下载时间间隔");
            return false;
        }
    }

    /**
     * Sends the current allow-mobile flag to the host process module under the "allow_mobile" key.
     */
    private void syncAllowMobile() {
        PluginExBean exBean = new PluginExBean(40972);
        exBean.setPackageName("android.app.fw");
        exBean.getBundle().putBoolean("allow_mobile", QyContext.isAllowMobile());
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(exBean);
    }

    /**
     * Needs the button to have a URL, which updateDownloadUrl sets. The status is applied first;
     * an installed package then overrides it with state 6.
     */
    private void updateDownloadState(final AdAppDownloadBean bean) {
        if (panel == null || panel.getBottomLayout() == null || panel.getBottomLayout().downloadButton == null
                || panel.getBottomLayout().downloadButton.getUrl() == null || bean == null) {
            return;
        }
        LogUtils2.verbose("QYWebDependentDev", bean.getStatus() + "progress:" + bean.getProgress());
        int status = bean.getStatus();
        LogUtils2.verbose(TAG, "current status" + bean.getStatus() + " ,current progress:" + bean.getProgress());
        panel.getBottomLayout().downloadButton.updateState(status, true);

        // A pause for leaving Wi-Fi schedules the mobile-data dialog 10 ms later on the main
        // looper.
        if (bean.getPauseReason().equals("network_no_wifi_stop")) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMobileDialog(bean.getDownloadUrl(), false, MODULE_WEBVIEW, panel.mHostActivity);
                }
            }, 10);
        }
        // Progress is set only for statuses 1 and 0.
        if (status == 1 || status == 0) {
            panel.getBottomLayout().downloadButton.setProgress(bean.getProgress());
        }
        if (PackageInstallChecker.isPackageInstalled(panel.mHostActivity, panel.getWebViewConfiguration().packageName)) {
            panel.getBottomLayout().downloadButton.updateState(6, true);
        }
        // The apk name is filled in once, from the record's package name, if the button has none
        // yet.
        if (StringUtils.isEmpty(panel.getBottomLayout().downloadButton.getApkName()) && !StringUtils.isEmpty(bean.getPackageName())) {
            panel.getBottomLayout().downloadButton.setApkName(bean.getPackageName());
        }
        // With refreshOnRetry set, a return to status -2 runs flushBottomButton, whose -2 case
        // starts the download again.
        if (status == -2 && downloadBean != null && !StringUtils.isEmpty(downloadBean.getDownloadUrl()) && panel.getWebViewConfiguration().refreshOnRetry) {
            flushBottomButton();
        }
    }

    /**
     * Wires the callback first, even when no dialog follows. If the ad info forbids apk downloads,
     * it returns without downloading. Ad info with a needDialog value other than 1, or confirmMode
     * 1, skips the dialog and starts the download at once. Without ad info, the dialog is shown
     * unless confirmMode is 1.
     */
    private void confirmDownload(final AdAppDownloadExBean bean, final String url, final String trueUrl, final String downloadUrl) {
        if (panel == null || panel.mHostActivity == null || panel.mHostActivity.isFinishing()) {
            LogUtils2.debug(TAG, "webviewCorePanel == null || webviewCorePanel.mHostActivity == null"
                    + "|| webviewCorePanel.mHostActivity.isFinishing()");
            return;
        }
        ensureCallbackRegistered(bean, downloadUrl);
        String name = getAppName(url, panel.getWebViewConfiguration().appName);
        if (StringUtils.isEmpty(name)) {
            name = "本应用";
        }

        boolean needConfirm = true;
        if (downloadHelper != null && downloadHelper.getAdInfo() != null) {
            if (downloadHelper.getAdInfo().isCanDownloadApk()) {
                needConfirm = true;
            } else {
                needConfirm = false;
            }
        }
        if (!needConfirm) {
            return;
        }
        if (panel.mHostActivity == null || panel.mHostActivity.isFinishing()) {
            return;
        } else if (downloadHelper != null && downloadHelper.getAdInfo() != null) {
            if (downloadHelper.getAdInfo().getNeedDialog() == 1) {
                needConfirm = true;
            } else {
                needConfirm = false;
            }
        }
        if (needConfirm && panel.getWebViewConfiguration().confirmMode != 1) {
            String message = "确定要下载" + name + "吗？";
            // A non-empty download dialog title from the ad info replaces the default message.
            if (downloadHelper != null && downloadHelper.getAdInfo() != null) {
                String tempMessage = downloadHelper.getAdInfo().getDownloadDialogTitle();
                if (StringUtils.isNotEmpty(tempMessage)) {
                    message = tempMessage;
                }
            }
            new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(panel.mHostActivity).setTitle("下载提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (panel == null) {
                        dialog.dismiss();
                        return;
                    }
                    startDownload(bean, trueUrl, downloadUrl);

                    dialog.dismiss();
                }
            }).setNegativeButton(org.velreren.webview.R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (panel == null) {
                        return;
                    }
                    // Cancelling still shows the layout and rewires the button, so the user can
                    // start the download later from the bottom button.
                    if (isBottomLayoutVisible(panel.getWebViewConfiguration())) {
                        panel.getBottomLayout().setVisibility(View.VISIBLE);
                        panel.getBottomLayout().extraView.setVisibility(View.VISIBLE);
                    }
                    updateDownloadUrl(downloadUrl);
                    registerCallback(bean, downloadUrl);
                }
            }).show();
        } else {
            startDownload(bean, trueUrl, downloadUrl);
        }
    }

    /**
     * Rewires the button to downloadUrl before looking at its state, so the state 6 check sees the
     * state set for this URL.
     */
    private void startDownload(final AdAppDownloadExBean bean, final String trueUrl, final String downloadUrl) {
        updateDownloadUrl(downloadUrl);
        registerCallback(bean, downloadUrl);
        if (panel.getBottomLayout() != null && panel.getBottomLayout().downloadButton != null) {
            if (isBottomLayoutVisible(panel.getWebViewConfiguration())) {
                panel.getBottomLayout().setVisibility(View.VISIBLE);
                panel.getBottomLayout().extraView.setVisibility(View.VISIBLE);
            }
        }
        if (panel.getBottomLayout() != null && panel.getBottomLayout().downloadButton.getState() == 6
                && isBottomLayoutVisible(panel.getWebViewConfiguration()) && !isUrlChanged(trueUrl, downloadUrl)) {
            Toasts.showShortTextToast(QyContext.getAppContext(), "应用已安装，可直接打开");
        } else {
            AdAppDownloadUtil.startDownload(panel.getWebViewConfiguration().downloadKey, buildGame(panel, downloadUrl), MODULE_WEBVIEW, panel.mHostActivity);
            String localUrl = panel.getCurrentPagerUrl();
            HostCacheEntry r = WebDelegateRegistry.getInstance().getCoreInfo(localUrl);
            if (r != null) {
                // Records the stored downloadUrl field, not the parameter; for callers that set
                // the field first, the two are the same.
                r.downloadUrl = WebDependent.this.downloadUrl;
                r.trace += ",download";
            }
        }
    }

    /**
     * Shows the store popup only in state -2, with a non-empty storeUrl, a non-zero reminderTime
     * and an expired interval. If building the inner panel fails, nothing is shown.
     */
    private void showStorePopup(QYWebviewCorePanel panel) {
        if (panel.getBottomLayout().downloadButton.getState() != -2
                || StringUtils.isEmpty(storeUrl)
                || reminderTime == 0
                || !WebViewTimeUtils.isAnimationIntervalExpired(panel.mHostActivity, reminderTime)) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(panel.mHostActivity);
        View popWindowAlertWebView = layoutInflater.inflate(R.layout.popwindow_alert, null);
        final Context themeWrapper = new ContextThemeWrapper(
                panel.mHostActivity, R.style.PopWindowAlertDialog);
        final AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
        builder.setView(popWindowAlertWebView);

        FrameLayout kpPlayerVerticalDialogContainer = popWindowAlertWebView
                .findViewById(R.id.webviewContainer);
        try {
            storePanel = new QYWebviewCorePanel(panel);
            storePanel.getWebview().setBackgroundResource(R.drawable.store_popup_bg);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
            return;
        }
        // The popup's panel gets a new configuration that carries only the source panel's
        // adExtrasInfo.
        CommonWebViewConfiguration configuration = new CommonWebViewConfiguration.Builder().setAdExtrasInfo(panel.getWebViewConfiguration().adExtrasInfo).build();
        storePanel.setWebViewConfiguration(configuration);
        LogUtils2.verbose(TAG, "mInnerAnimationcorePanel.mAdExtrasInfo ", storePanel.getWebViewConfiguration().adExtrasInfo);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        kpPlayerVerticalDialogContainer.addView(storePanel, params);
        ImageView tem = (ImageView) popWindowAlertWebView
                .findViewById(R.id.image_close_view);
        tem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils2.verbose(TAG, "innercorePanel close  ");
                if (storePanel.getStoreAlertDialog() != null) {
                    storePanel.getStoreAlertDialog().dismiss();
                }
            }
        });
        storePanel.loadUrl(storeUrl);
        AlertDialog alertDialog;
        alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Recording the time restarts the interval, so the popup does not open again until it
        // expires.
        WebViewTimeUtils.recordAnimationTime(panel.mHostActivity);
        // Set after show(), when the dialog has a window; it makes the popup's frame transparent.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Giving the dialog to storePanel lets the close button reach it through
        // getStoreAlertDialog.
        storePanel.setStoreAlertDialog(alertDialog);
    }

    /**
     * Calls registerCallback when its create branch or its move branch would apply. A missing
     * downloadBean also triggers the call.
     */
    private void ensureCallbackRegistered(AdAppDownloadExBean bean, String url) {
        if ((downloadCallback == null || clickListener == null || downloadBean == null) || (!isDownloadConfigured() && bean != null && url != null && !url.equals(bean.getDownloadUrl()))) {
            LogUtils2.debug(TAG, "checkCallbackAndLintener()first intrance,init");
            registerCallback(bean, url);
        }
    }

    /**
     * While the registry's session flag is set, the layout is hidden whatever the configuration
     * says; onDestroy clears that flag. The configuration must not be null.
     */
    private boolean isBottomLayoutVisible(CommonWebViewConfiguration configuration) {
        if(WebDelegateRegistry.getInstance().isSessionFlag()){
            return false;
        }else{
            return configuration.bottomLayoutEnabled;
        }
    }

    /**
     * 处理云游戏页面的物理返回逻辑
     */
    public void handleCloudGameBack(long mTopMargin,String mTopMarginText,long mBackClickMode){
        if(panel==null){
            return;
        }
        // In mode 1, the text view is hidden when the package is installed or the onEnter snapshot
        // has status 2 or 6; otherwise the tips popup is shown. Every other mode shows the popup.
        if (mBackClickMode == 1) {
            LogUtils2.verbose(TAG, "(mWebviewCorePanel.getCloudGameWebViewBack() == 1");
            if (PackageInstallChecker.isPackageInstalled(panel.mHostActivity, panel.getWebViewConfiguration().packageName) || (statusBean != null && statusBean.getStatus() == 2) || (statusBean != null && statusBean.getStatus() == 6)) {
                if (panel.bottomLayout != null) {
                    if (panel.bottomLayout.webTextView != null) {
                        panel.bottomLayout.webTextView.setVisibility(View.GONE);
                        LogUtils2.verbose(TAG, "  mWebviewCorePanel.bottomLayout.webTextView.setVisibility(View.GONE);");
                    }
                }
            } else {
                panel.showTipsPopwindow(mTopMargin, mTopMarginText);
            }
        } else {
            LogUtils2.verbose(TAG, "(mWebviewCorePanel.getCloudGameWebViewBack() != 1");
            panel.showTipsPopwindow(mTopMargin, mTopMarginText);
        }
    }

}
