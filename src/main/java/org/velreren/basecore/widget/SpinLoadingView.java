/*
 * A Lottie view that shows a spinning loader, using the bundled spin_loading.json unless the
 * layout names another animation. With autoPlay, it plays when attached or made visible; hiding or
 * detaching it always cancels the animation. A weakly held update listener also cancels playback
 * on any frame where the view itself is not VISIBLE. setLoadingColor tints the whole animation one
 * color.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.loadingview.R;

public class SpinLoadingView extends LottieAnimationView {

    public static final float DEFAULT_VALUE = 0.5f;
    private float progressValue = DEFAULT_VALUE;
    private boolean autoPlay = false;
    public SpinLoadingView(Context context) {
        super(context);
        initAttributes(null, 0, 0);
    }

    /**
     * Only acts when autoPlay is on: VISIBLE plays, anything else cancels.
     */
    private void handleVisibility(int visibility) {
        if (autoPlay) {
            if (visibility == VISIBLE) {
                playAnimation();
            } else {
                stopSpin();
            }
        }
    }

    protected void initAttributes(final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        // Reads Lottie's own styleable, so autoPlay and the animation source come from the usual
        // lottie_ attributes.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LottieAnimationView, defStyleAttr, defStyleRes);
        if (typedArray != null) {
            autoPlay = typedArray.getBoolean(R.styleable.LottieAnimationView_lottie_autoPlay, false);
            // An animation given as a raw resource, file name or URL suppresses the bundled
            // spin_loading.json.
            boolean hasRawAnimation = typedArray.hasValue(R.styleable.LottieAnimationView_lottie_rawRes)
                    || typedArray.hasValue(R.styleable.LottieAnimationView_lottie_fileName)
                    || typedArray.hasValue(R.styleable.LottieAnimationView_lottie_url);
            if (!hasRawAnimation) {
                final String asset_fileName = "spin_loading.json";
                setAnimation(asset_fileName);
            }
            typedArray.recycle();
        }

        // The weak reference keeps the listener from holding the view alive; one listener is added
        // per construction.
        addAnimatorUpdateListener(new WeakAnimatorUpdateListener(this));


    }

    public void stopSpin() {
        cancelAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback starts here only when autoPlay is on and the view itself is VISIBLE.
        if (autoPlay && getVisibility() == VISIBLE) {
            playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels whether or not autoPlay is set.
        stopSpin();
    }

    public void setAutoPlay(final boolean autoPlay) {
        // Applied at once: turning it on while visible starts playback, and turning it off leaves
        // a running animation alone.
        this.autoPlay = autoPlay;
        handleVisibility(getVisibility());
    }

    public void setLoadingColor(@ColorInt final int color) {
        // KeyPath "**" matches every layer, and SRC_ATOP paints the color only where the animation
        // is drawn, keeping its alpha; each call adds another callback for all layers.
        addValueCallback(new KeyPath("**"),LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frame) {
                return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding always cancels; showing plays only when autoPlay is on.
        if (visibility == VISIBLE) {
            handleVisibility(visibility);
        } else {
            stopSpin();
        }
    }


    private static class WeakAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<LottieAnimationView> viewRef;

        public WeakAnimatorUpdateListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Cancels on any frame where the view itself is not VISIBLE, even when playback was
            // started directly with playAnimation.
            if (view.getVisibility() != VISIBLE) {
                if (view.isAnimating()) {
                    view.cancelAnimation();
                }
            }
        }
    }

    /**
     * Constructor
     */
    public SpinLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0, 0);
    }

    /**
     * Constructor
     */
    public SpinLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }
}
