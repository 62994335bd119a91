package com.iqiyi.valrovia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Speech as the app asks for it: the text goes to the voice server with the chosen voice, its
 * audio plays, and stopping cancels it; with the server out of reach in auto mode the speaker
 * falls back to offline speech, which without an installed package answers -2.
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
}
