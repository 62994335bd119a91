package com.iqiyi.valrovia.core.clientenv.speech.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.iqiyi.valrovia.core.net.util.Logger2;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Synthesizes speech on the voice server: each text is posted to {server}/tts and the answer is
 * the audio. A connection failure reports -3, which lets the speaker fall back to offline speech.
 */
public class OnlineTtsLoader implements HomeAITTSSpeaker.TtsProvider {
    private static final String LOG_TAG = "OnlineTtsLoader";
    private final SdkConfig2 sdkConfig;
    private final OkHttpClient client = new OkHttpClient();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final SparseArray<Call> calls = new SparseArray<>();

    public OnlineTtsLoader(Context context, SdkConfig2 sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public int synthesize(String language, String voiceType, String rate, final long startTime, String text,
                          final String outputFormat, String word, int slienceMinInt, int slienceMaxInt,
                          final HomeAITTSSpeaker.SynthCallback callback) {
        final int requestId = nextId.getAndIncrement();
        String server = sdkConfig.getRequestUrl();
        if (TextUtils.isEmpty(server)) {
            callback.onFailure(false, startTime, -3, "no tts server");
            return requestId;
        }
        FormBody.Builder form = new FormBody.Builder()
                .add("text", text)
                .add("voice", word == null ? "" : word)
                .add("speed", String.valueOf(slienceMinInt))
                .add("volume", String.valueOf(slienceMaxInt))
                .add("format", TextUtils.isEmpty(outputFormat) ? "mp3" : outputFormat);
        if (!TextUtils.isEmpty(language)) {
            form.add("language", language);
        }
        Call call = client.newCall(new Request.Builder().url(server + "/tts").post(form.build()).build());
        synchronized (calls) {
            calls.put(requestId, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                remove(requestId);
                if (!call.isCanceled()) {
                    callback.onFailure(false, startTime, -3, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                remove(requestId);
                try {
                    if (!response.isSuccessful()) {
                        callback.onFailure(false, startTime, -1, "tts server answered " + response.code());
                        return;
                    }
                    byte[] data;
                    try {
                        data = response.body().bytes();
                    } catch (IOException e) {
                        if (!call.isCanceled()) {
                            callback.onFailure(false, startTime, -3, e.getMessage());
                        }
                        return;
                    }
                    String type = response.header("Content-Type", "");
                    String format = !TextUtils.isEmpty(outputFormat) ? outputFormat
                            : type.contains("pcm") ? "pcm" : "mp3";
                    Logger2.logInfo(LOG_TAG, "tts data " + data.length + " as " + format);
                    callback.onResult(startTime, data, format, true);
                } finally {
                    response.close();
                }
            }
        });
        return requestId;
    }

    private void remove(int requestId) {
        synchronized (calls) {
            calls.remove(requestId);
        }
    }

    @Override
    public void cancel(int requestId) {
        Call call;
        synchronized (calls) {
            call = calls.get(requestId);
            calls.remove(requestId);
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void stop2() {
        synchronized (calls) {
            for (int i = 0; i < calls.size(); i++) {
                calls.valueAt(i).cancel();
            }
            calls.clear();
        }
    }

    /**
     * Called when the speaker is released.
     */
    public void stop4() {
        stop2();
    }

    @Override
    public int getQueueSize() {
        return 2;
    }
}
