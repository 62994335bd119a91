/*
 * Plays synthesized speech in one of two ways, and reports when each playback ends or fails
 * through a ReadCallback. A file is played through a MediaPlayer that is kept between calls. Raw
 * PCM bytes are played through a one-shot static AudioTrack. play chooses the path: a non-null
 * file wins, and the byte array is then ignored. Both paths share the busy and running flags.
 * These are set under the class-wide lock when playback begins and cleared on completion, error or
 * stop. pause acts only while playing, and resume only while paused with playback still pending.
 */
package com.iqiyi.valrovia.core.clientenv.speech.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;

import com.iqiyi.valrovia.core.net.util.Logger2;

import java.io.File;
import java.io.IOException;

public class TtsPlayerWrapper {
    /**
     * Application context, so the wrapper does not keep an Activity that was passed in.
     */
    private final Context context;
    /**
     * True while audio is actually sounding; pause clears it while busy stays set.
     */
    private boolean running = false;
    private MediaPlayer mediaPlayer;
    private AudioTrack audioTrack;
    /**
     * Callback of the current AudioTrack playback, kept so that resume and the error path can
     * report failures. It is cleared whenever the track is released.
     */
    private HomeAITTSSpeaker.ReadCallback callback;
    /**
     * True from the start of a playback until its completion, error or stop, including while it is
     * paused.
     */
    private boolean busy;

    public TtsPlayerWrapper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void play(byte[] buff, File ttsFile, final HomeAITTSSpeaker.ReadCallback readCallback) throws IOException {
        if (ttsFile != null) {//本地播放
            playFile(ttsFile, readCallback);
        } else {
            playData(buff, readCallback);
        }

    }


    private void playFile(File ttsFile, final HomeAITTSSpeaker.ReadCallback readCallback) throws IOException {

        // Locking on the class object means this lock is shared by every TtsPlayerWrapper
        // instance, not just this one.
        synchronized (TtsPlayerWrapper.class) {
            this.busy = true;
            running = true;
        }

        Logger2.logInfo("TTSPlayerWrapper", "play file: " + ttsFile.getAbsolutePath());
        // The player is kept between calls. After a completed playback it was reset to the idle
        // state, which setDataSource requires. After a failed prepare it was released and nulled,
        // so a fresh one is created here.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(context, Uri.fromFile(ttsFile));

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                busy = false;
                running = false;

                if (readCallback != null)
                    readCallback.onError(what, String.valueOf(extra));
                // Returning false makes MediaPlayer also call the completion listener, so after
                // onError the player is reset and onFinished is reported as well.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                busy = false;
                running = false;

                // Reset rather than release, so the same instance can take the next file.
                if (mediaPlayer != null)
                    mediaPlayer.reset();

                if (readCallback != null)
                    readCallback.onFinished();
            }
        });
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            String t = "play exception: " + e.getLocalizedMessage();

            try {
                // Releases and drops the player so the next playFile builds a new one, clears both
                // flags and rethrows so the caller sees the failure. No callback is called on this
                // path.
                mediaPlayer.release();
            } catch (Throwable e1) {
                //ignore
            }
            mediaPlayer = null;
            busy = false;
            running = false;
            throw e;
        }
    }

    private void playData(byte[] buff, final HomeAITTSSpeaker.ReadCallback readCallback) {

        Logger2.logInfo("TTSPlayerWrapper", "play data: " + buff.length);

        synchronized (TtsPlayerWrapper.class) {
            this.busy = true;
            running = true;
        }

        // Any previous track is paused and released before its replacement is built. Its callback
        // is cleared so later errors do not reach the older caller.
        synchronized (TtsPlayerWrapper.class) {
            if (audioTrack != null) {

                try {
                    audioTrack.pause();
                    audioTrack.release();

                    callback = null;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }

            // Static mode with a buffer exactly the size of the data, holding 16 kHz mono 16-bit
            // PCM, so the whole utterance is written once and then played.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, buff.length, android.media.AudioTrack.MODE_STATIC);
        }
        try {
            // Each mono 16-bit frame is two bytes, so the last frame index is length/2 - 1. For
            // 32000 bytes the marker sits at frame 15999, the end of one second of audio, and
            // onMarkerReached then signals completion.
            audioTrack.setNotificationMarkerPosition(buff.length / 2 - 1);

            audioTrack.write(buff, 0, buff.length);
            // Captured so the listener releases only the track it belongs to. If playData has
            // since built a newer track, the field no longer equals current and the newer track is
            // left alone, though the flags are still cleared.
            final AudioTrack current = audioTrack;
            callback = readCallback;
            current.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

                @Override
                public void onMarkerReached(AudioTrack track) {

                    try {
                        String s1 = "audio track reached marker for frame: "
                                + track.getPlaybackHeadPosition();
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                    synchronized (TtsPlayerWrapper.class) {
                        if (audioTrack == current) {
                            try {
                                audioTrack.release();
                                audioTrack = null;
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                                Logger2.logThrowable("TTSPlayerWrapper", "Player release TTS exception ", e1);
                            }
                        }
                        busy = false;
                        running = false;
                    }

                    if (readCallback != null)
                        readCallback.onFinished();
                }

                @Override
                public void onPeriodicNotification(AudioTrack track) {
                }
            });
            audioTrack.play();
        } catch (Throwable e1) {
            e1.printStackTrace();
            Logger2.logThrowable("TTSPlayerWrapper", "TTS exception ", e1);
            this.busy = false;
            running = false;

            // The error goes only through the stored callback, which holds readCallback only when
            // the failure came after it was assigned.
            if (callback != null)
                callback.onError(-1, "audio track failed to play");
            callback = null;
        }


        String message = "player audio data for offline tts: " + buff.length;

    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * markStarted and markFinished let callers set the shared flags for playback not driven by
     * this class.
     */
    public void markStarted() {
        synchronized (TtsPlayerWrapper.class) {
            this.busy = true;
            running = true;
        }
    }

    public void markFinished() {
        synchronized (TtsPlayerWrapper.class) {

            busy = false;
            running = false;

        }
    }

    /**
     * Listeners are removed before stopping so a stopped MediaPlayer does not report onFinished.
     * Both players are released and dropped, so the next play builds new ones.
     */
    public void stop() {
        synchronized (TtsPlayerWrapper.class) {
            busy = false;
            running = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (audioTrack != null) {
            try {
                audioTrack.pause();
                audioTrack.release();
                callback = null;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
        audioTrack = null;
    }

    public void pause() {
        // Acts only while sounding; busy stays true so resume can restart the same playback.
        if (running && busy) {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            if (audioTrack != null) {
                try {
                    audioTrack.pause();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }

            running = false;
        }
    }

    public void resume() {
        // Acts only on a paused playback that has not finished. If the track fails to restart, the
        // error is reported once, the callback is cleared and running stays false.
        if (!running && busy) {

            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

            if (audioTrack != null) {
                try {
                    audioTrack.play();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    if (callback != null)
                        callback.onError(-1, "audio track failed to resume");
                    callback = null;
                    return;
                }
            }

            running = true;
        }
    }


}
