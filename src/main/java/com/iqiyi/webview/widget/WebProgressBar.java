/*
 * Draws a horizontal progress bar whose filled width is the view width times a progress from 0 to
 * 1, painted with a linear gradient between two colors. animationProgressTo hands the current and
 * target values to a WebProgressAnimation, which reports back through the AnimationCallback
 * methods. Each onCalc value becomes the new progress and triggers a redraw, and start, finish and
 * cancel are forwarded to the ProgressCallback from the latest call.
 */
package com.iqiyi.webview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.webview.Bridge;

public class WebProgressBar extends View implements IWebWidget, WebProgressAnimation.AnimationCallback {

    /**
     * Both colors default to 0, which is fully transparent, so nothing is visible until they are
     * set.
     */
    private int mStartColor = 0;

    private int mEndColor = 0;

    private float mProgress = 0;

    private final Paint mDrawPaint;

    private final WebProgressAnimation mWebProgressAnimation;

    private ProgressCallback mCallback;

    public Bridge mBridge;

    public WebProgressBar(Context context) {
        super(context);
        this.mDrawPaint = new Paint();
        this.mWebProgressAnimation = new WebProgressAnimation(this);
    }

    @Override
    public View init(@NonNull Bridge bridge) {
        this.mBridge = bridge;
        return this;
    }

    public void setStartColor(int startColor) {
        this.mStartColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.mEndColor = endColor;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        float height = getHeight();
        // Progress is a fraction: at 0.5 on a 1080 px wide view, 540 px are filled.
        float width = getWidth() * mProgress;

        // 绘制渐变色
        LinearGradient shader = new LinearGradient(0, 0, width, height, new int[]{mStartColor, mEndColor}, null, Shader.TileMode.CLAMP);
        this.mDrawPaint.setShader(shader);

        canvas.drawRect(0, 0, width, height, this.mDrawPaint);
    }

    public void animationProgressTo(float targetProgress, ProgressCallback callback) {
        // Starts from the current progress with an 800 ms default duration; the callback stored
        // here replaces any earlier one.
        this.mWebProgressAnimation.start(getProgress(), targetProgress, 800);
        this.mCallback = callback;
    }

    public void animationProgressTo(float targetProgress, int duration, ProgressCallback callback) {
        this.mWebProgressAnimation.start(getProgress(), targetProgress, duration);
        this.mCallback = callback;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Stops any running animation first, so its frames do not overwrite the value set here.
        this.invalidateAnimation();
        this.setProgressAndInvalidate(progress);
    }

    public void setProgressAndInvalidate(float progress) {
        this.mProgress = progress;
        invalidate();
    }

    public void invalidateAnimation() {
        if (this.mWebProgressAnimation != null) {
            this.mWebProgressAnimation.invalidate();
        }
    }

    @Override
    public void onStart() {
        if (this.mCallback != null) {
            this.mCallback.onAnimationStart();
        }
    }

    @Override
    public void onCalc(float value) {
        setProgressAndInvalidate(value);
    }

    @Override
    public void onFinish() {
        if (this.mCallback != null) {
            this.mCallback.onAnimationFinish();
        }
    }

    @Override
    public void onCancel() {
        if (this.mCallback != null) {
            this.mCallback.onAnimationCancel();
        }
    }

    public interface ProgressCallback {
        void onAnimationStart();

        void onAnimationFinish();

        void onAnimationCancel();
    }

}
