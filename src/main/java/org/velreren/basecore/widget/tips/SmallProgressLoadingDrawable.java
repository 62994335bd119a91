/*
 * Draws a round-capped stroked arc that spins and can then turn into a check mark (forward) or an
 * exclamation mark with a dot (backward). Each state runs a ValueAnimator whose frames call
 * updateArc and then invalidate. A bounds change builds the circle, the gradient and both glyph
 * paths, marks the drawable ready and starts the spin; start and switchMode do nothing before
 * that. requestMode, the shared animator listener and updateArc share mode, pendingMode, spinning
 * and the angle fields so that the spinning arc is handed over to a glyph at a fixed point on the
 * circle.
 */
package org.velreren.basecore.widget.tips;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeManager;

public class SmallProgressLoadingDrawable extends android.graphics.drawable.Drawable implements Animatable {
    public static final int STATE_SPIN = 0;
    public static final int STATE_FORWARD = 1;
    public static final int STATE_BACKWARD = 2;
    public static final int STATE_IDLE = 3;

    private static final String TAG = "ProgressLoadingDrawable";
    private static final boolean DEBUG = false;

    private static final int COLOR_GREEN = 0xFF00E038;

    private static final int COLOR_GRAY = 0xFF8E939E;

    /**
     * onBoundsChange converts this to pixels to shrink the radius; draw adds it unconverted to the
     * dot's offset.
     */
    private static final int PADDING_DP = 10;

    /**
     * state change listener
     */
    private LoadListener loadListener;

    private RectF arcBounds;
    private Path arcPath;
    private Path checkPath;
    private Path exclamationPath;

    private int strokeWidth = dpToPx(2);
    private int colorPrimary = COLOR_GREEN;
    private int colorForward = COLOR_GREEN;
    private int colorBackward = COLOR_GRAY;

    /**
     * Both entries are equal, so the sweep gradient paints a single colour; the constructor picks
     * a different pair in night mode.
     */
    private int[] gradientColors;

    private SweepGradient gradient;
    /**
     * sweepStart is the arc's tail and sweepEnd its head, in degrees clockwise from the positive x
     * axis. They grow past 360 and are reduced modulo 360 only inside comparisons.
     */
    private float sweepStart = 0;
    private float sweepEnd = 0;
    /**
     * Angle a spin cycle starts from. Each cycle moves 540 degrees, so the value alternates
     * between -90 and 90.
     */
    private float baseAngle = -90;
    /**
     * Set when the spin animator starts, and left set when requestMode changes mode mid-spin,
     * which tells updateArc and draw that a handover is under way. Cleared when a glyph animator
     * starts.
     */
    private boolean spinning = false;
    private boolean showDot = false;
    /**
     * Where the tail is pinned during a handover: 200 for forward and -90 for backward, the points
     * on the circle where the check and exclamation paths begin.
     */
    private int targetAngle = 200;

    private int mode = STATE_IDLE;
    private int pendingMode = STATE_IDLE;

    /**
     * isLoading is true only in onAnimationEnd while mode is forward or backward and spinning is
     * false, as when a glyph animator ends or is cancelled.
     */
    public interface LoadListener {
        int ANIMATE_START = 0x01;
        int ANIMATE_END = 0x02;
        int ANIMATE_CANCLE = 0x03;
        int ANIMATE_REPEAT = 0x04;

        void onLoad(int state, int animState, boolean isLoading);
    }

    /**
     * False until the first onBoundsChange, because the arc rectangle and the paths are made
     * there.
     */
    private boolean boundsReady = false;

    private ValueAnimator animator;

    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private Matrix rotationMatrix = new Matrix();
    private Paint paint = new Paint();

    private PathMeasure pathMeasure;
    private Animator.AnimatorListener animatorListener;

    public SmallProgressLoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        pathMeasure = new PathMeasure();

        arcPath = new Path();

        rotationMatrix.setRotate(-90f);

        animatorListener = createAnimatorListener();

