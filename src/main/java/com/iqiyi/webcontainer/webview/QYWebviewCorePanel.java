/*
 * Hosts a web view inside a container layout that stacks a host-name header, the web view core, an
 * error page, a thin progress bar and a hidden bottom ad bar. The main constructor builds these
 * views, then configures a bridge builder with plugins, page listeners, request interceptors and a
 * plugin-call authorization rule, creates the bridge, and installs the download, key-down and
 * long-press handlers. Loads go through the loadUrl variants, which rewrite the URL, start a QoS
 * session and pass the URL to WebPanelLifecycle. Page start and finish callbacks update the
 * header, events, listeners and QoS reports. Two URL sets shared by the load and back-navigation
 * methods record http pages upgraded to https and https pages that later failed. Pause, resume and
 * destroy fan out to the lifecycle helper, the download dependent and the bridge.
 */
package com.iqiyi.webcontainer.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.webcontainer.cons.JsBridgeActions;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewPermissions;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.ImageLongPressMenu;
import com.iqiyi.webcontainer.dependent.SharePopWindowFactory;
import com.iqiyi.webcontainer.dependent.UIDelegate;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.dependent.WebPanelLifecycle;
import com.iqiyi.webcontainer.dependent.delegate.CommonUIDelegateImpl;
import com.iqiyi.webcontainer.init.WebViewOnDemandInitializer;
import com.iqiyi.webcontainer.interactive.CustomWebViewClient;
import com.iqiyi.webcontainer.interactive.FileChooserClient;
import com.iqiyi.webcontainer.interactive.InteractiveWebviewCore;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.WebviewCoreRegistry;
import com.iqiyi.webview.sensor.DensityUtils;
import com.iqiyi.webview.widget.WebProgressTimer;
import com.iqiyi.webcontainer.utils.UrlUtils;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webcontainer.utils.WebViewBusinessUtil;
import com.iqiyi.webview.IJSCallBack;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.PluginConfigSection;
import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.api.event.WebViewEventChannel;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.biz.ad.view.AdBottomLayout;
import com.iqiyi.webview.ad.AdBusinessExtension;
import com.iqiyi.webview.ad.BubblePopupHandler;
import com.iqiyi.webview.appdownload.WebDependent;
import com.iqiyi.webview.container.WebContainerView;
import com.iqiyi.webview.core.ScrollWebView;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.event.WebViewEventDispatcher;
import com.iqiyi.webview.event.WebViewLifecycleEventHandler;
import com.iqiyi.webview.jsbridge.LegacyJsBridgeCompatPlugin;
import com.iqiyi.webview.legacy.ImgCapListInterceptor;
import com.iqiyi.webview.legacy.JsSdkInterceptor;
import com.iqiyi.webview.legacy.LegacyPageListener;
import com.iqiyi.webview.legacy.LegacyWebViewListener;
import com.iqiyi.webview.legacy.MemoryPreCacheInterceptor;
import com.iqiyi.webview.legacy.OemRequestReplaceInterceptor;
import com.iqiyi.webview.legacy.ResourceCacheInterceptor;
import com.iqiyi.webview.legacy.SslErrorConfirmListener;
import com.iqiyi.webview.legacy.TemplateInterceptor;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.performance.cache.HtmlPreloadParser;
import com.iqiyi.webview.performance.cache.WebCacheManager;
import com.iqiyi.webview.performance.switches.PerfSwitchHelper;
import com.iqiyi.webview.plugins.AdPlugin;
import com.iqiyi.webview.plugins.BaseLinePlugin;
import com.iqiyi.webview.plugins.DownloadPlugin;
import com.iqiyi.webview.plugins.PassportPlugin;
import com.iqiyi.webview.plugins.SharePlugin;
import com.iqiyi.webview.plugins.UIPlugin;
import com.iqiyi.webview.qos.PageTypeEnum;
import com.iqiyi.webview.qos.PingbackQosHelper;
import com.iqiyi.webview.qos.QosSession;
import com.iqiyi.webview.sensor.PluginRegistry;
import com.iqiyi.webview.media.ExternalUrlSecurity;
import com.iqiyi.webview.webcore.AuthorizationController;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.webcore.PluginCallSite;
import com.iqiyi.webview.webcore.PluginConstraintHelper;
import com.iqiyi.webview.webcore.PluginHandleImpl;
import com.iqiyi.webview.widget.IWebWidget;
import com.iqiyi.webview.widget.WebErrorView;
import com.iqiyi.webview.widget.WebNavigationListener;
import com.iqiyi.webview.widget.WebProgressBarListener;
import host.cache.data.model.HostCacheEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.Toasts;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.dns.HttpsDomainHelper;
import org.velreren.basecore.widget.commonwebview.rescache.ResMapHolder;
import org.velreren.basecore.widget.commonwebview.rescache.SpecialResMapHolder;
import org.velreren.basecore.widget.commonwebview.webviewutils.CommonWebViewHelper;
import org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppSettings;
import org.velreren.context.theme.ThemeManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.webview.R;

import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PermissionUtils;
import com.velreren.baselib.utils.ui.UiUtils;

/**
 * WebView Panel
 */
public class QYWebviewCorePanel extends WebContainerView implements WebViewEventChannel {
    private static final String TAG = "QYWebviewCorePanel";
    /**
     * Suffix used by isUrlHitCache to cut a URL right after its first ".html" before looking it up
     * in the resource cache map.
     */
    private static final String HTML = ".html";

    /**
     * Used two ways by setUserAgent: passing exactly this value appends it to the current user
     * agent instead of replacing the user agent with it.
     */
    public static final String VIRTUALAPP = "virtualApp";
    /**
     * Created by setWebViewConfiguration each time a non-null configuration is applied.
     */
    private AdBusinessExtension adExt;
    /**
     * Created by initBottomBtn, added hidden, and used as the anchor that the web core is laid out
     * above.
     */
    public AdBottomLayout bottomLayout;
    /**
     * Set true by the key-down listener and reset by realInitWebView; the download listener uses
     * it to tell a download that follows user input from one the page started by itself.
     */
    private boolean isValidClick = false;
    /**
     * Last URL accepted by setURL, which rejects empty and javascript: URLs. Host whitelist checks
     * and the bottom bar update read it.
     */
    private String mLoadUrl = "";
    private String mH5FeedbackInfo = "";
    /**
     * Collected by addScheme; duplicates are kept because it is a plain list.
     */
    private List<String> mSchemeList = new ArrayList<>();
    private FrameLayout mFullScreenVideoLayout = null;
    /**
     * Captured once by setUserAgent("") from the first non-empty user agent; setAPPSpecialUA
     * rebuilds the user agent from this value rather than from the current one.
     */
    private String originUA = "";

    /**
     * Holds the listeners set through the set...EventListener overrides and receives page-finished
     * and view-click events from this panel.
     */
    private final WebViewEventDispatcher webViewEventDispatcher = new WebViewEventDispatcher();

    protected CustomWebViewClient commonWebViewClient;

    protected FileChooserClient commonWebChromeClient;

    /**
     * Null until setWebViewConfiguration is called; getWebViewConfiguration substitutes a fresh
     * default object in that case, but direct field reads here must null-check.
     */
    protected CommonWebViewConfiguration webViewConfiguration;
    /**
     * Created and registered as the "qyJsCollector" JavaScript interface on API 17 and above;
     * onPageStart gives it each starting URL.
     */
    private JsCollector mCommonJSCollector;
    private View mEmptyPageLayout;
    private TextView mEmptyPageText;
    private TextView mHeadView;
    /**
     * Bridge built once by getOrCreateBridge from mBridgeBuilder after a web view exists; pause,
     * resume, activity results, permission results and destroy are forwarded to it.
     */
    private BridgeImpl webEngine;

    /**
     * When non-empty, replaces the URL that the web view passes to the download listener.
     */
    private String downloadOverrideUrl;
    private boolean lockProgressBarHide;
    /**
     * Makes destroy run its teardown once; later calls do nothing.
     */
    private boolean destroyed = false;

    /**
     * Constructor start and end timestamps; getOrCreateBridge writes both into the bridge's "App"
     * config section and setURL stores their difference as the init duration.
     */
    private long initStartTime = 0;
    private long initEndTime = 0;
    /**
     * Previous URL handed to webDependent.onDownloadClick, passed alongside the next one so the
     * dependent can compare them.
     */
    private String oldDownloadUrl = "";

    /**
     * 将动态的http强制转成https的数据，只有这些http地址
     */
    private final Set<String> mReplaceHttpSchemeUrls = new HashSet<>();
    /**
     * 接口错误的https数据， 这些数据将不会在切走http
     */
    private final Set<String> mErrorHttpsUrls = new HashSet<>();

    /**
     * Optional listener for page start, page finish, progress and title changes; null means these
     * events are only handled internally.
     */
    public Callback mCallback = null;
    /**
     * Always assigned from a cast to FragmentActivity by the constructors, so a plain Activity
     * fails at construction.
     */
    public Activity mHostActivity = null;
    /**
     * Passed to WebViewLifecycleEventHandler.attach; when attached, onPause and onResume on this
     * panel become no-ops.
     */
    private LifecycleOwner mLifecycleOwner = null;
    /**
     * Null when WebviewCoreCache has no core for the init URL, and after destroy; methods here
     * test it before use.
     */
    @Nullable
    private QYWebviewCore mWebCore = null; //真正webview UI
    private QYWebviewCoreProgress mProgress = null;
    private WebProgressTimer mProgressTimer = null;
    private boolean mProgressForceFinish = false;
    /**
     * Either this flag or an own-domain current page makes isIsShouldAddJs true, which widens what
     * the plugin authorization rule lets a page call.
     */
    private boolean mIsShouldAddJs = false;

