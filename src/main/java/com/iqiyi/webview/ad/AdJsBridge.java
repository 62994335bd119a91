/*
 * Registers the ad-related JavaScript bridge actions with the shared QYWebviewCoreBridgerAgent,
 * each as an anonymous Callback keyed by a name from JsBridgeActions. Nothing is registered until
 * registerJsHandlers is called. Each handler reads its arguments from the page's JSON object and
 * then acts on the panel, its CommonWebViewConfiguration, a dialog or an app-wide helper. Some
 * handlers answer the page through the WebviewCoreCallback, in one case wrapped by buildResponse,
 * and the rest only cause side effects. Values set here outlive a single call through StringCache,
 * the panel's configuration and the singleton registries and helpers.
 */
package com.iqiyi.webview.ad;

import android.app.Activity;
import android.content.DialogInterface;

import com.iqiyi.webcontainer.cons.JsBridgeActions;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.utils.FeedBackClickCallback;
import com.iqiyi.webcontainer.utils.FeedBackClickCallbackHelper;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebviewCoreCallback;
import com.iqiyi.webview.appdownload.StringCache;
import com.iqiyi.webview.appdownload.WebDownloadBusinessUtil;
import com.iqiyi.webview.biz.ad.view.CommonAlertDialog;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJsBridge
{
    private static final String TAG = "AdJsBridge";

    /**
     * Goes in the "result" field built by buildResponse; only the set-track-data handler uses
     * these two codes.
     */
    private static final int CODE_FAILURE = 0;
    private static final int CODE_SUCCESS = 1;

    /**
     * Keys and values are passed as two lists in matching order, so buildResponse(new
     * JSONObject(), CODE_SUCCESS) pairs "data" with an empty object and "result" with 1.
     */
    private static JSONObject buildResponse(JSONObject data, int result) {
        return JsonUtils.zipToJson(Arrays.asList("data", "result"), Arrays.asList(data, result));
    }

    /**
     * Registers eleven handlers in one pass; each registration creates a new callback instance.
     */
    public static void registerJsHandlers() {
        // Set-app-name action: caches the page's appName under its url in StringCache.entries and
        // sends no reply.
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getSetAppNameAction(), new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject jsonObject, WebviewCoreCallback callback) {
                if (jsonObject != null) {
                    String appName = jsonObject.optString("appName");
                    String urlKey = jsonObject.optString("url");
                    // optString gives "" for a missing key, so a call lacking either field leaves
                    // the cache unchanged.
                    if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(urlKey)) {
                        StringCache.entries.put(urlKey, appName);
                    }
                }
            }
        });

        // Get-ad-extras action: replies with the panel's adExtrasInfo and h5FeedbackInfo; without
        // a panel or configuration the page gets no reply.
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getGetAdextrasInfoAction(), new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject jsonObject, WebviewCoreCallback callback) {
                LogUtils2.verbose(TAG, " invoke : JSBRIDGE_GET_ADEXTRASINFO");
                if (panel == null || panel.getWebViewConfiguration() == null) {
                    return;
                }

                String adExtrasInfo;
                // Null is replaced with "" because JSONObject.put with a null value removes the
                // key instead of storing it, and the page would then not see adExtrasInfo at all.
                adExtrasInfo = panel.getWebViewConfiguration().adExtrasInfo == null ? "" : panel.getWebViewConfiguration().adExtrasInfo;
                JSONObject result = new JSONObject();
                try {
                    result.put("adExtrasInfo", adExtrasInfo);
                    result.put("h5FeedbackInfo", panel.getH5FeedbackInfo());
                    callback.invoke(result, true);
                } catch (JSONException e) {
                    LogUtils2.error(TAG, e);
                }
            }
        });

        // Flush-download-status action: builds a fresh WebDownloadBusinessUtil from the page's
        // arguments and callback, registers it for the current status, lets it handle the button
        // click, then hands it to the panel's WebDependent through setDisplay.
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getFlushDownloadStatusAction(), new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity,
                               QYWebviewCorePanel panel,
                               JSONObject jsonObject,
                               WebviewCoreCallback callback) {
                String appDownloadUrl = "";
                String url = "";
                String tunnelData = "";
                String appName = "";
                String appImageUrl = "";
                String appPackageName = "";
                // Defaults used when the page sends no JSON: status 0 and isStimulateVideo 1.
                int currentStatus = 0;
                int isStimulateVideo = 1;
                if (jsonObject != null) {
                    appDownloadUrl = jsonObject.optString("appDownloadUrl", "");
                    url = jsonObject.optString("url", "");
                    tunnelData = jsonObject.optString("tunnelData", "");
                    appName = jsonObject.optString("appName", "");
                    appImageUrl = jsonObject.optString("appImageUrl", "");
                    appPackageName = jsonObject.optString("appPackageName", "");
                    currentStatus = jsonObject.optInt("currentStatus", 0);
                    isStimulateVideo = jsonObject.optInt("isStimulateVideo", 1);
                }
                WebDownloadBusinessUtil webDownloadBusinessUtil = new WebDownloadBusinessUtil();
                // The empty third argument is passed as is; the page's callback is handed to the
                // helper so it can answer the page later.
                webDownloadBusinessUtil.init(activity, url, "", appDownloadUrl, tunnelData, appImageUrl, appName, appPackageName, callback);
                webDownloadBusinessUtil.registerCallback(currentStatus);
                webDownloadBusinessUtil.handleButtonClick(currentStatus, panel.webDependent);
                // The click is reported only when currentStatus is not 100 and isStimulateVideo is
                // 1; with no JSON the defaults 0 and 1 make it fire.
                if (currentStatus != 100 && isStimulateVideo == 1) {
                    WebClickBtnCallbackHelper.getInstance().notifyClick();
                }
                panel.webDependent.setDisplay(webDownloadBusinessUtil);
            }
        });

        // Show-tips action: shows an alert with a fixed title, the page's message, its highlight
        // text drawn in #EA2D2D and one button that only dismisses; missing fields become empty
        // strings and no reply is sent.
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getShowTipsAction(), new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject jsonObject, WebviewCoreCallback callback) {
                String message = "";
                String highLight = "";
                if (jsonObject != null) {
                    message = jsonObject.optString("message", "");
                    highLight = jsonObject.optString("highlight", "");
                }
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
                CommonAlertDialog dialog = builder.setTitle("提示")
                        .setMessage(message)
                        .setHighlight(highLight, "#EA2D2D")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });

        // Close-dialog action: delegates to the panel's dissmissDialog and logs under the
        // QYWebDependent tag instead of TAG.
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getCloseDialogAction(), new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject jsonObject, WebviewCoreCallback callback) {
                panel.dissmissDialog();
                LogUtils2.verbose("QYWebDependent", "JSBRIDGE_CLOSE_DIALOG   " + panel);
            }
        });

        // Hide-bottom-button action: ignores its arguments and sets the registry's session flag to
        // true.
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getHideBottomBtnAction(), new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject object, WebviewCoreCallback callback) {
                WebDelegateRegistry.getInstance().setSessionFlag(true);
            }
        });

        // Commit action: notifies the feedback observers with TYPE_NONE and sends no reply.
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getOnAdnfcCommitAction(), new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject object, WebviewCoreCallback callback) {
                FeedBackClickCallbackHelper.getInstance().notifyObservers(FeedBackClickCallback.TYPE_NONE);
            }
        });

        // Set-track-data action: copies four fields into the panel's configuration and answers
        // with result 1, or with result 0 when the page sends no JSON.
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getSetTrackDataAction(), new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject jsonObject, WebviewCoreCallback callback) {
                if (jsonObject != null) {
                    String tunnelData = jsonObject.optString("tunnelData", "");
                    String appName = jsonObject.optString("appName", "");
                    String appImageUrl = jsonObject.optString("appImageUrl", "");
                    String appPackageName = jsonObject.optString("appPackageName", "");
                    if (panel != null) {
                        CommonWebViewConfiguration cfg = panel.getWebViewConfiguration();
                        // Missing keys arrive as "", so any earlier value of that field is
                        // overwritten with an empty string.
                        cfg.tunnelData = tunnelData;
                        cfg.appName = appName;
                        cfg.appImageUrl = appImageUrl;
                        cfg.appPackageName = appPackageName;
                        LogUtils2.verbose(TAG, "H5 SET_TRACK_DATA，tunnelData = " + tunnelData, ",appName = " + appName + ",appImageUrl= " + appImageUrl, "appPackageName= ", appPackageName);
                        JSONObject result = buildResponse(new JSONObject(), CODE_SUCCESS);
                        callback.invoke(result, true);
                    }
                } else {
                    JSONObject result = buildResponse(new JSONObject(), CODE_FAILURE);
                    callback.invoke(result, true);
                }
            }
        });

        //H5 方式点击开屏区域，统计
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getSendH5AdClickPingbackAction(), new QYWebviewCoreBridgerAgent.Callback() {
            // Does nothing when no base business delegate is registered, and never replies to the
            // page.
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject jsonObject, WebviewCoreCallback callback) {
                if (WebDelegateRegistry.getInstance().getBaseBusinessDelegate() != null) {
                    WebDelegateRegistry.getInstance().getBaseBusinessDelegate().splashScreenPerformAdClick();
                }
            }
        });

        //隐藏倒计时
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getInteractWithHtmlAction(), new QYWebviewCoreBridgerAgent.Callback() {
            // Same guard as the pingback handler: without a base business delegate the call is
            // dropped silently.
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject jsonObject, WebviewCoreCallback callback) {
                if (WebDelegateRegistry.getInstance().getBaseBusinessDelegate() != null) {
                    WebDelegateRegistry.getInstance().getBaseBusinessDelegate().splashScreenRemoveCountdownMessage();
                }
            }
        });

        // Click-notification action: reports the click without the status and isStimulateVideo
        // checks that gate the same notification in the download handler.
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getClickNotificationAction(), new QYWebviewCoreBridgerAgent.Callback() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject jsonObject, WebviewCoreCallback callback) {

                WebClickBtnCallbackHelper.getInstance().notifyClick();
            }
        });


    }
}
