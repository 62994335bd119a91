/*
 * Plays music from URLs through a single MediaPlayer held by a process-wide singleton. When a
 * track ends or fails to load, it asks DuerHelper for a replacement song. playUrl stores the
 * config softly, replaces the player and starts it through resume. resume honors the held flag:
 * while held, a resume is only remembered in resumePending and carried out later by
 * setHeld(false). Buffering pauses and resumes playback through onInfo. Completion or an error
 * leads to requestNextSong, whose answer is parsed into an InputMessage and, when it carries a
 * URL, played through playUrl again.
 */
package com.iqiyi.valrovia.core.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.iqiyi.valrovia.core.config.InputMessage;
import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.iqiyi.valrovia.core.duer.DuerHelper;
import com.iqiyi.valrovia.core.net.util.Logger2;
import com.iqiyi.valrovia.core.player.IPlayer;
import com.iqiyi.valrovia.core.player.IPlayerStateListener;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class Speaker implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        IPlayer {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     * destroy clears it, so the next getInstance builds a new Speaker.
     */
    private static volatile Speaker instance;
    private final Context context;
    private MediaPlayer player;
    /**
     * While true, resume only records resumePending instead of starting playback.
     */
    private boolean held;
    private boolean resumePending;
    /**
     * Set only when buffering interrupted actual playback, so the end of buffering resumes only in
     * that case.
     */
    private boolean bufferPaused;
    /**
     * A soft reference, so the config can be reclaimed under memory pressure; requestNextSong then
     * does nothing.
     */
    private SoftReference<SdkConfig2> lastCallback = new SoftReference<SdkConfig2>(null);
    private boolean looping;
    private int bufferProgress;
    private IPlayerStateListener stateListener;

    private Speaker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Speaker getInstance(Context context) {
        if (instance == null) {
            synchronized (Speaker.class) {
                if (instance == null) {
                    instance = new Speaker(context);
                }
            }
        }

        return instance;
    }

    /**
     * The query answer arrives asynchronously. pl records which player asked, so an answer that
     * arrives after another song has replaced it is ignored. With autoTrigger, the listener's
     * onComplete fires on both success and failure, after any new song has started. Manual next
     * and previous pass false and fire nothing.
     */
    private void requestNextSong(final boolean autoTrigger, MediaPlayer source) {

        final SdkConfig2 config = lastCallback.get();
        if (config == null)
            return;


        final MediaPlayer pl = source == null ? this.player : source;
        DuerHelper.getInstance().sendQuery("换一首", new DuerHelper.ResultListener() {
            @Override
            public void onDuerResult(JSONObject origRaw, JSONObject answerRaw) {
                // ignore if another music loaded
                if (player != pl)
                    return;

                if (answerRaw != null) {
                    InputMessage inputMessage = new InputMessage(context, 0, config, "", "换一首", origRaw, answerRaw);
                    inputMessage.parseBotResult();

                    // Only a result of type 1 is used, and its text is taken as the music URL; an
                    // empty text leaves the player untouched.
                    if (inputMessage.getType() == 1) {
                        String musicUrl = inputMessage.getText();
                        if (!TextUtils.isEmpty(musicUrl))
                            playUrl(musicUrl, config);
                    }

                }

                if (autoTrigger && stateListener != null)
                    stateListener.onComplete();
            }

            @Override
            public void onDuerError(String describe, JSONObject error) {
                if (autoTrigger && stateListener != null)
                    stateListener.onComplete();
            }

            @Override
            public void onRawDuerResult(JSONObject duerAnswerRaw) {
                Logger2.logJson("Speaker", duerAnswerRaw);
            }
        });


    }

    public void playUrl(String url, SdkConfig2 config) {
        this.lastCallback = new SoftReference<SdkConfig2>(config);

        Logger2.logInfo("Speaker", "playing music : " + url);
        // The previous player is released before the new one is made, which also resets looping
        // and resumePending.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // prepare blocks until the stream is ready; listeners are attached only after it
            // succeeds.
            player.prepare();

            player.setLooping(looping);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnBufferingUpdateListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            // A source that cannot be loaded is dropped and the next song is requested at once,
            // with autoTrigger so the listener hears onComplete.
            stop();
            requestNextSong(true, null);
            return;
        }


        resume();
    }

    /**
     * Holding pauses a playing song and marks it for resume. Releasing resumes only a song marked
     * pending, so a song paused on purpose stays paused. With no player, the flag is only stored.
     */
    public void setHeld(boolean holdOrRelease) {
        held = holdOrRelease;

        if (player != null) {
            if (!held && resumePending) {
                resume();
            } else if (held && player.isPlaying()) {
                pause();
                resumePending = true;
            }
        }
    }

    /**
     * Releases the current player and clears the singleton.
     */
    @Override
    public void destroy() {
        stop();
        synchronized (Speaker.class) {
            instance = null;
        }
    }

    @Override
    public boolean isPlaying() {
        // True whenever a player exists, including while it is paused or buffering.
        return player != null;
    }

    @Override
    public void mute(boolean mute) {
        Logger2.logInfo("Speaker", "mute speaker: " + mute);
        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Mutes the whole music stream, not only this player.
        am.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    @Override
    public void next() {
        requestNextSong(false, null);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferProgress != percent) {
            bufferProgress = percent;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != player)
            return;

        // With looping, the MediaPlayer repeats by itself. Otherwise the next song is requested,
        // passing mp so the answer is ignored if another song has started meanwhile.
        if (looping)
            Logger2.logInfo("Speaker", "Completion in repeat mode");
        else {
            Logger2.logInfo("Speaker", "Auto next in completion");
            requestNextSong(true, mp);


        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger2.logDebug("Speaker", "media player failed to play: "
                + what + "; " + extra);
        // Returning false makes MediaPlayer call onCompletion next, which then requests another
        // song.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Playback is paused for buffering and resumed when buffering ends, unless paused meanwhile;
        // a hold defers the resume. Returning true marks
        // the info as handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger2.logInfo("Speaker", "pause at bufferring");
                // Records whether sound was playing, so a song that was already paused is not
                // started again when buffering ends.
                bufferPaused = player.isPlaying();
                player.pause();

                if (stateListener != null)
                    stateListener.onBuffering();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger2.logInfo("Speaker", "resume after buffer");
                if (stateListener != null)
                    stateListener.onBufferingEnd();

                if (bufferPaused) {
                    bufferPaused = false;
                    resume();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onVoiceSleep(ValueCallback<Boolean> callback) {
        // Voice sleep resumes the music and voice wakeup pauses it. Both answer the callback with
        // true and return true, so PlayerManager does not answer again.
        resume();
        callback.onReceiveValue(true);
        return true;
    }

    @Override
    public boolean onVoiceWakeup(ValueCallback<Boolean> callback) {
        pause();
        callback.onReceiveValue(true);
        return true;
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            // Clearing these keeps a later buffering end or hold release from restarting a song
            // paused on purpose.
            bufferPaused = false;
            resumePending = false;
        }
    }

    @Override
    public void previous() {
        requestNextSong(false, null);
    }

    @Override
    public void resume() {
        if (player != null) {
            if (held)
                resumePending = true;
            else {
                resumePending = false;
                player.start();
            }
        }
    }


    @Override
    public void seek(boolean adjustOrEpisode, int progressSecondsOrKiloAdjustment) {

    }

    @Override
    public void setPlayerStateListener(IPlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void shutdown(boolean wholePowerOff) {
        stop();
    }

    @Override
    public void stop() {
        if (player != null) {
            try {
                // Release failures are only printed; the fields are reset regardless.
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            looping = false;
            player = null;
            resumePending = false;
        }
    }

    @Override
    public void switchCycleMode(int cycleMode) {

    }

    @Override
    public void switchLanguage(int cycleMode) {

    }

    @Override
    public void volumnAdjust(boolean adjustOrAbsolute, float absoluteOrAdjuster) {
        Logger2.logInfo("Speaker", "adjust speaker volume: "
                + adjustOrAbsolute + "; " + absoluteOrAdjuster);

        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // In absolute mode, a negative value means maximum, a value of 1 or more is a volume
        // index, and a smaller value is a fraction of the maximum: with a maximum of 15, 0.5 gives
        // (int) 7.5 = 7. In relative mode the value is truncated and added: a current volume of 5
        // with -2.7 gives 5 + (-2) = 3.
        int vol = adjustOrAbsolute ? (absoluteOrAdjuster < 0 ? am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) :

                (int) (absoluteOrAdjuster >= 1 ? absoluteOrAdjuster : (absoluteOrAdjuster
                        * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)))) :
                (am.getStreamVolume(AudioManager.STREAM_MUSIC) + (int) absoluteOrAdjuster);

        am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);

    }





}
