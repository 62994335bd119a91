/*
 * Draws a circular loading indicator, an arc that spins while it grows and shrinks, which can
 * close into a full ring and then draw either a tick or a vertical line with a dot inside it.
 * start() or changeState() go through startState(), which picks an animator; each animator frame
 * calls updateArcPath() to rebuild arcPath and then invalidates, and draw() renders the path for
 * the current state. The update and lifecycle callbacks share and mutate currentState, nextState,
 * startDegree, arcStart, arcEnd and isArcMode. Nothing animates until onBoundsChange() has built
 * the ring and paths; a start() before that is remembered through shouldRun.
 */
package org.velreren.basecore.widget.tips;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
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
import android.os.Handler;
import android.os.Looper;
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

public class ProgressLoadingDrawable extends Drawable implements Animatable {
    private static final String TAG = "ProgressLoadingDrawable";
    /**
     * These modes are the values of currentState and nextState, and they are reported to
     * LoadListener. MODE_IDLE means no state animation has been started.
     */
    public static final int MODE_SWEEP = 0;
    public static final int MODE_LEFT = 1;
    public static final int MODE_RIGHT = 2;
    public static final int MODE_IDLE = 3;

    private static final int DEFAULT_ARC_COLOR = 0xFF00E038;
    private static final int DEFAULT_ARC_COLOR_END = 0xFF00E038;
    private static final int DEFAULT_ALT_ARC_COLOR = 0xFF8E939E;
    // duration of one turn of the sweep animation
    private static final long ANIMATION_DURATION = 800;
    private static final boolean ENABLED = false;
    private PathMeasure pathMeasure;
    private Path tickPath, arcPath, linePath;
    private Paint paint;
    /**
     * Kept equal to half of strokeWidth by setStrokeWidth(); onBoundsChange() uses it to shrink
     * the radius so the stroke stays inside the bounds.
     */
    private float halfStrokeWidth = dpToPx(4.5f) * 0.5f;
    private SweepGradient sweepGradient;
    private Handler handler;
    private PaintFlagsDrawFilter drawFilter;
    private Animator.AnimatorListener animatorListener;

    /**
     * Chosen once in the constructor from the dark-mode check. Both entries are the same color, so
     * the gradient built from them draws one flat color.
     */
    private int[] gradientColors;
    private LoadListener loadListener;

    private int strokeWidth = dpToPx(4.5f);
    private int primaryColor = DEFAULT_ARC_COLOR;
    private int leftColor = DEFAULT_ARC_COLOR;
    private int rightColor = DEFAULT_ALT_ARC_COLOR;
    /**
     * SweepGradient starts at 0 degrees, the positive x axis. Rotating it by -90 moves the
     * gradient's start to the top of the ring.
     */
    private Matrix rotateMatrix = new Matrix();
    private long animationDuration = ANIMATION_DURATION;

    /**
     * Arc angles in degrees, measured like Path.addArc. They can grow past 360 within a turn; the
     * repeat callback reads them to choose the next startDegree.
     */
    private float arcStart = 0, arcEnd = 0;
    /** Angle the arc starts from in the current turn. */
    private float startDegree = -90;
    /** Whether the spinning arc is being drawn (as opposed to the tick or line). */
    private boolean isArcMode = false;
    private boolean showDot = false;
    // angle at which the arc settles before switching to the final state
    private int targetAngle = 200;

    /**
     * nextState holds MODE_LEFT or MODE_RIGHT when it is requested from idle. It is applied to
     * currentState at animation start or at the next repeat, and then reset to MODE_IDLE.
     */
    private int currentState = MODE_IDLE;
    private int nextState = MODE_IDLE;

