/*
 * Records a finger drag on a host ViewGroup as a stroked path. Once the drag passes the touch
 * slop, the host is marked covered, and draw() fills it with a translucent dark layer and strokes
 * the path over it. The delegate installs itself as the host's touch listener but stays inert
 * until setDrawTouch(true). The stroke reaches the screen through the host's own drawing calling
 * draw(), or, when coverPending is set, through a CoverView added as the host's last child on the
 * first move. On release, a drag past the slop vibrates and reports onMove, anything shorter
 * reports onClick, and reset() clears the path and distances for a new round.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.UiUtils;

public class DrawTouchDelegate implements View.OnTouchListener {

    /**
     * Milliseconds; the long-press handler of DrawTouchRelativeLayout also uses this value.
     */
    public static final long VIBRATE_DURATION = 100;
    /**
     * Sentinel for lastX/lastY meaning no ACTION_DOWN has been seen since setDrawTouch was last
     * called.
     */
    private static final int NONE = -1;
    /**
     * ARGB with alpha 0x80, so the layer darkens what is beneath rather than hiding it.
     */
    public static final int COVER_COLOR = 0x80000000;

    private ViewGroup host;
    private CoverView coverView;
    /**
     * When true, the next move adds a CoverView to draw on; that move clears the flag.
     */
    private boolean coverPending;

    private Paint paint = new Paint();
    private float lastX = NONE;
    private float lastY = NONE;
    /**
     * These are sums of the absolute per-event steps on each axis, not net displacement, so
     * back-and-forth motion also adds up; only reset() zeroes them, not a new ACTION_DOWN.
     */
    private float moveDistanceX;
    private float moveDistanceY;
    private ViewConfiguration viewConfiguration;
    private Path path = new Path();
    /**
     * Set on the first move past the slop; it gates both draw() and cancelCover().
     */
    private boolean covered = false;
    private LayerCoverListener layerCoverListener;

    /**
     * Off until setDrawTouch(true); while off, onTouch returns false so events pass on to other
     * handling.
     */
    private boolean enabled = false;
    private IInteractiveListener interactiveListener;
    private Vibrator vibrator;

    public DrawTouchDelegate(ViewGroup host) {
        this(host, false);
    }

    public DrawTouchDelegate(ViewGroup host, boolean coverPending) {
        this.host = host;
        this.coverPending = coverPending;
        init();
    }

    /**
     * The lint permission check is suppressed here; the app still needs the VIBRATE permission for
     * the call to work.
     */
    @SuppressLint("MissingPermission")
    public void vibrate(long duration) {
        // The system service is looked up lazily and cached; if it is unavailable, vibration is
        // silently skipped.
        if (vibrator == null) {
            vibrator = (Vibrator) host.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (null != vibrator) {
            // VibrationEffect exists from API 26; older releases fall back to the plain duration
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(duration);
            }
        }
    }

    /**
     * Every move report is paired with a vibration; event is null when this is called from
     * cancelCover().
     */
    private void notifyMove(MotionEvent event) {
        vibrate(VIBRATE_DURATION);
        if (null != interactiveListener) {
            interactiveListener.onMove(host, event);
        }
    }

    private void init() {
        paint.setColor(0xFFFFFFFF);
        // 3 dp converted to pixels for the host's screen density.
        paint.setStrokeWidth(UiUtils.dip2px(host.getContext(), 3));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Registered at construction, so any later setOnTouchListener on the host replaces this
        // delegate.
        host.setOnTouchListener(this);
        viewConfiguration = ViewConfiguration.get(host.getContext());
        host.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Returns true only if a cover was showing. It then reports a move with a null event, clears
     * covered and disables drawing, but keeps the path and distance totals and does not
     * invalidate, so the cover stays on screen until the next redraw.
     */
    public boolean cancelCover() {
        if (covered) {
            notifyMove(null);
            covered = false;
            enabled = false;
            return true;
        }
        return false;
    }

    public interface LayerCoverListener {
        void onCover();
    }

    public interface IInteractiveListener {
        void onClick(View v, boolean audioMode, @Nullable MotionEvent event);

        void onMove(View v, @Nullable MotionEvent event);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Draws nothing until covered; the dark fill goes first so the stroke sits on top of it.
     */
    public void draw(Canvas canvas) {
        if (covered) {
            canvas.drawColor(COVER_COLOR);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Clearing the last point makes moves ignored until a fresh ACTION_DOWN. Disabling also
     * removes any CoverView, which a later pending cover recreates.
     */
    public void setDrawTouch(boolean drawTouch) {
        enabled = drawTouch;
        lastX = NONE;
        lastY = NONE;
        if (!drawTouch && null != coverView) {
            host.removeView(coverView);
            coverView = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        // The raw action is compared, so pointer-down and pointer-up of extra fingers match no
        // case and return false.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                path.moveTo(lastX, lastY);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down since setDrawTouch is refused.
                if (lastX == NONE && lastY == NONE) {
                    return false;
                }
                float x = event.getX();
                float y = event.getY();
                moveDistanceX += Math.abs(x - lastX);
                moveDistanceY += Math.abs(y - lastY);
                // Example: with a 16 px slop, x steps of 10 px and then 8 px sum to 18 and start
                // the line. The earlier points are never added, so the first segment runs straight
                // from the down point. Once past the slop, onCover fires on every move.
                if (moveDistanceX > viewConfiguration.getScaledTouchSlop() || moveDistanceY > viewConfiguration.getScaledTouchSlop()) {
                    path.lineTo(x, y);
                    covered = true;
                    if (null != layerCoverListener) {
                        layerCoverListener.onCover();
                    }
                }
                lastX = x;
                lastY = y;
                // Only the first move after the flag is set creates the CoverView. Index -1 places
                // it last so it draws over the other children, and that move does no invalidate.
                if (coverPending) {
                    coverPending = false;
                    if (null == coverView) {
                        coverView = new CoverView(host.getContext());
                        host.addView(coverView, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                } else if (null != coverView) {
                    coverView.invalidate();
                } else {
                    host.invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Uses the accumulated totals, so without a reset() in between, a tap after an
                // earlier drag is still reported as a move.
                if (moveDistanceX > viewConfiguration.getScaledTouchSlop() || moveDistanceY > viewConfiguration.getScaledTouchSlop()) {
                    notifyMove(event);
                } else {
                    if (null != interactiveListener) {
                        interactiveListener.onClick(host, false, event);
                    }
                }
                return true;
        }
        return false;
    }

    public void setInteractiveListener(IInteractiveListener iInteractiveListener) {
        this.interactiveListener = iInteractiveListener;
    }

    /**
     * Starts a new round by emptying the path, repainting, and clearing covered and the distance
     * totals; enabled and the last point stay as they were.
     */
    public void reset() {
        if (null != path) {
            path.reset();
        }
        if (null != coverView) {
            coverView.invalidate();
        } else if (null != host) {
            host.invalidate();
        }
        covered = false;
        moveDistanceX = moveDistanceY = 0;
    }

    public void setCoverPending(boolean coverPending) {
        this.coverPending = coverPending;
    }


    public void setLayerCoverListener(LayerCoverListener layerCoverListener) {
        this.layerCoverListener = layerCoverListener;
    }

    /**
     * Full-size child used when coverPending is set. It forwards its own touches to the same
     * delegate, so drags over it keep extending the path, and it paints the cover in onDraw.
     */
    public class CoverView extends View {
        public CoverView(Context context) {
            super(context);
            setOnTouchListener(DrawTouchDelegate.this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            DrawTouchDelegate.this.draw(canvas);
        }
    }
}
