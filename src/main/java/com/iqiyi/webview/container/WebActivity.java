/*
 * Base activity that holds a WebViewCore and a Bridge, and forwards Android lifecycle, result,
 * permission and configuration callbacks to the bridge once the bridge exists. onCreate obtains
 * the core from WebViewCoreHelper and finishes the activity if that returns null. The bridge is
 * built lazily in the first onStart from the shared builder, so callbacks that run before the
 * bridge exists skip the bridge. The package-private skipBridgeLifecycle flag, set through
 * DoNotUseOldContainerCompat, stops forwarding of pause, resume, destroy, activity results and
 * permission results, while other callbacks still reach the bridge.
 */
package com.iqiyi.webview.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.core.WebViewCoreHelper;
import com.iqiyi.webview.sensor.PluginRegistry;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.velreren.mixui.wrap.MixWrappedActivity;

import org.velreren.android.corejar.debug.DebugLog;

public abstract class WebActivity extends MixWrappedActivity {
    private final static String TAG = "WebActivity";
    /**
     * Created with the activity so subclasses can configure it through getBridgeBuilder before
     * onStart builds the bridge; initBridge adds the web view and inner plugins on top of what was
     * already set.
     */
    private final BridgeImpl.Builder bridgeBuilder = new BridgeImpl.Builder(this);
    private Bridge bridge;
    private WebViewCore webViewCore;
    /**
     * When true, onPause, onResume, onDestroy, onActivityResult and onRequestPermissionsResult
     * leave the bridge out; onStart, onStop, onRestart, onNewIntent, onConfigurationChanged and
     * onDetachedFromWindow ignore the flag.
     */
    boolean skipBridgeLifecycle = false;

    private void initBridge() {
        // Obtains a core again only if none is set, for example when the call in onCreate returned
        // null.
        if (this.getWebViewCore() == null) {
            webViewCore = WebViewCoreHelper.getInstance().obtain(this);
        }

        bridgeBuilder.setWebView(this.getWebViewCore()).addInnerPlugins(PluginRegistry.getPluginClasses());
        bridge = bridgeBuilder.create();
    }

    public Bridge getBridge() {
        return bridge;
    }

    public BridgeImpl.Builder getBridgeBuilder() {
        return bridgeBuilder;
    }

    public WebViewCore getWebViewCore() {
        return webViewCore;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Super runs unless the bridge exists, is not skipped and returns true, so a result the
        // bridge handles does not reach the superclass.
        if (bridge == null || skipBridgeLifecycle || !bridge.onActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bridge == null) return;
        bridge.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Overwrites any core given earlier through setWebViewCore.
        webViewCore = WebViewCoreHelper.getInstance().obtain(this);
        if (webViewCore == null) {
            finish();
            DebugLog.logMessage(TAG, "new WebViewCore failed, finish current Activity");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bridge != null && !skipBridgeLifecycle) {
            bridge.onDestroy();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (bridge != null) {
            bridge.onDetachedFromWindow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bridge != null && intent != null) {
            bridge.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bridge != null && !skipBridgeLifecycle) {
            bridge.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(bridge == null || skipBridgeLifecycle || !bridge.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (bridge != null) {
            bridge.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bridge != null && !skipBridgeLifecycle) {
            bridge.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bridge is built only on the first start; a bridge given through setBridge before
        // then is kept, and later starts reuse the same one.
        if (bridge == null) {
            initBridge();
        }
        bridge.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bridge != null) {
            bridge.onStop();
        }
    }

    @Deprecated
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public void setWebViewCore(WebViewCore webViewCore) {
        this.webViewCore = webViewCore;
    }
}
