/*
 * Pull-to-refresh header that paints an optional solid color over the pulled area and drives a
 * Lottie loading animation placed in the layout outside the header. attachLottie creates that
 * animation view once, hands it to the layout through setOutLoadingView and tints it. onPrepare,
 * onBeginRefresh and onReset use lottieView directly, so attachLottie has to run before the first
 * pull. While pulling, onPositionChange grows the animation's scale with the pull distance and
 * forwards the position to an optional PullCallback. Refresh start loops part of the animation,
 * and completion or reset hides it and stops it.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.velreren.baselib.utils.ui.UiUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.ptr.header.listener.PullCallback;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * Header that shows a Lottie loading animation in the refresh layout.
 */
public class HeaderOutLoading extends SimplePtrUICallbackView {
    private static final String TAG = "HeaderOutLoading";

    private PullCallback pullCallback;

    /**
     * Pull distance in px, 52dp by default. onInit gives it to the indicator as the load-more
     * offset, and it is also the distance at which the animation reaches its full scale of 0.5.
     */
    protected int offsetToRefresh;

    /**
     * Stays 0 until set. If it is positive when onInit runs, it overrides the indicator's
     * distance; after onInit it holds the indicator's actual distance, which is passed on to the
     * PullCallback.
     */
    protected float maxPullOffset;

    /**
     * -1 means no background is drawn. Opaque white as an ARGB int (0xFFFFFFFF) is also -1, so
     * that color is treated as unset.
     */
    protected int localBackgroundColor = -1;
    protected LottieAnimationView lottieView;
    /**
     * When nonzero, replaces the computed top padding of the animation view. It is read only
     * inside attachLottie, so it must be set before the first call.
     */
    private int topMargin = 0;


    /**
     * Stops the animation whenever it runs while its view is not visible. The view is held weakly
     * because this listener is registered on the view's own animator.
     */
    private static class WeakUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<LottieAnimationView> viewRef;

