package com.iqiyi.valrovia.core.player;

/**
 * Told by a player when its media buffers and when it plays to the end.
 */
public interface IPlayerStateListener {
    void onBuffering();

    void onBufferingEnd();

    void onComplete();
}
