/*
 * Hosts a web page inside an activity whose layout, navigation bar, plugin and panel are all
 * assembled from one configuration object. onCreate calls initData, which takes the configuration
 * from setConfiguration or the intent extra and applies orientation. initDelegateAndViews then
 * builds the layouts, resolves an optional WebContainerPlugin, obtains a pooled or new
 * QYWebviewCorePanel and applies colours, after which init computes the final URL and may load it.
 * The panel reports page events back through the Callback methods, which update the close button
 * and forward to the plugin. Back presses and the finish button both go through handleBack, which
 * lets a registered listener consume the event before history navigation or exit is tried.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.cons.JsBridgeState;
import com.iqiyi.webcontainer.conf.ConfLog;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.QYPageLifecycle;
import com.iqiyi.webcontainer.dependent.QYWebDependentDelegate;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.dependent.delegate.CommonUIDelegateImpl;
import com.iqiyi.webcontainer.init.WebViewOnDemandInitializer;
import com.iqiyi.webcontainer.utils.FeedBackClickCallback;
import com.iqiyi.webcontainer.utils.FeedBackClickCallbackHelper;
import com.iqiyi.webcontainer.utils.ResourceCleaner;
import com.iqiyi.webcontainer.utils.UrlUtils;
import com.iqiyi.webcontainer.utils.WebViewBusinessUtil;
import com.iqiyi.webcontainer.view.CustomNavView;
import com.iqiyi.webcontainer.view.PanelPool;
import com.iqiyi.webcontainer.webview.CallbackRegistry;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.baseline.activity.BaseLineWebActivity;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.container.DoNotUseOldContainerCompat;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.media.ExternalUrlSecurity;
import com.iqiyi.webview.webcore.BridgeImpl;

import java.lang.ref.WeakReference;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.baselib.utils.bit.ColorUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.video.module.event.passport.BaseUserTracker;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

@RouterMap("iqiyi://router/qy_web_container")
public class QYWebContainer extends BaseLineWebActivity implements QYWebviewCorePanel.Callback {
    /**
     * Tag passed to every LogUtils2 call in this class.
     */
    private static final String logTag = "QYWebDependent";

    /**
     * Active configuration, assumed non-null by most setup code once initData has run. The code
     * uses title as the page URL, url as the navigation title text, textColor as the bar
     * background and screenOrientation as the title colour.
     */
    private QYWebContainerConf conf = null;
    /**
     * Optional plugin resolved in initDelegateAndViews; null when no class is registered or
     * loadable, and cleared in onDestroy after its own onDestroy runs.
     */
    public WebContainerPlugin delegate = null;

    /**
     * Final URL produced by processUrl from conf.title; this is what init loads.
     */
    private String url;
    private String titleText = "";
    private QYWebCustomNav navigation = null;
    private View customNavigationBar = null;
    private QYWebCustomNavBase customNavBase = null;
    /**
     * contentLayout, rootLayout and navContainer are created at the start of initDelegateAndViews;
     * rootLayout receives the panel and the full-screen container, navContainer the header and the
     * bar.
     */
    public FrameLayout contentLayout = null;
    public FrameLayout customViewContainer = null;
    public LinearLayout rootLayout = null;
    public LinearLayout navContainer = null;
    protected LinearLayout headerContainer;

    /**
     * Set by obtainPanel; null before initDelegateAndViews runs, so most methods check it first.
     */
    private QYWebviewCorePanel corePanel = null;
    private QYPageLifecycle pageLifecycle;
    public BaseUserTracker passportListener;

    /**
     * Copied from conf.showProgress in initData before the bar is built, so createNavigation can
     * pass it to the new bar.
     */
    private boolean shouldLockTitle = false;

    /**
     * Set in onResume and cleared in onPause and onStop, so getActiveInstance returns an instance
     * only while it is resumed; the weak reference does not keep a destroyed activity reachable.
     */
    private static WeakReference<QYWebContainer> activeInstance;
    private WebViewCallBack.IBackClickListener backClickListener;
    /**
     * Intent extra key under which initData and applyOrientation read the parcelable
     * configuration.
     */
    public static final String NAVIGATION_EXTRA_KEY = "_$$_navigation";
    public static final String BUSINESS_CONF_KEY = "QYWEBCONTAINER_BUSINESS_CONF_K";

    /**
     * Returned by isCustomViewShowing; in this class it is written through setPageReady.
     */
    public boolean customViewShowing = false;
    public boolean orientationLocked = false;
    /**
     * True when the last back request came from the hardware key and false when it came from the
     * finish button; readable through isBackPressed.
     */
    private boolean backPressed = false;

    /**
     * Applies the gradient theme from a CommonWebViewConfiguration. The bar becomes transparent so
     * the gradient drawn on navContainer shows through, the back, more, close and finish icons
     * take iconColor, and the status bar style follows navIconMode. The cast is unchecked, and the
     * only caller has already tested the type.
     */
    private void applyNavTheme() {
        QYWebCustomNav navigation = getNavigation();
        if (navigation == null) {
            return;
        }
        setNavBackgroundColor(navigation, 0);
        navigation.showBottomLine(false);
        int iconColor = ((CommonWebViewConfiguration)conf).iconColor;
        if (delegate instanceof CustomNavView) {
            if (((CustomNavView) delegate).getBackButton() != null) {
                ((CustomNavView) delegate).getBackButton().setColorFilter(iconColor);
            }
            if (((CustomNavView) delegate).getMoreButton() != null) {
                ((CustomNavView) delegate).getMoreButton().setColorFilter(iconColor);
            }
        }
        navigation.setImageViewColorFilter(navigation.getCloseButton(), iconColor);
        navigation.setImageViewColorFilter(navigation.getFinishButton(), iconColor);

        int gradientStartColor = ((CommonWebViewConfiguration)conf).gradientStartColor;//渐变色起始颜色
        int gradientEndColor = ((CommonWebViewConfiguration)conf).gradientEndColor;//渐变色结束颜色
        // The bottom divider is turned on only when both gradient ends are exactly Color.WHITE;
        // any other pair leaves it hidden, as set above.
        if (gradientStartColor == Color.WHITE && gradientEndColor == Color.WHITE) {
            navigation.showBottomLine(true);
        }

        int navIconMode = 	((CommonWebViewConfiguration)conf).navIconMode;//状态栏显示设置
        // For -1 the style follows the gradient start colour: a dark start such as #191C21 gets
        // the false style, and a light one such as white gets the true style with 0.2F. Mode 1
        // forces the true style and every other value the false style.
        if (navIconMode == -1) {//根据导航背景色自动判断
            if (isDarkColor(gradientStartColor)) {
                setStatusBarStyle(this, 16, false, 0);
            } else {
                setStatusBarStyle(this, 16, true, 0.2F);
            }
        } else if (navIconMode == 1) {
            setStatusBarStyle(this,16,true,0.2F);
        } else {
            setStatusBarStyle(this,16,false,0);
        }
        int[] colors = new int[]{gradientStartColor, gradientEndColor};
        // The gradient runs left to right from the start colour to the end colour and is set on
        // navContainer, which also holds the header layout, so it spans the header as well as the
        // bar.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Only the older setBackgroundDrawable exists below JELLY_BEAN; both branches set the same
        // drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            navContainer.setBackgroundDrawable(gd);
        } else {
            navContainer.setBackground(gd);
        }
    }

    /**
     * Null-tolerant wrapper; a colour of 0 makes the bar fully transparent.
     */
    private void setNavBackgroundColor(QYWebCustomNav navBase, int backgroundColor){
        if (navBase != null){
            navBase.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Copies text and colour fields onto the bar: conf.url becomes bold title text at
     * conf.textSize dip, conf.screenOrientation the title colour and conf.textColor the
     * background. Nothing happens when either argument is null.
     */
    private void applyNavConfig(QYWebCustomNav navBase, QYWebContainerConf qyWebContainerConf){
        if (qyWebContainerConf == null || navBase == null){
            return;
        }
        navBase.setTitleText(qyWebContainerConf.url);
        navBase.setTitleTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        navBase.setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, qyWebContainerConf.textSize);
        setNavTitleColor(navBase, qyWebContainerConf.screenOrientation);
        setNavBackgroundColor(navBase, qyWebContainerConf.textColor);
    }

    private void setNavTitleColor(QYWebCustomNav navBase, int titleColor){
        if (navBase != null){
            navBase.setTitleColor(titleColor);
        }
    }

    private String normalizeSchemeUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.toLowerCase().startsWith("http://")) {
            int index = url.toLowerCase().indexOf("http://");
            String scheme = url.substring(index, index + 7);
            url = url.replace(scheme, "http://");
        } else if (url.toLowerCase().startsWith("https://")) {
            int index = url.toLowerCase().indexOf("https://");
            String scheme = url.substring(index, index + 8);
            url = url.replace(scheme, "https://");
        }
        return url;
    }

    /**
     * If the panel, its web view or its head view is missing, no colour is applied at all, so the
     * three never end up with different backgrounds.
     */
    private void setPageBackgroundColor(int color) {
        if (corePanel != null && corePanel.getWebview() != null && corePanel.getHeadView() != null) {
            //设置背景色，失败页作为H5的一部分，背景色需要同步设置
            corePanel.setBackgroundColor(color);
            corePanel.getWebview().setBackgroundColor(color);
            corePanel.getHeadView().setBackgroundColor(color);
        }
    }

    /**
     * Adds the panel to rootLayout with weight 1 so it fills the height left over, and makes this
     * activity its Callback so the panel's page events arrive at the Callback methods below.
     */
    private void attachPanel(QYWebviewCorePanel corePanel2){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        corePanel2.setLayoutParams(layoutParams);
        corePanel2.mCallback = this;
        rootLayout.addView(corePanel2);
    }

    private void setHeadTextColor(int color) {
        if (corePanel != null && corePanel.getHeadView() != null) {
            corePanel.getHeadView().setTextColor(color);
        }
    }

    /**
     * Added after the panel and kept GONE; handleBackNavigation checks its visibility to decide
     * whether a back press hides the full-screen view or finishes the activity.
     */
    private void addCustomViewContainer() {
        // add full screen video container layout 全屏播放时所用
        customViewContainer = new FrameLayout(this);
        ViewGroup.LayoutParams videoParam = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        customViewContainer.setLayoutParams(videoParam);
        customViewContainer.setVisibility(View.GONE);
        rootLayout.addView(customViewContainer);
    }

    /**
     * Returns the panel and also stores it in corePanel. A pooled panel is detached from its old
     * parent and re-hosted on this activity; otherwise a new one is built with this activity's
     * bridge builder and conf.title, or with an empty string when conf is null.
     */
    private QYWebviewCorePanel obtainPanel() {
        // 优先复用缓存池中的 Panel，避免重复创建 WebView
        QYWebviewCorePanel pendingPanel = PanelPool.getInstance().obtain();
        if (pendingPanel != null) {
            // 从旧的父容器中移除（跨 Activity 复用时）
            if (pendingPanel.getParent() != null) {
                ((ViewGroup) pendingPanel.getParent()).removeView(pendingPanel);
            }
            corePanel = pendingPanel;
            // 更新 Panel 归属到当前 Activity
            corePanel.setHostActivity(this, null);
        } else {
            // 缓存池无可用 Panel，新建一个
            corePanel = new QYWebviewCorePanel(this, null,
                    getBridgeBuilder(),
                    conf != null ? conf.title : "");
        }
        return corePanel;
    }

    /**
     * Called from onStart before the base onStart, so the bridge is set before the base class
     * starts; it does nothing while corePanel is null.
     */
    private void bindBridge() {
        if (corePanel != null) {
            setBridge(corePanel.getOrCreateBridge());
        }
    }

    /**
     * Runs after initDelegateAndViews, so corePanel exists. The configuration is pushed to the
     * panel first, and processUrl then consults that panel through needReplaceHttpSchemeUrl. The
     * page loads here only for a CommonWebViewConfiguration with deferLoad off and when
     * PanelPool.obtain returns null; in any other case init loads nothing. A non-scrollable
     * configuration turns web view scrolling off.
     */
    @SuppressLint("AddJavascriptInterface")
    private void init() {
        applyConfigToPanel();
        processUrl();
        if (conf instanceof CommonWebViewConfiguration && getCorePanel() != null && !((CommonWebViewConfiguration) conf).deferLoad
                && PanelPool.getInstance().obtain() == null) {
            getCorePanel().loadUrl(url);
            getCorePanel().setAPPSpecialUA();
        }
        if (conf instanceof CommonWebViewConfiguration && !((CommonWebViewConfiguration) conf).scrollable) {
            setScrollEnabled(false);
        }
    }

    /**
     * 解析导航栏背景颜色，优先使用插件提供的颜色
     */
    private int resolveNavBackgroundColor(QYWebDependentDelegate delegate) {
        // A value of 0 means no colour, so a delegate that returns 0 and a missing delegate both
        // yield 0, which createNavigation treats as keeping the bar's default background.
        if (delegate != null && delegate.getNavBackgroundColor() != 0) {
            return delegate.getNavBackgroundColor();
        }
        return 0;
    }

    /**
     * 初始化布局和插件
     */
    private void initDelegateAndViews() {
        // The three containers must exist before anything else here, because setupStatusBar and
        // setupNavigation add children to navContainer, and the panel and full-screen container go
        // into rootLayout.
        contentLayout = createContentLayout();
        rootLayout = createRootLayout();
        navContainer = createNavContainer();

        Object delegateInstance = null;
        Class<?> containerClass = null;
        // A plugin class is first looked up in the registry by conf.shareTitle; only when that
        // finds nothing is conf.shareUrl treated as a class name and loaded reflectively.
        containerClass = ContainerClassRegistry.getInstance().findContainerClass(conf.shareTitle);
        if (null != containerClass) {
            try {
                delegateInstance = containerClass.newInstance();
            } catch (IllegalAccessException e) {
                LogUtils2.error(logTag, e);
            } catch (InstantiationException e) {
                LogUtils2.error(logTag, e);
            }
        } else {
            if (conf != null && conf.shareUrl != null){
                try {
                    // With initialize set to false, the class is initialised only when newInstance
                    // runs, and a class that is not a WebContainerPlugin is never instantiated.
                    // Reflection failures are logged and leave the container without a plugin.
                    Class<?> pluginClass = Class.forName(conf.shareUrl, false, QYWebContainer.class.getClassLoader());
                    if (WebContainerPlugin.class.isAssignableFrom(pluginClass)) {
                        delegateInstance = pluginClass.newInstance();
                    }
                } catch (IllegalAccessException e) {
                    LogUtils2.error(logTag, e);
                } catch (InstantiationException e) {
                    LogUtils2.error(logTag, e);
                } catch (ClassNotFoundException e) {
                    LogUtils2.error(logTag, e);
                }
            }
        }
        // The plugin receives this activity as both context and container before any layout or
        // init callback reaches it.
        if (delegateInstance instanceof WebContainerPlugin) {
            delegate = (WebContainerPlugin) delegateInstance;
            delegate.context = this;//控制模块可以获取容器的context
            delegate.container = this;
        }

        // The status bar header is added before the navigation so it sits above the bar inside
        // navContainer. Any throwable in this block, including one from obtaining the panel,
        // finishes the activity and skips the rest of setup.
        try {
            setupStatusBar();
            setupNavigationByType();
            corePanel = obtainPanel();
            // A default error-page UI is installed only when the registry has no UI delegate. Its
            // reload callback reads corePanel at click time, so it reloads whichever panel is
            // current. Any failure while setting it up is logged and the panel continues without
            // it.
            if (WebDelegateRegistry.getInstance().getUiDelegate() == null) {
                CommonUIDelegateImpl uiDelegate = new CommonUIDelegateImpl();
                try {
                    uiDelegate.initErrorPage(this);
                    uiDelegate.resetErrorPageCallback();
                    uiDelegate.setUIReloadCallback(new QYWebviewCorePanel.UIReloadCallback() {
                        @Override
                        public void reloadPage() {
                            if (corePanel != null) {
                                corePanel.reload();
                            }
                        }
                    });
                    corePanel.setUiDelegate(uiDelegate);
                } catch (Exception e) {
                    LogUtils2.verbose(logTag, "基线EmptyPage 设置错误 ");
                }
            }
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
            // 初始化失败时关闭 Activity
            finish();
            return;
        }
        // The panel is added first and the hidden full-screen container second, so the container
        // follows the panel in rootLayout; the plugin then receives both layouts.
        attachPanel(corePanel);
        addCustomViewContainer();
        notifyDelegateLayout(contentLayout, rootLayout);
        if (getNavigation() != null) {
            getNavigation().setBackgroundColor(Color.parseColor("#191C21"));
            if (!StringUtils.isEmpty(conf.title) && conf.title.contains("navBgColor=")) {
                String color = conf.title.split("navBgColor=")[1];
                conf.textColor = ColorUtils.parseColorSafe("#" + color, Color.parseColor("#191C21"));
            }
            applyNavConfig(getNavigation(), conf);
        }
        if (conf instanceof CommonWebViewConfiguration) {
            //使用定制化颜色
            if (((CommonWebViewConfiguration)conf).customNavTheme) {
                if (getNavigation() != null) {
                    int navBgColor = conf.textColor;//导航区域背景色
                    if (navBgColor == Color.rgb(25, 25, 25)
                            || navBgColor == Color.WHITE
                            || navBgColor == 0) {
                        navBgColor =  Color.parseColor("#191C21");
                    }
                    setNavBackgroundColor(getNavigation(), navBgColor);
                    int navTitleColor= conf.screenOrientation;//导航标题颜色
                    if (navTitleColor == -1 || navBgColor == Color.WHITE
                            || navBgColor == 0) {//没有设置时设置标题色为白
                        navTitleColor =  Color.parseColor("#FFFFFF");
                    }
                    setNavTitleColor(getNavigation(), navTitleColor);

                    // The gradient theme needs both ends non-zero. applyNavTheme then makes the
                    // bar transparent, so the gradient replaces the background set just above;
                    // otherwise only the status bar style is set.
                    if ( ((CommonWebViewConfiguration)conf).gradientStartColor != 0 && ((CommonWebViewConfiguration)conf).gradientEndColor != 0) {
                        applyNavTheme();
                    } else {
                        setStatusBarStyle(this, 16, false, 0);
                    }
                } else {
                    setStatusBarStyle(this,16,false,0);
                }
            }
            // -100 marks both colours as not set; any other value, including 0, is applied.
            if (((CommonWebViewConfiguration)conf).pageBackgroundColor != -100) {
                setPageBackgroundColor(((CommonWebViewConfiguration)conf).pageBackgroundColor);
            }
            if (((CommonWebViewConfiguration)conf).headTextColor != -100) {
                setHeadTextColor(((CommonWebViewConfiguration)conf).headTextColor);
            }

        } else {//没有导航颜色参数的，设置默认色
            if (getNavigation() != null) {
                setNavBackgroundColor(getNavigation(), Color.parseColor("#191C21"));
                setStatusBarStyle(this, 16, false, 0);
            }
        }

        // The configuration reaches the panel, and then the plugin's init, only after all views
        // and colours are in place.
        if (corePanel != null) {
            corePanel.conf(conf);
            notifyDelegateInit(this, conf, corePanel.mQYWebviewCoreBridgerBundle);
        }
    }

    /**
     * Null when no instance is resumed or when the last resumed one has been collected.
     */
    public static QYWebContainer getActiveInstance() {
        return activeInstance == null ? null : activeInstance.get();
    }

    /**
     * Builds the standard bar with the registry delegate's background colour and appends it to
     * navContainer after the header. The finish button goes through handleBack(false), so a back
     * listener can intercept it just as it can the hardware key.
     */
    private void setupNavigation() {

        int navBgColor = resolveNavBackgroundColor(WebDelegateRegistry.getInstance().webDependentDelegate);
        navigation = createNavigation(navBgColor);
        if (navigation.getFinishButton() != null) {
            navigation.getFinishButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack(false);
                }
            });
        }

        navContainer.addView(navigation);
    }

    private void processUrl() {
        url = conf.title;
        ConfLog.log("from Conf", url);
        url = appendHttpScheme(url);
        ConfLog.log("after Extend", url);
        if (conf instanceof CommonWebViewConfiguration) {
            if (!((CommonWebViewConfiguration)conf).skipFusion) {
                if (isUrlInFusionWhitelist()) {
                    url = appendParams(url);
                }
            }
        }

        if (conf instanceof CommonWebViewConfiguration) {
            //根据配置决定是否需要将URL替换成https
            if (((CommonWebViewConfiguration)conf).secureUrlCheck) {
                if (corePanel != null && corePanel.needReplaceHttpSchemeUrl(url)) {
                    url = UrlUtils.toHttps(url);
                }
                url = ExternalUrlSecurity.checkExternalUrl(url);
            }
        }
        ConfLog.log("after addParams", url);
    }

    /**
     * Compares the comma-separated whitelist with the host of the url field, so processUrl must
     * assign url first. An entry starting with a dot matches by suffix and any other entry only
     * exactly: with ".example.com", host "m.example.com" matches but "example.com" does not. An
     * empty whitelist or an empty host gives false.
     */
    private boolean isUrlInFusionWhitelist() {
        String whiteList=FusionSwitch.getWhitelist();
        if (StringUtils.isNotEmpty(whiteList)) {
            String[] urls = whiteList.split(",");
            String host =  StringUtils.getHost(url);
            if (!StringUtils.isNotEmpty(host)) {
                return false;
            }
            for (String u : urls) {
                if (u.startsWith(".")) {//如果是.开头，则需要用endsWith匹配
                    if (host.endsWith(u)) {
                        return true;
                    }
                } else {
                    if (host.equals(u)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the configuration from the intent, not from conf, so a configuration given only
     * through setConfiguration does not set orientation. portraitOnly or "portrait" locks
     * portrait, "landscape" locks landscape, any other non-empty string follows the sensor, and
     * nothing changes when neither is set. Exceptions are only logged.
     */
    private void applyOrientation() {
        Object navigationExtra = IntentUtils.getParcelableExtra(getIntent(), NAVIGATION_EXTRA_KEY);
        CommonWebViewConfiguration navigation = navigationExtra instanceof CommonWebViewConfiguration ? (CommonWebViewConfiguration) navigationExtra : null;
        if (navigation != null && (navigation.portraitOnly || !StringUtils.isEmpty(navigation.orientation))) {
            try {
                if (navigation.portraitOnly || "portrait".equals(navigation.orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ("landscape".equals(navigation.orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } catch (Throwable th) {
                LogUtils2.warn(logTag, "fail to set orientation");
            }
        }
    }

    public void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    public void setOrientationLocked(boolean orientationLocked) {
        this.orientationLocked = orientationLocked;
    }

    public void setPageLifecycle(QYPageLifecycle pageLifecycle) {
        this.pageLifecycle = pageLifecycle;
    }

    /**
     * 校验色值后延时20ms设置导航栏颜色
     */
    public void applyNavColorsDelayed(final int navIconMode, final String gradientStartColor,final String gradientEndColor,final String titleColor,final String iconColor) {
        // All four colour strings are parsed up front. A parse exception, or any string that
        // resolves to 0 such as "#00000000", cancels the whole update, so a partly valid set is
        // never applied. Both the bar and navContainer must already exist.
        if (getNavigation() == null || navContainer == null) {
            return;
        }
        // 检查这些是否可以被解析
        try {
            if (Color.parseColor(gradientStartColor) == 0 || Color.parseColor(gradientEndColor) == 0 || Color.parseColor(titleColor) == 0) {
                return;
            }
            if (Color.parseColor(iconColor) == 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // Posted on the main looper with a 20 ms delay; the bar is fetched again inside the
        // runnable because onDestroy may have cleared it in the meantime.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                QYWebCustomNav navigation = getNavigation();
                if (navigation == null) {
                    return;
                }
                // Same treatment as applyNavTheme, but the colours come from strings, and the
                // first child of the plugin's title layout is also tinted when it is a TextView.
                // Unlike applyNavTheme, any mode other than -1 and 1 passes 2 instead of 16 to
                // setStatusBarStyle.
                setNavBackgroundColor(navigation, 0);
                setNavTitleColor(navigation, Color.parseColor(titleColor));
                getNavigation().showBottomLine(false);
                if (delegate != null && delegate instanceof CustomNavView) {
                    if (((CustomNavView) delegate).getBackButton() != null) {
                        ((CustomNavView) delegate).getBackButton().setColorFilter(Color.parseColor(iconColor));

                    }
                    if (((CustomNavView) delegate).getMoreButton() != null) {
                        ((CustomNavView) delegate).getMoreButton().setColorFilter(Color.parseColor(iconColor));
                    }
                    if (((CustomNavView) delegate).getTitleLayout() != null) {
                        View view = ((CustomNavView) delegate).getTitleLayout().getChildAt(0);
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(Color.parseColor(iconColor));
                        }
                    }
                }
                navigation.setImageViewColorFilter(getNavigation().getCloseButton(), Color.parseColor(iconColor));
                navigation.setImageViewColorFilter(getNavigation().getFinishButton(), Color.parseColor(iconColor));
                if (Color.parseColor(gradientStartColor) == Color.WHITE && Color.parseColor(gradientEndColor) == Color.WHITE) {
                    navigation.showBottomLine(true);
                }
                if (navIconMode == -1) {//根据导航背景色自动判断
                    if (isDarkColor(Color.parseColor(gradientStartColor))) {
                        setStatusBarStyle(QYWebContainer.this, 16, false, 0);
                    } else {
                        setStatusBarStyle(QYWebContainer.this,16,true,0.2F);
                    }
                } else if (navIconMode == 1) {
                    setStatusBarStyle(QYWebContainer.this, 16,true,0.2F);
                } else {
                    setStatusBarStyle(QYWebContainer.this, 2,false,0);
                }
                int[] colors = new int[]{Color.parseColor(gradientStartColor), Color.parseColor(gradientEndColor)};
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    navContainer.setBackgroundDrawable(gd);
                } else {
                    navContainer.setBackground(gd);
                }
            }
        }, 20);
    }

    public void setNavigation(QYWebCustomNav navigation) {
        this.navigation = navigation;
    }

    /**
     * Does nothing until the panel and its web view exist.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        if (getWebview() != null) {
            getWebview().setScrollEnable(scrollEnabled);
        }
    }

    /**
     * Writes the same flag that isCustomViewShowing returns.
     */
    public void setPageReady(boolean isPageReady){
        customViewShowing = isPageReady;
    }

    public void setNavTitle(String text) {
        if (navigation != null) {
            navigation.setTitleText(text);
        }
    }

    /**
     * Null is ignored. initData reads the intent only while conf is still null, so a value set
     * before initData runs takes the place of the intent extra.
     */
    public void setConfiguration(CommonWebViewConfiguration conf){
        if (conf != null){
            this.conf = conf;
            LogUtils2.debug(logTag, "WebViewConfiguration = ", conf.toString());
        }
    }

    /**
     * Only a CommonWebViewConfiguration is pushed to the panel; the base configuration type is
     * skipped.
     */
    public void applyConfigToPanel() {
        if (getCorePanel() != null && conf instanceof CommonWebViewConfiguration) {
            getCorePanel().setWebViewConfiguration((CommonWebViewConfiguration) conf);
        }
    }

    /**
     * Releases the web view before finishing; the close button uses this path.
     */
    protected void finishActivity(){
        releaseWebview(getWebview());
        finish();
    }

    /**
     * 处理后退按钮逻辑
     */
    protected void handleBackNavigation() {
        LogUtils2.verbose(logTag, "shouldGoBack");
        // 先看一下，是否需要回退
        if (corePanel != null) {
            if (corePanel.isCanGoBack()) {
                corePanel.goBack();
            } else {
                FeedBackClickCallbackHelper.getInstance().notifyObservers(FeedBackClickCallback.TYPE_CLOSE);
                if (JsBridgeState.isBridgeEnabled()) {
                    // 清除桥接状态，表明我们处理了这个事件
                    JsBridgeState.setBridgeEnabled(false);
                    LogUtils2.verbose(logTag, "back to mainActivity");

                    QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
                    qyIntent.withParams("KEY_PAGE_ID", 0);
                    ActivityRouter.getInstance().start(this, qyIntent);
                } else if (conf != null && conf instanceof CommonWebViewConfiguration &&
                        ((CommonWebViewConfiguration)conf).backToMainPage) {
                    QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
                    ActivityRouter.getInstance().start(this, qyIntent);
                    overridePendingTransition(0, 0);
                } else {
                    if (customViewContainer.getVisibility() == View.VISIBLE) {
                        getChromeClient().onHideCustomView();
                    } else {
                        finish();
                    }
                }
            }
        } else {
            // Without a panel there is no history to consult, so back just finishes.
            finish();
        }
    }

    /**
     * 设置页面背景色
     */
    public void setPageBackgroundColorFromString(final String parseColor) {
        // Colour strings that fail to parse or resolve to 0 are dropped silently; valid ones are
        // applied through the main looper, so callers on other threads can use this.
        int tempColor = 0;
        try {
            tempColor = Color.parseColor(parseColor);
            if (tempColor == 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        final int parsedColor = tempColor;
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setPageBackgroundColor(parsedColor);
            }
        });
    }

    /**
     * Same parsing and posting rules as setPageBackgroundColorFromString, applied to the head
     * view's text colour.
     */
    public void setHeadTextColorFromString(final String parseColor) {
        int tempColor = 0;
        try {
            tempColor = Color.parseColor(parseColor);
            if (tempColor == 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        final int parsedColor = tempColor;
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setHeadTextColor(parsedColor);
            }
        });
    }

    /**
     * Subclasses return true to stop onCreate from calling initData; the passport listener is
     * still created.
     */
    protected boolean shouldSkipInit(){
        return false;
    }

    /**
     * 追加必要参数
     */
    protected String appendParams(String url){
        // Overridable hook; processUrl calls it only for whitelisted hosts when fusion is not
        // skipped.
        return WebViewBusinessUtil.addCommonParams(url);
    }

    /**
     * A null bundle falls back to the CallbackRegistry singleton; without a plugin nothing
     * happens.
     */
    protected void notifyDelegateInit(QYWebContainer container, QYWebContainerConf conf, CallbackRegistry bundle){
        if (delegate != null) {
            if (bundle == null) {
                bundle = CallbackRegistry.getInstance();
            }
            delegate.init(container, conf, bundle);
        }
    }

    protected void notifyDelegateLayout(FrameLayout contentLayout, LinearLayout rootLayout){
        if (delegate != null){
            delegate.attachLayouts(contentLayout, rootLayout);
        }
    }

    /**
     * layoutMode 1 and 2 build the standard bar. Modes 3 and 4 build it and then let the plugin
     * attach, optionally with the search-bar background. Mode 5 lets the plugin supply the header,
     * tinted rgb(25,25,25) and stored as customNavigationBar, and any other value builds no bar.
     * The close listener is attached only when a bar exists, and it finishes the activity without
     * going through handleBack.
     */
    protected void setupNavigationByType(){
        switch (conf.layoutMode) {
            case 1:
            case 2:
                setupNavigation();
                break;
            case 3:
            case 4:
                setupNavigation();
                if (delegate != null) {
                    delegate.onContainerReady(this);
                    if (conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration)conf).searchBarBackground) {
                        delegate.onBackgroundChanged(getResources().getDrawable(R.drawable.main_search_bar_plus_popup_bg));
                    }
                }
                break;
            case 5:
                if (delegate != null) {
                    // Progress and title changes are later forwarded to this view when it extends
                    // QYWebCustomNavBase.
                    View view = delegate.createHeaderView(rootLayout);
                    if (view != null)
                        view.setBackgroundColor(Color.rgb(25, 25, 25));
                    customNavigationBar = view;
                    if (view instanceof QYWebCustomNavBase) {
                        customNavBase = (QYWebCustomNavBase) view;
                    }
                }
                break;
        }
        if (navigation != null && navigation.getCloseButton() != null) {
            navigation.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }
    }

    /**
     * The header goes into navContainer first, so later children such as the standard bar appear
     * beneath it; navContainer starts with the default #191C21 background.
     */
    protected void setupStatusBar() {
        headerContainer = (LinearLayout) createHeaderLayout();
        navContainer.addView(headerContainer);
        navContainer.setBackgroundColor(Color.parseColor("#191C21"));
    }

    /**
     * 历史记录条数超过index时显示关闭按钮
     */
    public void updateCloseButtonVisibility(int index) {
        // Shows close when the history holds more entries than index: with index 1, two entries
        // show it and one hides it. A missing panel, bar, web view or history list leaves the
        // button unchanged.
        if (corePanel == null || navigation == null) {
            return;
        }
        QYWebviewCore webView = corePanel.getWebview();
        if (webView == null) {
            return;
        }
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (webBackForwardList != null) {
            if (index < webBackForwardList.getSize()) {
                navigation.showCloseButton(true);
            } else {
                navigation.showCloseButton(false);
            }
        }
    }

    /**
     * The new bar is initialised with whatever getBridge returns at creation time. A colour of 0
     * keeps the bar's own default, and the title lock comes from shouldLockTitle, which initData
     * sets before any bar is built.
     */
    @Override
    protected QYWebCustomNav createNavigation(int navBgColor) {
        QYWebCustomNav navigation = new QYWebCustomNav(this);
        navigation.init(getBridge());
        if (navBgColor != 0) {
            navigation.setBackgroundColor(navBgColor);
        }
        navigation.setShouldLockTitle(shouldLockTitle);
        return navigation;
    }

    /**
     * The order of steps matters. conf is resolved from the setConfiguration value, then the
     * intent extra, then an empty QYWebContainerConf. Orientation is applied and shouldLockTitle
     * copied before views are built, and init runs last because it needs the panel from
     * initDelegateAndViews.
     */
    protected void initData(){
        if (conf == null) {
            conf = (QYWebContainerConf) IntentUtils.getParcelableExtra(getIntent(), NAVIGATION_EXTRA_KEY);
            if (conf == null) {
                conf = new QYWebContainerConf();
            }
        }
        applyOrientation();

        LogUtils2.debug(logTag, "mConf = " + conf.toString());

        shouldLockTitle = conf.showProgress;
        initDelegateAndViews();
        init();
    }

    /**
     * Returns an empty string while no standard bar exists.
     */
    public String getNavTitle(){
        return navigation != null ? navigation.getTitleText() : "";
    }

    public View getCustomNavigationBar() {
        return customNavigationBar;
    }

    /**
     * These base-class hooks only log, so none of them adds a view here; this container builds its
     * header, bar and panel in initDelegateAndViews instead.
     */
    @Override
    protected void addNavigationBar(ViewGroup parent) {
        LogUtils2.debug(logTag, "addNavigationBar(): ");

    }

    /**
     * 没有协议头时补上http://，协议头大小写不规范时统一为小写
     */
    protected String appendHttpScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                return "http://" + url;
            }
            url = normalizeSchemeUrl(url);
        }
        return url;
    }

    @Override
    protected void addProgressBar(ViewGroup parent) {
        LogUtils2.debug(logTag, "addProgressBar(): ");
    }

    public QYWebCustomNav getNavigation() {
        return navigation;
    }

    @Override
    protected void addStatusBar(ViewGroup parent) {
        LogUtils2.debug(logTag, "addStatusBar(): ");
    }

    @Override
    protected void addWebViewCore(ViewGroup parent) {
        LogUtils2.debug(logTag, "addWebViewCore(): ");
    }

    /**
     * Empty override: this class adds no bridge configuration of its own.
     */
    @Override
    protected void configureBridge(BridgeImpl.Builder bridgeBuilder) {
    }

    /**
     * Null until a panel exists; handleBackNavigation calls this only inside its corePanel != null
     * branch.
     */
    public FileChooserClient getChromeClient() {
        if (getCorePanel() != null) {
            return getCorePanel().getWebChromeClient();
        }
        return null;
    }

    public CustomWebViewClient getWebViewClient() {
        if (getCorePanel() != null) {
            return getCorePanel().getWebViewClient();
        }
        return null;
    }

    public boolean isCustomViewShowing() {
        return customViewShowing;
    }

    public QYWebviewCorePanel getCorePanel(){
        return corePanel;
    }

    /**
     * Results are forwarded in a fixed order: the plugin, the registry's dependent delegate, the
     * registry's single delegate, then the panel, each skipped when null. The passport listener
     * also replays a result through here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
        if (WebDelegateRegistry.getInstance().webDependentDelegate != null) {
            WebDelegateRegistry.getInstance().webDependentDelegate.onActivityResult(requestCode, resultCode, data);
        }
        if (WebDelegateRegistry.getInstance().singleDelegate != null) {
            WebDelegateRegistry.getInstance().singleDelegate.activityForResulttCallback(requestCode, resultCode, data);
        }
        if (getCorePanel() != null) {
            getCorePanel().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware key is flagged as true so listeners and isBackPressed can tell it apart
        // from the finish button.
        handleBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs after the on-demand WebView initialiser unless shouldSkipInit returns
        // true. The passport listener is created either way, and the panel's bridge lifecycle
        // notifications are then switched off for this activity.
        super.onCreate(savedInstanceState);
        //基线动态初始化入口
        WebViewOnDemandInitializer.runInitializer();
        boolean shouldSkipInit = shouldSkipInit();
        if (!shouldSkipInit) {
            initData();
        }
        setupPassportListener();
        //禁用这个生命周期
        DoNotUseOldContainerCompat.setSkipBridgeLifecycleNotificationInCorePanel(this);
    }


    @Override
    protected void onDestroy() {
        // Tears down in order: the panel, the plugin (then cleared), the bar reference, the
        // lifecycle registration, shared resources and passport tracking, with the base class
        // last. After this, a pending delayed colour update finds no bar and returns.
        if (corePanel != null) {
            corePanel.destroy();
        }
        if (delegate != null) {
            delegate.onDestroy();
            delegate = null;
        }
        navigation = null;
        unregisterLifecycle(this);
        ResourceCleaner.getInstance().release();
        if (passportListener != null) {
            passportListener.stopTracking();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Clearing activeInstance first means getActiveInstance returns null for the rest of the
        // pause and while the activity is stopped.
        activeInstance = null;
        if (corePanel != null) {
            corePanel.onPause();
        }
        if (pageLifecycle != null) {
            pageLifecycle.onPause();
        }
        super.onPause();
    }

    @Override
    public void onProgressChange(QYWebviewCorePanel corePanel2, int newProgress) {
        // Progress goes to a custom header that extends QYWebCustomNavBase and to the plugin's
        // onStateChanged.
        if (customNavigationBar instanceof QYWebCustomNavBase) {
            ((QYWebCustomNavBase) customNavigationBar).onProgressChange(this, newProgress);
        }
        if (delegate != null) {
            delegate.onStateChanged(this, newProgress);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (delegate != null) {
            delegate.onPermissionsResult(requestCode, permissions, grantResults);
        }
        if (getCorePanel() != null) {
            getCorePanel().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered after super.onResume and before the page lifecycle and panel resume.
        activeInstance = new WeakReference<QYWebContainer>(this);
        if (pageLifecycle != null) {
            pageLifecycle.onResume();
        }
        if (corePanel != null) {
            corePanel.onResume();
        }
    }

    @Override
    protected void onStart() {
        // The bridge is bound before super.onStart so it is in place when the base class starts.
        bindBridge();
        super.onStart();
    }

    @Override
    protected void onStop() {
        activeInstance = null;
        if (pageLifecycle != null) {
            pageLifecycle.onStop();
        }
        super.onStop();
    }

    @Override
    public void onTitleChange(QYWebviewCorePanel corePanel2, String title) {
        // The page title goes to a QYWebCustomNavBase header and to the plugin's onUrlLoad; the
        // standard bar's title is not touched here.
        if (customNavigationBar != null && customNavigationBar instanceof QYWebCustomNavBase) {
            ((QYWebCustomNavBase) customNavigationBar).onTitleChange(this, title);
        }
        if (delegate != null) {
            delegate.onUrlLoad(this, title);
        }
    }

    public QYWebviewCore getWebview() {
        if (corePanel != null) {
            return corePanel.getWebview();
        }
        return null;
    }

    @Override
    public boolean urlLoading(QYWebviewCorePanel corePanel2, WebView view, final String url) {
        // Returns false for every URL, and the error, interception and resource hooks below are
        // empty, so this activity adds no behaviour on those events.
        return false;
    }

    @Override
    public void receivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public void receivedError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void loadResource(WebView view, String url) {

    }

    @Override
    public void pageFinished(QYWebviewCorePanel corePanel2, WebView view, String url) {
        // The close button is shown when history allows going back, and otherwise only when
        // showCloseButtonAlways is set. The plugin's onPageEnd runs even when no bar exists.
        if (corePanel != null && navigation != null) {
            boolean isCanGoBack = corePanel.isCanGoBack();
            if (isCanGoBack) {
                navigation.showCloseButton(true);
            } else {//是否一直展示关闭按钮由配置决定
                navigation.showCloseButton(getCorePanel() != null && conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration)conf).showCloseButtonAlways ? true : false);
            }

        }
        if (delegate != null) {
            delegate.onPageEnd(corePanel2, view, url);
        }
    }

    @Override
    public void pageStarted(QYWebviewCorePanel corePanel2, WebView view, String url, Bitmap favicon) {
        if (delegate != null) {
            delegate.onPageBegin(corePanel2, view, url, favicon);
        }
    }

    /**
     * Created in onCreate, and onDestroy stops its tracking. On a user change it does nothing if
     * the panel disables reload after login. Otherwise, when the passport module reports a login
     * and the new user's status is not LOGIN, it replays onActivityResult with request code 6428
     * and RESULT_OK, so every forwarding target receives it.
     */
    protected void setupPassportListener() {
        passportListener = new BaseUserTracker() {
            @Override
            protected void onUserChanged(UserInfo oldUser, UserInfo newUser) {
                if (getCorePanel().shouldDisableReloadAfterLogin()) {
                    return;
                }
                Boolean isLogin = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
                if (isLogin && newUser != null && newUser.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
                    onActivityResult(6428, RESULT_OK, null);
                }
            }
        };

    }

    public void setCustomNavigationBar(View view){
        customNavigationBar = view;
    }

    public boolean isBackPressed(){
        return backPressed;
    }

    public boolean isDarkColor(int pixel) {
        // Darkness is computed from the 0.299, 0.587 and 0.114 luma weights, and alpha is ignored.
        // #191C21 gives 1 - 27.67/255 ≈ 0.89 and counts as dark, while white gives 0 and does not;
        // 0.5 and above counts as dark.
        double darkness = 1 - (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel)) / 255;
        if (darkness < 0.5) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isOrientationLocked(){
        return orientationLocked;
    }

    public void handleBack(Boolean isFromPressedKey){
        // Records the source first, then lets the listener consume the event; only an unconsumed
        // back reaches handleBackNavigation.
        setBackPressed(isFromPressedKey);
        //如果已经处理过，那么不处理
        if (backClickListener != null && backClickListener.onBackClick(isFromPressedKey)) {
            LogUtils2.fatal(logTag, "have deal with the back click");
        } else {
            handleBackNavigation();
        }
    }

    public void setBackClickListener(WebViewCallBack.IBackClickListener backClickListener){
        // Replaces any previous listener; null restores the default handling in handleBack.
        this.backClickListener = backClickListener;
    }

}
