/*
 * Runs a configurable web page activity. On creation it builds a CommonWebViewConfiguration from
 * one of five intent sources: a ready configuration, a legacy one to convert, a deep-link URI, a
 * plain url extra or a JSON registration string. It then initialises helpers and receivers,
 * applies orientation, immersive styling and a back-layer callback, and sends a page pingback.
 * Flags filled while parsing (immersive, orientation mode, close-button hiding, statistics,
 * pending forward URL) are read later by updateImmersion, initQosMonitor and onResume, so parsing
 * must run first. Local broadcasts for scan and share results are registered in onCreate and
 * removed in onDestroy.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.webcontainer.baseline.QYBaseBusinessDelegate;
import com.iqiyi.webcontainer.cons.JsBridgeState;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.interactive.ContainerClassRegistry;
import com.iqiyi.webcontainer.interactive.InteractiveWebviewCore;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.WebviewCoreRegistry;
import com.iqiyi.webcontainer.utils.IH5CalendarContainer;
import com.iqiyi.webcontainer.utils.WebBackPopListener;
import com.iqiyi.webcontainer.utils.WebViewConfigConverter;
import com.iqiyi.webcontainer.view.CustomNavView;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.qos.PageTypeEnum;
import com.iqiyi.webview.qos.PingbackQosHelper;
import com.iqiyi.webview.qos.QosSession;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.mixui.util.MixUIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.commonwebview.websocket.WebSocketFactory;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.constants.AppSettings;
import org.velreren.context.theme.ThemeManager;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.deliver.exbean.PingbackQosBean;
import org.velreren.video.module.deliver.exbean.PingbackQosLiteBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.webview.R;

/**
 * QYWebContainer 子类
 * 定制WebView的基类，通过configuration定制
 */
@RouterMap(registry = "100_202", value = {"iqiyi://router/common_webview"})
public class CommonWebView extends QYWebContainer implements IHookCallback, IH5CalendarContainer {

    // Intent extra key checked first by parseIntentConfiguration; its value must already be a
    // CommonWebViewConfiguration to be used as is.
    public static final String navigationKey = "_$$_navigation";

    // Intent extra key for a WebViewConfiguration, which is converted through
    // WebViewConfigConverter; it is only consulted when the navigationKey extra is absent or of
    // another type.
    public static final String configurationKey = "CONFIGURATION";

    // Intent extra key holding a bare URL; it builds a minimal configuration only when no
    // configuration extra and no intent data are present.
    public static final String urlKey = "url";

    // Intent extra key holding the JSON registration string parsed in the last branch of
    // parseIntentConfiguration.
    public static final String regKey = "reg_key";

    // Value compared against the immersionType and hideImmersionClosebtn entries of the
    // registration parameters; any other value, including an empty one, turns the flag off.
    public static final String enabledFlag = "1";

    // 外部模块交互的配置实体Configuration
    public CommonWebViewConfiguration configuration;

    // 当前页面是否开启沉浸式
    private boolean immersive = false;

    // Filled only from biz_statistics in the registration branch and passed as the query of the
    // QoS session; it stays null for every other launch path.
    private String bizStatistics;

    // Created lazily once and handed to the web view client, so repeated registration reuses the
    // same callback object.
    private LayerCallback layerCallback;

