/*
 * Declares what a player for an image ad must offer: playback state and timing, data source, mute,
 * looping, seeking, volume, the underlying MediaPlayer, frame bitmaps by position, and width and
 * height. Subclasses supply all abstract methods.
 */
package org.velreren.video.module.qypage.exbean;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

public abstract class ImageAdPlayer implements IImageMaxAdPlayerController {
    public abstract int getDuration();

    public abstract int getPosition();

    public abstract boolean isPlaying();

    public abstract void setDataSource(String videoURL);

    public abstract void release();

    public abstract void setMuted(boolean muted);

    public abstract void setProgress(int progress);

    public abstract void seekTo(int position);

    public abstract float getVolume();

    public abstract void setLooping(boolean looping);

    public abstract MediaPlayer getMediaPlayer();

    public abstract Bitmap getCoverBitmap();

    public abstract Bitmap getBitmap(int position);

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Does nothing by default, so subclasses that ignore visibility need not override it.
     */
    public void setVisible(boolean isVisible) {

    }

    public abstract void updateState(boolean boolResId, int stringResId);

}