    private boolean mIsEmptyLayout = false;
    /**
     * When false, isCanGoBack reports false whatever the history holds.
     */
    private boolean canGoBack = true;
    /**
     * Updated by setOriginView on each page start; lastPagerUrl receives its old value when goBack
     * runs.
     */
    public String mCurrentPagerUrl = null;
    public String lastPagerUrl = null;
    public WebViewCallBack.ISharePopWindow mSharePopWindow;

    public WebDependent webDependent;
    private UIDelegate mUiDelegate;
    private Dialog mPopDialog;
    private JsSdkInterceptor mLocalJsSdkInterceptor;
    /**
     * Taken from the configuration's filterToNativePlayer in setWebViewConfiguration.
     */
    private boolean mFilterToNativePlayer = true;
    private boolean catchJSError = true; //H5是否需要捕获JS错误信息
    private String mImgUrl;
    private String mPlaysource = "";
    /**
     * JSON flags read by the long-press listener: INTERCEPT_LONG_PRESSED turns interception on,
     * and isHideShare with isHideSave both at 1 send the image URL to the JS callback instead of
     * showing the menu.
     */
    private JSONObject mLongPressedEventArguments = null;

    private WebviewCoreCallback mQYWebviewCoreCallback = null;
    private IJSCallBack mJSCallBack = null;

    /**
     * 初始加载的url
     **/
    private String mInitUrl = "";

    /**
     * 是否重试过
     */
    private boolean mHasReTry = false;

    /**
     * 是否下载调起过
     */
    private boolean mJustDownloadClick = false;

    /**
     * Set by the download listener when a download arrives without a prior key-down (on devices
     * other than the one manufacturer it exempts).
     */
    private boolean mAutoDownloadClick = false;

    /**
     * QoS session used only when the host is not a CommonWebView; created lazily by
     * initPingbackWrapper for the first loaded URL.
     */
    private QosSession mViewPingbackModel;

    /**
     * Bubble tip handler driven by showTipsPopwindow and dismissTips.
     */
    private final BubblePopupHandler popUpWindowControl = new BubblePopupHandler(this);

    /**
     * 承载部分JS暴露给H5的接口实现
     */
    public InteractiveWebviewCore mQYWebviewCoreBridgerBundle = null; //业务JS的实现，业务定义

    /**
     * Share item; getWebViewShareItem may add business parameters to its extra bundle when it is
     * read.
     */
    public WebViewShareItem mWebViewShareItem = null;

    /**
     * Supplied by the caller or created in realInitWebView; all plugins, listeners and
     * interceptors must be added before getOrCreateBridge calls create.
     */
    private BridgeImpl.Builder mBridgeBuilder;
    /**
     * Routes URL loads and the pause, resume and destroy steps to the shared panel lifecycle
     * helper.
     */
    private WebPanelLifecycle commonLifecycles;

    @Override
    public void addWidget(IWebWidget widget) {
        super.addWidget(widget);
    }

    /**
     * May return null until realInitWebView has run getOrCreateBridge with a web view present.
     */
    @Override
    @Deprecated
    public BridgeImpl getBridge() {
        return webEngine;
    }

    @Override
    public QYWebviewCoreProgress getProgressBar() {
        return mProgress;
    }

    /**
     * Calls only the superclass, so no views, bridge or lifecycle helper exist on an instance made
     * this way.
     */
    private QYWebviewCorePanel(Context context) {
        super(context);
    }

    @Deprecated
    public QYWebviewCorePanel(Activity activity) {
        this(activity, null);
    }

    public QYWebviewCorePanel(Activity activity, LifecycleOwner lifecycleOwner) {
        this(activity, lifecycleOwner, null);
    }

    /**
     * A null builder is accepted; realInitWebView then creates a default one bound to the host
     * activity.
     */
    public QYWebviewCorePanel(Activity activity, LifecycleOwner lifecycleOwner, BridgeImpl.Builder builder) {
        this(activity, lifecycleOwner, builder, "");
    }

    /**
     * Order matters: buildContentView must create the web core and progress bar before
     * realInitWebView, which hands both to the bridge builder, and initBottomBtn runs after so it
     * can lay the existing core out above the bottom bar. The cast requires a FragmentActivity.
     */
    public QYWebviewCorePanel(Activity activity, LifecycleOwner lifecycleOwner, BridgeImpl.Builder builder, String initUrl) {
        super((FragmentActivity) activity);
        this.mInitUrl = initUrl;

        initStartTime = System.currentTimeMillis();
        WebViewOnDemandInitializer.runInitializer();
        initDataDirectorySuffix(activity);
        mHostActivity = (FragmentActivity) activity;
        mBridgeBuilder = builder;
        mLifecycleOwner = lifecycleOwner;
        commonLifecycles = new WebPanelLifecycle();
        webDependent = new WebDependent(this);
        buildContentView();
        disableHardwareAccelerationInSamsung();
        realInitWebView();
        initBottomBtn();
        resetJsItemParams();
        initEndTime = System.currentTimeMillis();
    }

    /**
     * Copies only the host activity and lifecycle owner; the new panel gets a default builder and
     * an empty init URL.
     */
    @PrivateAPI
    public QYWebviewCorePanel(QYWebviewCorePanel container) {
        this(container.mHostActivity, container.mLifecycleOwner);
    }

    /**
     * Skips view building and bridge setup, so initWebView must be called before loading;
     * initLoadJs only produces a log line.
     */
    @Deprecated
    public QYWebviewCorePanel(Activity activity, boolean initLoadJs) {
        super(activity);
        initStartTime = System.currentTimeMillis();
        WebViewOnDemandInitializer.runInitializer();
        initDataDirectorySuffix(activity);
        mHostActivity = (FragmentActivity) activity;
        if (initLoadJs) {
            LogUtils2.debug(TAG, "AB test");
        }
        commonLifecycles = new WebPanelLifecycle();
        webDependent = new WebDependent(this);
        resetJsItemParams();
        initEndTime = System.currentTimeMillis();
    }

    /**
     * Same deferred setup as the constructor above, but also records the lifecycle owner for the
     * later attach in realInitWebView.
     */
    @Deprecated
    public QYWebviewCorePanel(Activity activity, boolean initLoadJs, LifecycleOwner lifecycleOwner) {
        super(activity);
        initStartTime = System.currentTimeMillis();
        WebViewOnDemandInitializer.runInitializer();
        initDataDirectorySuffix(activity);
        mHostActivity = (FragmentActivity) activity;
        mLifecycleOwner = lifecycleOwner;
        if (initLoadJs) {
            LogUtils2.debug(TAG, "AB test");
        }
        commonLifecycles = new WebPanelLifecycle();
        webDependent = new WebDependent(this);
        resetJsItemParams();
        initEndTime = System.currentTimeMillis();
    }

