package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The body of a bubble: a rounded rectangle in the paint colour with an arrow on one side
 * (orientation 0 top, 1 right, 2 left, 3 bottom). The arrow sits at the start, center or end of
 * that side (arrow gravity) moved by an offset; style 0 leans it to the start, 2 to the end,
 * 1 keeps it symmetric. With the mask on, the bubble is drawn only inside the mask rect.
 */
public class BubbleLinearLayout extends LinearLayout {
    private static final int TOP = 0;
    private static final int RIGHT = 1;
    private static final int LEFT = 2;
    private static final int BOTTOM = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private final int arrowHeight;
    private final int arrowWidth;
    private final float radius;
    private int arrowOrientation = BOTTOM;
    private int arrowStyle = 1;
    private int arrowGravity = Gravity.CENTER;
    private float arrowOffset;
    private boolean enableDrawMask = true;
    private Rect maskRect;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arrowHeight = (int) (6 * density + 0.5f);
        arrowWidth = (int) (12 * density + 0.5f);
        radius = 8 * density;
        paint.setColor(0xE6000000);
        setWillNotDraw(false);
        updatePadding();
    }

    public void setArrowOrientation(int orientation) {
        arrowOrientation = orientation;
        updatePadding();
        invalidate();
    }

    public void setArrowStyle(int style) {
        arrowStyle = style;
        invalidate();
    }

    public void setArrowGravity(int gravity, float offset) {
        arrowGravity = gravity;
        arrowOffset = offset;
        invalidate();
    }

    public void setArrowPosition(int gravity, float offset) {
        setArrowGravity(gravity, offset);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setEnableDrawMask(boolean enable) {
        enableDrawMask = enable;
        invalidate();
    }

    public void setMaskRect(Rect rect) {
        maskRect = rect;
        invalidate();
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Where the arrow tip is along its side, from the bubble's left (top/bottom arrows) or top
     * (side arrows).
     */
    public float getBubbleOffset() {
        boolean horizontalSide = arrowOrientation == TOP || arrowOrientation == BOTTOM;
        int length = horizontalSide ? getMeasuredWidth() : getMeasuredHeight();
        int gravity = Gravity.getAbsoluteGravity(arrowGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float edge = radius + arrowWidth / 2f;
        if (gravity == Gravity.LEFT) {
            return edge + arrowOffset;
        }
        if (gravity == Gravity.RIGHT) {
            return length - edge - arrowOffset;
        }
        return length / 2f + arrowOffset;
    }

    private void updatePadding() {
        int pad = (int) radius / 2;
        setPadding(pad + (arrowOrientation == LEFT ? arrowHeight : 0), pad + (arrowOrientation == TOP ? arrowHeight : 0),
                pad + (arrowOrientation == RIGHT ? arrowHeight : 0), pad + (arrowOrientation == BOTTOM ? arrowHeight : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        body.set(arrowOrientation == LEFT ? arrowHeight : 0, arrowOrientation == TOP ? arrowHeight : 0,
                w - (arrowOrientation == RIGHT ? arrowHeight : 0), h - (arrowOrientation == BOTTOM ? arrowHeight : 0));
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        float tip = getBubbleOffset();
        float before = arrowStyle == 0 ? 0 : arrowWidth / 2f;
        float after = arrowStyle == 2 ? 0 : arrowWidth / 2f;
        Path arrow = new Path();
        switch (arrowOrientation) {
            case TOP:
                arrow.moveTo(tip - before, body.top);
                arrow.lineTo(tip, 0);
                arrow.lineTo(tip + after, body.top);
                break;
            case BOTTOM:
                arrow.moveTo(tip - before, body.bottom);
                arrow.lineTo(tip, h);
                arrow.lineTo(tip + after, body.bottom);
                break;
            case LEFT:
                arrow.moveTo(body.left, tip - before);
                arrow.lineTo(0, tip);
                arrow.lineTo(body.left, tip + after);
                break;
            default:
                arrow.moveTo(body.right, tip - before);
                arrow.lineTo(w, tip);
                arrow.lineTo(body.right, tip + after);
                break;
        }
        arrow.close();
        path.addPath(arrow);
        canvas.save();
        if (enableDrawMask && maskRect != null) {
            canvas.clipRect(maskRect);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
        super.onDraw(canvas);
    }
}
