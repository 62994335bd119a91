package com.iqiyi.valrovia.core.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.iqiyi.valrovia.core.ValroViaSdk;
import com.sun.net.httpserver.HttpServer;
import com.valrovia.addon.sdk.cloud.upload.api.common.entity.UploadData;
import com.valrovia.addon.sdk.cloud.upload.api.observer.UploadStateObservable;
import com.valrovia.addon.sdk.cloud.upload.api.observer.UploadStateObserver;

import gateway.GatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Recordings that the mic left in the voice core's record folder go up over Wi-Fi: a token from the
 * voice server, the file to the upload service (the gateway stand-in), its meta data to the voice
 * server, and then the local file goes; any failure keeps it for the next scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRecordManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<JSONObject> metas = new LinkedBlockingQueue<>();
    private HttpServer voiceServer;
    private SdkConfig2 config;
    private volatile String forgedToken;
    private volatile String metaCode = "A00000";
    private VoiceRecordManager manager;

    @Before
    public void setUp() throws Exception {
        GatewayServer.start();
        final String upload = System.getProperty("valrovia.upload.url");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        voiceServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the voice server hands out tokens of the upload service, and keeps the meta data
        voiceServer.createContext("/apis/public/token", exchange -> {
            byte[] answer = forgedToken != null
                    ? ("{\"code\":\"A00000\",\"data\":{\"access_token\":\"" + forgedToken + "\"}}").getBytes("UTF-8")
                    : read(new URL(upload + "api/enterprise/authorize").openStream());
            reply(exchange.getResponseBody(), exchange, answer);
        });
        voiceServer.createContext("/apis/public/audio/meta", exchange -> {
            try {
                metas.add(new JSONObject(new String(read(exchange.getRequestBody()), "UTF-8")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            reply(exchange.getResponseBody(), exchange, ("{\"code\":\"" + metaCode + "\"}").getBytes("UTF-8"));
        });
        voiceServer.start();
        ValroViaSdk sdk = ValroViaSdk.create(context, "app");
        sdk.getConfig().setServerUrl("http://127.0.0.1:" + voiceServer.getAddress().getPort());
        config = sdk.getConfig2();
    }

    @After
    public void tearDown() {
        VoiceRecordManager.clearRunning();
        if (manager != null) {
            manager.shutdown();
        }
        voiceServer.stop(0);
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static void reply(OutputStream out, com.sun.net.httpserver.HttpExchange exchange, byte[] answer)
            throws java.io.IOException {
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream body = out) {
            body.write(answer);
        }
    }

    /** Runs the main looper, where Volley answers, until the probe gives a value. */
    private static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T value;
        while ((value = probe.call()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value;
    }

    private File record(String name, String content) throws Exception {
        File file = new File(VoiceRecordManager.getCacheDir(context), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void aRecordingIsUploadedItsMetaPostedAndTheLocalFileRemoved() throws Exception {
        final File rec = record("rec_1234_m7.m4a", "voice of task m7");
        File stray = record("notes.txt", "not a recording");
        manager = new VoiceRecordManager(context, "app", config);

        manager.start();

        JSONObject meta = await(metas::poll);
        assertEquals(1234, meta.getLong("timestamp"));
        assertEquals("m7", meta.getString("msg_id"));
        assertEquals("", meta.getString("content"));
        assertEquals("app", meta.getString("app"));
        assertArrayEquals("voice of task m7".getBytes("UTF-8"), read(new URL(meta.getString("file_location")).openStream()));
        await(() -> rec.exists() ? null : true);
        assertFalse(stray.exists());
    }

    @Test
    public void fileNamesGiveTheMetaFieldsAndOthersPostNothing() throws Exception {
        manager = new VoiceRecordManager(context, "names", config);
        String[] keys = {"names_wkrec_99_hello-world.m4a", "names_rec_later_m8.m4a", "names_clip_1.m4a",
                "names_rec_1.m4a", "other_rec_1_m9.m4a", ""};
        File uploaded = record("uploaded.m4a", "");
        for (String key : keys) {
            UploadData data = new UploadData();
            data.setObserverKey(key.isEmpty() ? "names_rec_1_m10.m4a" : key);
            data.setCloudFilePath(key.isEmpty() ? "" : "http://127.0.0.1/" + key);
            data.setLocalfilePath(uploaded.getPath());
            manager.onFinish(data);
        }

        JSONObject first = await(metas::poll);
        JSONObject second = await(metas::poll);
        JSONObject wake = first.getString("content").isEmpty() ? second : first;
        JSONObject asr = wake == first ? second : first;
        assertEquals(99, wake.getLong("timestamp"));
        assertEquals("hello-world", wake.getString("content"));
        assertEquals("", wake.getString("msg_id"));
        assertEquals(-1, asr.getLong("timestamp"));
        assertEquals("m8", asr.getString("msg_id"));
        Thread.sleep(500);
        assertNull(metas.poll());
    }

    @Test
    public void aRefusedUploadOrMetaKeepsTheRecordingForTheNextScan() throws Exception {
        final BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
        UploadStateObservable.getInstance().registerAllObserver((UploadStateObserver) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UploadStateObserver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onErrorUpload")) {
                        errors.add((Integer) args[1]);
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                }));
        File rec = record("rec_55_m1.m4a", "kept");
        forgedToken = "forged";
        manager = new VoiceRecordManager(context, "kept", config);

        manager.start();

        assertEquals(-1, (int) await(errors::poll));
        assertTrue(rec.exists());
        manager.shutdown();
        forgedToken = null;
        metaCode = "E00001";
        manager = new VoiceRecordManager(context, "retry", config);
        manager.start();
        assertEquals(55, await(metas::poll).getLong("timestamp"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rec.exists());
        assertNull(metas.poll());
    }
}
