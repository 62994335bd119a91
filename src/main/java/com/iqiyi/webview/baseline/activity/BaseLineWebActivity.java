package com.iqiyi.webview.baseline.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webview.container.WebActivity;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.widget.WebNavigation;

/**
 * Web activity with the baseline page layout: a content frame holding a vertical root, whose top
 * is the navigation container (status bar space and navigation bar) and whose rest is the web
 * view. A subclass either fills the add* hooks, which onCreate calls, or builds the layout itself
 * with the create* methods.
 */
public abstract class BaseLineWebActivity extends WebActivity {

    private FrameLayout contentLayout;
    private LinearLayout rootLayout;
    private boolean gettingShareData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureBridge(getBridgeBuilder());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addStatusBar(layout);
        addNavigationBar(layout);
        addProgressBar(layout);
        addWebViewCore(layout);
        if (layout.getChildCount() > 0) {
            setContentView(layout);
        }
    }

    protected abstract WebNavigation createNavigation(int navBgColor);

    protected abstract void addNavigationBar(ViewGroup parent);

    protected abstract void addProgressBar(ViewGroup parent);

    protected abstract void addStatusBar(ViewGroup parent);

    protected abstract void addWebViewCore(ViewGroup parent);

    protected abstract void configureBridge(BridgeImpl.Builder bridgeBuilder);

    /**
     * The page's outer frame, set as the content view.
     */
    protected FrameLayout createContentLayout() {
        contentLayout = new FrameLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentLayout);
        return contentLayout;
    }

    /**
     * The vertical root inside the content frame.
     */
    protected LinearLayout createRootLayout() {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        if (contentLayout != null) {
            contentLayout.addView(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return rootLayout;
    }

    /**
     * The navigation container at the top of the root.
     */
    protected LinearLayout createNavContainer() {
        LinearLayout navContainer = new LinearLayout(this);
        navContainer.setOrientation(LinearLayout.VERTICAL);
        if (rootLayout != null) {
            rootLayout.addView(navContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return navContainer;
    }

    /**
     * The space under the status bar, as high as the status bar when the window draws behind it.
     */
    protected View createHeaderLayout() {
        LinearLayout header = new LinearLayout(this);
        int height = 0;
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return header;
    }

    /**
     * Colors the status bar: black at darkAlpha over the page, with dark icons when lightBar is
     * set. uiFlags are added to the window's system UI visibility.
     */
    protected void setStatusBarStyle(Activity activity, int uiFlags, boolean lightBar, float darkAlpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb((int) (darkAlpha * 255), 0, 0, 0));
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility() | uiFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightBar) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(visibility);
    }

    /**
     * Stops the bridge from following this activity's lifecycle; its owner destroys it.
     */
    protected void unregisterLifecycle(Activity activity) {
        setBridge(null);
    }

    protected void finishActivity() {
        finish();
    }

    /**
     * Stops what the web view is still loading before the page closes.
     */
    protected void releaseWebview(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Draws the window in software, for devices whose web view misdraws with hardware layers.
     */
    protected void setCompatMode(boolean compat) {
        getWindow().getDecorView().setLayerType(compat ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Set while the share data of the page is being fetched, so a second share waits.
     */
    public void setGettingShareData(boolean gettingShareData) {
        this.gettingShareData = gettingShareData;
    }

    public boolean isGettingShareData() {
        return gettingShareData;
    }
}
