package com.iqiyi.webcontainer.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.cons.JsBridgeActions;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent;
import com.iqiyi.webview.qos.PhaseEnum;
import com.iqiyi.webview.qos.QosSession;
import com.iqiyi.webview.webcore.MessageHandler;
import com.sun.net.httpserver.HttpServer;
import com.velreren.switcher.SwitchCenter;
import com.velreren.youxi.common.event.TokenEvent;

import host.cache.data.model.HostCacheEntry;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.widget.commonwebview.offline.OverallResLoader;
import org.velreren.net.NetTestSupport;

/**
 * The common web view as the app opens it, after the app's start: the URL given in its Intent is
 * loaded in the panel's web view, under the container's title bar and progress bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {

    @Before
    public void agreeToThePrivacyTerms() {
        // as the consent screen does; the app's start then sets the web container up
        EventBus.getDefault().post(new TokenEvent(""));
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

    @Test
    public void closingWithoutTheBackHookClosesAPageThatHookedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(CommonWebView.urlKey, "http://127.0.0.1:1/page.html");
        CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        screen.hookBackPressedEvent(true);

        screen.closeWithoutBackHook();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void servesAResourceOfAnUnzippedOfflinePackage() throws Exception {
        // the cloud turns the offline cache on; a shared package is unzipped as host/path files
        SwitchCenter.updateFromJson("{\"code\":0,\"content\":{\"switchs\":{\"webview\":{\"web_optimize\":\"1\"}}}}");
        File resPath = RuntimeEnvironment.getApplication().getDir("web", 0);
        File js = new File(resPath, "pkg1/pages.example/crew/app.js");
        js.getParentFile().mkdirs();
        Files.write(js.toPath(), "var crew = 1;".getBytes(StandardCharsets.UTF_8));
        OverallResLoader.getInstance().loadRes(resPath.getAbsolutePath(), "pkg1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(CommonWebView.urlKey, "https://pages.example/crew/index.html");
        CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        WebView webView = screen.getCorePanel().getWebview();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        WebResourceResponse cached = client.shouldInterceptRequest(webView, "https://pages.example/crew/app.js");
        assertEquals("application/x-javascript", cached.getMimeType());
        assertEquals("var crew = 1;", new String(cached.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertNull(client.shouldInterceptRequest(webView, "https://pages.example/crew/other.js"));
    }

    @Test
    public void aPageDownloadsAnAppFromTheServerItNames() throws Exception {
        byte[] apk = "PK crew app".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crew.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(apk);
            }
        });
        server.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                    .putExtra(CommonWebView.urlKey, "https://m.videosite.example/crew/apps.html");
            CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
            WebView webView = screen.getCorePanel().getWebview();
            MessageHandler page = (MessageHandler) shadowOf(webView).getJavascriptInterface("__$$$_qy_native_bridge_");
            String apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/crew.apk";
            page.postMessage("{\"callbackId\":\"d1\",\"pluginId\":\"Download\",\"methodName\":\"downloadApp\","
                    + "\"options\":{\"url\":\"" + apkUrl + "\",\"scheme\":\"crewapp\",\"autoinstall\":false}}");

            String prefix = "window.QYJSBridge && window.QYJSBridge.fromNative(\"d1\",";
            JSONObject answer = null;
            for (int i = 0; i < 500 && (answer == null || answer.getJSONObject("data").optInt("percent") < 100); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                String js = shadowOf(webView).getLastEvaluatedJavascript();
                if (js != null && js.startsWith(prefix)) {
                    answer = new JSONObject(js.substring(prefix.length(), js.length() - 2));
                }
                Thread.sleep(10);
            }
            assertTrue(String.valueOf(answer), answer.getBoolean("success"));
            assertEquals("crewapp", answer.getJSONObject("data").getString("scheme"));
            File saved = new File(StorageUtils.getDirectory(screen, "app/download"), "webApp/crewapp.apk");
            assertEquals("PK crew app", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPageLoadIsRecordedPhaseByPhase() {
        String url = "https://m.videosite.example/crew/plan.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(CommonWebView.urlKey, url);
        ActivityController<CommonWebView> controller = Robolectric.buildActivity(CommonWebView.class, intent).setup();
        CommonWebView screen = controller.get();
        QosSession qos = screen.getQosMonitor();
        assertEquals(PhaseEnum.LOAD, qos.getPhase());

        WebView webView = screen.getCorePanel().getWebview();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        assertEquals(PhaseEnum.REQUEST, qos.getPhase());

        HostCacheEntry record = WebDelegateRegistry.getInstance().getCoreInfo(url);
        assertEquals(url, record.url);
        assertTrue(record.loadTime, record.loadTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(Long.parseLong(record.initDuration) >= 0);
        // leaving before the page finished is recorded as an exit from its request
        controller.pause().stop().destroy();
        assertEquals(PhaseEnum.EXIT_FROM_REQUEST, qos.getPhase());
    }

    @Test
    public void aPageHearsTheOrientationSensor() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(CommonWebView.urlKey, "https://m.videosite.example/crew/level.html");
        CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        WebView webView = screen.getCorePanel().getWebview();
        MessageHandler page = (MessageHandler) shadowOf(webView).getJavascriptInterface("__$$$_qy_native_bridge_");
        page.postMessage("{\"callbackId\":\"s1\",\"pluginId\":\"Device\",\"methodName\":\"openGyroscope\","
                + "\"options\":{\"orientation\":1,\"gyroUpdateInterval\":1}}");
        for (int i = 0; i < 300 && shadowOf(sensors).getListeners().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(5);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {90f, 12f, -3f}).build());
        shadowOf(Looper.getMainLooper()).idle();

        String prefix = "window.QYJSBridge && window.QYJSBridge.fromNative(\"s1\",";
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 2));
        assertTrue(answer.getBoolean("success"));
        assertEquals(12.0, answer.getJSONObject("data").getDouble("pitch"), 0.001);
        assertEquals(-3.0, answer.getJSONObject("data").getDouble("roll"), 0.001);
    }

    @Test
    public void aLegacyBridgeCallReachesItsRegisteredActionAndTheAnswerReturns() throws Exception {
        String closePage = JsBridgeActions.getInstance().getClosePageAction();
        JSONObject[] heard = new JSONObject[1];
        QYWebviewCoreBridgerAgent.getInstance().register(closePage, (activity, panel, arguments, callback) -> {
            heard[0] = arguments;
            HashMap<String, Object> answer = new HashMap<>();
            answer.put("closed", 1);
            callback.invokeWithMap(answer, true);
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                    .putExtra(CommonWebView.urlKey, "https://m.videosite.example/verify/slide.html");
            CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
            WebView webView = screen.getCorePanel().getWebview();
            MessageHandler page = (MessageHandler) shadowOf(webView).getJavascriptInterface("__$$$_qy_native_bridge_");
            page.postMessage("{\"callbackId\":\"v1\",\"pluginId\":\"legacyCompat\",\"methodName\":\"dispatch\",\"options\":"
                    + "{\"func\":\"" + closePage + "\",\"callback_handle\":3,\"arguments\":{\"result\":\"ok\",\"token\":\"t1\"}}}");
            String prefix = "window.QYJSBridge && window.QYJSBridge.fromNative(\"v1\",";
            String js = null;
            for (int i = 0; i < 300 && (js == null || !js.startsWith(prefix)); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                js = shadowOf(webView).getLastEvaluatedJavascript();
                Thread.sleep(10);
            }
            assertEquals("t1", heard[0].getString("token"));
            JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 2)).getJSONObject("data");
            assertEquals(3, answer.getInt("handle"));
            assertEquals(1, answer.getJSONObject("result").getInt("closed"));
        } finally {
            QYWebviewCoreBridgerAgent.getInstance().unregister(closePage);
        }
    }

    @Test
    public void theInteractiveContainerShowsItsPagesTitleAndAnswersItsBridge() throws Exception {
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder()
                .setLoadUrl("http://127.0.0.1:1/call-sheet.html").build();
        conf.allowAllPluginCalls = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class)
                .putExtra(QYWebContainer.NAVIGATION_EXTRA_KEY, (Parcelable) conf);
        QYWebContainer screen = Robolectric.buildActivity(QYWebContainer.class, intent).setup().get();
        WebView webView = screen.getCorePanel().getWebview();
        assertEquals("https://127.0.0.1:1/call-sheet.html", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Call sheet");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Call sheet", screen.getNavigation().getTitleText());
        assertTrue(screen.getNavigation().mTitleLabel.getHeight() > 0);

        MessageHandler page = (MessageHandler) shadowOf(webView).getJavascriptInterface("__$$$_qy_native_bridge_");
        page.postMessage("{\"callbackId\":\"a1\",\"pluginId\":\"App\",\"methodName\":\"getAppInfo\",\"options\":{}}");
        NetTestSupport.awaitMain(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        String prefix = "window.QYJSBridge && window.QYJSBridge.fromNative(\"a1\",";
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 2));
        assertEquals("1.0", answer.getJSONObject("data").getString("version"));
    }
}
