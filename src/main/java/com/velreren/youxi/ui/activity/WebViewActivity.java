package com.velreren.youxi.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.base.route.RouteConstants;

/**
 * Shows the page at the "url" extra under the "title" extra, such as an exported log, the
 * account-deletion terms or the privacy policy (route /app/webview).
 */
@Route(path = RouteConstants.AppRoutes.WEBVIEW)
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
