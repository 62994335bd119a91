/*
 * Connects a WebView to native plugins. Builder collects the activity or fragment, the plugin
 * classes and instances, the listeners and the clients, and create() runs the private constructor.
 * The constructor starts a background handler thread, configures the web settings, exposes a
 * MessageHandler to page script and registers the plugins into a map keyed by name. Plugin calls
 * go through callPluginMethod, which finds the handle by name and runs the method on the
 * background thread, turning failures into error or reject callbacks on the PluginCall. Host
 * lifecycle events are passed to each registered plugin in registration order. Script evaluation,
 * url loads and reloads are posted to the main looper or to the WebView's own queue.
 */
package com.iqiyi.webview.webcore;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.WebViewConfig;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.listener.WebViewDownloadListener;
import com.iqiyi.webview.listener.WebViewListener;
import com.iqiyi.webview.listener.WebViewRequestInterceptor;
import com.iqiyi.webview.listener.WebViewSslErrorListener;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.utils.ColorUtils;
import com.iqiyi.webview.webcore.exception.InvalidPluginException;
import com.iqiyi.webview.webcore.exception.InvalidPluginMethodException;
import com.iqiyi.webview.webcore.exception.PluginLoadException;
import com.iqiyi.webview.webcore.exception.PluginMethodNotAuthorizedException;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BridgeImpl implements Bridge {
    private static final String TAG = "BridgeImpl";
    private final WebViewConfig config;
    private final AuthorizationController authorizationController;
    private final FragmentActivity activity;
    private final Fragment fragment;
    private final WebView webView;
    private final MessageHandler messageHandler;
    /**
     * Instances and classes come from the Builder and are read once, by registerDefaultPlugins
     * during construction; changing them later registers nothing.
     */
    private final List<Plugin> pluginInstances;
    private final List<Class<? extends Plugin>> pluginClasses;
    /**
     * Handles are keyed by the annotation name, or by the class simple name when that name is
     * empty. LinkedHashMap keeps registration order, which decides the winner in launchIntent and
     * getPluginByRequestCode. Registering again under an existing id replaces the earlier handle.
     */
    private Map<String, PluginHandleImpl> pluginHandles = new LinkedHashMap<>();
    private BridgeWebChromeClient webChromeClient;
    private BridgeWebViewClient webViewClient;

    private String url;
    /**
     * Single background thread on which every plugin method invocation runs; it is started in the
     * constructor and quit in onDestroy.
     */
    private final HandlerThread handlerThread = new HandlerThread("WebViewPlugins");
    /**
     * Stays null until the constructor has started handlerThread, so callPluginMethod depends on
     * construction having finished.
     */
    private Handler handler = null;
    private List<WebViewListener> webViewListeners = new ArrayList<>();
    private WebViewDownloadListener downloadListener = null;
    private WebViewSslErrorListener sslErrorListener = null;
    /**
     * Replaced wholesale by setRequestInterceptors; create() swaps in the Builder's list.
     */
    private List<WebViewRequestInterceptor> requestInterceptors = new ArrayList<>();

    private PluginHandleImpl getPluginByRequestCode(int requestCode) {
        for (PluginHandleImpl pluginHandle : pluginHandles.values()) {
            int[] requestCodes = pluginHandle.getPluginAnnotation().requestCodes();

            for (int requestCode1 : requestCodes) {
                if (requestCode1 == requestCode) {
                    return pluginHandle;
                }
            }

        }

        return null;
    }

    /**
     * Called from the constructor after config has been resolved, because the user-agent, color
     * and debugging steps read config fields.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();

        // An exception from the settings implementation is logged here instead of stopping the
        // rest of the setup.
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            LogUtils2.warn(TAG, e.getMessage());
        }

        settings.setBuiltInZoomControls(true);
        // Built-in zoom controls are enabled but zoom support is off, and text zoom is fixed at
        // 100 percent.
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSavePassword(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Each of these calls is guarded by the API level at which the setting exists.
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // NARROW_COLUMNS is used below API 19. From API 19 TEXT_AUTOSIZING is tried, and NORMAL is
        // used if that call throws.
        if (Build.VERSION.SDK_INT < 19) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            try {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Exception e) {
                LogUtils2.warn(TAG, e.getMessage());
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
        }

        // Model and channel are each appended after a space, model first; base UA "X" with model
        // "M" and channel "C" becomes "X M C". A null value is skipped, but an empty string still
        // adds a trailing space.
        String model = config.getModel();
        if (model != null) {
            String ua = settings.getUserAgentString() + " " + model;
            settings.setUserAgentString(ua);
        }
        String channel = config.getChannel();
        if (channel != null) {
            String ua = settings.getUserAgentString() + " " + channel;
            settings.setUserAgentString(ua);
        }

        // set background color of WebView
        String color = config.getPlatform();
        // The platform string from config is parsed as a color; a value that does not parse keeps
        // the default background and is only logged.
        if (color != null) {
            try {
                webView.setBackgroundColor(ColorUtils.parseColor(color));
            } catch (IllegalArgumentException e) {
                LogUtils2.debug(TAG, "WebView background color not applied");
            }
        }

        // Remote content debugging is changed only when debug logging is on and the API level is
        // at least 19; it then follows config.isLoggingEnabled().
        if (LogUtils2.isDebugEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                WebView.setWebContentsDebuggingEnabled(config.isLoggingEnabled());
            } catch (Exception e) {
                LogUtils2.warn(TAG, "fail to setWebContentsDebuggingEnabled");
            }
        }
    }

    /**
     * WebViewCorePlugin is registered first, then the supplied instances, then the supplied
     * classes. Because handles are keyed by id, a later entry with the same id overrides an
     * earlier one, including the core plugin.
     */
    private void registerDefaultPlugins() {

        registerPlugin(WebViewCorePlugin.class);

        // 注册外部插件实例子类
        if (pluginInstances != null && pluginInstances.size() > 0) {
            for (Plugin pluginInstance : pluginInstances) {
                registerPlugin(pluginInstance);
            }
        }

        // 注册外部插件类
        for (Class<? extends Plugin> clazz : pluginClasses) {
            registerPlugin(clazz);
        }
    }

    /**
     * A BridgeAware listener is handed this bridge. Adding the same listener twice keeps two
     * entries, and this writes into whatever list setWebViewListeners last installed.
     */
    public void addWebViewListener(WebViewListener webViewListener) {
        webViewListeners.add(webViewListener);
        if (webViewListener instanceof BridgeAware) {
            ((BridgeAware) webViewListener).setBridge(this);
        }
    }

    /**
     * Package-private accessor for the controller passed through the Builder; it may be null if
     * the Builder was never given one.
     */
    AuthorizationController getAuthorizationController() {
        return authorizationController;
    }

    /**
     * An unknown plugin name is answered at once with errorCallback. Otherwise the invocation is
     * posted to the plugin thread, so this returns before the method runs and results arrive only
     * through the call's callbacks.
     */
    @Override
    public void callPluginMethod(String pluginName, String methodName, PluginCall call) {
        try {
            final PluginHandleImpl pluginHandle = getPlugin(pluginName);
            if (pluginHandle == null) {
                LogUtils2.warn(TAG, "unable to find plugin : " + pluginName);
                call.errorCallback("unable to find plugin : " + pluginName);
                return;
            }

            LogUtils2.fatal(TAG, "callback: " + call.getCallbackId() + ", pluginId: " + pluginHandle.getId() + ", methodName: " + methodName + ", methodData: " + call.getData().toString());
            // Inside the runnable, an authorization failure rejects with code UNAUTHORIZED, and
            // load or method-lookup failures pass their own message. Other exceptions send a
            // generic message, while Throwables that are not Exceptions are only logged and leave
            // the call unanswered.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        pluginHandle.invoke(methodName, call);
                    } catch (PluginMethodNotAuthorizedException ex) {
                        LogUtils2.warn(TAG, "Not allowed to execute plugin method", ex);
                        call.reject(ex.getMessage(), "UNAUTHORIZED");
                    } catch (PluginLoadException | InvalidPluginMethodException ex) {
                        LogUtils2.warn(TAG, "Unable to execute plugin method", ex);
                        call.errorCallback(ex.getMessage());
                    } catch (Exception ex) {
                        LogUtils2.warn(TAG, "Unknown error occurred when executing plugin", ex);
                        call.errorCallback("Unknown error occurred when executing plugin. Details are hidden.");
                    } catch (Throwable t) {
                        LogUtils2.warn(TAG, "Serious error occurred when executing plugin.", t);
                    }
                }
            });
        } catch (Exception ex) {
            LogUtils2.warn(TAG, "callPluginMethod", "error : " + ex, null);
            call.errorCallback(ex.toString());
        }
    }

    List<WebViewListener> getWebViewListeners() {
        return webViewListeners;
    }

    /**
     * Both eval overloads post to the main looper, which lets callers on any thread, including the
     * plugin thread, run script; the callback receives the result there.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void eval(final String js, final ValueCallback<String> callback) {
        // A fresh main-looper Handler is created on each call; no handler is shared for this.
        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, callback);
            }
        });
    }

    /**
     * The caller's list is stored itself, not copied, so later addWebViewListener and
     * removeWebViewListener calls change that same list. Every BridgeAware entry is bound to this
     * bridge.
     */
    void setWebViewListeners(List<WebViewListener> webViewListeners) {
        this.webViewListeners = webViewListeners;
        for (WebViewListener webViewListener : webViewListeners) {
            if (webViewListener instanceof BridgeAware) {
                ((BridgeAware) webViewListener).setBridge(this);
            }
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public WebViewConfig getConfig() {
        return config;
    }

    /**
     * The context is always the activity; with Builder(Fragment) it is whatever
     * fragment.getActivity() returned at Builder construction.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Returns null for a name that was never registered, or whose registration failed.
     */
    public PluginHandleImpl getPlugin(String name) {
        return pluginHandles.get(name);
    }

    public List<WebViewRequestInterceptor> getRequestInterceptors() {
        return requestInterceptors;
    }

    public WebViewSslErrorListener getSslErrorListener() {
        return sslErrorListener;
    }

    /**
     * Set only through reset(); nothing in this class updates it on navigation.
     */
    @Override
    public String getUrl() {
        return url;
    }

    public BridgeWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public BridgeWebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * Returns true when the navigation is handled outside the WebView and false when the WebView
     * should load it. Plugins are asked first, in registration order, and the first non-null
     * answer from shouldOverrideLoad is returned unchanged.
     */
    @Override
    public boolean launchIntent(Uri url) {
        for (Map.Entry<String, PluginHandleImpl> entry : pluginHandles.entrySet()) {
            PluginHandleImpl handle = entry.getValue();
            Plugin plugin = handle.getInstance();
            if (null != plugin) {
                Boolean ret = plugin.shouldOverrideLoad(url);
                if (null != ret) {
                    return ret;
                }
            }
        }

        // These schemes are okay and will be loaded directly in the webview
        Set<String> schemes = new HashSet<>();
        Collections.addAll(schemes, "http", "https", "file", "about", "javascript");
        if (schemes.contains(url.getScheme())) {
            LogUtils2.verbose(TAG, "Open normal url ", url.toString());
            return false;
        }

        // Any other scheme becomes a browsable VIEW intent. If it resolves to an activity in this
        // package, the intent is pinned to this package; otherwise it is started with NEW_TASK.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            ComponentName componentName = intent.resolveActivity(getContext().getPackageManager());
            String packageName = getContext().getPackageName();

            boolean inThisApp = false;
            if (componentName != null) {
                if (packageName.equals(componentName.getPackageName())) {
                    inThisApp = true;
                }
            }

            if (inThisApp) {
                intent.setPackage(packageName);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            LogUtils2.verbose(TAG, "Will launch intent " + (inThisApp ? "in this app" : "in some other app") + " for url " , url.toString());
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            LogUtils2.warn(TAG, "Failed to launch intent for url ", url.toString());
            return true;
        }
    }

    /**
     * Posted to the WebView's queue so callers on any thread, such as the plugin thread, can
     * trigger a load.
     */
    @Override
    public void loadUrl(final String urlToLoad) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(urlToLoad);
            }
        });
    }

    /**
     * Routed to the single plugin that declares this request code. Returns false when none
     * declares it or the handle has no instance, so the host can handle the result itself.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginHandleImpl plugin = getPluginByRequestCode(requestCode);
        if (plugin == null || plugin.getInstance() == null) {
            LogUtils2.debug(TAG, "Unable to find a plugin to handle requestCode " + requestCode);
            return false;
        }

        plugin.getInstance().handleOnActivityResult(requestCode, resultCode, data);
        return true;
    }

    /**
     * Every lifecycle fan-out below visits all handles in registration order.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (PluginHandleImpl plugin : pluginHandles.values()) {
            plugin.getInstance().handleOnConfigurationChanged(newConfig);
        }
    }

    /**
     * Plugins receive handleOnDestroy before the plugin thread stops. quitSafely on API 18 and
     * above still runs messages already due, while quit drops everything still queued; calls
     * posted afterwards are not run.
     */
    @Override
    public void onDestroy() {
        for (PluginHandleImpl plugin : pluginHandles.values()) {
            plugin.getInstance().handleOnDestroy();
        }

        if (Build.VERSION.SDK_INT >= 18) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }
    }

    /**
     * The WebView is torn down on detachment, separately from onDestroy, which only notifies
     * plugins and stops the plugin thread.
     */
    @Override
    public void onDetachedFromWindow() {
        // Remove child views before destroying the WebView
        webView.removeAllViews();

        webView.destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (PluginHandleImpl plugin : pluginHandles.values()) {
            plugin.getInstance().handleOnNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        for (PluginHandleImpl plugin : pluginHandles.values()) {
            plugin.getInstance().handleOnPause();
        }
    }

    /**
     * Uses the same request-code routing as onActivityResult and returns false when no plugin
     * declares the code.
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PluginHandleImpl plugin = getPluginByRequestCode(requestCode);
        if (plugin == null) {
            LogUtils2.debug(TAG, "Unable to find a plugin to handle permission requestCode " + requestCode);
            return false;
        }

        plugin.getInstance().handleRequestPermissionsResult(requestCode, permissions, grantResults);
        return true;
    }

    @Override
    public void onRestart() {
        for (PluginHandleImpl plugin : pluginHandles.values()) {
            plugin.getInstance().handleOnRestart();
        }
    }

    @Override
    public void onResume() {
        for (PluginHandleImpl plugin : pluginHandles.values()) {
            plugin.getInstance().handleOnResume();
        }
    }

    @Override
    public void onStart() {
        for (PluginHandleImpl plugin : pluginHandles.values()) {
            plugin.getInstance().handleOnStart();
        }
    }

    @Override
    public void onStop() {
        for (PluginHandleImpl plugin : pluginHandles.values()) {
            plugin.getInstance().handleOnStop();
        }
    }

    /**
     * Passing a null instance makes registerPlugin build the handle from the class.
     */
    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        registerPlugin(null, pluginClass);
    }

    public void registerPlugins(Class<? extends Plugin>[] pluginList) {
        for (Class<? extends Plugin> pluginClass : pluginList) {
            registerPlugin(pluginClass);
        }
    }

    /**
     * Posted to the WebView's queue, like loadUrl, so it can be called from any thread.
     */
    @Override
    public void reload() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    public void removeWebViewListener(WebViewListener webViewListener) {
        webViewListeners.remove(webViewListener);
    }

    /**
     * Only records the url that getUrl returns; nothing is loaded.
     */
    public void reset(String url) {
        this.url = url;
    }

    /**
     * A BridgeAware listener is bound first and then installed on the WebView; passing null clears
     * the WebView's download listener.
     */
    public void setDownloadListener(WebViewDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        if (downloadListener instanceof BridgeAware) {
            ((BridgeAware) downloadListener).setBridge(this);
        }
        webView.setDownloadListener(this.downloadListener);
    }

    /**
     * The list is kept by reference, and each BridgeAware interceptor is bound to this bridge.
     */
    public void setRequestInterceptors(List<WebViewRequestInterceptor> requestInterceptors) {
        this.requestInterceptors = requestInterceptors;
        for (WebViewRequestInterceptor requestInterceptor : requestInterceptors) {
            if (requestInterceptor instanceof BridgeAware) {
                ((BridgeAware) requestInterceptor).setBridge(this);
            }
        }
    }

    public void setSslErrorListener(WebViewSslErrorListener sslErrorListener) {
        this.sslErrorListener = sslErrorListener;
        if (sslErrorListener instanceof BridgeAware) {
            ((BridgeAware) sslErrorListener).setBridge(this);
        }
    }

    /**
     * A null client skips binding, because instanceof is false for null, and is passed straight to
     * the WebView.
     */
    public void setWebChromeClient(BridgeWebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
        if (webChromeClient instanceof BridgeAware) {
            webChromeClient.setBridge(this);
        }
        this.webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Unlike the other setters this does not call setBridge; the default client from the
     * constructor already receives this bridge as its constructor argument.
     */
    public void setWebViewClient(BridgeWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        this.webView.setWebViewClient(webViewClient);
    }

    /**
     * The order matters. The handler thread and handler exist before any plugin is registered,
     * config is resolved before configureWebSettings reads it, and the JavaScript interface and
     * plugins are set up before the WebViewClient is attached.
     */
    private BridgeImpl(FragmentActivity activity,
                       Fragment fragment,
                       WebView webView,
                       List<Class<? extends Plugin>> pluginClasses,
                       List<Plugin> pluginInstances,
                       WebViewConfig config,
                       AuthorizationController authorizationController) {
        this.activity = activity;
        this.fragment = fragment;
        this.webView = webView;
        this.authorizationController = authorizationController;
        this.webViewClient = new BridgeWebViewClient(this);
        this.pluginClasses = pluginClasses;
        this.pluginInstances = pluginInstances;
        // Without a supplied config, a default is created from the activity.
        if (config == null) {
            this.config = WebViewConfig.create(this.activity);
        } else {
            this.config = config;
        }

        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        configureWebSettings();

        messageHandler = new MessageHandler(this);
        // Exposes messageHandler to page script under this global name; BridgePluginCall also
        // sends its responses back through this handler.
        webView.addJavascriptInterface(messageHandler, "__$$$_qy_native_bridge_");

        registerDefaultPlugins();
        // The chrome client is not set here; create() installs it after construction.
        webView.setWebViewClient(webViewClient);
    }

    public void registerPlugin(Plugin instance) {
        registerPlugin(instance, instance.getClass());
    }

    /**
     * Fire-and-forget. On API 19 and above evaluateJavascript is tried, and if it throws the
     * script is loaded as a javascript: url, which is also the only path below API 19.
     */
    @Override
    public void eval(final String js) {
        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        webView.evaluateJavascript(js, null);
                    } catch (Exception ex) {
                        webView.loadUrl("javascript:" + js);
                    }
                } else {
                    webView.loadUrl("javascript:" + js);
                }
            }
        });
    }

    /**
     * Collects configuration only; nothing reaches a WebView until create() is called.
     */
    public static class Builder {
        private FragmentActivity activity;
        private Fragment fragment;
        private WebViewConfig config;
        private AuthorizationController authorizationController;
        private WebView webView;
        private BridgeWebChromeClient webChromeClient;
        private List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
        private List<Plugin> pluginInstances = new ArrayList<>();
        private final List<WebViewListener> webViewListeners = new ArrayList<>();
        private WebViewDownloadListener downloadListener = null;
        private WebViewSslErrorListener sslErrorListener = null;
        private final List<WebViewRequestInterceptor> requestInterceptors = new ArrayList<>();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this.activity = fragment.getActivity();
            this.fragment = fragment;
        }

        /**
         * The inner variants skip the PluginConstraintHelper check that addPlugin and
         * addPluginInstance apply.
         */
        public Builder addInnerPlugin(Class<? extends Plugin> pluginClass) {
            this.pluginClasses.add(pluginClass);
            return this;
        }

        public Builder addInnerPluginInstance(Plugin pluginInstance) {
            this.pluginInstances.add(pluginInstance);
            return this;
        }

        public Builder addInnerPlugins(List<Class<? extends Plugin>> pluginList) {
            for (Class<? extends Plugin> pluginClass : pluginList) {
                addInnerPlugin(pluginClass);
            }
            return this;
        }

        /**
         * A class that fails validation is logged and dropped instead of throwing, so the build
         * still goes ahead without it.
         */
        public Builder addPlugin(Class<? extends Plugin> pluginClass) {
            // 校验外部插件类
            if (PluginConstraintHelper.isValidCustomPlugin(pluginClass)) {
                this.pluginClasses.add(pluginClass);
            } else {
                LogUtils2.warn(TAG, "Plugin实现方式有问题，请配置Name，并保证和基础Plugin无冲突");
            }
            return this;
        }

        public Builder addPluginInstance(Plugin pluginInstance) {
            // 校验外部插件实例类
            if (PluginConstraintHelper.isValidCustomPlugin(pluginInstance.getClass())) {
                this.pluginInstances.add(pluginInstance);
            } else {
                LogUtils2.warn(TAG, "Plugin实现方式有问题，请配置Name，并保证和基础Plugin无冲突");
            }
            return this;
        }

        public Builder addPlugins(List<Class<? extends Plugin>> pluginList) {
            for (Class<? extends Plugin> pluginClass : pluginList) {
                addPlugin(pluginClass);
            }

            return this;
        }

        public Builder addRequestInterceptor(WebViewRequestInterceptor webViewRequestInterceptor) {
            this.requestInterceptors.add(webViewRequestInterceptor);
            return this;
        }

        public Builder addWebViewListener(WebViewListener webViewListener) {
            this.webViewListeners.add(webViewListener);
            return this;
        }

        public Builder addWebViewListeners(List<WebViewListener> webViewListenerList) {
            for (WebViewListener l : webViewListenerList) {
                addWebViewListener(l);
            }

            return this;
        }

        public Builder addWebViewRequestInterceptors(List<WebViewRequestInterceptor> interceptors) {
            for (WebViewRequestInterceptor interceptor : interceptors) {
                addRequestInterceptor(interceptor);
            }

            return this;
        }

        /**
         * Listeners, the download and SSL listeners and the interceptors are attached only after
         * the constructor has registered the plugins. A missing chrome client is replaced by a new
         * default BridgeWebChromeClient, and the Builder's own lists are handed over without
         * copying.
         */
        public BridgeImpl create() {
            BridgeImpl bridge = new BridgeImpl(
                    this.activity,
                    this.fragment,
                    this.webView,
                    this.pluginClasses,
                    this.pluginInstances,
                    this.config,
                    this.authorizationController);
            bridge.setWebViewListeners(webViewListeners);
            bridge.setDownloadListener(this.downloadListener);
            bridge.setSslErrorListener(this.sslErrorListener);
            bridge.setRequestInterceptors(this.requestInterceptors);
            bridge.setWebChromeClient(null == this.webChromeClient ? new BridgeWebChromeClient() : this.webChromeClient);
            return bridge;
        }

        public Builder setAuthorizationController(AuthorizationController authorizationController) {
            this.authorizationController = authorizationController;
            return this;
        }

        public Builder setConfig(WebViewConfig config) {
            this.config = config;
            return this;
        }

        public Builder setDownloadListener(WebViewDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            return this;
        }

        /**
         * Replaces the whole class list, so classes added earlier through addPlugin or
         * addInnerPlugin are dropped. The given list is used directly and is not validated.
         */
        public Builder setPlugins(List<Class<? extends Plugin>> pluginList) {
            this.pluginClasses = pluginList;
            return this;
        }

        public Builder setSslErrorListener(WebViewSslErrorListener sslErrorListener) {
            this.sslErrorListener = sslErrorListener;
            return this;
        }

        public Builder setWebChromeClient(BridgeWebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }
    }

    public void registerPlugin(Plugin instance, Class<? extends Plugin> pluginClass) {
        WebViewPlugin pluginAnnotation = pluginClass.getAnnotation(WebViewPlugin.class);
        String pluginId;
        pluginId = pluginAnnotation.name();
        if (!StringUtils.isNotEmpty(pluginId)) {
            pluginId = pluginClass.getSimpleName();
        }

        LogUtils2.debug(TAG, "Registering plugin: " + pluginId);
        try {
            if (instance != null) {
                pluginHandles.put(pluginId, new PluginHandleImpl(this, instance));
            } else {
                pluginHandles.put(pluginId, new PluginHandleImpl(this, pluginClass));
            }
        } catch (InvalidPluginException ex) {
            LogUtils2.warn(TAG, "NativePlugin " + pluginClass.getName() + " is invalid. Ensure the @WebViewPlugin annotation exists on the plugin " +
                    "class and the class extends Plugin");
        } catch (PluginLoadException ex) {
            LogUtils2.warn(TAG, "NativePlugin " + pluginClass.getName() + " failed to load", ex);
        }
    }

    /**
     * Always returns null.
     */
    @Override
    public Uri getStartUrl() {
        return null;
    }
}
