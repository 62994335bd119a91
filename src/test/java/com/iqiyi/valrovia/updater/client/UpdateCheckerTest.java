package com.iqiyi.valrovia.updater.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

/**
 * The voice updater as the app drives it: a check posts the app's package to the update server,
 * a newer version found there is downloaded over Wi-Fi, checked against its SHA-256 and handed to
 * the client to install; a server with nothing newer ends the check with "no newer version".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

    private HttpServer server;
    private final StringBuilder events = new StringBuilder();
    private final String[] installed = new String[1];
    private volatile String posted;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String startServer(final byte[] apk, final int versionOnServer) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
            hex.append(String.format("%02x", b));
        }
        final String checksum = hex.toString();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/check", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            posted = body.toString("UTF-8");
            byte[] answer = ("{\"code\":0,\"pkgInfo\":{\"packageName\":\"com.velreren.voice\",\"versionCode\":"
                    + versionOnServer + ",\"versionName\":\"2.0\",\"installerURL\":\"" + base + "/voice.apk\","
                    + "\"fileSize\":" + apk.length + ",\"checksum\":\"" + checksum + "\"},\"type\":\"normal\"}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/voice.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        return base + "/check";
    }

    private UpdateClient client() {
        return new UpdateClient() {
            @Override
            public void startInstall(UpdateTask task, String dest, String stateChain) {
                installed[0] = dest;
            }

            @Override
            public void onDownloadFailed(UpdateTask task, int errorCode, String message, String stateChain) {
                events.append("failed ").append(errorCode);
            }

            @Override
            public void onDownloadProgress(UpdateTask task, long bytesDownloaded, long bytesTotal) {
            }

            @Override
            public void requestPermissionToUseMobileNetwork(UpdateTask task) {
            }

            @Override
            public void onUpdateCheckFailed(UpdateTask task, int errorCode, String message) {
                events.append("check failed ").append(errorCode);
            }
        };
    }

    private AppInfo voiceApp(String updateUrl) {
        AppInfo app = new AppInfo();
        app.setPackageName("com.velreren.voice");
        app.setVersionCode(1);
        app.setVersionName("1.0");
        app.setType(AppInfo.TYPE_BASE);
        app.setUpdateUrl(updateUrl);
        return app;
    }

    private void waitFor(boolean[] done, Runnable check) throws Exception {
        for (int i = 0; i < 3000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            check.run();
            Thread.sleep(10);
        }
    }

    @Test
    public void newerVersionIsDownloadedVerifiedAndHandedToInstallThenOlderOneIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        byte[] apk = "voice engine 2.0".getBytes("UTF-8");
        String checkUrl = startServer(apk, 2);
        UpdateChecker checker = UpdateChecker.getInstance(context);

        final boolean[] done = new boolean[1];
        checker.checkUpdate(voiceApp(checkUrl), null, new String[]{"voice"}, client(), 100);
        waitFor(done, () -> done[0] = installed[0] != null || events.length() > 0);

        assertEquals("", events.toString());
        assertNotNull(installed[0]);
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(installed[0])));
        assertTrue(posted, posted.contains("\"com.velreren.voice\"") && posted.contains("\"voice\""));

        server.stop(0);
        checkUrl = startServer(apk, 1);
        done[0] = false;
        checker.checkUpdate(voiceApp(checkUrl), null, null, client(), 100);
        waitFor(done, () -> done[0] = events.length() > 0);
        assertEquals("check failed " + UpdateChecker.CODE_NO_NEWER_VERSION, events.toString());
    }

    @Test
    public void updateFoundOnMobileDataWithNoListenerDoesNotHoldBackTheNextCheck() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        byte[] apk = "voice engine 3.0".getBytes("UTF-8");
        UpdateChecker checker = UpdateChecker.getInstance(context);
        checker.checkUpdate(voiceApp(startServer(apk, 3)), null, null, client(), 100);
        HttpServer first = server;
        checker.checkUpdate(voiceApp(startServer(apk, 1)), null, null, client(), 100);

        final boolean[] done = new boolean[1];
        waitFor(done, () -> done[0] = events.length() > 0);
        first.stop(0);
        assertEquals("check failed " + UpdateChecker.CODE_NO_NEWER_VERSION, events.toString());
    }
}