    /**
     * Performs the view and bridge steps that the main constructor runs inline, and does nothing
     * without a host activity.
     */
    @Deprecated
    public void initWebView() {
        if (mHostActivity == null) {
            return;
        }
        LogUtils2.fatal(TAG, "-------QYWebviewCorePanel initWebView begin", new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS").format(new Date()));

        buildContentView();
        disableHardwareAccelerationInSamsung();
        realInitWebView();
        initBottomBtn();
    }

    public boolean canGoForward() {
        if (mWebCore != null) {
            return mWebCore.canGoForward();
        }
        return false;
    }

    public void clearWebViewShareItem() {
        mWebViewShareItem = null;
    }

    /**
     * A registered class named by shareIcon is preferred. Otherwise shareContent is loaded by
     * class name. Either class needs a public no-argument constructor. Instances that are not
     * InteractiveWebviewCore are ignored.
     */
    public void conf(QYWebContainerConf conf) {
        if (conf != null) {
            // Progress colors come from the container configuration; when enableBack is false the
            // progress bar is removed from layout entirely.
            if (mProgress != null) {
                mProgress.setStartColor(conf.backgroundColor);
                mProgress.setEndColor(conf.progressColor);
                if (!conf.enableBack) {
                    mProgress.setVisibility(GONE);
                }
            }

            Class shareClass = WebviewCoreRegistry.getInstance().findClass(conf.shareIcon);
            if (shareClass != null) {
                try {
                    // newInstance needs the public no-argument constructor; any reflective failure
                    // is caught and logged below.
                    Object o = shareClass.newInstance();
                    if (o instanceof InteractiveWebviewCore) {
                        // The bundle is set on the web core first and also kept in the public
                        // field for callers that read it directly.
                        setBridgerBundle((InteractiveWebviewCore) o);
                        mQYWebviewCoreBridgerBundle = (InteractiveWebviewCore) o;
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                    LogUtils2.fatal(TAG, e);
                }
            } else {
                try {
                    // Class.forName runs only for a non-empty name, so a configuration without
                    // either class leaves the bundle untouched.
                    if (!TextUtils.isEmpty(conf.shareContent)) {
                        Class shareClazz = Class.forName(conf.shareContent);
                        Object o = shareClazz.newInstance();
                        if (o instanceof InteractiveWebviewCore) {
                            setBridgerBundle((InteractiveWebviewCore) o);
                            mQYWebviewCoreBridgerBundle = (InteractiveWebviewCore) o;
                        }
                    }

                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                    LogUtils2.fatal(TAG, e);
                }
            }
        }

    }

    /**
     * 自定义webcore
     */
    public QYWebviewCore customWebCore() {
        // The core comes from a cache keyed by the init URL and may be null, in which case no
        // layout or focus setup happens and buildContentView adds no web view.
        QYWebviewCore qyWebviewCore = WebviewCoreCache.getInstance().getCore(getContext(), mInitUrl);
        //set layout param for webcore
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (qyWebviewCore != null) {
            qyWebviewCore.setLayoutParams(layoutParams);
            // Back-reference so the core can reach this panel.
            qyWebviewCore.corePanel = (this);
            // Focus is requested both normally and from touch, and the core is made focusable in
            // touch mode so text inputs in the page can receive the keyboard.
            qyWebviewCore.requestFocus();
            qyWebviewCore.requestFocusFromTouch();
            qyWebviewCore.setFocusable(true);
            qyWebviewCore.setFocusableInTouchMode(true);
        }
        return qyWebviewCore;
    }

    /**
     * Builds a white, initially hidden error view padded 140 dp from the top and bound to the
     * current bridge; initEmptyLayoutListener attaches to whatever mEmptyPageLayout holds at that
     * moment.
     */
    private WebErrorView customErrorView(Context context) {
        WebErrorView errorView = new WebErrorView(context);
        errorView.setBackgroundColor(Color.rgb(255, 255, 255));

        errorView.setVisibility(GONE);
        FrameLayout.LayoutParams rtp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int padding = UiUtils.dpToPx(140.0F);
        errorView.setPadding(0, padding, 0, 0);
        errorView.setLayoutParams(rtp);
        errorView.setGravity(Gravity.CENTER_HORIZONTAL);
        errorView.setDefaultImageView();
        errorView.init(webEngine);

        initEmptyLayoutListener();
        return errorView;
    }

    /**
     * Header text and panel background follow the dark or light theme. Padding converts dp to
     * pixels with rounding: at density 3.0, 30 dp gives (int)(90 + 0.5) = 90 px and 15 dp gives 45
     * px.
     */
    private TextView customHeadView(Context context) {
        TextView headView = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        headView.setTextSize(14);
        headView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        headView.setMaxLines(1);
        if (ThemeManager.isDarkMode(mHostActivity)) {
            headView.setTextColor(Color.parseColor("#686B70"));
            headView.setBackgroundColor(Color.parseColor("#191C21"));
            this.setBackgroundColor(Color.parseColor("#191C21"));
        } else {
            headView.setTextColor(Color.parseColor("#8E939E"));
            headView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            this.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        headView.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams textMLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        headView.setPadding((int) (30 * density + 0.5f), (int) (15 * density + 0.5f), (int) (30 * density + 0.5f), 0);
        headView.setLayoutParams(textMLp);

        return headView;


    }

    /**
     * A full-width bar 2 dp tall; it receives webEngine as it is at call time.
     */
    private QYWebviewCoreProgress customProgressBar(Context context) {
        QYWebviewCoreProgress progressBar = new QYWebviewCoreProgress(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 2f));
        progressBar.setLayoutParams(lp);
        progressBar.init(webEngine);
        return progressBar;
    }

    /**
     * Switches the web view to a software layer only when Build.MANUFACTURER contains the checked
     * name and the device runs API 18 exactly.
     */
    private void disableHardwareAccelerationInSamsung() {
        if (Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setHardwareAccelerationDisable(true);
        }
    }

    /**
     * Creates a default UI delegate only when none was injected, so a delegate set through
     * setUiDelegate before construction is kept. If initErrorPage throws, the delegate stays
     * assigned and getErrorPage decides what is returned.
     */
    private View getCustomErrorView() {
        if (mUiDelegate == null) {
            CommonUIDelegateImpl uiDelegate = new CommonUIDelegateImpl();
            mUiDelegate = uiDelegate;
            try {
                uiDelegate.initErrorPage(mHostActivity);
                // The delegate's reload hook calls this panel's reload, which also refreshes the
                // user agent.
                mUiDelegate.setUIReloadCallback(new UIReloadCallback() {
                    @Override
                    public void reloadPage() {
                        reload();
                    }
                });
            } catch (Exception e) {
                LogUtils2.warn(TAG, "基线EmptyPage 设置异常");
            }
        }
        mEmptyPageLayout = mUiDelegate.getErrorPage();
        // The click-to-reload listener is attached only when an error page exists.
        if (mEmptyPageLayout != null) {
            initEmptyLayoutListener();
        }
        return mEmptyPageLayout;
    }

    /**
     * Wraps a payload for the JS callback as {"data": data, "result": result}; the long-press path
     * sends result 1 on success and 0 when building the payload failed.
     */
    private JSONObject createJsNeedJsonObject(JSONObject data, int result) {
        return JsonUtils.buildJsonObject(Arrays.asList(new String[]{"data", "result"}),
                Arrays.asList(new Object[]{data, result}));
    }

    /**
     * Teardown order: lifecycle helper and download dependent first, while getWebview still
     * returns the core, then the bridge, then the QoS exit report. Clearing mWebCore afterwards
     * turns later navigation and setting calls into no-ops.
     */
    public void destroy() {
        if (!this.destroyed) {
            WebPanelLifecycle lifecycles = this.commonLifecycles;
            if (lifecycles != null) {
                lifecycles.destroy(this, this.getWebview());
            }
            if (this.webDependent != null) {
                this.webDependent.onDestroy(this, this.getWebview());
            }
            if (this.webEngine != null) {
                this.webEngine.onDestroy();
            }
            PingbackQosHelper.reportExit(getCurrentPingbackModelWrapper());
            this.mWebCore = null;
            this.destroyed = true;
        }
    }

    public void dismissTips() {
        popUpWindowControl.dismissBubble();
    }

    /**
     * Forwards the dismissal to the download dependent, which owns the dialog state.
     */
    public void dissmissDialog() {
        if (this.webDependent != null) {
            this.webDependent.onDismiss(this);
            LogUtils2.verbose("QYWebDependent", this.webDependent);
        }
    }

    /**
     * Runs only on API 21 and above with a core present. The script result is discarded because no
     * callback is passed, and false is returned on every path.
     */
    public boolean evaluateJavascript(String script) {
        if (mWebCore != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebCore.evaluateJavascript(script, null);
        }
        return false;
    }

    /**
     * 已经被转化的http的数据是否有问题
     */
    public boolean existReplaceHttpSchemeUrl(String url) {
        if (StringUtils.isNotEmpty(url) && url.startsWith("https://")) {
            url = WebViewBusinessUtil.stripQuery(url);
            String tempUrl = UrlUtils.toHttp(url);
            if (mReplaceHttpSchemeUrls.contains(tempUrl) && !mErrorHttpsUrls.contains(url)) {
                mErrorHttpsUrls.add(url);
                return true;
            }
        }
        return false;
    }

    public boolean getAutoDownloadClick() {
        return mAutoDownloadClick;
    }

    public AdBottomLayout getBottomLayout() {
        return bottomLayout;
    }

    public boolean getCanGoBack() {
        return canGoBack;
    }

    public JsCollector getCommonJSCollector() {
        return mCommonJSCollector;
    }

    /**
     * 获取原始请求url.
     *
     * @return 当前URL
     */
    public String getCurrentPagerUrl() {
        return mCurrentPagerUrl;
    }

    /**
     * A CommonWebView host owns its QoS monitor; other hosts use this panel's own session, which
     * is null until the first load.
     */
    public QosSession getCurrentPingbackModelWrapper() {
        if (mHostActivity instanceof CommonWebView) {
            return ((CommonWebView) mHostActivity).getQosMonitor();
        }
        return mViewPingbackModel;
    }

    /**
     * Reads the web view's live URL, which can differ from mLoadUrl after redirects; null when
     * there is no core.
     */
    public String getCurrentUrl() {
        if (getWebview() != null) {
            return getWebview().getUrl();
        }
        return null;
    }

    @PrivateAPI
    public String getDownloadOverrideUrl() {
        return downloadOverrideUrl;
    }

    public View getEmptyPageLayout() {
        return mEmptyPageLayout;
    }

    public TextView getEmptyPageText() {
        return mEmptyPageText;
    }

    /**
     * Never returns null, so callers can concatenate the result directly.
     */
    public String getH5FeedbackInfo() {
        return mH5FeedbackInfo == null ? "" : mH5FeedbackInfo;
    }

    public boolean getHasRetry() {
        return mHasReTry;
    }

    public TextView getHeadView() {
        return mHeadView;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    @PrivateAPI
    public long getInitEndTime() {
        return initEndTime;
    }

    @PrivateAPI
    public long getInitStartTime() {
        return initStartTime;
    }

    public boolean getIsValidClick() {
        return isValidClick;
    }

    public IJSCallBack getJSCallBack() {
        return mJSCallBack;
    }

    public boolean getJustDownloadClick() {
        return mJustDownloadClick;
    }

    public String getLastPagerUrl() {
        return lastPagerUrl;
    }

    public JSONObject getLongPressedEventArguments() {
        return mLongPressedEventArguments;
    }

    /**
     * The bridge is created at most once and only when both a builder and a web view exist. Every
     * call rewrites the init timestamps into the "App" config section; any exception from the
     * config is logged and the bridge is still returned.
     */
    @Deprecated
    public BridgeImpl getOrCreateBridge() {
        if (mBridgeBuilder != null) {
            if (this.webEngine == null && getWebview() != null) {
                this.webEngine = mBridgeBuilder.setWebView(getWebview()).create();
            }
        }
        try {
            if (this.webEngine != null) {
                PluginConfigSection configSection = this.webEngine.getConfig().getSection("App");
                configSection.putLong("initStart", initStartTime);
                configSection.putLong("initEnd", initEndTime);
                this.webEngine.getConfig().putSection("App", configSection);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return this.webEngine;
    }

    public String getPlaysource() {
        return mPlaysource;
    }

    public WebviewCoreCallback getQYWebviewCoreCallback() {
        return mQYWebviewCoreCallback;
    }

    public List<String> getSchemeList() {
        return mSchemeList;
    }

    public WebViewCallBack.ISharePopWindow getSharePopWindow() {
        return mSharePopWindow;
    }

    public Dialog getStoreAlertDialog() {
        return mPopDialog;
    }

    public String getURL() {
        return mLoadUrl;
    }

    public UIDelegate getUiDelegate() {
        return mUiDelegate;
    }

    public FileChooserClient getWebChromeClient() {
        return commonWebChromeClient;
    }

    public CustomWebViewClient getWebViewClient() {
        return commonWebViewClient;
    }

    /**
     * Without a stored configuration a new default object is built on each call, so changes made
     * to the returned object are not kept.
     */
    public CommonWebViewConfiguration getWebViewConfiguration() {
        if (this.webViewConfiguration == null) {
            return new CommonWebViewConfiguration.Builder().build();
        }
        return this.webViewConfiguration;
    }

    @PrivateAPI
    public WebViewEventDispatcher getWebViewEventDispatcher() {
        return webViewEventDispatcher;
    }

    /**
     * 从webview获取到的图片链接
     */
    public String getWebViewImgUrl(WebView.HitTestResult hitResult) {
        String url = null;
        if (hitResult != null && (hitResult.getType() == 5 || hitResult.getType() == 8)) {
            url = hitResult.getExtra();
        }
        return url;
    }

    /**
     * When the configuration carries shareBizParams and a share item exists, the params are added
     * to the item's bundle under KEY_SHARE_REG_BIZ_PARAMS unless that key is already present, so
     * an earlier value wins. The stored item is modified in place.
     */
    public WebViewShareItem getWebViewShareItem() {
        if (getWebViewConfiguration() != null && StringUtils.isNotEmpty(getWebViewConfiguration().shareBizParams) && mWebViewShareItem != null) {
            Bundle bundle = mWebViewShareItem.getExtraBundle();
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (!bundle.containsKey("KEY_SHARE_REG_BIZ_PARAMS")) {
                bundle.putString("KEY_SHARE_REG_BIZ_PARAMS", getWebViewConfiguration().shareBizParams);
                mWebViewShareItem.setExtraBundle(bundle);
            }
        }
        return mWebViewShareItem;

    }

    /**
     * 返回当前的{@link QYWebviewCore}.
     */
    @Nullable
    public QYWebviewCore getWebview() {
        return mWebCore;
    }

    public FrameLayout getmFullScreenVideoLayout() {
        return mFullScreenVideoLayout;
    }

    /**
     * Marks a possible redirect and remembers the current page before navigating. When failed
     * https pages exist, it walks history backwards from the entry before the current one, calling
     * goBack once for each failed page or external-link confirm page and stopping at the first
     * ordinary entry, then goes back once more. With history [A, failed, confirm, C] at C, two
     * skip steps plus the final one land on A.
     */
    public void goBack() {
        if (mWebCore != null) {
            getWebview().setMayBeRedirect(true);
            setLastPagerUrl(getCurrentPagerUrl());
            try {
                if (!mErrorHttpsUrls.isEmpty()) {
                    WebBackForwardList history = mWebCore.copyBackForwardList();
                    // 跳过出错的https页面和外链确认页
                    for (int i = history.getCurrentIndex() - 1; i >= 0; i--) {
                        String url = WebViewBusinessUtil.stripQuery(history.getItemAtIndex(i).getUrl());
                        if (!mErrorHttpsUrls.contains(url) && !url.equals(WebViewBusinessUtil.stripQuery(ExternalUrlSecurity.getConfirmPageUrl()))) {
                            break;
                        }
                        mWebCore.goBack();
                    }
                }
                mWebCore.goBack();
            } catch (Exception e) {
                ExceptionUtils.logException(e);
                LogUtils2.fatal(TAG, "GoBack: ", e.getMessage());
            }

        }
    }

    public void goForward() {
        if (mWebCore != null) {
            mWebCore.goForward();
        }
    }

    /**
     * Pauses the lifecycle helper before the bridge; onPause calls this only when no lifecycle
     * handler is attached.
     */
    @PrivateAPI
    public void handlePause() {
        if (commonLifecycles != null) {
            commonLifecycles.pauseWebView(this);
        }

        if (this.webEngine != null) {
            this.webEngine.onPause();
        }
    }

    /**
     * Resumes the lifecycle helper, then the download dependent, then the bridge.
     */
    @PrivateAPI
    public void handleResume() {
        if (commonLifecycles != null) {
            commonLifecycles.resumeWebView(this);
        }

        if (this.webDependent != null) {
            this.webDependent.onResume(this);
        }

        if (this.webEngine != null) {
            this.webEngine.onResume();
        }
    }

    public void hideProgressBar() {
        if (this.getProgressBar() != null) {
            this.getProgressBar().setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three load methods calls this first, so a session exists before the load report
     * is sent.
     */
    private void initAndSendLoadPingback(String loadUrl) {
        initPingbackWrapper(loadUrl);
        PingbackQosHelper.reportLoad(getCurrentPingbackModelWrapper());
    }

    /**
     * A generated id is needed so the RelativeLayout ABOVE rule can reference the bar; on API 17
     * and above it is assigned. The bar starts hidden, so the web core fills the panel until it is
     * shown.
     */
    private void initBottomBtn() {
        bottomLayout = new AdBottomLayout(mHostActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bottomLayout.setId(View.generateViewId());
        }
        addView(bottomLayout);
        RelativeLayout.LayoutParams rtp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rtp.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        if (mWebCore != null) {
            mWebCore.setLayoutParams(rtp);
        }
        bottomLayout.setVisibility(GONE);
    }

    /**
     * 错误页点击重新加载
     */
    private void initEmptyLayoutListener() {
        if (mEmptyPageLayout == null) {
            return;
        }

        mEmptyPageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebDelegateRegistry.getInstance().getNetworkApnType(v.getContext()) != null && getWebview() != null) {
                    reload();
                    if (mUiDelegate != null && mUiDelegate.getErrorPageOnclickCallback() != null) {
                        mUiDelegate.getErrorPageOnclickCallback().callback();
                    }
                } else {
                    Toasts.showShortTextToast(getContext(), "网络未连接");
                }
            }
        });
    }

    /**
     * The session is created for the first loaded URL only and never for a CommonWebView host,
     * which supplies its own monitor.
     */
    private void initPingbackWrapper(String loadUrl) {
        if (mViewPingbackModel != null) {
            return;
        }

        if (mHostActivity instanceof CommonWebView) {
            return;
        }

        mViewPingbackModel = new QosSession(loadUrl, PageTypeEnum.VIEW);
    }

    /**
     * 判断url是否命中缓存
     */
    private boolean isUrlHitCache(HashMap<String, String> cacheResMap, String url) {
        String singleUrl = "";
        if (!StringUtils.isEmpty(url) && url.contains(HTML)) {
            int index = url.indexOf(HTML) + HTML.length();
            singleUrl = url.substring(0, index);
        }
        String localUrlPath = cacheResMap.get(Uri.encode(singleUrl));
        LogUtils2.debug(TAG, "isUrlHitCache(): url=" + url + "\n ,singleUrl=" + singleUrl + "\n ,localUrlPath=" + localUrlPath);
        if (StringUtils.isEmpty(localUrlPath) || !new File(localUrlPath).exists()) {
            return false;
        }
        LogUtils2.debug(TAG, "isUrlHitCache(): use local res load " + url);
        if (WebDelegateRegistry.getInstance().getCoreInfo(mCurrentPagerUrl) != null) {
            WebDelegateRegistry.getInstance().getCoreInfo(mCurrentPagerUrl).cacheHit = 1;
        }
        return true;
    }

    /**
     * Clears the registry's per-core state when a panel is constructed.
     */
    private void resetJsItemParams() {
        WebDelegateRegistry.getInstance().resetWebCore();
    }

    /**
     * After a load, tells the download dependent about the configured bottom URL; nothing happens
     * before any URL has been stored or when the configuration has no bottomUrl.
     */
    private void tryUpdateInitBottom() {
        if (StringUtils.isEmpty(mLoadUrl)) {
            return;
        }

        if (webDependent == null) {
            return;
        }
        CommonWebViewConfiguration webViewConfiguration = getWebViewConfiguration();

        if (webViewConfiguration != null && !StringUtils.isEmpty(webViewConfiguration.bottomUrl)) {
            webDependent.onEnter(webViewConfiguration.bottomUrl);
        }
    }

    /**
     * No-op when the panel has no web core; the object is not kept anywhere else.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object obj, String interfaceName) {
        if (getWebview() != null) {
            getWebview().addJavascriptInterface(obj, interfaceName);
        }
    }

    public void addScheme(String scheme) {
        this.mSchemeList.add(scheme);
    }


    /**
     * Only URLs containing the fixed static path are tagged. With the memory pre-cache switch on,
     * qy_cfe_mc is "2" on a cache hit and "1" on a miss; with it neither enabled nor disabled the
     * value is "-2"; with it disabled the URL is unchanged.
     */
    private String appendMC(final String url) {
        LogUtils2.debug(TAG, "appendMC(): input---> url=" + url);
        String result = url;
        if (url.contains("static.iqiyi.com/ext/cupid")) {
            if (PerfSwitchHelper.isMemoryPreCacheEnabled()) {
                result = HtmlPreloadParser.appendQueryParameter(url,
                        "qy_cfe_mc",
                        WebCacheManager.getInstance().isHitCache(url) ? "2" : "1");
            } else if (!PerfSwitchHelper.isMemoryPreCacheDisabled()) {
                result = HtmlPreloadParser.appendQueryParameter(url, "qy_cfe_mc", "-2");
            }
        }
        LogUtils2.debug(TAG, "appendMC(): output--> url=" + result);
        return result;
    }

    /**
     * With failed https pages recorded, back is possible only when more history entries precede
     * the current one than are failed or confirm pages: [failed, C] at index 1 counts 1, so 1 - 1
     * = 0 gives false. Otherwise, or if reading the history throws, the platform's canGoBack
     * decides.
     */
    public boolean isCanGoBack() {
        if (mWebCore != null && getCanGoBack()) {
            try {
                if (!mErrorHttpsUrls.isEmpty()) {
                    WebBackForwardList history = mWebCore.copyBackForwardList();
                    int currentIndex = history.getCurrentIndex();
                    int count = 0;
                    for (int i = 0; i < currentIndex; i++) {
                        String url = history.getItemAtIndex(i).getUrl();
                        url = WebViewBusinessUtil.stripQuery(url);
                        if (mErrorHttpsUrls.contains(url) || url.equals(WebViewBusinessUtil.stripQuery(ExternalUrlSecurity.getConfirmPageUrl()))) {
                            count++;
                        }
                    }
                    return currentIndex - count > 0 ? true : false;
                }
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }


            return mWebCore.canGoBack();
        }
        return false;
    }

    public boolean isCatchJSError() {
        return catchJSError;
    }

    public boolean isEmptyLayout() {
        return mIsEmptyLayout;
    }

    public boolean isFilterToNativePlayer() {
        return mFilterToNativePlayer;
    }

    /**
     * An own-domain current page counts as privileged regardless of the stored flag.
     */
    public boolean isIsShouldAddJs() {
        if (WebViewBusinessUtil.isOwnDomainUrl(mCurrentPagerUrl)) {
            return true;
        }
        return mIsShouldAddJs;
    }

    public boolean isScrollToTop() {
        return mWebCore != null && mWebCore.isScrollToTop();
    }

    /**
     * Checks the per-host special API whitelist against the last loaded URL, not the live web view
     * URL.
     */
    public boolean isWhileHostSpecialApi(String api) {
        return WebViewBusinessUtil.isInSpecialApiHostWhiteList(mLoadUrl, api);
    }

    /**
     * Rewrite order: test-mode domain swap, then the qy_cfe_mc tag, then cache-state tagging when
     * the optimization flag is 1, preferring the special resource map when non-empty, and the
     * http-to-https upgrade last so the added parameters carry over. The final URL is what setURL
     * stores and what keys the load-time stamp.
     */
    public void loadUrl(String url) {
        initAndSendLoadPingback(url);
        String finalUrl = appendMC(AppSettings.isTestMode() ? HttpsDomainHelper.replaceDomain(url) : url);
        if (WebDelegateRegistry.getInstance().webDependentDelegate != null
                && WebDelegateRegistry.getInstance().webDependentDelegate.getWebviewOptimizel(mHostActivity) == 1) {
            HashMap<String, String> cacheResMap = SpecialResMapHolder.getInstance().getResMap();
            if (cacheResMap != null && cacheResMap.size() != 0) {
                LogUtils2.debug(TAG, "loadUrl(): cacheResMap=SpecialResMap");
            } else {
                cacheResMap = ResMapHolder.getInstance().getResMap();
                LogUtils2.debug(TAG, "loadUrl(): cacheResMap=ResMap");
            }
            if (cacheResMap != null && cacheResMap.size() > 0) {
                boolean urlHitCache = isUrlHitCache(cacheResMap, finalUrl);
                LogUtils2.debug(TAG, "loadUrl(): cacheHit=" + urlHitCache);
                finalUrl = webDependent.addCacheStateToUrl(finalUrl, urlHitCache);
            }
        }
        if (needReplaceHttpSchemeUrl(finalUrl)) {
            finalUrl = UrlUtils.toHttps(finalUrl);
        }
        commonLifecycles.loadFilteredUrl(this, getWebview(), finalUrl);
        setURL(finalUrl);
        tryUpdateInitBottom();
        HostCacheEntry info = WebDelegateRegistry.getInstance().getCoreInfo(finalUrl);
        if (info != null) {
            info.loadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Unlike the single-argument load, this path skips the qy_cfe_mc tag, cache tagging and the
     * https upgrade; only the test-mode domain swap applies.
     */
    public void loadUrl(String url, Map<String, String> headers) {
        initAndSendLoadPingback(url);
        if (AppSettings.isTestMode()) {
            url = HttpsDomainHelper.replaceDomain(url);
        }
        commonLifecycles.loadUrlWithHeaders(this, url, headers);
        setURL(url);
        tryUpdateInitBottom();
    }

    /**
     * Same reduced rewriting as the header variant, but the lifecycle helper loads the URL
     * directly instead of through its filter.
     */
    public void loadUrlWithOutFilter(String url) {
        initAndSendLoadPingback(url);
        if (AppSettings.isTestMode()) {
            url = HttpsDomainHelper.replaceDomain(url);
        }
        commonLifecycles.loadUrlDirect(this, url);
        setURL(url);
        tryUpdateInitBottom();
    }

    /**
     * http地址是否需要强制转成https，白名单内的host不转
     */
    public boolean needReplaceHttpSchemeUrl(String url) {
        if (StringUtils.isNotEmpty(url) && url.startsWith("http://")) {
            String tempUrl = WebViewBusinessUtil.stripQuery(url);
            if (!mReplaceHttpSchemeUrls.contains(tempUrl)) {
                try {
                    String whiteHosts = FusionSwitch.getHttpWhiteHosts();
                    boolean needReplace = true;
                    if (StringUtils.isNotEmpty(whiteHosts)) {
                        String[] hosts = whiteHosts.split(",");
                        String host = Uri.parse(tempUrl).getHost();
                        for (String item : hosts) {
                            if ("*".equals(item) || host.equals(item)) {
                                needReplace = false;
                                break;
                            }
                        }
                    }
                    if (needReplace) {
                        mReplaceHttpSchemeUrls.add(tempUrl);
                    }
                    return needReplace;
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Children are added back to front: header, web core over it, error page, progress bar on top.
     * Without a core the header, error page and progress bar are still added.
     */
    @Override
    protected void buildContentView() {
        mWebCore = customWebCore();
        mHeadView = customHeadView(getContext());
        addView(mHeadView);

        if (mWebCore != null) {
            mWebCore.setHeadView(mHeadView);
            addView(mWebCore);
        }
        mEmptyPageLayout = getCustomErrorView();
        addView(mEmptyPageLayout);

        mProgress = customProgressBar(getContext());
        addView(mProgress);
    }

    /**
     * Results go to the bridge first, then to the chrome client for file-chooser requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.webEngine != null) {
            this.webEngine.onActivityResult(requestCode, resultCode, data);
        }
        if (this.getWebChromeClient() != null) {
            this.getWebChromeClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When an init URL is set, the fixed template page URL is reported as the init URL. The
     * injected script tag runs only above API 21. A pending history clear is done once here, after
     * the new page finished, so the finished page stays as the only entry.
     */
    public void onPageEnd(WebView view, String url) {
        if (StringUtils.isNotEmpty(mInitUrl)) {
            if ("https://pages.iqiyi.com/lehuo/offine/lehuoTemplate.html".equals(url)) {
                url = mInitUrl;
            }
        }
        // 如果需要引用js
        if (webViewConfiguration != null && !TextUtils.isEmpty(webViewConfiguration.injectScriptUrl) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            view.evaluateJavascript("var newscript = document.createElement(\"script\");" + "newscript.src=\"" + webViewConfiguration.injectScriptUrl + "\";document.body.appendChild(newscript);", null);
        }

        if (view instanceof WebViewCore) {
            WebViewCore webViewCore = (WebViewCore) view;
            if (webViewCore.isNeedClearHistory()) {
                webViewCore.setNeedClearHistory(false);
                view.clearHistory();
            }
        }

        // The anonymous event captures the possibly substituted URL, so listeners see the same URL
        // as mCallback.
        final String finishedUrl = url;
        webViewEventDispatcher.dispatchPageLoadFinishedEvent(new PageLoadFinishedEvent() {

            @Override
            public String getUrl() {
                return finishedUrl;
            }
        });

        if (mCallback != null) {
            mCallback.pageFinished(this, view, url);
        }

        PingbackQosHelper.reportSuccess(getCurrentPingbackModelWrapper());
    }

    /**
     * For the template page the bridge is reset to the init URL so plugin calls are attributed to
     * the real page; the header, collector and current page URL use the substituted URL too.
     */
    public void onPageStart(WebView webview, String url, @Nullable Bitmap favicon) {
        if (StringUtils.isNotEmpty(mInitUrl)) {
            if ("https://pages.iqiyi.com/lehuo/offine/lehuoTemplate.html".equals(url)) {
                url = mInitUrl;
                if (this.webEngine != null) {
                    this.webEngine.reset(url);
                }
            }
        }

        if (mCallback != null) {
            mCallback.pageStarted(this, webview, url, favicon);
        }
        if (mCommonJSCollector != null) {
            mCommonJSCollector.setOverrideUrl(url);
        }
        setOriginView(url);

        PingbackQosHelper.reportRequest(getCurrentPingbackModelWrapper());
    }

    /**
     * When a lifecycle handler is attached it drives handlePause itself, so calling it here as
     * well would pause twice.
     */
    public void onPause() {
        //避免重复调用onPause
        if (!WebViewLifecycleEventHandler.isAttached(this)) {
            handlePause();
        }
    }

    /**
     * INVISIBLE hides the bar but keeps its layout space.
     */
    public void onProgressChange(int newProgress) {
        LogUtils2.fatal(TAG, "progress = " + newProgress);
        // 配置要求时隐藏进度条
        if (webViewConfiguration != null && mProgress != null && webViewConfiguration.hideProgressOnChange) {
            mProgress.setVisibility(INVISIBLE);
        }
        if (mCallback != null) {
            mCallback.onProgressChange(this, newProgress);
        }
    }

    /**
     * Code 105 is the request issued by the long-press handler; on grant the menu is shown for the
     * image URL stored at long-press time, otherwise a storage-permission toast appears.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        webEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getWebChromeClient().onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonWebViewPermissions.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 105) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageLongPressMenu.showLongPressMenu(this, getImgUrl());
            } else {
                WebViewUtils.showToast(mHostActivity.getApplicationContext(), mHostActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
            }
        }
    }

    public void onResume() {
        //避免重复调用onResume
        if (!WebViewLifecycleEventHandler.isAttached(this)) {
            handleResume();
        }
    }

    public void onTitleChange(String title) {
        if (mCallback != null) {
            mCallback.onTitleChange(this, title);
        }
    }

    /**
     * 真实QYWebview的创建逻辑
     */
    public void realInitWebView() {
        WebViewLifecycleEventHandler.attach(this, mLifecycleOwner);

        isValidClick = false;
        setUserAgent("");
        setSharePopWindow(SharePopWindowFactory.obtainSharePopWindow(this));
        commonWebViewClient = new CustomWebViewClient(this);
        commonWebChromeClient = new FileChooserClient(this);
        if (getWebview() != null) {
            if (mBridgeBuilder == null) {
                mBridgeBuilder = new BridgeImpl.Builder((FragmentActivity) mHostActivity);
            }

            LegacyWebViewListener legacyWebViewListener = new LegacyWebViewListener(this);

            mBridgeBuilder.addInnerPlugin(LegacyJsBridgeCompatPlugin.class)
                    .addInnerPluginInstance(new AdPlugin(this))
                    .addInnerPluginInstance(new BaseLinePlugin(this))
                    .addInnerPluginInstance(new DownloadPlugin(this))
                    .addInnerPluginInstance(new SharePlugin(this))
                    .addInnerPluginInstance(new UIPlugin(this))
                    .addInnerPlugins(PluginRegistry.getPluginClasses())
                    .setWebView(getWebview())
                    .addWebViewListener(new LegacyPageListener())
                    .addWebViewListener(legacyWebViewListener)
                    .addWebViewListener(new WebProgressBarListener(mProgress))
                    .setSslErrorListener(new SslErrorConfirmListener(this))
                    .setAuthorizationController(new AuthorizationController() {
                        // Calls to the legacy compatibility plugin are checked by their "func"
                        // name; other plugins by "pluginId.method".
                        @Override
                        public boolean authorizePluginCall(PluginCall scriptCall, PluginCallSite site) {
                            if ("legacyCompat".equals(scriptCall.getPluginId())) {
                                String method = "";
                                if (scriptCall.getData() != null) {
                                    method = scriptCall.getData().getString("func", "");
                                }

                                // Because && binds tighter than ||, a call is denied when the host
                                // is a QYWebContainer and the page is unprivileged, allow-all is
                                // off, the method is not a known bridge action and not
                                // host-whitelisted, or, in any case, when the host blacklist
                                // contains the method.
                                return !(mHostActivity instanceof QYWebContainer &&
                                        !isIsShouldAddJs() &&
                                        !getWebViewConfiguration().allowAllPluginCalls &&
                                        !JsBridgeActions.containsAction(method) &&
                                        !isWhileHostSpecialApi(method) ||
                                        WebViewBusinessUtil.isInApiBlackListForHost(site.getUrl(), method));
                            }

                            String url = site.getUrl();
                            String pluginMethod = scriptCall.getPluginId() + "." + scriptCall.getMethodName();

                            // Denied when the page is outside the own domain and outside both
                            // whitelists, unprivileged and without allow-all; the host blacklist
                            // denies even own-domain pages. A plugin id X with method y is checked
                            // as "X.y".
                            return !(!WebViewBusinessUtil.isOwnDomainUrl(url) &&
                                    !WebViewBusinessUtil.isInApiWhiteList(url) &&
                                    !WebViewBusinessUtil.isInSpecialApiHostWhiteList(url, pluginMethod) &&
                                    !isIsShouldAddJs() &&
                                    !getWebViewConfiguration().allowAllPluginCalls ||
                                    WebViewBusinessUtil.isInApiBlackListForHost(url, pluginMethod));
                        }
                    })
                    .setWebChromeClient(commonWebChromeClient);

            // A QYWebContainer host also gets its navigation bar driven by page events.
            if (mHostActivity instanceof QYWebContainer) {
                mBridgeBuilder.addWebViewListener(new WebNavigationListener(((QYWebContainer) mHostActivity).getNavigation()));
            }

            // Each interceptor is added only when its switch or rule is on; the JS SDK interceptor
            // is also kept so setURL can update its fallback URL.
            if (CommonWebViewHelper.getInstance().matchesUrlRule("interceptJSSDK")) {
                mLocalJsSdkInterceptor = new JsSdkInterceptor();
                mBridgeBuilder.addRequestInterceptor(mLocalJsSdkInterceptor);
            }

            if (WebDelegateRegistry.getInstance().webDependentDelegate != null && WebDelegateRegistry.getInstance().webDependentDelegate.getWebviewOptimizel(QyContext.getAppContext()) == 1) {
                mBridgeBuilder.addRequestInterceptor(new ResourceCacheInterceptor());
            }

            if (!PerfSwitchHelper.isMemoryPreCacheDisabled()) {
                mBridgeBuilder.addRequestInterceptor(new MemoryPreCacheInterceptor());
            }

            if (FusionSwitch.isTemplateInterceptEnabled()) {
                mBridgeBuilder.addRequestInterceptor(new TemplateInterceptor(mInitUrl));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (WebDelegateRegistry.getInstance().webDependentDelegate != null && WebDelegateRegistry.getInstance().webDependentDelegate.getAddImgSuffixFlag(mHostActivity) != 0) {
                    mBridgeBuilder.addRequestInterceptor(new ImgCapListInterceptor());
                }
                if (AppSettings.isTestMode()) {
                    mBridgeBuilder.addRequestInterceptor(new OemRequestReplaceInterceptor());
                }
            }

            // The bridge is created only after the builder is fully configured, because create
            // uses the builder's state at that moment.
            if (this.webEngine == null) {
                this.getOrCreateBridge();
            }

            // register download listener
            getWebview().setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    LogUtils2.fatal(TAG, "receive onclick event");
                    String resumeUrl = url;
                    if (StringUtils.isNotEmpty(downloadOverrideUrl)) {
                        resumeUrl = downloadOverrideUrl;
                    }

                    if (WebDelegateRegistry.getInstance().getDownloadListenerDelegate() != null) {
                        WebDelegateRegistry.getInstance().getDownloadListenerDelegate().interceptDownloadListener(resumeUrl, userAgent, contentDisposition,
                                mimeType, contentLength);
                        return;
                    }

                    // Recorded before the forbid checks, so the flag is set even for downloads
                    // dropped below.
                    if (isValidClick) {
                        setJustDownloadClick(true);
                    }

                    if (WebDelegateRegistry.getInstance().baseBusinessDelegate != null
                            && WebDelegateRegistry.getInstance().baseBusinessDelegate.isForbiddenDownLoad(resumeUrl, userAgent, contentDisposition, mimeType,
                            contentLength)) {
                        return;
                    }

                    if (WebViewBusinessUtil.isChannelAllowed(mHostActivity)) {
                        return;
                    }

                    if (webViewConfiguration != null && webViewConfiguration.skipDownloadDialog) {
                        return;
                    }

                    if (!isValidClick && !android.os.Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                        setAutoDownloadClick(true);
                        LogUtils2.debug(TAG, "user click,but not deal with");
                        return;
                    }
                    webDependent.onDownloadClick(getCurrentUrl(), resumeUrl, oldDownloadUrl);
                    oldDownloadUrl = resumeUrl;
                    LogUtils2.fatal(TAG, "us:", userAgent, "content:", contentDisposition, "mime:", mimeType, "length:", contentLength);

                }
            });
            // Any key-down counts as user input for the download check; keyDownMode 0 or 11 also
            // notifies click observers. Returning the dispatcher's result lets a view-click
            // listener consume the event.
            getWebview().setOnkeyDownListener(new QYWebviewCore.OnWebViewkeyDownListener() {
                @Override
                public boolean onKeyDown() {
                    LogUtils2.verbose(TAG, "receive click event ");
                    isValidClick = true;
                    if (webViewConfiguration != null) {
                        if (webViewConfiguration.keyDownMode == 0 || webViewConfiguration.keyDownMode == 11) {
                            WebClickBtnCallbackHelper.getInstance().notifyClick();
                            LogUtils2.verbose(TAG, "nodifyObservers");
                        }
                    }
                    if (webViewEventDispatcher.dispatchViewClickEvent(new WebViewEventDispatcher.ViewClickEventImpl())) {
                        return true;
                    }
                    return false;
                }
            });
            // Interception needs the arguments, a non-zero INTERCEPT_LONG_PRESSED and a non-empty
            // image URL; otherwise false lets the default long-press run. With both hide flags at
            // 1 the URL goes to the JS callback with result 1, or 0 if building the JSON failed.
            // Below API 33 the storage permission is requested first and the menu shown from
            // onRequestPermissionsResult.
            getWebview().setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    WebView.HitTestResult result = ((WebView) view).getHitTestResult();
                    setImgUrl(getWebViewImgUrl(result));
                    if (getLongPressedEventArguments() != null && getLongPressedEventArguments().optInt("INTERCEPT_LONG_PRESSED") != 0 && !TextUtils.isEmpty(getImgUrl())) {
                        if (getLongPressedEventArguments().optInt("isHideShare") == 1 && getLongPressedEventArguments().optInt("isHideSave") == 1) {
                            if (getQYWebviewCoreCallback() != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("url", getImgUrl());
                                    getQYWebviewCoreCallback().invoke(createJsNeedJsonObject(jsonObject, 1), true);
                                } catch (JSONException exception) {
                                    LogUtils2.verbose(TAG, exception);
                                    getQYWebviewCoreCallback().invoke(createJsNeedJsonObject(jsonObject, 0), true);
                                }
                            }
                            return true;
                        }

                        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !PermissionUtils.hasPermission(mHostActivity.getApplicationContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                            ActivityCompat.requestPermissions(mHostActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    105);
                            return true;
                        }

                        ImageLongPressMenu.showLongPressMenu(QYWebviewCorePanel.this, getImgUrl());
                        return true;
                    }
                    return false;
                }
            });
        }

        // Remote debugging of web contents is turned on only when debug logging is enabled and the
        // API level supports it.
        if (LogUtils2.isDebugEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                WebView.setWebContentsDebuggingEnabled(true);
            } catch (Exception e) {
                LogUtils2.warn(TAG, "fail to setWebContentsDebuggingEnabled");
            }

        }

        // The collector is created on API 17 and above even without a core, in which case the
        // interface registration is a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mCommonJSCollector = new JsCollector(mHostActivity);
            this.addJavascriptInterface(mCommonJSCollector, "qyJsCollector");
        }
    }

