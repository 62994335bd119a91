package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu TTS SDK (no registry serves it; a vendor speech engine). Its licence
 * check always refuses, so the engine never starts: every utterance ends in an error.
 */
public class SpeechSynthesizer {
    public static final String PARAM_TTS_LICENCE_FILE = "tts_licence_file";
    public static final String PARAM_VOCODER_OPTIM_LEVEL = "vocoder_optim_level";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_SPEAKER = "speaker";
    private static final int ERROR_NOT_INITIALIZED = -1;
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setApiKey(String apiKey, String secretKey) {
        params.put("api_key", apiKey);
        params.put("secret_key", secretKey);
    }

    public void setAppId(String appId) {
        params.put("app_id", appId);
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(false, "licence refused");
    }

    public int initTts(TtsMode mode) {
        return ERROR_NOT_INITIALIZED;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int speak(String text, String utteranceId) {
        return fail(utteranceId);
    }

    public int synthesize(String text, String utteranceId) {
        return fail(utteranceId);
    }

    private int fail(String utteranceId) {
        if (listener != null) {
            listener.onError(utteranceId, new SpeechError(ERROR_NOT_INITIALIZED, "engine not initialized"));
        }
        return ERROR_NOT_INITIALIZED;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        return 0;
    }
}