        public WeakUpdateListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView lottieAnimationView = viewRef.get();
            // Checked on every animation frame: any frame produced while the view is INVISIBLE or
            // GONE cancels playback.
            if (lottieAnimationView != null && lottieAnimationView.getVisibility() != View.VISIBLE) {
                if (lottieAnimationView.isAnimating()) {
                    lottieAnimationView.cancelAnimation();
                }
            }
        }
    }


    /**
     * Draws the local background color up to the current pull position.
     */
    private void drawBackground(Canvas canvas, int currentPos) {
        // Bounds span the full canvas width and currentPos in height, so the colored band grows
        // with the pull.
        if (localBackgroundColor != -1) {
            Drawable drawable = new ColorDrawable(localBackgroundColor);
            drawable.setBounds(0, 0, canvas.getWidth(), currentPos);
            drawable.draw(canvas);
        }
    }

    private void hideLottie() {
        if (lottieView == null) {
            return;
        }
        lottieView.setVisibility(View.INVISIBLE);
        lottieView.cancelAnimation();
    }

    public void attachLottie(int loadingColor, PtrAbstractLayout wrapper) {
        if (wrapper == null) {
            return;
        }
        // The view is built and attached only on the first call; later calls only apply the tint
        // again.
        if (this.lottieView == null) {
            this.lottieView = new LottieAnimationView(getContext());
            // Uses the real status bar height when hosted in an Activity, otherwise a 30dp
            // fallback.
            int statusBarHeight = 0;
            if (getContext() instanceof Activity) {
                statusBarHeight = UiUtils.getStatusBarHeight((Activity) getContext());
            } else {
                statusBarHeight = UiUtils.dip2px(30.f);
            }
            int headerHeight = UiUtils.dip2px(44.f);
            int defaultPadding = UiUtils.dip2px(50.f);

            this.lottieView.setScale(0.5f);

            // With topMargin 0 and a 24dp status bar, the top padding is 24 + 44 + 50 = 118dp.
            // That is measured inside a view that lp already places 24 + 44dp below the wrapper's
            // top.
            this.lottieView.setPadding(0, topMargin == 0 ? statusBarHeight + headerHeight + defaultPadding : topMargin, 0, 0);
            this.lottieView.addAnimatorUpdateListener(new WeakUpdateListener(lottieView));
            this.lottieView.setAnimation("header_loading.json");
            // Kept hidden until onPrepare shows it at the start of a pull.
            this.lottieView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = statusBarHeight + headerHeight;
            wrapper.setOutLoadingView(this.lottieView, lp);
        }
        // Runs on every call. Each call registers another color callback on the whole key path.
        setAnimColor(loadingColor);
    }


    public HeaderOutLoading(Context context) {
        this(context, null);
    }

    public HeaderOutLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderOutLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default refresh threshold; setOffsetToRefresh can replace it before onInit.
        this.offsetToRefresh = UiUtils.dip2px(context, 52.f);
        enableDraw(context);
    }

    /**
     * Use this method to enable the `onDraw` method for this class.
     */
    protected void enableDraw(Context context) {
        this.setWillNotDraw(false);
    }

    @Override
    public void onBeginRefresh() {
        // The repeat count and the narrowed progress range set here persist; onReset restores the
        // full 0 to 1 range so the next pull starts from the first frame.
        super.onBeginRefresh();
        lottieView.playAnimation();
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        //只循环播放进度0.274到0.5144之间的动画部分
        lottieView.setMinAndMaxProgress(0.2740f, 0.5144f);
    }

    @Override
    public void onComplete(String stringForShow) {
        super.onComplete(stringForShow);
        hideLottie();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only while the content is pulled down. The clip keeps the color from painting
        // below the pull edge.
        if (indicator != null && indicator.getCurrentPos() > 0) {
            canvas.save();
            int currentPos = indicator.getCurrentPos();
            if (currentPos < 0) {
                currentPos = 0;
            }
            canvas.clipRect(0, 0, canvas.getWidth(), currentPos);
            drawBackground(canvas, currentPos);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hideLottie();
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator indicator) {
        super.onInit(frame, indicator);
        // The indicator reads the offset only here, so a later setOffsetToRefresh changes the
        // scaling but not the indicator.
        this.indicator.setLoadMoreOffset(offsetToRefresh);
        if (this.maxPullOffset > 0) {
            //若设置最大下拉长度则设置
            this.indicator.setDistance(this.maxPullOffset);
        }
        // From here on, maxPullOffset matches the indicator whether or not it was overridden.
        this.maxPullOffset = this.indicator.getDistance();
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        final int currentPos = indicator.getCurrentPos();
        //缩放随下拉距离增大,下拉到offsetToRefresh时达到最大值0.5
        final float offset = Math.min(currentPos * 0.5f / offsetToRefresh, 0.5f);
        if (lottieView != null) {
            lottieView.setScale(offset);
        }
        if (pullCallback != null) {
            pullCallback.onPullScale(currentPos, maxPullOffset, isUnderTouch, status);
        }
        // Triggers onDraw so the background band follows the new position.
        invalidate();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Shows the animation above sibling views and rewinds it so each pull starts from frame
        // zero.
        lottieView.setVisibility(View.VISIBLE);
        lottieView.bringToFront();
        lottieView.setProgress(0.0f);
    }

    @Override
    public void onReset() {
        super.onReset();
        hideLottie();
        // Undoes the loop range set in onBeginRefresh.
        lottieView.setMinAndMaxProgress(0.0F, 1.0f);
    }


    public void setAnimColor(final int color) {
        if (lottieView == null) {
            return;
        }
        // The "**" key path matches every layer. SRC_ATOP replaces each layer's color with the
        // given one while keeping its alpha shape.
        lottieView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER,
                new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                });
    }

    public void setLocalBackgroundColor(int backgroundColor) {
        this.localBackgroundColor = backgroundColor;
    }

    public void setMaxPullOffset(int maxPullOffset) {
        this.maxPullOffset = maxPullOffset;
    }

    public void setOffsetToRefresh(int offsetToRefresh) {
        this.offsetToRefresh = offsetToRefresh;
    }

    public void setPullCallback(PullCallback pullCallback) {
        this.pullCallback = pullCallback;
    }


    /**
     * Both onComplete overloads end by hiding and cancelling the animation.
     */
    @Override
    public void onComplete(String completeTip, int duration) {
        super.onComplete(completeTip, duration);
        hideLottie();
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
