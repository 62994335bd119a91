/*
 * Records where a touch went down and came up, and where the layout sits on screen, and reports
 * both as underscore-joined strings under KEY_SIA and KEY_DUPOS. dispatchTouchEvent records the
 * points before passing events on, and getLocationProperties refreshes the screen bounds before
 * reading them. The layout can also clip its drawing to a rounded rectangle; the clip path is
 * rebuilt on each layout and on radius change.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.widget.R;

public class EventRelativeLayout extends RelativeLayout {
    private static final String TAG = "EventRelativeLayout";
    public static final String KEY_SIA = "sia";
    public static final String KEY_DUPOS = "dupos";
    public static final String KEY_BLOCK_TYPE = "blockType";

    /**
     * Cached screen bounds; only getCoordinate updates them.
     */
    private int screenLeft = 0;
    private int screenTop = 0;
    private int screenRight = 0;
    private int screenBottom = 0;

    /**
     * Coordinates are relative to this view, truncated to int, and keep the last gesture's values
     * until overwritten.
     */
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;

    private float roundRadius; // 圆角半径
    private Path clipPath;
    private RectF clipRect;

    public EventRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without this, a ViewGroup can skip draw(Canvas) and the rounded clip below would never
        // apply.
        setWillNotDraw(false);
        roundRadius = 0;
        clipPath = new Path();
        clipRect = new RectF();
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EventRelativeLayout);
            // Radius in pixels; the default of 0 disables clipping.
            roundRadius = array.getDimensionPixelSize(R.styleable.EventRelativeLayout_round_radius, 0);
            array.recycle();
        }
    }

    private void recordTouchPoint(MotionEvent ev) {
        int action = ev.getAction();
        // MOVE and CANCEL are ignored, so a cancelled gesture leaves the previous up point in
        // place.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) ev.getX();
                upY = (int) ev.getY();
                DebugLog.d(TAG, " ad location click " + downX + " " + downY + " ---" + upX + " " + upY);
                break;
            default:
                break;

        }
    }

    public void setClickUpPosition(int upX, int upY) {
        // The next ACTION_UP overwrites these values again.
        this.upX = upX;
        this.upY = upY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recording happens before super so points are captured even when a child consumes the
        // event.
        recordTouchPoint(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return 按下点与抬起点的x，y坐标
     */
    public int[] getClickXY() {
        return new int[]{downX, downY, upX, upY};
    }

    /**
     * 用于获取屏幕坐标
     *
     * @return result，屏幕坐标left,top坐标，right，bottom坐标
     */
    public int[] getCoordinate() {
        int[] screenLoc = new int[2];
        getLocationOnScreen(screenLoc);
        screenLeft = screenLoc[0];
        screenTop = screenLoc[1];
        // Right and bottom add the measured size to the top-left corner; for example, (40, 300)
        // with a 1000 x 200 size gives 40, 300, 1040, 500.
        screenRight = screenLoc[0] + getMeasuredWidth();
        screenBottom = screenLoc[1] + getMeasuredHeight();
        DebugLog.d(TAG, " ad coordinate screen" + screenLeft + " " + screenTop + " ---" + screenRight + " " + screenBottom);
        return new int[]{screenLeft, screenTop, screenRight, screenBottom};
    }

    public Map<String, Object> getLocationProperties() {
        Map<String, Object> properties = new HashMap<>();
        getCoordinate();
        // With the bounds above, sia becomes "40_300_1040_500".
        properties.put(KEY_SIA, screenLeft + "_" + screenTop + "_" + screenRight + "_" + screenBottom);
        properties.put(KEY_DUPOS, downX + "_" + downY + "_" + upX + "_" + upY);
        return properties;
    }


    public EventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath.reset();
        // The path matches the measured bounds in local coordinates, so it must be rebuilt
        // whenever the size changes.
        clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundRadius > 0)
            canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    public void setRoundLayoutRadius(float radius) {
        roundRadius = radius;
        clipPath.reset();
        // Rebuilds the path from the last layout's rectangle; postInvalidate can be called from
        // any thread.
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        postInvalidate();
    }
}
