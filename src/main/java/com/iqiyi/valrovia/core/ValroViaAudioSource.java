package com.iqiyi.valrovia.core;

/**
 * A source of PCM audio for recognition: the built-in microphone or one the app hands in through
 * ValroViaGlobals.setAudioSource.
 */
public interface ValroViaAudioSource {
    int getBits();

    int getChannels();

    int getSampleRate();

    int readData(byte[] data, int offset, int size);

    boolean start();

    void stop();
}
