package com.iqiyi.valrovia.core.clientenv;

/**
 * The voice engine's types as the core names them.
 */
public class VoiceEngine {

    /**
     * A wake word the engine listens for.
     */
    public static class WakeupWord {
        public final String word;

        public WakeupWord(String word) {
            this.word = word;
        }
    }
}
