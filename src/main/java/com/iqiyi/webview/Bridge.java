package com.iqiyi.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public interface Bridge {

    FragmentActivity getActivity();

    Uri getStartUrl();

    WebViewConfig getConfig();

    /**
     * Get the WebView.
     *
     * @return the WebView
     */
    WebView getWebView();

    /**
     * Get the WebView's current URL.
     *
     * @return the current URL
     */
    String getUrl();

    /**
     * Reload the WebView.
     */
    void reload();

    /**
     * Get the context.
     *
     * @return the context
     */
    Context getContext();

    /**
     * Get the current Fragment being used to render the views.
     *
     * @return the current Fragment
     */
    Fragment getFragment();

    /**
     * Load a URL into the view.
     *
     * @param url the URL to load
     */
    void loadUrl(String url);

    /**
     * Execute JS in the view.
     *
     * @param js the JS to execute
     */
    void eval(String js);

    /**
     * Execute JS in the view and handle a callback.
     *
     * @param js the JS to execute
     * @param resultCallback the ValueCallback&lt;String&gt; for handling the result of
     *                       the evaluation
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    void eval(String js, ValueCallback<String> resultCallback);

    /**
     * Launch an Intent for the given uri.
     *
     * @param uri the uri of the intent
     * @return true if successful, false if not
     */
    boolean launchIntent(Uri uri);

    /**
     * Call a plugin method.
     *
     * @param pluginId the pluginId to be invoked
     * @param methodName the method to invoke
     * @param data the call to pass to the plugin method
     */
    void callPluginMethod(String pluginId, String methodName, PluginCall data);

    // Activity lifecycle events
    void onConfigurationChanged(Configuration newConfig);
    void onDestroy();
    void onDetachedFromWindow();
    void onNewIntent(Intent intent);
    void onPause();
    void onRestart();
    void onResume();
    void onStart();
    void onStop();

    // Activity results
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
