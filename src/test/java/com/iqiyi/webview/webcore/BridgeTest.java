package com.iqiyi.webview.webcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.plugins.GeoLocationPlugin;
import com.iqiyi.webview.plugins.MediaPlugin;
import com.iqiyi.webview.plugins.NetworkPlugin;
import com.iqiyi.webview.plugins.PermissionPlugin;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.velreren.basecore.utils.PreferenceStore;
import org.velreren.context.QyContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The page side of the bridge as a page uses it: a JSON call posted to the bridge's JavaScript
 * interface reaches the plugin, and the plugin's answer comes back to the page as a script call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeTest {

    private FragmentActivity activity;
    private WebView webView;
    private BridgeImpl bridge;
    private HttpServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new WebView(activity);
        bridge = new BridgeImpl.Builder(activity).setWebView(webView)
                .addInnerPlugin(NetworkPlugin.class)
                .addInnerPlugin(PermissionPlugin.class)
                .addInnerPlugin(MediaPlugin.class)
                .addInnerPlugin(GeoLocationPlugin.class)
                .create();
    }

    @After
    public void tearDown() {
        bridge.onDestroy();
        if (server != null) {
            server.stop(0);
        }
    }

    /** Posts a call as the page script does and returns the answer handed back to the page. */
    private JSONObject callFromPage(String callbackId, String pluginId, String methodName, String options)
            throws Exception {
        MessageHandler pageInterface = (MessageHandler) shadowOf(webView).getJavascriptInterface("__$$$_qy_native_bridge_");
        pageInterface.postMessage("{\"callbackId\":\"" + callbackId + "\",\"pluginId\":\"" + pluginId
                + "\",\"methodName\":\"" + methodName + "\",\"options\":" + options + "}");
        String prefix = "window.QYJSBridge && window.QYJSBridge.fromNative(\"" + callbackId + "\",";
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                return new JSONObject(js.substring(prefix.length(), js.length() - 2));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer for " + callbackId);
    }

    @Test
    public void pageCallReachesPluginAndAnswerReturnsToPage() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);

        JSONObject answer = callFromPage("qy1", "Network", "getNetworkType", "{}");

        assertTrue(answer.getBoolean("success"));
        assertEquals("Network", answer.getString("pluginId"));
        assertEquals("getNetworkType", answer.getString("methodName"));
        assertEquals("wifi", answer.getJSONObject("data").getString("type"));
        assertTrue(answer.getJSONObject("data").getBoolean("connected"));
    }

    @Test
    public void unknownPluginOrMethodAnswersWithAnError() throws Exception {
        JSONObject noPlugin = callFromPage("qy2", "Nope", "run", "{}");
        assertFalse(noPlugin.getBoolean("success"));
        assertEquals("unable to find plugin : Nope", noPlugin.getJSONObject("error").getString("message"));

        JSONObject noMethod = callFromPage("qy3", "Network", "run", "{}");
        assertFalse(noMethod.getBoolean("success"));
        assertTrue(noMethod.getJSONObject("error").getString("message").contains("run"));
    }

    @Test
    public void callsThatTheControllerRefusesAreUnauthorized() throws Exception {
        bridge = new BridgeImpl.Builder(activity).setWebView(webView = new WebView(activity))
                .addInnerPlugin(NetworkPlugin.class)
                .setAuthorizationController(new AuthorizationController() {
                    @Override
                    public boolean authorizePluginCall(com.iqiyi.webview.PluginCall call, PluginCallSite site) {
                        return false;
                    }
                })
                .create();

        JSONObject answer = callFromPage("qy4", "Network", "getNetworkType", "{}");

        assertFalse(answer.getBoolean("success"));
        assertEquals("UNAUTHORIZED", answer.getJSONObject("error").getString("code"));
    }

    @Test
    public void permissionPluginAsksForDeclaredPermissionsAndAnswersWithTheResult() throws Exception {
        String asked = "{\"permissions\":[\"" + Manifest.permission.ACCESS_NETWORK_STATE + "\"]}";
        MessageHandler pageInterface = (MessageHandler) shadowOf(webView).getJavascriptInterface("__$$$_qy_native_bridge_");
        pageInterface.postMessage("{\"callbackId\":\"qy5\",\"pluginId\":\"Permission\",\"methodName\":\"requestPermissions\",\"options\":" + asked + "}");
        for (int i = 0; i < 300 && shadowOf(activity).getLastRequestedPermission() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(PermissionPlugin.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        bridge.onRequestPermissionsResult(PermissionPlugin.REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, new int[]{0});
        JSONObject answer = callFromPage("qy6", "Permission", "checkPermissions", asked);
        assertTrue(answer.getJSONObject("data").getBoolean("allGranted"));

        JSONObject undeclared = callFromPage("qy7", "Permission", "requestPermissions",
                "{\"permissions\":[\"" + Manifest.permission.CAMERA + "\"]}");
        assertFalse(undeclared.getBoolean("success"));
        assertTrue(undeclared.getJSONObject("error").getString("message").contains(Manifest.permission.CAMERA));
    }

    /** Serves a 4x4 PNG at path on the test's server and returns its bytes. */
    private byte[] servePng(String path) throws IOException {
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, encoded);
        final byte[] png = encoded.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        return png;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaPluginSavesThePageImageIntoTheGallery() throws Exception {
        byte[] png = servePng("/a.png");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";

        JSONObject answer = callFromPage("qy8", "Media", "saveImage", "{\"url\":\"" + url + "\"}");

        assertTrue(answer.toString(), answer.getBoolean("success"));
        File saved = new File(answer.getJSONObject("data").getString("path"));
        assertEquals(png.length, saved.length());
        assertTrue(saved.getName().endsWith(".png"));

        JSONObject missing = callFromPage("qy9", "Media", "saveImage", "{}");
        assertFalse(missing.getBoolean("success"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaPluginSavesAnImageWhoseAddressHasNoExtension() throws Exception {
        byte[] png = servePng("/photo");

        JSONObject answer = callFromPage("qy11", "Media", "saveImage",
                "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/photo\"}");

        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals(png.length, new File(answer.getJSONObject("data").getString("path")).length());
    }

    @Test
    public void geoLocationPluginAnswersWithTheLastStoredFix() throws Exception {
        QyContext.bindContext(activity.getApplication());
        PreferenceStore.putString(activity, "BI_LOCATION_LATI", "39.9", "bi4sdk");
        PreferenceStore.putString(activity, "BI_LOCATION_LONGTI", "116.4", "bi4sdk");

        JSONObject answer = callFromPage("qy10", "GeoLocation", "getCachedLocation", "{}");

        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals("39.9", answer.getJSONObject("data").getString("latitude"));
        assertEquals("116.4", answer.getJSONObject("data").getString("longitude"));
    }
}
