package com.iqiyi.webview.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.sensor.WebContainerViewFactory;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.webcore.MessageHandler;
import com.iqiyi.webview.widget.WebErrorView;
import com.iqiyi.webview.widget.WebNavigation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web container as a screen builds it: the factory's container holds the navigation bar, the
 * web view, a hidden error view and the progress bar, and its bridge carries every plugin of the
 * registry, so a page's call to one of them is answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebContainerViewTest {

    @Test
    public void factoryContainerShowsItsWidgetsAndAnswersARegisteredPlugin() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebContainerView container = WebContainerViewFactory.ofActivity(activity).build(null);
        activity.setContentView(container);

        assertEquals(4, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof WebNavigation);
        assertTrue(container.getChildAt(1) instanceof WebView);
        assertTrue(container.getChildAt(2) instanceof WebErrorView);
        assertEquals(View.GONE, container.getChildAt(2).getVisibility());
        assertNotNull(container.getProgressBar());

        WebView webView = ((BridgeImpl) container.getBridge()).getWebView();
        MessageHandler page = (MessageHandler) shadowOf(webView).getJavascriptInterface("__$$$_qy_native_bridge_");
        page.postMessage("{\"callbackId\":\"c1\",\"pluginId\":\"Device\",\"methodName\":\"getModel\",\"options\":{}}");
        String prefix = "window.QYJSBridge && window.QYJSBridge.fromNative(\"c1\",";
        String js = null;
        for (int i = 0; i < 300 && (js == null || !js.startsWith(prefix)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(webView).getLastEvaluatedJavascript();
            Thread.sleep(10);
        }
        JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 2));
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals(Build.MODEL, answer.getJSONObject("data").getString("device_model"));
    }

    @Test
    public void builderWithoutABridgeBuilderMakesAContainerWithItsBridge() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebContainerView container = new WebContainerView.Builder(activity).create();

        assertTrue(container.getChildAt(0) instanceof WebView);
        assertEquals(container.getChildAt(0), ((BridgeImpl) container.getBridge()).getWebView());
    }
}
