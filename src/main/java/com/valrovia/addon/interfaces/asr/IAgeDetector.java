package com.valrovia.addon.interfaces.asr;

import android.webkit.ValueCallback;

/**
 * Estimates the speaker's age from the audio frames of an utterance; loaded as a plug-in.
 */
public interface IAgeDetector {
    void onVoiceStart();

    void onDataFrame(short[] frame);

    void onVoiceEnd();

    /**
     * Answers the estimated age, or a negative value when none is known within timeout ms.
     */
    void getAgeThen(ValueCallback<Integer> callback, long timeout);
}
