package com.iqiyi.valrovia.core.clientenv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.iqiyi.valrovia.core.ValroViaSdkClient;
import com.iqiyi.valrovia.core.config.MicRecorder;
import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.valrovia.addon.interfaces.asr.IAudioSpeechRecognizer;
import com.valrovia.addon.interfaces.asr.IWakeupClientWrapper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice engine: one listening session of the SDK. It owns the microphone recorder, hears the
 * recognizers' events and the wake-up recognizer's words, and tells the SDK's client of each state.
 */
public class VoiceEngine implements IAudioSpeechRecognizer.IVoiceEventListener, IWakeupClientWrapper {

    /**
     * A wake word the engine listens for.
     */
    public static class WakeupWord {
        public final String word;

        public WakeupWord(String word) {
            this.word = word;
        }
    }

    /**
     * How the session recognizes: in ASR mode 1 with the Duer recognizer, in any other mode with
     * the Qy recognizer handed in, to which a failing Duer may fall back.
     */
    public static class DialogSdk {
        private final SdkConfig2 config;
        private final IAudioSpeechRecognizer qyAsr;
        private int asrMode;
        private int defaultMode;

        public DialogSdk(SdkConfig2 config, IAudioSpeechRecognizer qyAsr, int asrMode) {
            this.config = config;
            this.qyAsr = qyAsr;
            this.asrMode = asrMode;
            defaultMode = asrMode;
        }

        public SdkConfig2 getConfig() {
            return config;
        }

        public int getAsrMode() {
            return asrMode;
        }

        public IAudioSpeechRecognizer getQyAsrImpl() {
            return asrMode == 1 ? null : qyAsr;
        }

        public int needDuerAsr() {
            return asrMode == 1 ? 1 : 0;
        }

        public boolean getAllowFallbackToQyASR() {
            return qyAsr != null;
        }

        /**
         * A switch within the conversation holds until the next one starts; otherwise it holds for
         * every later conversation too.
         */
        public void switchAsrModeWithinConversation(int mode, boolean withinConversation) {
            asrMode = mode;
            if (!withinConversation) {
                defaultMode = mode;
            }
        }
    }

    private final Context context;
    private final DialogSdk sdk;
    private final ValroViaMessageHandler messageHandler;
    private final MicRecorder recorder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean hasPartialResult;

    public VoiceEngine(Context context, DialogSdk sdk, ValroViaMessageHandler messageHandler) {
        this.context = context.getApplicationContext();
        this.sdk = sdk;
        this.messageHandler = messageHandler;
        recorder = new MicRecorder(context, this);
    }

    /**
     * Starts a conversation: the ASR mode returns to the session's own, and the recorder opens the
     * microphone and starts the recognizer.
     */
    public void startListening() {
        sdk.asrMode = sdk.defaultMode;
        recorder.startAsr(true);
    }

    public void release() {
        recorder.release();
    }

    public DialogSdk getCurrentSdk() {
        return sdk;
    }

    private ValroViaSdkClient client() {
        return sdk.config.getSdkClient();
    }

    @Override
    public void onVoiceEvent(IAudioSpeechRecognizer.VoiceEvent event) {
        ValroViaSdkClient client = client();
        switch (event.getState()) {
            case READY:
                recorder.onAsrReady();
                if (client != null) client.onStateWaitingInput();
                break;
            case BEGIN:
                recorder.notifyVoiceStart();
                if (client != null) client.onStateUserSpeaking();
                break;
            case PARTIAL:
                hasPartialResult = true;
                if (client != null) client.onASRResult(true, event.getText(), false);
                break;
            case FINISH:
                recorder.sleepAsr();
                if (client != null) {
                    client.onASRResult(hasPartialResult, event.getText(), true);
                    client.onStateSpeakFinished();
                }
                break;
            case ERROR:
                // A Duer recognizer that fails hands the conversation to the Qy one when allowed.
                if (!recorder.isUsingQyAsr() && sdk.getAllowFallbackToQyASR()) {
                    recorder.fallbackToQyAsr(event.getErrorDesc());
                } else if (client != null) {
                    client.onASRNoResult();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A wake word starts a conversation; its audio is kept and the client told of the word.
     */
    @Override
    public void onWakeUpDetected(String word) {
        recorder.saveWakeupRecord(word);
        ValroViaSdkClient client = client();
        if (client != null) {
            JSONObject command = new JSONObject();
            try {
                command.put("word", word);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            client.onWakeupCommand(command.toString());
        }
        startListening();
    }

    /**
     * The extra parameters of a Qy recognition: who asks, as the voice server knows them.
     */
    public HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("qyid", sdk.config.getDeviceId(context));
        params.put("userId", sdk.config.getAppKey());
        return params;
    }

    /**
     * Answers, on the main thread, whether the voice server can be reached.
     */
    public void warmup2(ValueCallback<Boolean> callback) {
        messageHandler.warmUp(callback);
    }

    /**
     * The text shows as the client's state hint.
     */
    public void uploadStatusMessage(String text) {
        ValroViaSdkClient client = client();
        if (client != null) client.showStateHint(text);
    }

    /**
     * A new recognizer stream starts; it has given no partial result yet.
     */
    public void resetStreamState() {
        hasPartialResult = false;
    }

    public void dispatchVoiceVolume(double volume) {
        ValroViaSdkClient client = client();
        if (client != null) client.onVoiceInputVolume(volume);
    }

    public boolean isWakeupEnabled() {
        return sdk.config.isRecording();
    }

    /**
     * The session waits for a wake word again.
     */
    public void notifyVoiceIdle() {
        ValroViaSdkClient client = client();
        if (client != null) client.onStateNeedWakeup();
    }

    /**
     * The microphone gave no audio: the conversation is cancelled and the client told. Called on
     * the microphone's thread, so the recognizer is stopped on the main thread.
     */
    public void cleanupAfterFailure() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recorder.stopAsr(true);
                ValroViaSdkClient client = client();
                if (client != null) client.onMicOpenFailed();
            }
        });
    }

    /**
     * The recognizer can't be fed: the conversation is cancelled as if the user stopped it, and
     * the session waits for a wake word again.
     */
    public void stopByUser() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recorder.stopAsr(true);
                notifyVoiceIdle();
            }
        });
    }
}
