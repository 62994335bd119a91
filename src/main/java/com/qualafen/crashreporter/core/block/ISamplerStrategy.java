package com.qualafen.crashreporter.core.block;

/**
 * Decides whether blocks are sampled, the block threshold in ms, and when a stack is collected.
 */
public interface ISamplerStrategy {

    boolean isNeedSampler();

    boolean isSamplerOpen();

    int getSampleThreshold();

    int getStackCollectThreshold();
}