    // 监听扫码结果广播，以 onActivityResult 的形式回传
    private BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        // Only the scan result action is handled, and it is replayed as onActivityResult with
        // request code 6429 and result -1 (RESULT_OK), so scan results reach the same path as
        // results returned by a started activity.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals("com.velreren.video.scan.result.action")) {
                CommonWebView.this.onActivityResult(6429, -1, intent);
            }
        }
    };

    // 沉浸式下的关闭按钮
    private ImageView closeButton;

    // When non-empty, sendPingback takes the PingbackTool path and passes this value instead of
    // delivering a PingbackQosBean.
    private String vipPagesFvPush;

    // Set by the page through hookBackPressedEvent; while true, the next handleBack goes to
    // CommonWebViewHelper and the flag is cleared, so one hook consumes one back press.
    private boolean backPressedHooked;

    // Last URL passed to forwardToSwan; onResume compares it with pendingUrl so the same URL is
    // not forwarded again on later resumes.
    private String forwardedUrl = null;

    static {

        // Both registries are keyed by the window class name, so every configuration built in this
        // class with "QYWebWndClassImpleAll" resolves to CustomNavView plus
        // InteractiveWebviewCore.
        ContainerClassRegistry.getInstance().register("QYWebWndClassImpleAll", CustomNavView.class);
        WebviewCoreRegistry.getInstance().register("QYWebWndClassImpleAll", InteractiveWebviewCore.class);

        // A second window class name maps a different navigation view onto the same web view core.
        ContainerClassRegistry.getInstance().register("QYWebWndClassImple2CouponCenter", CouponCenterNavView.class);
        WebviewCoreRegistry.getInstance().register("QYWebWndClassImple2CouponCenter", InteractiveWebviewCore.class);
    }

    private void registerBackPopListener() {

        // Reuses an existing callback so repeated calls do not create a new listener each time.
        if (layerCallback == null) {
            layerCallback = new LayerCallback();
        }

        // Without a web view client there is nothing to attach to, and the callback is then only
        // kept in the field.
        if (getWebViewClient() != null) {
            getWebViewClient().setCallback(layerCallback);
        }
    }

    private void applySamsungAndroid4Fix() {

        // Compat mode is enabled only when both conditions hold: the manufacturer string contains
        // the given name, ignoring case, and the API level equals JELLY_BEAN_MR2 exactly.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setCompatMode(true);
            }
        }
    }

    private void forwardToSwan(String url){
        LogUtils2.debug("ForwardSwanHelper-track" , "CommonWebView:forwardToSwan() begin");

        // The decision is delegated to the qypage module; the result is only logged here.
        boolean isToSwan = ModuleManager.getModule("qypage", IQYPageApi.class).isForwardToSwan(this, url);

        LogUtils2.debug("ForwardSwanHelper-track" , "CommonWebView:forwardToSwan() endisToSwan = "+isToSwan);
        // Recorded even when the module declines, so onResume will not retry the same pendingUrl.
        forwardedUrl = url;
    }

    private void notifyDeeplinkStart() {

        QYBaseBusinessDelegate businessDelegate = WebDelegateRegistry.getInstance().getBaseBusinessDelegate();

        if (businessDelegate != null) {

            // Reads pageId from the launching URI, falling back to 5 when the parameter or the URI
            // is missing.
            int pageId = parsePageId(this.getIntent().getData());
            businessDelegate.onCommonWebViewDeeplinkStart(this, pageId);
        }
    }

    // Set from hideImmersionClosebtn=1 in the registration parameters; when true, addCloseButton
    // returns before creating anything.
    private boolean hideImmersionCloseButton = false;

    private void addCloseButton() {

        // No button is created at all, so later null checks on closeButton keep treating it as
        // absent.
        if (hideImmersionCloseButton) {
            return;
        }

        // The button is created and added only once; later calls from updateImmersion on each
        // progress change reuse it instead of stacking new views.
        if ( null == closeButton ) {

            closeButton = new ImageView(getApplicationContext());
            closeButton.setImageDrawable(getResources().getDrawable(R.drawable.dialog_icon_close));
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            closeParams.gravity = Gravity.TOP | Gravity.END;
            closeParams.setMargins(0, UiUtils.dip2px(10.0F), UiUtils.dip2px(10.0F), 0);
            contentLayout.removeView(closeButton);
            // Inserted at index 2, above the immersion image at index 1, so the close icon draws
            // on top of the gradient.
            contentLayout.addView(closeButton, 2, closeParams);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With backToMainPage set, the main page is started without a transition and
                    // this activity is not finished here; otherwise the click only finishes the
                    // activity.
                    if (null != configuration && configuration.backToMainPage) {

                        final QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
                        ActivityRouter.getInstance().start(CommonWebView.this, qyIntent);
                        CommonWebView.this.overridePendingTransition(0, 0);
                    } else {

                        CommonWebView.this.finish();
                    }
                }
            });
        }
    }

    // Holds -1 unless the registration parameters give screenOrientationModel; 0, 1 and 2 become
    // landscape, portrait and sensor, and any other value leaves the orientation string empty.
    private int screenOrientationMode = -1;

    private void applyConfiguration() {

        // Both the configuration and the core panel are required, so a launch that produced no
        // configuration keeps the default orientation and no immersive styling.
        if (null == configuration || null == getCorePanel()) {
            return;
        }

        // Orientation is requested before the immersive views are set up, because changing it can
        // trigger onConfigurationChanged, which toggles the navigation bars again.
        applyScreenOrientation(configuration.screenOrientation);

        updateImmersion();

        // The back-layer callback is attached only when the configuration asks for it.
        if (configuration.enableLayerCallback) {
            registerBackPopListener();
        }
    }

    private ImageView immersionImage;

    // Created once and reused, so repeated updateImmersion calls from progress changes do not
    // duplicate the view.
    private void addImmersionImage() {

        if ( null == immersionImage ) {

            immersionImage = new ImageView(getApplicationContext());

            immersionImage.setBackgroundResource(R.drawable.webview_immersion);

            FrameLayout.LayoutParams immersionParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    UiUtils.dip2px(50.0F)
            );
            immersionParams.gravity = Gravity.TOP;
            contentLayout.removeView(immersionImage);
            // Inserted at index 1 with a 50dp height pinned to the top, acting as a header band
            // behind the close button.
            contentLayout.addView(immersionImage, 1, immersionParams);
        }
    }

    /**
     * URL参数是否要求隐藏标题栏
     */
    private boolean isTitleHidden(QYWebviewCorePanel corePanel) {
        return !(corePanel == null || corePanel.getURL() == null) && (corePanel.getURL().contains("hideNav=1")
                || corePanel.getURL().contains("qyc-title-hide=1"));
    }

    /**
     * 判断当前URL是否为流量购买页
     */
    private void notifyTrafficIfNeeded() {

        // Reads the URL from the live web view, so it is the page currently shown, not necessarily
        // the configured start URL.
        String url = getCurrentUrl();

        if (LogUtils2.isDebugEnabled()) {
            LogUtils2.verbose("CommonWebView", "notifyTrafficIfNeed url: " + url);
        }

        // For the purchase page path the method calls noOp and does nothing more.
        if (!TextUtils.isEmpty(url) && url.contains("/common/flow_select.html?")) {
            noOp();
        }
    }

    private final String logTag = "CommonWebView";

    private int parsePageId(Uri uri) {

        // StringUtils.toInt gets 5 as its fallback, so "?pageId=12" gives 12, while a missing URI
        // gives 5 directly.
        return null != uri ? StringUtils.toInt(uri.getQueryParameter("pageId"), 5) : 5;
    }

    private boolean fromDeeplink = false;

    private WxShareResultReceiver wxShareReceiver;

    // Packs the five arguments into the extras of a ClientExBean with action 173 and sends it to
    // the client module; the module is fetched through the icommunication ModuleManager, not the
    // v2 one imported at the top.
    public static void sendClientExBean(String ftype, String subtype, int startPage, String blockType, String uniqueID) {

        ICommunication module = org.velreren.video.module.icommunication.ModuleManager.getInstance().getClientModule();
        ClientExBean bean = new ClientExBean(173);
        bean.extras = new Bundle();
        bean.extras.putString("ftype", ftype);
        bean.extras.putString("subtype", subtype);
        bean.extras.putInt("start_page", startPage);
        bean.extras.putString("referrer", blockType);
        bean.extras.putString("link_id", uniqueID);
        module.sendDataToModule(bean);
    }

    private void deliverWebviewInvoke(String url, String jumpExtra) {

        // Delivers a lightweight QoS event tagged page "webview", action "invoke", carrying the
        // target URL and the caller's jump extra.
        PingbackQosLiteBean qosLiteBean = new PingbackQosLiteBean();
        qosLiteBean.page = "webview";
        qosLiteBean.action = "invoke";
        qosLiteBean.extra = jumpExtra;
        qosLiteBean.url = url;
        MessageDelivery.getInstance().deliver(this, qosLiteBean);
    }

    private void applyScreenOrientation(final String screenOrientation) {

        // Reads the system auto-rotate setting; a missing setting counts as off because 0 is the
        // default.
        boolean rotateSwitch = (android.provider.Settings.System
                .getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);

        // An empty orientation forces portrait only when auto-rotate is off; with auto-rotate on,
        // the current request is left untouched.
        if (StringUtils.isEmpty(screenOrientation)) {

            if (!rotateSwitch) {
                // Each branch compares with the current request first, so the same orientation is
                // not requested again.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else if (screenOrientation.equals("portrait")) {

            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (screenOrientation.equals("landscape")) {

            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (screenOrientation.equals("sensor")) {

            // "sensor" is honoured only while auto-rotate is on; otherwise the orientation is left
            // as it is, and strings other than the three known ones are ignored.
            if (rotateSwitch && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    public void refreshBackPopInfo() {

        // A fresh listener is built on each call, and its source tag comes from the current popup
        // info, or is empty when there is none.
        WebBackPopListener backListener = new WebBackPopListener(this);
        backListener.setPageName("webview");
        BackPopLayerManager layerManager = BackPopLayerManager.getInstance();
        BackPopupInfo currentInfo = layerManager.getPopupInfo();
        backListener.setSourceTag(null != currentInfo ? currentInfo.sourceId : "");
        layerManager.setEventListener(backListener);
        // Called from onResume, so the back popup can reappear each time the page returns to the
        // foreground after onPause dismissed it.
        layerManager.showIfAllowed(this, BackPopLayerManager.SOURCE_WEBVIEW);
    }

    public void unregisterScanReceiver() {

        if (null != scanResultReceiver) {
            // The receiver object is created with the activity and never cleared, so this runs on
            // every call; it must match the registration in registerScanReceiver.
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(scanResultReceiver);
        }
    }

    public void unregisterWxShareReceiver() {

        // Only a receiver created by registerWxShareReceiver is unregistered; if init never ran,
        // nothing happens.
        if (wxShareReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxShareReceiver);
        }
    }

    @Override
    public void setScrollEnabled(boolean isEnabled) {

        // Does nothing while the web view is not yet available.
        if ( getWebview() != null ) {

            getWebview().setScrollEnable(isEnabled);
        }
    }

    @Override
    protected void finishActivity() {

        // The main page is launched before the normal finish so the user lands there instead of on
        // whatever screen launched this one.
        if (null != configuration && configuration.backToMainPage) {

            final QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
            ActivityRouter.getInstance().start(this, qyIntent);
            this.overridePendingTransition(0, 0);
        }

        super.finishActivity();
    }

    protected void resetBackPopLayer() {
        // Runs from onPause so a visible back popup does not outlive the page being in front.
        BackPopLayerManager.getInstance().dismiss();
    }

    protected void overrideTransitionAnim() {

        // Default slide animations; a non-zero enterAnim or exitAnim in the configuration replaces
        // each one separately, because 0 means not set.
        int animIn = org.velreren.widget.R.anim.slide_in_front_global;
        int animOut = org.velreren.widget.R.anim.slide_out_right_global;

        if ( null != configuration ) {
            if ( 0 != configuration.enterAnim ) {
                animIn = configuration.enterAnim;
            }
            if ( 0 != configuration.exitAnim ) {
                animOut = configuration.exitAnim;
            }
        }
        // Called from finish after super.finish, which is when a pending transition override takes
        // effect for the closing activity.
        this.overridePendingTransition(animIn, animOut);
    }

    public String getCurrentUrl() {
        // Returns null before the web view exists; callers such as sendPingback and
        // notifyTrafficIfNeeded check for that.
        return null != getWebview() ? getWebview().getUrl() : null;
    }

    // The deep-link url parameter kept for onResume, which forwards it when aiAppLaunchTag is "1".
    private String pendingUrl = null;

    // Value of the aiapp deep-link parameter; only "1" triggers forwardToSwan in onResume.
    private String aiAppLaunchTag = null;

    // The branches are tried in priority order and the first match wins. Early returns in the
    // deep-link branch (no url and a non-http scheme) and in the registration branch (empty
    // parameters or url) skip setConfiguration, the QoS monitor and initData. A failed JSON parse,
    // or the labelled break on an empty outer biz_params, still reaches them with configuration
    // left unchanged.
    public void parseIntentConfiguration() {

        Intent intent = getIntent();
        // A null intent clears the configuration, and applyConfiguration later returns early on
        // null.
        if (null == intent) {
            configuration = null;
            LogUtils2.verbose(logTag, "intent is null");
            return;
        }

        // Read before the branch selection, so it affects sendPingback whichever launch path is
        // taken.
        vipPagesFvPush = IntentUtils.getStringExtra(intent, "key_vip_pages_fv_push");

        // to 1：载入新的 configuration
        if (IntentUtils.getSerializableExtra(intent, navigationKey) instanceof CommonWebViewConfiguration) {

            configuration = (CommonWebViewConfiguration) IntentUtils.getSerializableExtra(intent, navigationKey);
            // 携带插件跳转参数时投递打点
            String toPluginJumpExtra = IntentUtils.getStringExtra(intent, "plugin_intent_jump_extra");
            // A plugin jump extra both sends an invoke event and makes closing return to the main
            // page through finishActivity and the close button.
            if (null != toPluginJumpExtra) {
                deliverWebviewInvoke(configuration.url, toPluginJumpExtra);
                configuration.backToMainPage = true;
            }

            LogUtils2.verbose(logTag, "webViewConfiguration: ", configuration.toString());
        }
        // to 2：原始的WebViewConfiguration，需要转换
        else if (IntentUtils.getSerializableExtra(intent, configurationKey) instanceof WebViewConfiguration) {

            // Same handling as the first branch, but the legacy object is converted first, so
            // later fields come from the converter's output.
            configuration = WebViewConfigConverter.convert((WebViewConfiguration) IntentUtils.getSerializableExtra(intent, configurationKey));
            // 携带插件跳转参数时投递打点
            String toPluginJumpExtra = IntentUtils.getStringExtra(intent, "plugin_intent_jump_extra");
            if (null != toPluginJumpExtra) {
                deliverWebviewInvoke(configuration.url, toPluginJumpExtra);
                configuration.backToMainPage = true;
            }
            LogUtils2.verbose(logTag, "webViewConfiguration: ", configuration.toString());
        }
        // to 3：deeplink 模式
        else if (IntentUtils.getData(intent) != null) {

            Uri uri = IntentUtils.getData(intent);
            String url = null,
                    content = null,
                    action = null,
                    fromType = null,
                    pkg = null,
                    ext = null;
            // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs such as
            // "mailto:x"; the catch leaves the remaining locals null and continues to the url
            // check below.
            try {

                url     = uri.getQueryParameter("url");
                fromType  = uri.getQueryParameter("fromType");
                content = uri.getQueryParameter("content");
                action  = uri.getQueryParameter("deeplink");

                // The "deeplink" parameter takes precedence; "action" is only a fallback when it
                // is empty.
                if ( TextUtils.isEmpty(action) ) {
                    action = uri.getQueryParameter("action");
                }
                pkg = uri.getQueryParameter ("package");
                ext = uri.getQueryParameter("sid");

                String to = uri.getQueryParameter("to");
                // Only the literal "0" enables the JS bridge; an absent or other value leaves the
                // bridge state as it was.
                if ("0".equals(to)) {
                    JsBridgeState.setBridgeEnabled(true);
                }
                pendingUrl = url;
                aiAppLaunchTag = uri.getQueryParameter("aiapp");
                LogUtils2.verbose(logTag, "uri=", uri.toString(), "url=", url, "fromType=", fromType,"content=", content, "action=", action, "aiAppLaunchTag="+aiAppLaunchTag);
            } catch (UnsupportedOperationException e) {

                LogUtils2.verbose(logTag, e);
            }

            if (StringUtils.isEmpty(url)) {

                if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {

                    url = uri.toString();
                } else {
                    return;
                }
            }

            // A plain launch needs no complete action/content pair and neither package nor sid;
            // supplying both action and content, a package or a sid selects the third-party branch
            // with back information.
            if ((StringUtils.isEmpty(action) || StringUtils.isEmpty(content)) && StringUtils.isEmpty(pkg) && StringUtils.isEmpty(ext)) {

                // A non-empty fromType marks the launch as third party and sends an invoke event;
                // otherwise the page is only flagged as a deep-link launch.
                if(StringUtils.isEmpty(fromType)){

                    configuration = new CommonWebViewConfiguration.Builder()
                            .setFromDeeplink(true)
                            .setAnimationType(3)
                            .setWndClassName("QYWebWndClassImpleAll")
                            .setLoadUrl(url)
                            .setExternalLaunch(true)
                            .build();
                }else {
                    deliverWebviewInvoke(url, fromType);
                    configuration = new CommonWebViewConfiguration.Builder()
                            .setFromDeeplink(true)
                            .setFromThirdParty(true)
                            .setAnimationType(3)
                            .setWndClassName("QYWebWndClassImpleAll")
                            .setLoadUrl(url)
                            .setExternalLaunch(true)
                            .build();
                }
            } else {

                configuration = new CommonWebViewConfiguration.Builder()
                        .setFromDeeplink(true)
                        .setFromThirdParty(true)
                        .setAnimationType(3)
                        .setWndClassName("QYWebWndClassImpleAll")
                        .setLoadUrl(url)
                        .setExternalLaunch(true)
                        .build();
                // Set only in this branch, where back information is registered with
                // BackPopLayerManager.
                fromDeeplink = true;

                BackPopLayerManager layerManager = BackPopLayerManager.getInstance();
                // Without package and sid, the action and content pair is used for the back popup;
                // otherwise the source package, source id and action are stored separately.
                if( StringUtils.isEmpty(pkg) && StringUtils.isEmpty(ext) ) {

                    layerManager.setBackInfo(action, content);
                } else {

                    layerManager.setSourcePackage(this, pkg);
                    layerManager.setSourceId(this, ext);
                    layerManager.setBackAction(action);
                }
            }

            // Runs for every deep-link launch that got past the url check, including the plain
            // ones, and passes the pageId parsed from the same URI.
            notifyDeeplinkStart();
        }
        // to 4：直接加载url地址
        else if (!StringUtils.isEmpty(IntentUtils.getStringExtra(intent, urlKey))) {

            // Only the URL is set; no deep-link, third-party or orientation flags are added.
            String url = IntentUtils.getStringExtra(intent, urlKey);
            configuration = new CommonWebViewConfiguration.Builder()
                    .setAnimationType(3)
                    .setWndClassName("QYWebWndClassImpleAll")
                    .setLoadUrl(url)
                    .build();
        }
        // to 5：注册制调起
        else if (!StringUtils.isEmpty(IntentUtils.getStringExtra(intent, regKey))) {

            String regConfig = IntentUtils.getStringExtra(intent, regKey);
            parseRegConfig:
            try {

                // The reg_key value is JSON whose biz_params is itself a JSON string, parsed again
                // below; the inner biz_params, or biz_dynamic_params when that is empty, is a
                // "key=value&key=value" string.
                JSONObject jsonObject = new JSONObject(regConfig);
                String configStr = jsonObject.optString("biz_params");
                if (StringUtils.isEmpty(configStr)) {
                    // Leaves the try block and falls through to setConfiguration and initData with
                    // the configuration still unchanged.
                    break parseRegConfig;
                }

                jsonObject = new JSONObject(configStr);
                configStr = jsonObject.optString("biz_params");
                bizStatistics = jsonObject.optString("biz_statistics");

                configStr = TextUtils.isEmpty(configStr) ? jsonObject.optString("biz_dynamic_params") : configStr;
                String firstEntrance = jsonObject.optString("firstEntrance");
                String secondEntrance = jsonObject.optString("secondEntrance");
                String entrancesClass = jsonObject.optString("entrancesClass");
                String adType = jsonObject.optString("adType");

                if (TextUtils.isEmpty(configStr)) {
                    return;
                }
                // E.g. "url=https%3A%2F%2Fh%2Fp&immersionType=1&screenOrientationModel=0" gives a
                // url, immersive true and mode 0, which becomes landscape in the switch below.
                String[] bizParams = configStr.split("&");

                String url = "";
                String screenOrientation = "";
                String rfrID = "";

                for (String temp : bizParams) {

                    // Each substring offset equals the length of its key ("url=" is 4, "_frd=" 5,
                    // "immersionType=" 14, "hideImmersionClosebtn=" 22, "screenOrientationModel="
                    // 23), so the value is read correctly when the key opens the segment; a
                    // repeated key keeps its last value.
                    if (temp.contains("url=")) {
                        url = temp.substring(4, temp.length());
                    }
                    if (temp.contains("_frd=")) {
                        rfrID = temp.substring(5, temp.length());
                    }
                    if (temp.contains("immersionType=")) {
                        immersive = enabledFlag.equals(temp.substring(14, temp.length()));
                    }
                    if (temp.contains("hideImmersionClosebtn=")) {
                        hideImmersionCloseButton = enabledFlag.equals(temp.substring(22, temp.length()));
                    }
                    if (temp.contains("screenOrientationModel=")) {
                        // An unparsable value keeps -1, which selects no orientation.
                        screenOrientationMode = NumberUtils.parseInt(temp.substring(23, temp.length()), -1);
                    }
                }

                if (TextUtils.isEmpty(url)) {
                    return;
                }

                String biz_extend_params = jsonObject.optString("biz_extend_params");

                if (!StringUtils.isEmpty(biz_extend_params) && biz_extend_params.contains("to=")) {

                    // Looks at the single character after the first "to="; e.g. "a=1&to=0" has the
                    // index 4, so the length 8 ≥ 8 passes and substring(7, 8) is "0", which
                    // enables the bridge.
                    int toFlagIndex = biz_extend_params.indexOf("to=");
                    if (biz_extend_params.length() >= toFlagIndex + 4
                            && "0".equals(biz_extend_params.substring(toFlagIndex + 3, toFlagIndex + 4))) {
                        JsBridgeState.setBridgeEnabled(true);
                    }
                }

                switch (screenOrientationMode) {
                    case 0:
                        screenOrientation = "landscape";
                        break;
                    case 1:
                        screenOrientation = "portrait";
                        break;
                    case 2:
                        screenOrientation = "sensor";
                        break;
                    default:
                        break;
                }

                try {
                    // The url is sent percent-encoded inside the parameter string, so it is
                    // decoded once here before loading.
                    url = URLDecoder.decode(url, "UTF-8");

                    CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder()
                            .setAnimationType(3)
                            .setWndClassName("QYWebWndClassImpleAll")
                            .setFirstEntrance(firstEntrance)
                            .setSecondEntrance(secondEntrance)
                            .setEntrancesClass(entrancesClass)
                            .setAdType(adType)
                            .setLoadUrl(url);
                    // Leaving the orientation unset keeps the configuration default, which
                    // applyScreenOrientation treats as "portrait unless auto-rotate is on".
                    if (!StringUtils.isEmpty(screenOrientation)) {
                        builder.setScreenOrientation(screenOrientation);
                    }
                    // configStr is non-empty at this point, because empty values returned earlier,
                    // so the raw parameter string is always kept in the configuration.
                    if (!StringUtils.isEmpty(configStr)) {
                        builder.setBizParams(configStr);
                    }

                    configuration = builder.build();
                } catch (UnsupportedEncodingException e) {
                    LogUtils2.verbose(logTag, e);
                }
            } catch (JSONException e) {

                LogUtils2.verbose(logTag, "注册制调起webView失败，" + e.getMessage());
            }
        }
        // to 6：未知路由线，置空处理
        else {

            configuration = null;
            LogUtils2.verbose(logTag, "webViewConfiguration is wrong");
        }

        // The configuration is handed to the container even when null, so the superclass sees the
        // same state this class keeps.
        setConfiguration(configuration);

        // Qos监测
        if (null != configuration) {
            // A session is created only when the configured URL is non-empty, and at most once per
            // activity.
            initQosMonitor(configuration.url);
        }

        // Runs after setConfiguration because it depends on the configuration just applied.
        initData();
    }

    @Override
    public void checkPermissions(int requestCode, String[] permissions, IPermissionsCallBack callback) {

        // Only one callback is held; a second request before the result arrives replaces the
        // first, which is then never called.
        permissionsCallBack = callback;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    private IPermissionsCallBack permissionsCallBack;

    public QosSession getQosMonitor() {
        return qosMonitor;
    }

    private QosSession qosMonitor;

    @Override
    public void finish() {

        super.finish();
        overrideTransitionAnim();
    }

    @Override
    public void hookBackPressedEvent(boolean isHooked) {
        // Set and cleared by the page; handleBack also clears it after dispatching one hooked
        // press.
        backPressedHooked = isHooked;
    }

    public void reinitIfNeeded() {
        // Logs the helper state before and after, so a re-initialisation shows as false then true.
        LogUtils2.fatal(logTag, "" + CommonWebViewHelper.isInitialized());
        // The helper is initialised at most once, checked each time the activity is created.
        if (!CommonWebViewHelper.isInitialized()) {
            CommonWebViewHelper.getInstance().init();
        }
        LogUtils2.fatal(logTag, CommonWebViewHelper.isInitialized() + "");
    }

    @SuppressLint("WrongConstant")
    public void init() {
        reinitIfNeeded();
        // Creates a new receiver on each call; onDestroy unregisters only the latest one.
        registerWxShareReceiver();
    }

    public boolean isVideoUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Matches a host containing the fixed domain anywhere in it, via lastIndexOf.
            if (null != uri && null != uri.getHost() && uri.getHost().lastIndexOf("iqiyi.com") != -1) {
                // A link carrying uid, shareId and shareType together is treated as a share link,
                // not a video.
                if (null != uri.getQueryParameterNames() && uri.getQueryParameterNames().contains("uid") && uri.getQueryParameterNames().contains("shareId") && uri.getQueryParameterNames().contains("shareType")) {
                    return false;
                } else if (null == uri.getPath() || (!uri.getPath().startsWith("/v_") && !uri.getPath().startsWith("/w_") && !uri.getPath().startsWith("/V_") && !uri.getPath().startsWith("/W_"))) {
                    return false;
                } else {
                    // A matching video page is rejected only when access is exactly "0"; a missing
                    // access parameter counts as a video.
                    return !"0".equals(uri.getQueryParameter("access"));
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void closeWithoutBackHook() {
        // Calls the superclass directly so a back hook set by the page is bypassed and the flag
        // stays as it was.
        super.handleBack(Boolean.FALSE);
    }

    public void registerScanReceiver() {

        // Registered with the application context's manager; unregisterScanReceiver uses the same
        // one, so both calls must stay paired.
        if (null != scanResultReceiver) {

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velreren.video.scan.result.action");
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(scanResultReceiver, filter);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Also reached by scan broadcasts, which scanResultReceiver forwards here with request
        // code 6429.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        LogUtils2.verbose("CommonWebView", "=====<<<  onConfigurationChanged  >>>=====");

        int ori = newConfig.orientation;//获取屏幕方向
        // Landscape hides both navigation bars and goes full screen, except when
        // MixUIUtils.isQiyiHdApp reports true.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏 隐藏导航栏并全屏

            LogUtils2.verbose("CommonWebView", "现在是横屏1");
            if (!MixUIUtils.isQiyiHdApp(this)) {
                if (null != getNavigation()) {
                    getNavigation().setVisibility(View.GONE);
                }
                if (null != getCustomNavigationBar()) {
                    getCustomNavigationBar().setVisibility(View.GONE);
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏 显示状态栏

            LogUtils2.verbose("CommonWebView", "现在是竖屏1");
            // In portrait the bars come back only when the URL does not ask for a hidden title, so
            // pages with hideNav=1 stay without a title bar after rotation.
            if ( null != getNavigation() && !isTitleHidden(getCorePanel()) ) {
                getNavigation().setVisibility(View.VISIBLE);
            }
            if ( null != getCustomNavigationBar() && !isTitleHidden(getCorePanel()) ) {
                getCustomNavigationBar().setVisibility(View.VISIBLE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come first: init, applyConfiguration and sendPingback all read the state that
        // parsing fills in.
        parseIntentConfiguration();

        init();

        // Runs after init so that helpers and receivers exist before orientation, immersion and
        // the back-layer callback are applied.
        applyConfiguration();

        // At this point the web view may not have loaded a URL yet, so the test-mode page check in
        // sendPingback may see null.
        sendPingback();

        registerScanReceiver();

        LogUtils2.fatal("DEBUGCommonWebView", "CommonWebView");

        ThemeManager.applyTheme(this);
    }

    @Override
    protected void onDestroy() {

        LogUtils2.debug(logTag, "onDestroy begin");
        // Receivers are removed before super.onDestroy tears down the container.
        unregisterWxShareReceiver();
        unregisterScanReceiver();
        notifyTrafficIfNeeded();
        super.onDestroy();
        LogUtils2.debug(logTag, "onDestroy end");
    }

    @Override
    public void onProgressChange(QYWebviewCorePanel view, int progress) {
        super.onProgressChange(view, progress);

        // Immersion is re-evaluated on each progress change, because whether the page can go back,
        // and so which style applies, changes as pages load.
        updateImmersion();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with refreshBackPopInfo in onResume.
        resetBackPopLayer();

        LogUtils2.debug(logTag, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Nothing is forwarded unless checkPermissions stored a callback, and in that case the
        // single delegate is not notified either.
        if (permissionsCallBack == null) {
            return;
        }
        permissionsCallBack.onRequestPermissionsResult(permissions, grantResults, requestCode);
        // Cleared after one use, so a later result without a new request is ignored.
        permissionsCallBack = null;

        if (WebDelegateRegistry.getInstance().singleDelegate != null) {
            WebDelegateRegistry.getInstance().getSingleDelegate().permissionsResultCallback(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshBackPopInfo();
        // Forwarding needs aiapp "1" and a pendingUrl different from the last forwarded one, so it
        // happens once per URL even across many resumes.
        final boolean toSwan = ("1".equals(aiAppLaunchTag)) && !StringUtils.equals(pendingUrl, forwardedUrl);
        LogUtils2.debug(logTag, "onResume");

        if(toSwan){
            forwardToSwan(pendingUrl);
        }
    }

    class WxShareResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // -1 is the default for a missing extra and means no result; any other value is passed
            // to the page.
            int wxShareResult = IntentUtils.getIntExtra(intent, "wx_share_res", -1);
            LogUtils2.verbose(logTag, "WXShareResultReceiver:", wxShareResult);
            if (wxShareResult != -1) {
                // E.g. a result of 0 becomes "javascript:jsBridgeInterface('status:share',0)",
                // loaded past the URL filter so the page script receives the share status.
                String url = "javascript:jsBridgeInterface('status:share'," + wxShareResult + ")";
                if (getWebview() != null) {
                    getCorePanel().loadUrlWithOutFilter(url);
                }
            }
        }
    }

    public void registerWxShareReceiver() {

        // Overwrites any earlier receiver reference, so calling this twice leaves the first
        // receiver registered with no way to remove it.
        wxShareReceiver = new WxShareResultReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.iqiyi.action.ACTION_WEIXIN_SHARE_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxShareReceiver, filter);
    }

    public void sendPingback() {

        // In test mode, the login-protocol and privacy pages send no pingback; outside test mode
        // every page does.
        if (AppSettings.isTestMode()) {
            String url = getCurrentUrl();
            if (url != null && (url.contains("loginProtocol.html") || url.contains("privateh5.html"))) {
                return;
            }
        }

        // Pages without the VIP push extra send a standard QoS bean with type "22"; VIP pages send
        // an action pingback carrying that extra.
        if (TextUtils.isEmpty(vipPagesFvPush)) { // 常规

            PingbackQosBean bean = new PingbackQosBean();
            bean.pingbackType = "22";
            bean.page = "webview";
            MessageDelivery.getInstance().deliver(this, bean);
        } else { // VIP

            PingbackTool.sendActPingback(this, "", "webview", "", vipPagesFvPush, "22");
        }
    }

    protected void initQosMonitor(String url) {
        // 设置qos监测对象
        if ( null == qosMonitor && StringUtils.isNotEmpty(url) ) {

            // The statistics string from the registration launch is attached as the query before
            // the session is reported.
            qosMonitor = new QosSession(url, PageTypeEnum.PAGE);
            qosMonitor.setQuery(bizStatistics);
            PingbackQosHelper.reportCurrent(qosMonitor);
        }
    }

    public static void noOp() {
    }

    /**
     * 支持全屏沉浸模式。
     *
     * @param full 是否全屏
     */
    public void setFullScreenUi(boolean full) {
        // The immersive flags need API 19 (KITKAT); below that, full screen is not applied.
        if (full) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            // Resets every system UI flag, so any other flags set elsewhere are cleared as well.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    protected boolean shouldSkipInit() {
        // Always true.
        return true;
    }

    public void applyImmersiveMode(QYWebviewCorePanel webview) {

        // Full-screen flags are applied only when the URL does not hide the title; with a hidden
        // title, the window stays as it is.
        if (!isTitleHidden(getCorePanel())) {
            setFullScreenUi(true);
        }

        if ( null != webview ) {
            // The progress bar is hidden while immersive; resetImmersionViews shows it again when
            // the page can go back.
            webview.getProgressBar().setVisibility(View.GONE);
        }

        setScrollEnabled(false);
        // Scrolling is switched off and the native navigation bar hidden before the overlay views
        // are added.
        getNavigation().setVisibility(View.GONE);

        // The image and button are created once and reused, so repeated calls from progress
        // changes only repeat the visibility and flag changes.
        addImmersionImage();

        // 未隐藏标题栏时才显示关闭按钮
        if (isTitleHidden(getCorePanel())) {
            LogUtils2.debug("need hide the title");
        } else {
            addCloseButton();
        }
    }

    public void updateImmersion() {

        // The immersive flag from the registration launch, or a title-hiding URL, forces immersive
        // mode on every call regardless of configuration.immersionEnabled.
        if (immersive || isTitleHidden(getCorePanel())) { // 开启沉浸式，直接全屏（Navigation不显示）

            applyImmersiveMode(getCorePanel());
        } else { // 没开沉浸式，也不隐藏标题栏，则需要检查是不是能返回

            // Without immersionEnabled in the configuration, no immersive styling is applied or
            // reset.
            if (null == configuration || !configuration.immersionEnabled) {
                return;
            }

            if ( null == rootLayout || null == getCorePanel() ) {
                return;
            }

            // A page with history shows normal chrome so the user can navigate back, while a page
            // without history stays immersive.
            if (getCorePanel().isCanGoBack()) { // 能返回，重置沉浸式样式

                resetImmersionViews(getCorePanel());
            } else {

                applyImmersiveMode(getCorePanel());
            }
        }
    }

    /**
     * 返回事件被H5拦截时，交由拦截方处理
     */
    @Override
    public void handleBack(Boolean isHwKey) {

        // One hooked press goes to the helper and clears the flag; the page must hook again to
        // intercept the next one.
        if (backPressedHooked) {

            CommonWebViewHelper.getInstance().dispatchHookedBack();
            backPressedHooked = false;
        } else {
            super.handleBack(isHwKey);
        }
    }

    public void resetImmersionViews(QYWebviewCorePanel mWebview) {

        // Applies only when immersion is enabled and the panel can go back, matching the branch in
        // updateImmersion that calls it.
        if (null != configuration && configuration.immersionEnabled && null != mWebview && mWebview.isCanGoBack()) {

            // Both views must exist, because the image and button are removed together.
            if (null != immersionImage && null != closeButton) {
                rootLayout.removeView(immersionImage);
                rootLayout.removeView(closeButton);
            }
            // Restores the navigation bar, system UI and progress bar that applyImmersiveMode hid.
            getNavigation().setVisibility(View.VISIBLE);
            setFullScreenUi(false);
            mWebview.getProgressBar().setVisibility(View.VISIBLE);
        }
    }

    public void addWebSocketInterface(WebView webview) {

        if (webview != null) {

            // The page can reach the factory under the name "WebSocketFactory"; it is built around
            // getWebview() with a null second argument, and the webview argument only decides
            // whether the interface is added.
            webview.addJavascriptInterface(new WebSocketFactory(getWebview(), null), "WebSocketFactory");
        }
    }
}
