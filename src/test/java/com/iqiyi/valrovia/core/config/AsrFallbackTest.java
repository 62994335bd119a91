package com.iqiyi.valrovia.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.iqiyi.valrovia.core.ValroViaAudioSource;
import com.iqiyi.valrovia.core.ValroViaGlobals;
import com.iqiyi.valrovia.core.ValroViaSdkClient;
import com.iqiyi.valrovia.core.clientenv.ValroViaMessageHandler;
import com.iqiyi.valrovia.core.clientenv.VoiceEngine;
import com.iqiyi.valrovia.core.manager.PlayerManager;
import com.sun.net.httpserver.HttpServer;
import com.valrovia.addon.interfaces.asr.IAudioSpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A conversation that the Duer recognizer serves falls back to the Qy recognizer when Duer fails
 * and the voice server on 127.0.0.1 answers: the client sees why, the session's ASR mode turns to
 * Qy's, and once Qy is ready the microphone's speech, held while it prepared, reaches Qy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsrFallbackTest {
    private HttpServer server;
    private VoiceEngine engine;

    /** Turns the tone below off. */
    private volatile boolean quiet;

    /** A 16 kHz microphone hearing a steady tone, one 20 ms frame a read. */
    private final ValroViaAudioSource tone = new ValroViaAudioSource() {
        private int sample;

        public int getBits() {
            return 16;
        }

        public int getChannels() {
            return 1;
        }

        public int getSampleRate() {
            return 16000;
        }

        public int readData(byte[] data, int offset, int size) {
            for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                short value = quiet ? 0 : (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                data[i] = (byte) value;
                data[i + 1] = (byte) (value >> 8);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return -1;
            }
            return size;
        }

        public boolean start() {
            return true;
        }

        public void stop() {
        }
    };

    /** The Qy recognizer: it takes every frame it is fed. */
    private final BlockingQueue<byte[]> qyAudio = new LinkedBlockingQueue<>();
    private final IAudioSpeechRecognizer qy = new IAudioSpeechRecognizer() {
        public void destory() {
        }

        public void startRecognition(Context context, RecognitionConfig config, IVoiceEventListener listener) {
        }

        public boolean writeAudioByte(byte[] words, int offset, int length) {
            qyAudio.add(words.clone());
            return true;
        }

        public void cancelRecognition(Context context) {
        }

        public void recognitionFinish(Context context) {
        }

        public boolean isAvailable() {
            return true;
        }
    };

    @After
    public void tearDown() {
        if (engine != null) {
            engine.release();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ValroViaGlobals.setAudioSource(null);
        ValroViaGlobals.sendCommandInfo(null, null, null);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void failingDuerHandsTheConversationToQyWhichGetsTheSpeech() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apis/public/gateway/dueros/ping", exchange -> {
            byte[] answer = "{}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // One ping first, so that the engine's 300 ms ping doesn't also pay for loading the HTTP classes.
        new java.net.URL("http://127.0.0.1:" + server.getAddress().getPort() + "/apis/public/gateway/dueros/ping").openStream().close();
        Context context = RuntimeEnvironment.getApplication();
        ValroViaGlobals.CommandInfo auth = new ValroViaGlobals.CommandInfo();
        auth.text = "app";
        auth.domain = "key";
        auth.intentName = "secret";
        ValroViaGlobals.sendCommandInfo(auth, auth, auth);
        ValroViaGlobals.setAudioSource(tone);
        final List<String> hints = new CopyOnWriteArrayList<>();
        SdkConfig2 config = new SdkConfig2(context, "app");
        config.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        config.setSdkClient((ValroViaSdkClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ValroViaSdkClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showStateHint")) {
                        hints.add((String) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        engine = new VoiceEngine(context, new VoiceEngine.DialogSdk(config, qy, 1),
                new ValroViaMessageHandler(context, "app", new PlayerManager(context, "app", config), config));

        engine.startListening();
        shadowOf(Looper.getMainLooper()).idle();
        IAudioSpeechRecognizer.VoiceEvent failure = new IAudioSpeechRecognizer.VoiceEvent(1);
        failure.setState(IAudioSpeechRecognizer.VoiceState.ERROR);
        failure.setErrorCode(2);
        failure.setErrorDesc("duer unreachable");
        engine.onVoiceEvent(failure);
        for (long end = System.currentTimeMillis() + 5000; engine.getCurrentSdk().getAsrMode() == 1
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Duer's failure is its recognizer's error or, where this machine can't resolve Duer's host,
        // the recorder's own lookup of it, whichever comes first.
        assertTrue(hints.toString(), hints.contains("duer unreachable") || hints.toString().contains("vse.baidu.com"));
        assertEquals(4, engine.getCurrentSdk().getAsrMode());
        assertTrue(qyAudio.isEmpty());
        IAudioSpeechRecognizer.VoiceEvent ready = new IAudioSpeechRecognizer.VoiceEvent(1);
        ready.setState(IAudioSpeechRecognizer.VoiceState.READY);
        engine.onVoiceEvent(ready);
        boolean heard = false;
        for (byte[] frame; !heard && (frame = qyAudio.poll(5, TimeUnit.SECONDS)) != null; ) {
            for (byte b : frame) {
                heard |= b != 0;
            }
        }
        assertTrue(heard);
    }

    @Test
    public void speechHeldWhileQyPreparedReachesItThoughTheMicIsQuietWhenReady() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ValroViaGlobals.CommandInfo auth = new ValroViaGlobals.CommandInfo();
        auth.text = "app";
        ValroViaGlobals.sendCommandInfo(auth, auth, auth);
        ValroViaGlobals.setAudioSource(tone);
        SdkConfig2 config = new SdkConfig2(context, "app");
        engine = new VoiceEngine(context, new VoiceEngine.DialogSdk(config, qy, 4),
                new ValroViaMessageHandler(context, "app", new PlayerManager(context, "app", config), config));

        engine.startListening();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        quiet = true;
        Thread.sleep(100);
        IAudioSpeechRecognizer.VoiceEvent ready = new IAudioSpeechRecognizer.VoiceEvent(1);
        ready.setState(IAudioSpeechRecognizer.VoiceState.READY);
        engine.onVoiceEvent(ready);
        boolean heard = false;
        for (int i = 0; i < 50 && !heard; i++) {
            byte[] frame = qyAudio.poll(1, TimeUnit.SECONDS);
            for (int j = 0; frame != null && j < frame.length; j++) {
                heard |= frame[j] != 0;
            }
        }
        assertTrue(heard);
    }
}
