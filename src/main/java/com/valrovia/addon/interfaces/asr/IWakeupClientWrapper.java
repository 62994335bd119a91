package com.valrovia.addon.interfaces.asr;

/**
 * Told by a wake-up recognizer of each wake word it heard.
 */
public interface IWakeupClientWrapper {
    void onWakeUpDetected(String word);
}
