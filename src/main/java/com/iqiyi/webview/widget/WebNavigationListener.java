/*
 * Keeps a WebNavigation title in step with the page title the web view reports, unless the
 * navigation has title locking on.
 */
package com.iqiyi.webview.widget;

import android.webkit.WebView;

import com.iqiyi.webview.listener.WebViewListener;

public class WebNavigationListener extends WebViewListener {

    private final WebNavigation navigation;

    public WebNavigationListener(WebNavigation navigation) {
        this.navigation = navigation;
    }



    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // Skips the update when the shown text already equals the new title.
        if (this.navigation != null
                && !this.navigation.getShouldLockTitle()
                && !this.navigation.getTitleText().equals(title)) {
            this.navigation.setTitleText(title);
        }
    }
}
