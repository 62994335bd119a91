package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK (no registry serves it): where speech is synthesized.
 */
public enum TtsMode {
    ONLINE,
    MIX
}
