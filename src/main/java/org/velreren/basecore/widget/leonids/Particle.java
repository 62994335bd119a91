package org.velreren.basecore.widget.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.velreren.basecore.widget.leonids.modifiers.ParticleModifier;

import java.util.List;

/**
 * One particle: a bitmap that starts at (x, y) and moves with (speedX, speedY) px/ms while the
 * modifiers change its alpha (0..255), scale and rotation over its time to live. Initializers set
 * the starting values; fade* are the values of an optional fading ring.
 */
public class Particle {
    public float x;
    public float y;
    public float currentX;
    public float currentY;
    public float speedX;
    public float speedY;
    public float rotation;
    public float scale = 1f;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float maxScaleX = 1f;
    public float maxScaleY = 1f;
    public float alpha = 255f;
    public int width;
    public int height;
    public boolean fadeVisible;
    public int fadeRadius;
    public int fadeStrokeWidth;
    public int fadeAlpha;

    private final Bitmap image;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private List<ParticleModifier> modifiers;
    private long timeToLive;

    public Particle(Bitmap image) {
        this.image = image;
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    /**
     * Starts the particle from the emitter point (x, y is the offset an initializer set).
     */
    void activate(float originX, float originY, long timeToLive, List<ParticleModifier> modifiers) {
        this.timeToLive = timeToLive;
        this.modifiers = modifiers;
        x += originX;
        y += originY;
        currentX = x;
        currentY = y;
    }

    /**
     * Moves the particle to its state at that time; false once its life is over.
     */
    boolean update(long milliseconds) {
        if (milliseconds > timeToLive) {
            return false;
        }
        currentX = x + speedX * milliseconds;
        currentY = y + speedY * milliseconds;
        for (ParticleModifier modifier : modifiers) {
            modifier.apply(this, milliseconds);
        }
        return true;
    }

    void draw(Canvas canvas) {
        if (image == null) {
            return;
        }
        matrix.reset();
        matrix.postRotate(rotation, width / 2f, height / 2f);
        matrix.postScale(scale * scaleX, scale * scaleY, width / 2f, height / 2f);
        matrix.postTranslate(currentX - width / 2f, currentY - height / 2f);
        paint.setAlpha(Math.max(0, Math.min(255, (int) alpha)));
        canvas.drawBitmap(image, matrix, paint);
    }
}
