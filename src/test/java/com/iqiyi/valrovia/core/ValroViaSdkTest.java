package com.iqiyi.valrovia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Speech as the app asks for it: the text goes to the voice server with the chosen voice, its
 * audio plays, and stopping cancels it; with the server out of reach in auto mode the speaker
 * falls back to offline speech, which without an installed package answers -2; once the client
 * agrees to the package the updater found, it is downloaded and offline speech plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValroViaSdkTest {
    private HttpServer server;
    private ValroViaSdk sdk;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private volatile String posted;

    @After
    public void tearDown() {
        if (sdk != null) {
            sdk.release();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    private ValroViaSdk.TTSListener listener() {
        return new ValroViaSdk.TTSListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                events.add("error " + errorCode);
            }

            @Override
            public void onCanceled() {
                events.add("canceled");
            }
        };
    }

    @Test
    public void textIsSynthesizedOnTheServerPlayedAndCanceledByStop() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tts", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            posted = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            byte[] pcm = new byte[32000];
            exchange.getResponseHeaders().add("Content-Type", "audio/pcm");
            exchange.sendResponseHeaders(200, pcm.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pcm);
            }
        });
        server.start();
        sdk = ValroViaSdk.create(RuntimeEnvironment.getApplication(), "app");
        sdk.getConfig().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        sdk.getConfig2().setSpeaker("21");

        sdk.speakText("今天天气不错", listener());

        assertEquals("start", events.poll(10, TimeUnit.SECONDS));
        assertTrue(posted, posted.contains("text=今天天气不错") && posted.contains("voice=21"));
        sdk.registerVoiceConfig();
        assertEquals("canceled", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void unreachableServerInAutoModeFallsBackToOfflineWhichIsNotInstalled() throws Exception {
        sdk = ValroViaSdk.create(RuntimeEnvironment.getApplication(), "app");
        sdk.getConfig().setServerUrl("http://127.0.0.1:1");
        sdk.getConfig2().setDownloadMode(3);

        sdk.speakText("离线", listener());

        assertEquals("error -2", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void offlinePackageFoundByTheUpdaterIsDownloadedOnConsentAndSpeaksOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final byte[] pkg = "offline voices 3".getBytes("UTF-8");
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(pkg)) {
            hex.append(String.format("%02x", b));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final String info = "{\"code\":0,\"pkgInfo\":{\"packageName\":\"com.valrovia.tts.offline\",\"versionCode\":3,"
                + "\"versionName\":\"3\",\"installerURL\":\"" + base + "/voices.pkg\",\"fileSize\":" + pkg.length
                + ",\"checksum\":\"" + hex + "\"},\"type\":\"normal\"}";
        server.createContext("/tts/offline", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] answer = info.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/voices.pkg", exchange -> {
            exchange.sendResponseHeaders(200, pkg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pkg);
            }
        });
        server.start();
        sdk = ValroViaSdk.create(context, "app");
        sdk.getConfig().setServerUrl(base);
        final long[] offered = new long[1];
        sdk.setSdkClient((ValroViaSdkClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ValroViaSdkClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onOfflineTTSNeedDownload")) {
                        offered[0] = (Long) args[0];
                        ((ValueCallback<Boolean>) args[1]).onReceiveValue(true);
                    } else if (method.getName().equals("onOfflineTTSUpdateFailed")) {
                        events.add("update failed " + args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        for (int i = 0; i < 1000 && !sdk.hasLocalWakeup() && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(events.toString(), sdk.hasLocalWakeup());
        assertEquals(pkg.length, offered[0]);
        sdk.forceOffline(true);
        sdk.speakText("离线播报", listener());
        assertEquals("start", events.poll(10, TimeUnit.SECONDS));
    }
}
