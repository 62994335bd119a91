package com.iqiyi.valrovia.core;

import android.content.Context;

import com.iqiyi.valrovia.core.clientenv.VoiceEngine;
import com.iqiyi.valrovia.core.clientenv.speech.tts.HomeAITTSSpeaker;
import com.iqiyi.valrovia.core.clientenv.speech.tts.OfflineTtsLoader;
import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.valrovia.addon.interfaces.tts.ITTSSpeaker;

/**
 * The voice SDK as the app uses it: its settings, and speech of texts through the SDK's speaker,
 * which synthesizes on the voice server or, once its package is installed, offline.
 */
public class ValroViaSdk {

    /**
     * Told once of the start of an utterance and once of how it ended.
     */
    public interface TTSListener {
        void onStart();

        void onFinished();

        void onError(int errorCode, String errorMessage);

        void onCanceled();
    }

    /** Error code a speaker reports for an utterance that was stopped. */
    private static final int CODE_CANCELED = -100;

    private final Context context;
    private final ValroViaSdkWrapper config;
    private final HomeAITTSSpeaker speaker;

    private ValroViaSdk(Context context, String appKey) {
        this.context = context.getApplicationContext();
        config = new ValroViaSdkWrapper(context, appKey);
        speaker = new HomeAITTSSpeaker(config.getEngine(), this.context);
    }

    public static ValroViaSdk create(Context context, String appKey) {
        return new ValroViaSdk(context, appKey);
    }

    /**
     * The engine's entry for a wake word.
     */
    public static VoiceEngine.WakeupWord getVoiceConfigOf(String wakeWord) {
        return new VoiceEngine.WakeupWord(wakeWord);
    }

    public ValroViaSdkWrapper getConfig() {
        return config;
    }

    public SdkConfig2 getConfig2() {
        return config.getEngine();
    }

    /**
     * The client hears of the SDK's events; binding it also lets the offline speech check for an
     * update.
     */
    public void setSdkClient(ValroViaSdkClient client) {
        config.setSdkClient(client);
        speaker.bindClient();
    }

    /**
     * Speaks the text with the configured voice, speed and volume.
     */
    public void speakText(String text, final TTSListener listener) {
        speaker.speak(null, null, null, text, null, -1, -1, -1, true, new ITTSSpeaker.ISpeakerClient() {
            @Override
            public void onSynthesizeStart() {
            }

            @Override
            public void onSynthesizeDataArrived(byte[] data, int size) {
            }

            @Override
            public void onSynthesizeFinish() {
            }

            @Override
            public void onSpeechStart() {
                listener.onStart();
            }

            @Override
            public void onSpeechProgressChanged(int progress) {
            }

            @Override
            public void onSpeechFinish() {
                listener.onFinished();
            }

            @Override
            public void onError(int code, String message) {
                if (code == CODE_CANCELED) {
                    listener.onCanceled();
                } else {
                    listener.onError(code, message);
                }
            }
        });
    }

    public void pauseSpeaker() {
        speaker.pauseSpeech();
    }

    public void resumeSpeaker() {
        speaker.resumeSpeech();
    }

    /**
     * Stops speaking: every pending utterance is canceled.
     */
    public void registerVoiceConfig() {
        speaker.stop();
    }

    public void stopAllTasks() {
        registerVoiceConfig();
    }

    public boolean forceOffline(boolean offline) {
        return speaker.switchOffline(offline);
    }

    /**
     * Whether the offline speech package is installed.
     */
    public boolean hasLocalWakeup() {
        return OfflineTtsLoader.getInstance(context, speaker).isInstalled();
    }

    public void release() {
        speaker.release();
    }
}
