package com.iqiyi.valrovia.core.player;

import android.webkit.ValueCallback;

/**
 * A player the voice commands drive: the screen (IScreen) or the music speaker.
 */
public interface IPlayer {
    void next();

    void previous();

    void stop();

    void pause();

    void resume();

    boolean isPlaying();

    void seek(boolean fastForward, int offset);

    void mute(boolean mute);

    void volumnAdjust(boolean max, float absoluteOrAdjuster);

    void switchLanguage(int nextOrPrevious);

    void switchCycleMode(int mode);

    void setPlayerStateListener(IPlayerStateListener listener);

    void shutdown(boolean wholeDevice);

    boolean onVoiceSleep(ValueCallback<Boolean> callback);

    boolean onVoiceWakeup(ValueCallback<Boolean> callback);

    void destroy();
}
