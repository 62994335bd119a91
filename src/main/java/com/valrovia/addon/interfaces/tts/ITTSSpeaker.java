package com.valrovia.addon.interfaces.tts;

import android.content.Context;

/**
 * A text-to-speech engine the voice SDK speaks through; each utterance reports to its own client.
 */
public interface ITTSSpeaker {

    interface ISpeakerClient {
        void onSynthesizeStart();

        void onSynthesizeDataArrived(byte[] data, int size);

        void onSynthesizeFinish();

        void onSpeechStart();

        void onSpeechProgressChanged(int progress);

        void onSpeechFinish();

        void onError(int code, String message);
    }

    boolean init(Context context);

    void release();

    void speak(String voiceType, String rate, String language, String text, String word, int slienceMinInt,
               int speed, int volume, boolean fileMode, ISpeakerClient client);

    void speakSilence(int duration, ISpeakerClient client);

    void stop();
}
