package com.iqiyi.webcontainer.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.GlobalModuleAutoRegister;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The common web view as the app opens it: the URL given in its Intent is loaded in the panel's
 * web view, under the container's title bar and progress bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonWebViewTest {

    @Before
    public void startTheAppsWebParts() {
        // what the app's start does for the web container
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        GlobalModuleAutoRegister.registerModules(RuntimeEnvironment.getApplication(), "com.velreren.youxi");
        CommonWebViewHelper.getInstance().init();
        // the cast (DLNA) module is a plug-in that the app does not carry; its screens only tell it
        // when they show
        ModuleManager.getInstance().registerModule("qy_dlan_module", new BaseCommunication<DlanExBean>() {
            @Override
            public String getModuleName() {
                return "qy_dlan_module";
            }
        });
    }

    @Test
    public void opensTheUrlOfItsIntentUnderItsTitleBarAndProgress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(CommonWebView.urlKey, "http://127.0.0.1:1/page.html");
        CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        QYWebviewCorePanel panel = screen.getCorePanel();
        WebView webView = panel.getWebview();
        // a plain http page is opened over https unless its host is let through
        assertEquals("https://127.0.0.1:1/page.html", shadowOf(webView).getLastLoadedUrl());

        WebChromeClient page = shadowOf(webView).getWebChromeClient();
        page.onReceivedTitle(webView, "Crew notice");
        page.onProgressChanged(webView, 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Crew notice", screen.getNavigation().getTitleText());
        assertEquals(View.VISIBLE, screen.getNavigation().getVisibility());
        assertTrue(panel.getProgressBar().getProgress() > 0);
    }
}