    /**
     * Before reloading, the "reload" user-agent mode re-appends the registry suffix if it went
     * missing.
     */
    public void reload() {
        if (mWebCore != null) {
            setUserAgent("reload");
            mWebCore.reload();
        }
    }

    /**
     * 在原始UA后追加配置中的appUserAgent
     */
    public void setAPPSpecialUA() {
        LogUtils2.verbose(TAG, "webViewConfiguration.mAPPUA ", webViewConfiguration != null ? webViewConfiguration.appUserAgent : null);
        if (webViewConfiguration != null && !StringUtils.isEmpty(webViewConfiguration.appUserAgent) && mWebCore != null) {
            mWebCore.getSettings().setUserAgentString(originUA + " " + webViewConfiguration.appUserAgent);
            LogUtils2.verbose(TAG, " mWebCore.getSettings().getUserAgentString() ", mWebCore.getSettings().getUserAgentString());
        }
    }

    /**
     * 支持wap加载file的图片的设置
     */
    public void setAllowFileAccess(boolean tag) {
        if (getWebview() != null) {
            getWebview().getSettings().setAllowFileAccess(tag);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                try {
                    getWebview().getSettings().setAllowFileAccessFromFileURLs(false);
                    getWebview().getSettings().setAllowUniversalAccessFromFileURLs(false);
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                    LogUtils2.error(TAG, e);
                }
            }
        }
    }

    public void setAutoDownloadClick(boolean autoDownloadClick) {
        this.mAutoDownloadClick = autoDownloadClick;
    }

    /**
     * No-op without a core; conf also keeps the bundle in a field.
     */
    public void setBridgerBundle(InteractiveWebviewCore bridgerBundle) {
        if (mWebCore != null) {
            mWebCore.setBridgerBundle(bridgerBundle);
        }
    }

    /**
     * Set if webview can go back.
     */
    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setCatchJSError(boolean catchJSError) {
        this.catchJSError = catchJSError;
    }

    public void setCurrentPagerUrl(String currentUrl) {
        mCurrentPagerUrl = currentUrl;
    }

    @PrivateAPI
    public void setDownloadOverrideUrl(String url) {
        this.downloadOverrideUrl = url;
    }

    /**
     * Transitions run only when the state actually changes, and the flag flips even when no error
     * view exists. An EmptyView in error mode gets a tips link that opens the network-error page
     * with the current URL.
     */
    public void setEmptyLayout(boolean isError) {
        if (isError) {
            if (isEmptyLayout()) return;
            setIsEmptyLayout(true);
            if (getEmptyPageLayout() == null) return;
            getEmptyPageLayout().setVisibility(VISIBLE);
            if (getEmptyPageLayout() instanceof EmptyView) {
                ((EmptyView) getEmptyPageLayout()).setNetError(true);
                ((EmptyView) getEmptyPageLayout()).setTipsClickListener(new EmptyView.TipsClickListener() {
                    @Override
                    public void onTipsClick() {
                        QYIntent intent = new QYIntent("iqiyi://router/net_error_tips");
                        intent.withParams("url", getCurrentUrl());
                        ActivityRouter.getInstance().start(getContext(), intent);
                    }
                });
            }
        } else {
            if (!isEmptyLayout()) {
                return;
            }
            setIsEmptyLayout(false);
            if (getEmptyPageLayout() == null) {
                return;
            }
            getEmptyPageLayout().setVisibility(GONE);
        }
    }

    public void setEmptyPageLayout(RelativeLayout mEmptyPageLayout) {
        this.mEmptyPageLayout = (WebErrorView) mEmptyPageLayout;
    }

    public void setEmptyPageText(TextView mEmptyPageText) {
        this.mEmptyPageText = mEmptyPageText;
    }

    public void setFilterToNativePlayer(boolean filterToNativePlayer) {
        mFilterToNativePlayer = filterToNativePlayer;
    }

    public void setForbiddenGeoPermissionRequest(boolean forbiddenGeoPermissionRequest) {
        if (commonWebChromeClient != null) {
            commonWebChromeClient.setForbiddenGeoPermissionRequest(forbiddenGeoPermissionRequest);
        }
    }

    public void setH5FeedbackInfo(String h5FeedbackInfo) {
        mH5FeedbackInfo = h5FeedbackInfo;
    }

    public void setHardwareAccelerationDisable(boolean disabled) {
        if (disabled && getWebview() != null) {
            getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setHasReTry(boolean hasReTry) {
        mHasReTry = hasReTry;
    }

    public void setHeadView(TextView mHeadView) {
        this.mHeadView = mHeadView;
    }

    @PrivateAPI
    public void setHostActivity(FragmentActivity activity) {
        mHostActivity = activity;
    }

    /**
     * Re-attaches the lifecycle handler so pause and resume follow the new owner.
     */
    @PrivateAPI
    public void setHostActivity(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        mHostActivity = activity;
        mLifecycleOwner = lifecycleOwner;
        WebViewLifecycleEventHandler.attach(this, mLifecycleOwner);
    }

    public void setImgUrl(String ImgUrl) {
        mImgUrl = ImgUrl;
    }

    public void setIsEmptyLayout(boolean isEmptyLayout) {
        mIsEmptyLayout = isEmptyLayout;
    }

    public void setIsShouldAddJs(boolean mIsShouldAddJs) {
        this.mIsShouldAddJs = mIsShouldAddJs;
    }

    public void setIsValidClick(boolean isValidClick) {
        this.isValidClick = isValidClick;
    }

    public void setJSCallBack(IJSCallBack jSCallBack) {
        this.mJSCallBack = jSCallBack;
    }

    public void setJustDownloadClick(boolean justDownloadClick) {
        this.mJustDownloadClick = justDownloadClick;
    }

    public void setLastPagerUrl(String url) {
        this.lastPagerUrl = url;
    }

    @Override
    public void setLaunchAppResolvedEventListener(LaunchAppResolvedEventListener mLaunchAppResolvedEventListener) {
        webViewEventDispatcher.setLaunchAppResolvedEventListener(mLaunchAppResolvedEventListener);
    }

    @Override
    public void setLaunchAppResultEventListener(LaunchAppResultEventListener mLaunchAppResultEventListener) {
        webViewEventDispatcher.setLaunchAppResultEventListener(mLaunchAppResultEventListener);
    }

    public void setLongPressedEventArguments(JSONObject jsonObject) {
        this.mLongPressedEventArguments = jsonObject;
    }

    /**
     * The header shows the host of the starting page; a URL without a host leaves the header text
     * empty. The head view must exist when this runs.
     */
    public void setOriginView(String url) {
        setCurrentPagerUrl(url);

        final Uri uri = Uri.parse(url);
        String hostPart = null;
        if (uri != null) {
            hostPart = uri.getHost();
        }
        String tip = TextUtils.isEmpty(hostPart) ? "" : String.format("网页由%1$s提供", hostPart);
        this.getHeadView().setText(tip);
    }

    @Override
    public void setPageLoadFinishedEventListener(PageLoadFinishedEventListener mPageLoadFinishedEventListener) {
        webViewEventDispatcher.setPageLoadFinishedEventListener(mPageLoadFinishedEventListener);
    }

    public void setPlaysource(String playsource) {
        this.mPlaysource = playsource;
    }

    public void setQYWebviewCoreCallback(WebviewCoreCallback mQYWebviewCoreCallback) {
        this.mQYWebviewCoreCallback = mQYWebviewCoreCallback;
    }

    /**
     * Marks a QYWebContainer host ready, which happens as soon as realInitWebView sets the share
     * window.
     */
    public void setSharePopWindow(WebViewCallBack.ISharePopWindow sharePopWindow) {
        this.mSharePopWindow = sharePopWindow;
        if (mHostActivity instanceof QYWebContainer) {
            ((QYWebContainer) mHostActivity).setPageReady(true);
        }
    }

    public void setShowOrigin(boolean showOrigin) {
        if (getWebview() != null) {
            getWebview().setScrollEnable(showOrigin);
        }
    }

    public void setStoreAlertDialog(Dialog dialog) {
        mPopDialog = dialog;
    }

    /**
     * Empty and javascript: URLs are ignored so the stored URL keeps pointing at the last real
     * page. The registry entry gets the URL, init duration and source fields, and a push callback
     * that reloads is set when the configuration enables it.
     */
    public void setURL(String url) {
        if (StringUtils.isNotEmpty(url) && !url.startsWith("javascript:")) {
            mLoadUrl = url;
            if (mLocalJsSdkInterceptor != null) {
                mLocalJsSdkInterceptor.setFallbackUrl(mLoadUrl);
            }

            HostCacheEntry info = WebDelegateRegistry.getInstance().getCoreInfo(mLoadUrl);
            if (info != null) {
                info.url = mLoadUrl;
                info.initDuration = String.valueOf(getInitEndTime() - getInitStartTime());
                if (webViewConfiguration != null) {
                    info.sourceType = webViewConfiguration.sourceType;
                    info.sourceTag = webViewConfiguration.sourceCode + "||" + webViewConfiguration.sourceName;
                }
            }

            if (webViewConfiguration != null && webViewConfiguration.pushCallbackEnabled && mWebCore != null) {
                mWebCore.setPushCallback(new ScrollWebView.PushCallback() {
                    @Override
                    public void callback() {
                        LogUtils2.debug(TAG, "PushCallback  relaod");
                        reload();
                    }
                });
            }
        }
    }

    public void setUiDelegate(UIDelegate uiDelegate) {
        mUiDelegate = uiDelegate;
    }

    /**
     * Modes: null or empty captures the original user agent and appends the registry suffix plus a
     * theme flag if absent; "virtualApp" appends that token; "reload" re-appends the suffix only
     * when no appUserAgent is configured and the user agent contains the fixed marker; any other
     * value replaces the whole string. No space is inserted before the suffix: "Base" with suffix
     * "R" becomes "BaseR QYStyleModel/(light)".
     */
    public void setUserAgent(String userAgent) {
        if (mWebCore == null) {
            return;
        }

        if (userAgent != null && !"".equals(userAgent)) {
            if (userAgent.equals(VIRTUALAPP)) {
                String ua = mWebCore.getSettings().getUserAgentString();
                if (!StringUtils.isEmpty(ua)) {
                    mWebCore.getSettings().setUserAgentString(ua + " " + VIRTUALAPP);
                }
            } else if ("reload".equals(userAgent)) {
                if (webViewConfiguration != null && StringUtils.isEmpty(webViewConfiguration.appUserAgent)) {
                    String ua = mWebCore.getSettings().getUserAgentString();
                    if (ua.contains("iqiyi") && WebDelegateRegistry.getInstance().getUserAgent() != null
                            && !ua.contains(WebDelegateRegistry.getInstance().getUserAgent())) {
                        String modeFlag = getDarkMode();
                        mWebCore.getSettings().setUserAgentString(ua + WebDelegateRegistry.getInstance().getUserAgent() + modeFlag);
                    }
                }
            } else {
                mWebCore.getSettings().setUserAgentString(userAgent);
            }
        } else {
            String ua = mWebCore.getSettings().getUserAgentString();
            if (StringUtils.isEmpty(originUA) && !StringUtils.isEmpty(ua)) {
                originUA = ua;
                LogUtils2.verbose(TAG, "originUA ", ua);
            }

            if (WebDelegateRegistry.getInstance().getUserAgent() != null && !ua.contains(WebDelegateRegistry.getInstance().getUserAgent())) {
                String modeFlag = getDarkMode();
                mWebCore.getSettings().setUserAgentString(ua + WebDelegateRegistry.getInstance().getUserAgent() + modeFlag);
            }
        }
    }

    /**
     * Both flags start with a space so they can be appended directly.
     */
    private String getDarkMode() {
        String modeFlag = ThemeManager.isDarkMode(mHostActivity)
                ? " QYStyleModel/(dark)"
                : " QYStyleModel/(light)";
        return modeFlag;
    }

    @Override
    public void setViewClickEventListener(ViewClickEventListener mViewClickEventListener) {
        webViewEventDispatcher.setViewClickEventListener(mViewClickEventListener);
    }

    /**
     * A null configuration is ignored and the previous one kept. Transparent mode hides the header
     * and stops scrolling. showProgress resets bar colors to container defaults. Custom plugins
     * need the bridge, so this must run after construction has created it.
     */
    public void setWebViewConfiguration(CommonWebViewConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        LogUtils2.debug(TAG, configuration.toString());
        this.webViewConfiguration = configuration;

        setFilterToNativePlayer(configuration.filterToNativePlayer);
        setPlaysource(configuration.playSource);
        setCatchJSError(configuration.catchJsError);
        if (configuration.transparentBackground) {
            setBackgroundColor(Color.TRANSPARENT);
            if (mWebCore != null) {
                mWebCore.setBackgroundColor(Color.TRANSPARENT);
            }
            if (mHeadView != null) {
                mHeadView.setVisibility(View.GONE);
            }
            // 透明背景禁止滑动
            if (getWebview() != null) {
                getWebview().setScrollEnable(false);
            }
        }

        if (this.webViewConfiguration.showProgress) {
            QYWebContainerConf conf = new QYWebContainerConf();
            if (mProgress != null) {
                mProgress.setStartColor(conf.backgroundColor);
                mProgress.setEndColor(conf.progressColor);
            }
        }

        if (this.webViewConfiguration != null) {
            adExt = AdBusinessExtension.create(this);
        }

        if (getWebview() != null) {
            if (this.webViewConfiguration != null) {
                // Side-scroll fitting is only ever switched on here, never off.
                if (this.webViewConfiguration.fitSideScroll) {
                    getWebview().setFitSideScrollEnable(this.webViewConfiguration.fitSideScroll);
                }
            }
        }

        if (this.webViewConfiguration != null) {
            addCustomPlugin();
        }

        if (commonWebChromeClient != null && this.webViewConfiguration != null) {
            if (StringUtils.isNotEmpty(this.webViewConfiguration.locationPermissionNotice)) {
                commonWebChromeClient.setLocationPermissionNotification(this.webViewConfiguration.locationPermissionNotice);
            }
        }
    }

    /**
     * Class names are comma-separated; classes not extending Plugin are skipped silently, invalid
     * ones are logged, and a failure on one name does not stop the rest. Each top-level key of the
     * plugin config JSON becomes a config section of the same name.
     */
    private void addCustomPlugin() {
        if (this.webEngine != null && this.webViewConfiguration != null) {
            // 1. load plugin classes
            if (StringUtils.isNotEmpty(this.webViewConfiguration.customPluginClasses)) {
                String[] pluginClasses = this.webViewConfiguration.customPluginClasses.split(",");
                for (String pluginClazz : pluginClasses) {
                    try {
                        Class<?> clazz = Class.forName(pluginClazz);
                        if (Plugin.class.isAssignableFrom(clazz)) {
                            Class<? extends Plugin> pluginClass = clazz.asSubclass(Plugin.class);
                            if (PluginConstraintHelper.isValidCustomPlugin(pluginClass)) {
                                this.webEngine.registerPlugin(pluginClass);
                            } else {
                                LogUtils2.warn(TAG, "Plugin实现方式有问题，请配置Name，并保证和基础Plugin无冲突");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 2. load plugin configs
            if (StringUtils.isNotEmpty(this.webViewConfiguration.pluginConfigJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(this.webViewConfiguration.pluginConfigJson);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // A value that is not a JSON object yields null here, and the section is
                        // built from that null.
                        JSONObject item = jsonObject.optJSONObject(key);

                        PluginConfigSection configSection = new PluginConfigSection(item);
                        this.webEngine.getConfig().putSection(key, configSection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setWebViewShareItem(WebViewShareItem webViewShareItem) {
        mWebViewShareItem = webViewShareItem;
    }

    public void setmFullScreenVideoLayout(FrameLayout mFullScreenVideoLayout) {
        this.mFullScreenVideoLayout = mFullScreenVideoLayout;
    }

    public void shareToThirdParty(String imgUrl) {
        WebViewBusinessUtil.showShareDialog(this, imgUrl);
    }

    /**
     * True while the Passport plugin reports a login in progress; false when that plugin is absent
     * or of another type.
     */
    public boolean shouldDisableReloadAfterLogin() {
        PluginHandleImpl passport = this.webEngine.getPlugin("Passport");
        if (passport != null && passport.getInstance() instanceof PassportPlugin) {
            PassportPlugin passportplugin = (PassportPlugin) passport.getInstance();
            return passportplugin.isLoginStarted();
        }

        return false;
    }

    public void showTipsPopwindow(long timeThreshold, String text) {
        popUpWindowControl.showBubble(timeThreshold, text);
    }

    /**
     * The panel itself invokes onProgressChange, onTitleChange, pageStarted and pageFinished on
     * this interface.
     */
    public interface Callback {

        void onProgressChange(QYWebviewCorePanel panel, int newProgress);

        void onTitleChange(QYWebviewCorePanel panel, String newTitle);

        @Deprecated
        boolean urlLoading(QYWebviewCorePanel panel, WebView view, String url);

        @Deprecated
        void loadResource(WebView view, String url);

        void pageFinished(QYWebviewCorePanel panel, WebView view, String url);

        void pageStarted(QYWebviewCorePanel panel, WebView view, String url, Bitmap bitmap);

        @Deprecated
        WebResourceResponse interceptRequest(WebView view, WebResourceRequest request);

        void receivedError(WebView view, int errorCode, String description, String failingUrl);

        void receivedError(WebView view, WebResourceRequest request, WebResourceError error);
    }

    /**
     * Hook through which the default error page delegate asks the panel to reload.
     */
    public interface UIReloadCallback {

        void reloadPage();
    }
}