        if (ThemeManager.isNightMode(QyContext.getAppContext())) {
            gradientColors = new int[]{0xFF1DD14A, 0xFF1DD14A};
        } else {
            gradientColors = new int[]{COLOR_GREEN, COLOR_GREEN};
        }

    }

    /**
     *
     * @param percent in range [0.0, 1.0]
     */
    private void updateArc(float percent) {
        // Both values run from 0 to 1, and the accelerating one lags the decelerating one, so the
        // tail trails the head and the arc grows then shrinks. Spin example with baseAngle -90 and
        // percent 0.5: pass1 0.25 and pass2 0.75 give a tail at 45 and a head at 315, a 270-degree
        // arc. At percent 1 both reach 450, which is 90, where the next cycle starts.
        float pass1 = ACCELERATE_INTERPOLATOR.getInterpolation(percent);
        float pass2 = DECELERATE_INTERPOLATOR.getInterpolation(percent);

        arcPath.reset();

        if (mode == STATE_SPIN) {
            sweepStart = baseAngle + pass1 * (360 * 1.5f);
            sweepEnd = baseAngle + pass2 * (360 * 1.5f);
            arcPath.addArc(arcBounds, sweepStart, sweepEnd - sweepStart);
        } else if (mode == STATE_FORWARD) {
            if (!spinning) {
                float length = pathMeasure.getLength();
                // Copies the piece of the check between 0.25 times percent and 0.85 times pass2 of
                // its length; at the end that is 25% to 85%.
                pathMeasure.getSegment(percent * length * 0.25f, pass2 * length * 0.85f, arcPath, true);
            } else {
                // Once the arc is within 10 degrees of a full circle, or past it, a closed ring is
                // drawn and the glyph animation takes over; spinning is still true while
                // switchMode cancels the spin animator here.
                if (Math.abs(sweepEnd - sweepStart - 360) <= 10 || sweepEnd - sweepStart >= 360) {
                    arcPath.addArc(arcBounds, sweepStart, 359.9f);
                    switchMode(STATE_FORWARD);
                    return;
                }
                // Once the tail reaches the target, it stays pinned while the head keeps moving.
                // The colour blends from primary to the forward colour by pass2 until the ring
                // test above hands over to the glyph.
                if (Math.abs(sweepStart % 360 - targetAngle) <= 2) {
                    sweepStart = targetAngle;
                    sweepEnd = baseAngle + pass2 * (360 * 1.5f);
                    int color = (int) new ArgbEvaluator().evaluate(pass2, colorPrimary , colorForward);
                    paint.setColor(color);

                    arcPath.addArc(arcBounds, sweepStart, sweepEnd - sweepStart);
                    return;
                }
                // Applies only in a cycle that started near 90. The frame where the tail first
                // lands 0 to 10 degrees past the target is drawn as it is; then baseAngle and the
                // head are pulled back by the overshoot so the tail sits on the target. Example:
                // target 200 and a tail at 205 move baseAngle from 90 to 85 and pin the tail at
                // 200.
                if (Math.abs(baseAngle - 90) <= 10 && (baseAngle + pass1 * (360 * 1.5f)) % 360 - targetAngle <= 10 && (baseAngle + pass1 * (360 * 1.5f)) % 360 - targetAngle >= 0) {
                    sweepStart = baseAngle + pass1 * (360 * 1.5f);
                    sweepEnd = baseAngle + pass2 * (360 * 1.5f);
                    arcPath.addArc(arcBounds, sweepStart, sweepEnd - sweepStart);
                    baseAngle = baseAngle + targetAngle - sweepStart;
                    sweepEnd = sweepEnd + targetAngle - sweepStart;
                    sweepStart = targetAngle;
                } else {
                    sweepStart = baseAngle + pass1 * (360 * 1.5f);
                    sweepEnd = baseAngle + pass2 * (360 * 1.5f);
                    arcPath.addArc(arcBounds, sweepStart, sweepEnd - sweepStart);
                }
            }
        } else if (mode == STATE_BACKWARD) {
            if (!spinning) {
                float length = pathMeasure.getLength();
                // The exclamation stroke grows down from its top; at the end the piece from 30% to
                // the full length shows.
                pathMeasure.getSegment(percent * length * 0.3f, pass2 * length, arcPath, true);
            } else {
                if (Math.abs(sweepEnd - sweepStart - 360) <= 10 || sweepEnd - sweepStart >= 360) {
                    arcPath.addArc(arcBounds, sweepStart, 359.9f);
                    switchMode(STATE_BACKWARD);
                    return;
                }
                if (Math.abs(sweepStart % 360 - targetAngle) <= 2) {
                    sweepStart = targetAngle;
                    sweepEnd = baseAngle + pass2 * (360 * 1.5f);
                    int color = (int) new ArgbEvaluator().evaluate(pass2, colorPrimary, colorBackward);
                    paint.setColor(color);
                    arcPath.addArc(arcBounds, sweepStart, sweepEnd - sweepStart);
                    return;
                }
                // Needs a cycle that started near -90. Java's % keeps the dividend's sign, so only
                // tails from -90 to -80 match; a tail at 270 gives 360 and does not.
                if (Math.abs(baseAngle + 90) <= 10 && (baseAngle + pass1 * (360 * 1.5f)) % 360 - targetAngle <= 10 && (baseAngle + pass1 * (360 * 1.5f)) % 360 - targetAngle >= 0) {
                    sweepStart = baseAngle + pass1 * (360 * 1.5f);
                    sweepEnd = baseAngle + pass2 * (360 * 1.5f);
                    arcPath.addArc(arcBounds, sweepStart, sweepEnd - sweepStart);
                    baseAngle = baseAngle + targetAngle - sweepStart;
                    sweepEnd = sweepEnd + targetAngle - sweepStart;
                    sweepStart = targetAngle;
                } else {
                    sweepStart = baseAngle + pass1 * (360 * 1.5f);
                    sweepEnd = baseAngle + pass2 * (360 * 1.5f);
                    arcPath.addArc(arcBounds, sweepStart, sweepEnd - sweepStart);
                }
            }
        }
    }

    private Animator.AnimatorListener createAnimatorListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (loadListener != null) {
                    loadListener.onLoad(mode, LoadListener.ANIMATE_START, false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an animator also delivers onAnimationEnd. When switchMode cancels the
                // spin at a handover, mode is already forward or backward, so spinning is what
                // keeps that from being reported as finished. switchMode clears the showDot set
                // here when it starts the backward animator.
                if (mode == STATE_BACKWARD) {
                    showDot = true;
                    invalidateSelf();
                }
                if (loadListener != null) {
                    loadListener.onLoad(mode, LoadListener.ANIMATE_END, !spinning && mode != STATE_SPIN);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (loadListener != null) {
                    loadListener.onLoad(mode, LoadListener.ANIMATE_CANCLE, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Only the spin animator repeats, so this runs after every 800 ms cycle. Mode is
                // spin, or forward or backward if requestMode switched it mid-spin. The spin case
                // flips the start to where the last cycle ended, since -90 plus 540 lands on 90.
                if (mode == STATE_SPIN) {
                    baseAngle = Math.abs(baseAngle - 90) < 10 ? -90 : 90;

                    // A request made from idle takes effect at the end of the first cycle.
                    if (pendingMode == STATE_FORWARD || pendingMode == STATE_BACKWARD) {
                        mode = pendingMode;
                        targetAngle = pendingMode == STATE_FORWARD ? 200 : -90;
                        pendingMode = STATE_IDLE;
                    }
                } else if (mode == STATE_FORWARD) {
                    // Sends the next cycle to 90, the start that the pinning test in updateArc
                    // requires. A tail already pinned lets the next cycle start from the current
                    // head; otherwise the cycle returns to -90. The backward branch mirrors this,
                    // aiming for -90.
                    if (Math.abs(baseAngle + 90) < 10) {
                        baseAngle = 90;
                    } else {
                        if (Math.abs(sweepStart - targetAngle) <= 0.5f) {
                            baseAngle = sweepEnd;
                        } else {
                            baseAngle = -90;
                        }
                    }
                } else if (mode == STATE_BACKWARD) {
                    if (Math.abs(baseAngle - 90) < 10) {
                        baseAngle = -90;
                    } else {
                        if (Math.abs(sweepStart - targetAngle) <= 0.5f) {
                            baseAngle = sweepEnd;
                        } else {
                            baseAngle = 90;
                        }
                    }
                }
                if (loadListener != null) {
                    loadListener.onLoad(mode, LoadListener.ANIMATE_REPEAT, false);
                }
            }
        };
    }

    private ValueAnimator createBackwardAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // Glyph animators run once for 200 ms, and the linear fraction feeds updateArc directly.
        valueAnimator.setDuration(200);
        valueAnimator.addListener(animatorListener);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                updateArc(value);
                invalidateSelf();
            }
        });
        return valueAnimator;
    }

    private ValueAnimator createSpinAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(800);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(animatorListener);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                updateArc(value);
                invalidateSelf();
            }
        });
        return valueAnimator;
    }

    private ValueAnimator createForwardAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.addListener(animatorListener);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                updateArc(value);
                invalidateSelf();
            }
        });
        return valueAnimator;
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel using the system density: at 2.75, 2 dp gives 5.5 plus 0.5,
        // so 6.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    private void reset() {
        // Back to the idle defaults, so the next spin starts at -90 in the primary colour and the
        // wider stroke used for the dot is undone.
        mode = STATE_IDLE;
        pendingMode = STATE_IDLE;
        animator = null;
        spinning = false;
        showDot = false;
        targetAngle = 200;
        baseAngle = -90;

        paint.setColor(colorPrimary);
        paint.setStrokeWidth(strokeWidth);
    }

    private void switchMode(int pendingMode) {
        if (!boundsReady) {
            return;
        }
        if (spinning && pendingMode == STATE_SPIN) {
            return;
        }
        // Dropping the update listeners stops the old animator's frames from calling updateArc;
        // the shared animator listener stays attached to it.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        if (pendingMode == STATE_SPIN) {
            animator = createSpinAnimator();
            animator.start();
            spinning = true;
        } else if (pendingMode == STATE_FORWARD) {
            spinning = false;
            animator = createForwardAnimator();
            pathMeasure.setPath(checkPath, false);
            animator.start();
        } else if (pendingMode == STATE_BACKWARD) {
            spinning = false;
            // Cancelling the spin while mode is already backward runs onAnimationEnd, which sets
            // showDot, so it is cleared here.
            showDot = false;
            animator = createBackwardAnimator();
            pathMeasure.setPath(exclamationPath, false);
            animator.start();
        }

        mode = pendingMode;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        switch (mode) {
            case STATE_SPIN:
                // A set gradient, rotated to start at the top, supplies the colour; after
                // setGradient(null) the primary colour is used.
                if (gradient != null) {
                    gradient.setLocalMatrix(rotationMatrix);
                    paint.setShader(gradient);
                } else {
                    paint.setColor(colorPrimary);
                    paint.setShader(null);
                }
                canvas.drawPath(arcPath, paint);
                break;
            case STATE_FORWARD:
                // During a handover the paint keeps the colour that updateArc blended.
                if (spinning) {
                    canvas.drawPath(arcPath, paint);
                } else {
                    paint.setColor(colorForward);
                    paint.setShader(null);
                    canvas.drawPath(arcPath, paint);
                }
                break;
            case STATE_BACKWARD:
                if (spinning) {
                    canvas.drawPath(arcPath, paint);
                } else {
                    paint.setColor(colorBackward);
                    paint.setShader(null);
                    canvas.drawPath(arcPath, paint);

                    if (showDot) {
                        // The wider stroke and round cap draw a dot. The line ends r/4 below the
                        // centre and the dot sits 0.55r plus PADDING_DP pixels below it; with r 40
                        // that is 10 and 32. The stroke stays wide until reset or setStrokeWidth.
                        paint.setStrokeWidth(strokeWidth * 1.2f);
                        canvas.drawPoint(arcBounds.centerX(), arcBounds.centerY() + arcBounds.width() * 1.1f / 4f + PADDING_DP, paint);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isRunning() {
        return (animator != null && animator.isRunning());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        int width = bounds.width(), height = bounds.height();
        int widthHalf = width / 2;
        int heightHalf = height / 2;
        // The radius leaves dpToPx(PADDING_DP) of the shorter side free. Example: 120 by 100 px at
        // density 2 gives (100 - 20) / 2 = 40, on a circle centred at (60, 50).
        int r = (Math.min(width, height) - dpToPx(PADDING_DP)) / 2;

        // A running animation is stopped and reset because the arc and paths it uses are about to
        // be replaced.
        if (isRunning()) {
            stop();
        }
        arcBounds = new RectF(widthHalf - r, heightHalf - r, widthHalf + r, heightHalf + r);

        gradient = new SweepGradient(widthHalf, heightHalf, gradientColors, null);

        checkPath = new Path();
        // The check starts at the 200-degree point of the circle, pushed sr pixels further up and
        // left. It dips to r/4 below the centre and rises to a point 50 degrees above the right
        // side, again pushed sr outward. With r 40 it runs from about (cx - 52.6, cy - 28.7) to
        // (cx + 40.7, cy - 45.6).
        float sr = 15;
        double rad1 = 20 * Math.PI / 180D;
        float checkStartX = (float) (arcBounds.centerX() - Math.cos(rad1) * r - sr);
        float checkStartY = (float) (arcBounds.centerY() - Math.sin(rad1) * r - sr);
        checkPath.moveTo(checkStartX, checkStartY);
        checkPath.lineTo(arcBounds.centerX(), arcBounds.centerY() + r / 4f);
        double rad2 = 50 * Math.PI / 180D;
        float checkEndX = (float) (arcBounds.centerX() + Math.cos(rad2) * r + sr);
        float checkEndY = (float) (arcBounds.centerY() - Math.sin(rad2) * r - sr);
        checkPath.lineTo(checkEndX, checkEndY);

        exclamationPath = new Path();
        // Vertical stroke from the top of the circle, the -90 degree target, down to r/4 below the
        // centre.
        exclamationPath.moveTo(arcBounds.centerX(), arcBounds.centerY() - r);
        exclamationPath.lineTo(arcBounds.centerX(), arcBounds.centerY() + r / 4f);

        boundsReady = true;

        switchMode(STATE_SPIN);
    }

    public SweepGradient getGradient() {
        return gradient;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Does nothing before bounds exist, and switchMode ignores it while already spinning.
        if (!boundsReady) {
            return;
        }
        switchMode(STATE_SPIN);
    }

    @Override
    public void stop() {
        // Without an animator there is nothing to stop. Cancelling fires the listener's cancel and
        // end callbacks with the current mode before reset returns everything to idle.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            reset();
        }
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setGradient(SweepGradient sweepGradient) {
        gradient = sweepGradient;
    }

    /**
     * Any state other than forward or backward sets the primary colour, which the spin uses and
     * handover blends start from.
     */
    public void setStateColor(int state, @ColorInt int color) {
        if (state == STATE_FORWARD) {
            colorForward = color;
        } else if (state == STATE_BACKWARD) {
            colorBackward = color;
        } else {
            colorPrimary = color;
        }
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
    }

    /**
     * change the state within the spin animation cycle
     */
    public void requestMode(int expectedMode) {
        // From spin, the mode changes at once with spinning still true, so updateArc starts the
        // handover on the next frames. From idle, the spin starts and a forward or backward
        // request waits in pendingMode for the first repeat. In forward or backward, any different
        // request stops and resets to idle, and the same request is ignored.
        switch (mode) {
            case STATE_SPIN:
                if (expectedMode == STATE_FORWARD) {
                    mode = STATE_FORWARD;
                    targetAngle = 200;
                } else if (expectedMode == STATE_BACKWARD) {
                    mode = STATE_BACKWARD;
                    targetAngle = -90;
                }
                break;
            case STATE_IDLE:
                if (expectedMode == STATE_SPIN) {
                    mode = expectedMode;
                    switchMode(expectedMode);
                } else if (expectedMode == STATE_FORWARD) {
                    switchMode(STATE_SPIN);
                    pendingMode = STATE_FORWARD;
                } else if (expectedMode == STATE_BACKWARD) {
                    switchMode(STATE_SPIN);
                    pendingMode = STATE_BACKWARD;
                }
                break;
            default:
                if (mode != expectedMode) {
                    stop();
                }
        }
    }
}
