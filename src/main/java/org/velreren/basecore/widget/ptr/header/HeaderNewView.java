/*
 * A pull-down header whose indicator is a Lottie animation loaded from the header_loading.json
 * asset. It becomes visible at progress 0 in onPrepare, scales and follows the pull in
 * onPositionChange, and loops once refresh begins. In onReset it is hidden, cancelled and reset to
 * its full progress range. setAnimColor tints every layer through a shared value callback, and an
 * update listener keeps looped playback inside a fixed progress span.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.velreren.baselib.utils.ui.UiUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;

public class HeaderNewView extends HeaderView {
    protected LottieAnimationView animationView;

    /**
     * Extra pull in pixels, 15dp, beyond headerHeight before the animation is held higher.
     */
    private int rangeOffset = UiUtils.dipToPxNoContext(15f);
    /**
     * Last applied tint, compared so that repeated calls with the same color skip rebuilding the
     * filter.
     */
    private int animColor = 0;
    private ColorFilterCallback colorFilterCallback;

    public HeaderNewView(Context context) {
        this(context, null);
    }

    public HeaderNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Replaces the header height with 60dp; onPositionChange scales and positions against it.
        headerHeight = UiUtils.dipToPx(context, 60.0f);
    }


    @Override
    protected void initLoadingView(Context context) {
        animationView = new LottieAnimationView(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //缩放系数
        animationView.setScale(0.5f);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(animationView, params);

        // The listener holds the view weakly, so the animator does not keep the view alive.
        animationView.addAnimatorUpdateListener(new AnimationUpdateListener(animationView));
        animationView.setAnimation("header_loading.json");
        // Hidden until onPrepare makes it visible.
        animationView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        animationView.playAnimation();
        // Refresh plays in a loop until onReset cancels it.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator indicator) {
        super.onInit(frame, indicator);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        int currentPos = indicator.getCurrentPos();
        // Scale grows linearly with the pull and is capped at 0.5 from headerHeight on: at half of
        // headerHeight it is 0.25.
        float scale = Math.min(currentPos * 0.5f / headerHeight, 0.5f);
        animationView.setScale(scale);
        int offset = currentPos - headerHeight;
        // Below headerHeight the bottom edge follows the pull; once the pull is rangeOffset or
        // more past it, the view is held rangeOffset higher. In between, no branch runs and the
        // previous translation stays.
        if (offset < 0) {
            animationView.setTranslationY(currentPos - animationView.getHeight());
        } else if (offset < 0 || offset >= rangeOffset) {
            animationView.setTranslationY(currentPos - animationView.getHeight() - rangeOffset);
        }
        invalidate();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        animationView.setVisibility(VISIBLE);
        // Restarts from the first frame for each pull.
        animationView.setProgress(0f);
    }

    @Override
    public void onReset() {
        animationView.setVisibility(INVISIBLE);
        animationView.cancelAnimation();
        // Restores the full progress range for the next play.
        animationView.setMinAndMaxProgress(0.0f, 1.0f);
    }

    @Override
    public void setAnimColor(int animColor) {
        // The first call registers the callback for every keypath; later calls only swap the
        // filter when the color changes, since the callback returns its current filter on each
        // frame.
        if(colorFilterCallback == null){
            colorFilterCallback = new ColorFilterCallback();
            this.animColor = animColor;
            // SRC_ATOP paints the color only where the animation already has pixels, keeping its
            // shape.
            colorFilterCallback.setFilter(new PorterDuffColorFilter(animColor, PorterDuff.Mode.SRC_ATOP));
            animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, colorFilterCallback);
        }else if (this.animColor != animColor){
            this.animColor = animColor;
            colorFilterCallback.setFilter(new PorterDuffColorFilter(animColor, PorterDuff.Mode.SRC_ATOP));
        }
    }

    static class ColorFilterCallback implements SimpleLottieValueCallback<ColorFilter> {
        private PorterDuffColorFilter filter;

        public ColorFilterCallback() {
            // Begins with a filter built from color 0, so getValue never returns null before
            // setFilter is called.
            filter = new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frame) {
            return filter;
        }

        public void setFilter(PorterDuffColorFilter filter){
            this.filter = filter;
        }
    }

    /**
     * 以弱引用持有动画视图，
     * 控制动画播放
     */
    private static class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<LottieAnimationView> viewRef;

        public AnimationUpdateListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView value = viewRef.get();
            if (value == null) {
                return;
            }
            // Stops an animation that keeps running while the view is not visible.
            if (value.getVisibility() != View.VISIBLE && value.isAnimating()){
                value.cancelAnimation();
            }
            if (animation != null && animation.getAnimatedValue() != null) {
                // Whenever the animated value passes 0.5144, progress is set back to 0.274, so
                // looped playback cycles inside that span.
                if ((float) animation.getAnimatedValue() > 0.5144f) {
                    value.setProgress(0.274f);
                }
            }
        }
    }

}
