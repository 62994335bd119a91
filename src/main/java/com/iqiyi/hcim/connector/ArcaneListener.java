package com.iqiyi.hcim.connector;

/**
 * Told of each frame the connection reads.
 */
public interface ArcaneListener {
    void onArcaneReceive(Arcane arcane);
}
