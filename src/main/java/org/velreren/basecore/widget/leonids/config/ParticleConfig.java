/*
 * Holds mutable particle settings with defaults; LikeViewWrapper reads the count, scale, speed,
 * rotation, enabled flag, fade durations and fps from it on every burst and passes them to a new
 * ParticleSystem, and the setters store values as given without range checks.
 */
package org.velreren.basecore.widget.leonids.config;

/**
 * 包装粒子参数
 */
public class ParticleConfig {

    /**
     * Passed as the particle count to the ParticleSystem constructor.
     */
    private int count = 200;

    /**
     * minScale and maxScale go to setScaleRange as its lower and upper bounds.
     */
    private float minScale = 1.5f;

    private float maxScale = 2.0f;

    /**
     * minSpeed and maxSpeed go to setSpeedAndRotationRange together with startRotation and
     * rotationRange.
     */
    private float minSpeed = 0.15f;

    private float maxSpeed = 0.30f;

    /**
     * Rotation is passed as a start value plus a span, not as a second bound.
     */
    private int startRotation = 0;

    private int rotationRange = 360;

    private float startAlpha = 0.0f;

    private float endAlpha = .0f;

    /**
     * Forwarded to ParticleSystem.setEnabled on each burst.
     */
    private boolean enabled = true;

    /**
     * fadeOutDuration and fadeInDuration are handed to setFadeOut and setFadeIn, paired with a
     * decelerate and an accelerate interpolator.
     */
    private long fadeOutDuration = 400;

    private long fadeInDuration = 100;

    /**
     * Passed to emitFrom together with the wrapped view.
     */
    private int fps = 16;

    public int getRotationRange() {
        return rotationRange;
    }

    public int getCount() {
        return count;
    }

    public float getEndAlpha() {
        return endAlpha;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    public int getStartRotation() {
        return startRotation;
    }

    public float getStartAlpha() {
        return startAlpha;
    }

    public float getMinScale() {
        return minScale;
    }

    public int getFps() {
        return fps;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRotationRange(int rotationRange) {
        this.rotationRange = rotationRange;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndAlpha(float endAlpha) {
        this.endAlpha = endAlpha;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setFadeOutDuration(long fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public void setFadeInDuration(long fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public void setStartRotation(int startRotation) {
        this.startRotation = startRotation;
    }

    public void setStartAlpha(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }
}
