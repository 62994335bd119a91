package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK (no registry serves it): an error of one utterance.
 */
public class SpeechError {
    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
