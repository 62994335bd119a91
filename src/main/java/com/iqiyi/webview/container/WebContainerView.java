/*
 * Layout that stacks an optional navigation bar, a WebViewCore, an error view and a progress bar,
 * and wires each one to a single Bridge. Builder.create makes the container from a
 * FragmentActivity and creates a new WebViewCore. It then builds the bridge from the builder's
 * BridgeImpl.Builder with that core and the registered plugin classes, registers the non-null
 * widgets and lays them out. Because of that order, the bridge exists before any widget's init
 * receives it. initDataDirectorySuffix separately sets up the WebView data directory for the
 * current process.
 */
package com.iqiyi.webview.container;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.sensor.PluginRegistry;
import com.iqiyi.webview.sensor.WebViewDataLockHelper;
import com.iqiyi.webview.sensor.WebViewPlaceholder;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.widget.IWebWidget;
import com.iqiyi.webview.widget.WebErrorView;
import com.iqiyi.webview.widget.WebNavigation;
import com.iqiyi.webview.widget.WebProgressBar;
import com.iqiyi.webview.widget.WebWidgetManager;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.util.StringUtils;
import org.velreren.basecore.constant.AppConstants;
import org.velreren.context.QyContext;

public class WebContainerView extends RelativeLayout implements WebWidgetManager {
    private final static String TAG = "WebContainerView";
    /**
     * Filled through addWidget and read by buildContentView, so widgets added after create are not
     * laid out unless buildContentView runs again.
     */
    private final List<IWebWidget> mWidgetList = new ArrayList<>();

    @Nullable
    private WebViewCore mWebViewCore = null;

    private Bridge mBridge;
    private WebProgressBar mWebProgressBar;
    private WebNavigation mWebNavigation;
    private WebErrorView mWebErrorView;

    public WebContainerView(Context context) {
        super(context);
    }

    public WebContainerView(FragmentActivity activity) {
        super(activity);
    }

    private void configBridge(BridgeImpl.Builder builder) {
        builder.setWebView(mWebViewCore).addInnerPlugins(PluginRegistry.getPluginClasses());
        mBridge = builder.create();
    }

    private void createWebViewCore(Context context) {
        mWebViewCore = new WebViewCore(context);
    }

    @Override
    public void addWidget(IWebWidget widget) {
        this.mWidgetList.add(widget);
    }

    protected void buildContentView() {
        // If several widgets share a type, the last one in the list is kept, since each match
        // overwrites the field.
        for (IWebWidget widget : mWidgetList) {

            // Build Action bar
            if (widget instanceof WebNavigation) {
                mWebNavigation = (WebNavigation) widget;
            }

            if (widget instanceof WebErrorView) {
                mWebErrorView = (WebErrorView) widget;
                // Starts hidden, so the error view takes part in the layout but is not shown until
                // something makes it visible.
                mWebErrorView.setVisibility(GONE);
            }

            if (widget instanceof WebProgressBar) {
                mWebProgressBar = (WebProgressBar) widget;
            }
        }

        // AB layout
        if (mWebNavigation != null) {
            addView(mWebNavigation.init(mBridge));
        }

        // Webview content layout
        if (mWebViewCore != null) {
            addView(mWebViewCore);
        }

        // Error layout
        if (mWebErrorView != null) {
            addView(mWebErrorView.init(mBridge));
        }

        // Progressbar layout
        if (mWebProgressBar != null) {
            addView(mWebProgressBar.init(mBridge));
        }
    }

    public Bridge getBridge() {
        return mBridge;
    }

    @Override
    public IWebWidget getWidget(String widgetTag) {
        return null;
    }

    public WebProgressBar getProgressBar() {
        return mWebProgressBar;
    }

    public void initDataDirectorySuffix(Activity activity) {
        // The suffix API exists only from API 28 (P); on earlier versions the whole method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!AppConstants.enabled) {
                try {
                    //1. get processName
                    String processName = QyContext.getCurrentProcessName(activity.getApplication());
                    if (StringUtils.isNullOrEmptyString(processName)) {
                        LogUtils2.verbose(TAG, "", "initDataDirectoryS uffix getCurrentProcessName is null!");
                        // Falls back to a random number from 0 to 999; for example, 0.4271 * 1000
                        // is cast to 427. This way the process still gets a suffix.
                        processName = "" + (int) (Math.random() * 1000);
                    }
                    // For example, com.app:web becomes com.app_web.
                    processName = processName.replace(":", "_");
                    //2. set DataDirectorySuffix
                    WebView.setDataDirectorySuffix(processName);
                    LogUtils2.verbose(TAG, "QYWebviewCorePanel setDataDirectorySuffix" + processName);
                } catch (Exception e) {
                    LogUtils2.verbose(TAG, "", "initDataDirectorySuffix execption caught:" + e.toString());
                }
            } else {
                // When AppConstants.enabled is true, no suffix is set and the lock helper handles
                // the data directory instead.
                WebViewDataLockHelper.tryLockOrRecreateFile(activity);
            }
        }

    }

    public static class Builder {
        private List<IWebWidget> widgets = new ArrayList<>();
        private FragmentActivity activity;
        private Fragment fragment;
        private WebViewPlaceholder config;
        private BridgeImpl.Builder bridgeBuilder;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            this.bridgeBuilder = new BridgeImpl.Builder(activity);
        }

        public Builder(Fragment fragment) {
            // The activity comes from the fragment, so the fragment must already be attached; the
            // bridge builder is bound to the fragment rather than to the activity.
            this.activity = fragment.getActivity();
            this.fragment = fragment;
            this.bridgeBuilder = new BridgeImpl.Builder(fragment);
        }

        public Builder addWidget(IWebWidget widget) {
            this.widgets.add(widget);
            return this;
        }

        public WebContainerView create() {
            WebContainerView container = new WebContainerView(this.activity);
            container.createWebViewCore(this.activity);
            // Must follow createWebViewCore, since configBridge hands mWebViewCore to the builder.
            // It must also come before buildContentView, whose widget init calls receive mBridge.
            container.configBridge(bridgeBuilder);
            for (IWebWidget widget : this.widgets) {
                // Null widgets are dropped here, so the container's list never gets null from the
                // builder.
                if (widget != null) {
                    container.addWidget(widget);
                }
            }
            container.buildContentView();

            return container;
        }

        /**
         * The given builder replaces the one from the constructor, and create still adds the web
         * view and plugin classes to it.
         */
        public Builder setBridgeBuilder(BridgeImpl.Builder builder) {
            this.bridgeBuilder = builder;
            return this;
        }

        public Builder setConfig(WebViewPlaceholder config) {
            this.config = config;
            return this;
        }
    }

}