    private RectF arcRect;
    private ValueAnimator animator;
    /**
     * boundsReady turns true after the first bounds change. shouldRun records that the spin should
     * start or resume once bounds are ready or the drawable is visible again.
     */
    private boolean boundsReady = false;
    private boolean shouldRun = false;

    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    public ProgressLoadingDrawable() {
        paint = new Paint();
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        pathMeasure = new PathMeasure();
        arcPath = new Path();

        // Bound to the main looper. updateArcPath() posts state switches through it so they run
        // after the current update callback has returned.
        handler = new Handler(Looper.getMainLooper());
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        animatorListener = createAnimatorListener();

        if (ThemeManager.isDarkMode(QyContext.getAppContext())) {
            gradientColors = new int[] {0xFF1DD14A, 0xFF1DD14A};
        } else {
            gradientColors = new int[] {DEFAULT_ARC_COLOR, DEFAULT_ARC_COLOR};
        }

        rotateMatrix.setRotate(-90f);
    }

    // Rebuilds the path to draw for the current state from the animation progress.
    private void updateArcPath(float progress) {
        float mappedValue, mappedValue2 ;

        // The same linear fraction is bent two ways, so the arc's end leads its start. Both values
        // are 0 at 0 and 1 at 1, so the arc grows and then collapses within each turn.
        mappedValue = ACCELERATE_INTERPOLATOR.getInterpolation(progress);
        mappedValue2 = DECELERATE_INTERPOLATOR.getInterpolation(progress);

        arcPath.reset();
        if (currentState == MODE_SWEEP) {
            // Each turn moves both ends by 540 degrees. For example, at progress 0.5 with
            // startDegree -90, the accelerated value is 0.25 and the decelerated value is 0.75, so
            // the arc runs from 45 to 315 degrees, a 270 degree sweep.
            arcStart = startDegree + 3 * 180 * mappedValue;
            arcEnd = startDegree + 3 * 180 * mappedValue2;
            arcPath.addArc(arcRect, arcStart, arcEnd - arcStart);
        } else if (currentState == MODE_LEFT) {
            if (!isArcMode) {
                // draw the tick mark
                float length = pathMeasure.getLength();
                // Draws a growing piece of the tick path. At progress 1 the segment runs from 35%
                // of the length to its end, so the leading part near the ring has dropped away and
                // only the tick stays.
                pathMeasure.getSegment(progress * length * 0.35f, mappedValue2 * length, arcPath, true);
            } else if ( Math.abs(arcEnd - arcStart - 360) <= 10 || (arcEnd - arcStart >= 360 )) {
                // the circle is closed: switch to the tick mark
                arcPath.addArc(arcRect, arcStart, 359.9f );
                // The ring is treated as closed once the sweep is within 10 degrees of 360 or
                // beyond it. Switching to the tick is deferred to the handler, so the animator is
                // not cancelled from inside its own update.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startState(MODE_LEFT);
                    }
                });
            } else if (Math.abs(arcStart%360 - targetAngle ) <=2 ) {
                // the start holds at the target angle while the end closes the circle
                arcStart = targetAngle;
                arcEnd = startDegree + 3 * 180 * mappedValue2;
                // While the start is pinned at targetAngle, the end keeps advancing and the paint
                // fades from primaryColor to leftColor as the decelerated progress goes from 0 to
                // 1.
                int currentColor = (int) new ArgbEvaluator().evaluate(mappedValue2, primaryColor, leftColor);
                paint.setColor(currentColor);
                arcPath.addArc(arcRect, arcStart, arcEnd - arcStart);
            } else if (Math.abs(startDegree - 90) <= 10 && (startDegree + 3 * 180 * mappedValue) % 360 - targetAngle <=10 && (startDegree + 3 * 180 * mappedValue) % 360 - targetAngle >= 0) {
                // the start just passed the target angle: snap it back onto it
                arcStart = startDegree + 3 * 180 * mappedValue;
                arcEnd = startDegree + 3 * 180 * mappedValue2;
                arcPath.addArc(arcRect, arcStart, arcEnd - arcStart);
                // This branch only applies when the turn began at 90 degrees and the start has
                // just passed targetAngle by 0 to 10 degrees. startDegree and arcEnd shift back by
                // the overshoot, so the start lands exactly on the target. For example, a raw
                // start of 205 gives startDegree 85 and arcStart 200.
                startDegree = startDegree + targetAngle - arcStart;
                arcEnd = arcEnd + targetAngle - arcStart;
                arcStart = targetAngle;
            } else {
                arcStart = startDegree + 3 * 180 * mappedValue;
                arcEnd = startDegree + 3 * 180 * mappedValue2;
                arcPath.addArc(arcRect, arcStart, arcEnd - arcStart);
            }
        } else if (currentState == MODE_RIGHT) {
            if (!isArcMode) {
                float length = pathMeasure.getLength();
                // Same as the tick, but the first 30% of the vertical line drops away by the end
                // of the animation.
                pathMeasure.getSegment(progress * length * 0.3f, mappedValue2 * length, arcPath, true);
            } else if ( Math.abs(arcEnd - arcStart - 360) <= 10 || (arcEnd - arcStart >= 360 ) ) {
                arcPath.addArc(arcRect, arcStart, 359.9f );
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startState(MODE_RIGHT);
                    }
                });
            } else if (Math.abs(arcStart%360 - targetAngle ) <=2) {
                // This is the MODE_RIGHT counterpart of the pinned branch. Here targetAngle is
                // -90, and the paint fades towards rightColor.
                arcStart = targetAngle;
                arcEnd = startDegree + 3 * 180 * mappedValue2;
                int currentColor = (int) new ArgbEvaluator().evaluate(mappedValue2, primaryColor, rightColor);
                paint.setColor(currentColor);
                arcPath.addArc(arcRect, arcStart, arcEnd - arcStart);
            } else if ( Math.abs(startDegree + 90) <= 10 && (startDegree + 3 * 180 * mappedValue) % 360 - targetAngle <=10 && (startDegree + 3 * 180 * mappedValue) % 360 - targetAngle >= 0) {
                arcStart = startDegree + 3 * 180 * mappedValue;
                arcEnd = startDegree + 3 * 180 * mappedValue2;
                arcPath.addArc(arcRect, arcStart, arcEnd - arcStart);
                startDegree = startDegree + targetAngle - arcStart;
                arcEnd = arcEnd + targetAngle - arcStart;
                arcStart = targetAngle;
            } else {
                arcStart = startDegree + 3 * 180 * mappedValue;
                arcEnd = startDegree + 3 * 180 * mappedValue2;
                arcPath.addArc(arcRect, arcStart, arcEnd - arcStart);
            }
        }
    }

    private Animator.AnimatorListener createAnimatorListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (loadListener != null) {
                    loadListener.onLoad(currentState, LoadListener.ANIMATE_START, false);
                }
                // Covers a target requested before the loop animator starts. It sets the pinning
                // angle for that side and clears the request.
                if (currentState == MODE_SWEEP && (nextState == MODE_LEFT || nextState == MODE_RIGHT)) {
                    currentState = nextState;
                    targetAngle = (nextState == MODE_LEFT) ?  200 : -90;
                    nextState = MODE_IDLE;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The dot is only drawn once the line animation has finished, and redrawing shows
                // it at once.
                if (currentState == MODE_RIGHT) {
                    showDot = true;
                    invalidateSelf();
                }
                if (loadListener != null) {
                    // Android's Animator reports onAnimationEnd after a cancel as well. A
                    // cancelled spin is therefore reported as a MODE_SWEEP end, and only the tick
                    // or line end allows a toast.
                    if (isArcMode) {
                        loadListener.onLoad(MODE_SWEEP, LoadListener.ANIMATE_END, false);
                    } else {
                        loadListener.onLoad(currentState, LoadListener.ANIMATE_END, currentState != MODE_SWEEP);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (loadListener != null) {
                    loadListener.onLoad(currentState, LoadListener.ANIMATE_CANCEL, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // each turn starts from the opposite side
                if (currentState == MODE_SWEEP) {
                    // One turn covers 540 degrees, so a turn that starts at -90 ends at 450, which
                    // is 90. Flipping between -90 and 90 makes each turn begin where the previous
                    // one ended. A pending left or right request is applied here.
                    startDegree = (Math.abs(startDegree - 90) < 10) ? -90 : 90;
                    if (nextState == MODE_LEFT || nextState == MODE_RIGHT) {
                        currentState = nextState;
                        targetAngle = (nextState == MODE_LEFT) ?  200 : -90;
                        nextState = MODE_IDLE;
                    }
                } else if (currentState == MODE_LEFT) {
                    // After a -90 turn the next one starts at 90, the side the snap branch
                    // expects. Once the start is pinned, the next turn continues from where the
                    // end reached.
                    if (Math.abs(startDegree + 90) < 10 ) {
                        startDegree = 90;
                    } else if (Math.abs(arcStart - targetAngle) <= 0.5) {
                        startDegree = arcEnd;
                    } else {
                        startDegree = -90;
                    }
                } else if (currentState == MODE_RIGHT) {
                    if (Math.abs(startDegree - 90) < 10 ) {
                        startDegree = -90;
                    } else if (Math.abs(arcStart - targetAngle) <= 0.5) {
                        startDegree = arcEnd;
                    } else {
                        startDegree = 90;
                    }
                }

                if (loadListener != null) {
                    loadListener.onLoad(currentState, LoadListener.ANIMATE_REPEAT, false);
                }
            }
        };
    }

    // Endless animator for the spinning arc.
    private ValueAnimator createLoopAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        // This shares the one listener with the tick and line animators. Its callbacks branch on
        // currentState rather than on which animator fired.
        animator.addListener(animatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateArcPath(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return animator;
    }

    // One-shot animator that draws the tick mark.
    private ValueAnimator createLeftAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        // The tick runs once over 200 ms, with no repeat.
        animator.setDuration(200);

        animator.addListener(animatorListener);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateArcPath(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return animator;
    }

    /**
     * Identical to createLeftAnimator(). The drawn shape differs only through the path that
     * startState() gives to pathMeasure.
     */
    private ValueAnimator createRightAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);

        animator.addListener(animatorListener);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateArcPath(animation.getAnimatedFraction());

                invalidateSelf();
            }
        });
        return animator;
    }

    private int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 4.5dp at
        // density 2.75 is 12.375 + 0.5, which gives 12.
        return (int)(dp * density + 0.5D);
    }

    /**
     * Returns every state flag to its construction value and sets the primary color back on the
     * paint. The configured colors and stroke width are kept.
     */
    private void resetState() {
        currentState = MODE_IDLE;
        nextState = MODE_IDLE;
        shouldRun = false;
        animator = null;
        isArcMode = false;
        showDot = false;
        targetAngle = 200;
        startDegree = -90;
        paint.setColor(primaryColor);
        paint.setStrokeWidth(strokeWidth);
    }

    private void startState(int state) {
        // This returns before shouldRun is cleared, so a start() before the first bounds change is
        // still honoured in onBoundsChange().
        if (!boundsReady) {
            return;
        }

        shouldRun = false;

        // A spin already in progress is not restarted.
        if (isArcMode && state == MODE_SWEEP) {
            return ;
        }

        if (animator != null) {
            // currentState is updated only after this cancel, so the listener's cancel and end
            // callbacks see the old state.
            animator.cancel();
            animator.removeAllUpdateListeners();
        }

        currentState = state;
        if (state == MODE_SWEEP) {
            animator = createLoopAnimator();
            animator.start();
            isArcMode = true;
        } else if (state == MODE_LEFT) {
            isArcMode = false;
            animator = createLeftAnimator();
            // The path must be set on pathMeasure before start(), because the first update frame
            // measures it.
            pathMeasure.setPath(tickPath, false);
            animator.start();
        } else if (state == MODE_RIGHT) {
            isArcMode = false;
            // Hides any dot left by an earlier line animation.
            showDot = false;
            animator = createRightAnimator();
            pathMeasure.setPath(linePath, false);
            animator.start();
        }
    }

    public void setSweepGradient(SweepGradient sweepGradient) {
        // onBoundsChange() replaces this gradient with one built from gradientColors.
        this.sweepGradient = sweepGradient;
    }

    /**
     * Sets the color used for a state.
     * @param state MODE_LEFT or MODE_RIGHT; any other value sets the primary color
     * @param color the color
     */
    public void setColor(int state, @ColorInt int color) {
        if (state == MODE_LEFT) {
            leftColor = color;
        } else if (state == MODE_RIGHT) {
            rightColor = color;
        } else {
            primaryColor = color;
        }
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
        // The ring radius depends on this value but is only recomputed at the next bounds change.
        halfStrokeWidth = strokeWidth * 0.5f;
    }

    /**
     * Moves the drawable to another state.
     * @param state the requested state
     */
    public void changeState(int state) {
        // From idle, a tick or line request first spins. startDegree is set to the side the snap
        // branch for that target expects, and nextState is set after the spin has begun.
        if (currentState == MODE_IDLE) {
            if (state == MODE_SWEEP) {
                startState(state);
            } else if (state == MODE_LEFT) {
                startDegree = 90;
                startState(MODE_SWEEP);
                nextState = MODE_LEFT;
            } else if (state == MODE_RIGHT) {
                startDegree = -90;
                startState(MODE_SWEEP);
                nextState = MODE_RIGHT;
            }
        } else if (currentState == MODE_SWEEP) {
            if (state == MODE_LEFT) {
                // While spinning, the switch is immediate. The next frames pin the arc at the
                // target angle and then close the ring.
                targetAngle = 200;
                currentState = MODE_LEFT;
            } else if (state == MODE_RIGHT) {
                targetAngle = -90;
                currentState = MODE_RIGHT;
            }
        } else if (currentState != state) {
            // While a tick or line is shown, asking for any other state stops and resets the
            // drawable. Asking for the same state does nothing.
            stop();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // The stroke width is set again on every draw because the dot drawing widens it by 1.2
        // times.
        paint.setStrokeWidth(strokeWidth);
        if ( currentState == MODE_SWEEP) {
            if (sweepGradient != null) {
                sweepGradient.setLocalMatrix(rotateMatrix);
                paint.setShader(sweepGradient);
            } else {
                paint.setColor(primaryColor);
                paint.setShader(null);
            }
            canvas.drawPath(arcPath, paint);
        } else if (currentState == MODE_LEFT){
            if (isArcMode) {
                canvas.drawPath(arcPath, paint);
            } else {
                paint.setColor(leftColor);
                paint.setShader(null);
                // The paint is still in STROKE style, so this draws the full ring in the tick
                // color behind the tick.
                canvas.drawCircle(arcRect.centerX(), arcRect.centerY(), arcRect.width()/2,paint);

                // Rounds the tick's corner. The effect is cleared right after so that later arc
                // and ring draws stay sharp.
                paint.setPathEffect(new CornerPathEffect(2));
                paint.setStrokeWidth(strokeWidth);
                canvas.drawPath(arcPath, paint);
                paint.setPathEffect(null);
            }
        } else if (currentState == MODE_RIGHT) {
            if (isArcMode) {
                canvas.drawPath(arcPath, paint);
            } else {
                paint.setColor(rightColor);
                paint.setShader(null);
                canvas.drawCircle(arcRect.centerX(), arcRect.centerY(), arcRect.width()/2,paint);
                canvas.drawPath(arcPath, paint);
                if (showDot) {
                    paint.setStrokeWidth(strokeWidth * 1.2f);
                    // The dot sits 0.55 of the radius below the center. For example, with a radius
                    // of 33 the ring is 66 wide, so the dot is 18.15 px below the center, beneath
                    // the line's lower end at a quarter radius.
                    canvas.drawPoint(arcRect.centerX(), arcRect.centerY() + arcRect.width()*1.1f/4, paint);
                }
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Rebuilds the circle, the tick path and the line path for the new bounds.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int width = bounds.width();
        int height = bounds.height();

        int centerX = width / 2;
        int centerY = height / 2;

        // The radius subtracts a full stroke width so the stroke fits inside the bounds. For
        // example, with bounds of 100 by 80 and a 14 px stroke, the radius is (80 - 14) / 2 = 33.
        int radius = (int) ((Math.min(width, height) - (halfStrokeWidth * 2)) / 2.0f);

        if (isRunning()) {
            stop();
            // stop() clears shouldRun, so it is set again afterwards to restart the spin once the
            // paths are rebuilt.
            shouldRun = true;
        }
        arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        sweepGradient = new SweepGradient(centerX, centerY, gradientColors,null);

        // tick mark: from a point on the circle 20 degrees above the left side, down to the corner, then up-right
        tickPath = new Path();
        // The tick starts on the ring 20 degrees above its left side, goes down to a corner just
        // left of and below the center, then rises 0.72 of the radius at 45 degrees towards the
        // upper right.
        final double startAngle = 20.0 / 180.0 * Math.PI;
        float x1 = (float) (arcRect.centerX() - radius * Math.cos(startAngle));
        float y1 = (float) (arcRect.centerY() - radius * Math.sin(startAngle));
        float x2 = arcRect.centerX() - 0.103f * radius;
        float y2 = arcRect.centerY() + 0.347f * radius;
        float x3 = (float) (x2 + 0.72f * radius * Math.sin(Math.PI / 4.0));
        float y3 = (float) (y2 - 0.72f * radius * Math.sin(Math.PI / 4.0));
        tickPath.moveTo(x1, y1);
        tickPath.lineTo(x2, y2);
        tickPath.lineTo(x3, y3);

        // vertical line from the top of the circle down to a quarter radius below the center
        linePath = new Path();
        // The line goes from the top of the ring down to a quarter radius below the center,
        // leaving room for the dot.
        x1 =arcRect.centerX();
        y1 =arcRect.centerY() - radius;
        x2 = arcRect.centerX();
        y2 = arcRect.centerY() + radius / 4.0f;
        linePath.moveTo(x1,y1);
        linePath.lineTo(x2,y2);

        boundsReady = true;
        if (shouldRun) {
            startState(MODE_SWEEP);
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Stops the animation when hidden and resumes it when shown again if it was running.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed =  super.setVisible(visible, restart);
        if (changed) {
            if (!visible) {
                // The running state is read before stop(), because stop() clears shouldRun.
                boolean suspended = isRunning();
                stop();

                shouldRun = suspended;
            } else if (shouldRun) {
                startState(MODE_SWEEP);
            }
        }
        return changed;
    }

    @Override
    public void start() {
        // shouldRun is set first so that, without bounds yet, the spin starts when
        // onBoundsChange() runs.
        shouldRun = true;
        startState(MODE_SWEEP);
    }

    @Override
    public void stop() {
        shouldRun = false;

        // Without an animator nothing is reset, so state set by changeState() before bounds exist
        // stays in place.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            resetState();
        }
    }

    public SweepGradient getSweepGradient() {
        return sweepGradient;
    }

    public void setStartDegree(float startDegree) {
        // Only 90 or -90 are accepted, within a tolerance of 1e-6. These are the two values the
        // repeat callback alternates between.
        if (!(Math.abs(startDegree - 90) < 1f * 0.000001) && !(Math.abs(startDegree + 90) < 1f * 0.000001)) {
            throw new IllegalArgumentException("startDegree must be 90 or -90 degree");
        }
        this.startDegree = startDegree;
    }

    public interface LoadListener {
        int ANIMATE_START = 1;
        int ANIMATE_END = 2;
        int ANIMATE_CANCEL = 3;
        int ANIMATE_REPEAT = 4;
        /**
         * mode is a MODE_ constant and event is one of the ANIMATE_ codes. canShowToast is true
         * only when a tick or line animation ends.
         */
        void onLoad(int mode, int event, boolean canShowToast);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setAnimationDuration(long animationDuration) {
        // Only animators created after this call use the new duration; a running spin keeps its
        // old one.
        this.animationDuration = animationDuration;
    }

}
