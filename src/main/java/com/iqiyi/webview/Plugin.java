/*
 * Base for bridge plugins. The host injects a Bridge through setBridge and an identity through
 * setPluginHandle. After that, subclasses reach the activity, context and their own config section
 * through the bridge, and receive lifecycle and result events through the empty handle hooks they
 * override.
 */
package com.iqiyi.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * The base class all plugins should extend. This
 * class provides a wide variety of lifecycle callbacks you'll likely need
 * in a plugin.
 */
public abstract class Plugin implements BridgeAware {

    private PluginHandle pluginHandle;
    private Bridge bridge;

    public void setPluginHandle(PluginHandle handle) {
        this.pluginHandle = handle;
    }

    protected PluginHandle getPluginHandle() {
        return pluginHandle;
    }

    protected Bridge getBridge() {
        return bridge;
    }

    public void load() {}

    /**
     * Requires setBridge to have been called; with no bridge, this method and every helper built
     * on it throws NullPointerException.
     */
    public FragmentActivity getActivity() {
        return bridge.getActivity();
    }

    public Context getContext() {
        return bridge.getContext();
    }

    /**
     * Looks up the section keyed by this plugin's handle id, so both setBridge and setPluginHandle
     * must come first; a plugin without a section gets an empty one from WebViewConfig.getSection.
     */
    protected PluginConfigSection getConfig() {
        return bridge.getConfig().getSection(pluginHandle.getId());
    }

    /**
     * The base returns null, neither true nor false; subclasses override it to give a Boolean
     * answer for a URL.
     */
    public Boolean shouldOverrideLoad(Uri url) { return null; }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps the single permission in a one-element array so it takes the same ActivityCompat path
     * as requestPermissions.
     */
    public void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), new String[] {permission}, requestCode);
    }

    public void requestPermissions(String[] permission, int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), permission, requestCode);
    }

    public void handleOnRestart() {

    }

    public void handleOnStart() {

    }

    public void handleOnResume() {

    }

    public void handleOnPause() {

    }

    public void handleOnStop() {

    }

    public void handleOnDestroy() {
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void handleOnNewIntent(Intent intent) {}

    public void handleOnConfigurationChanged(Configuration newConfig) {}
}
