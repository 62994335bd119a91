/*
 * Draws a close mark as two diagonal lines, each inset by iconPadding from the view's edges and
 * each with its own paint, on top of whatever ImageView draws. When circleBg is set, a filled oval
 * inset by circlePadding is drawn first, with an outline if circleStrokeWidth is positive. Every
 * constructor goes through initAttributes, which reads the styled attributes, then builds the four
 * paints from those values and creates the oval bounds. onLayout recomputes the oval bounds from
 * the current size before onDraw uses them. The setters change fields and any existing paints, and
 * the change shows on the next draw.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import org.velreren.widget.R;

/**
 * Draws a close icon made of two crossed lines, optionally on a circular background.
 */
@SuppressLint("AppCompatCustomView")
public class IconViewClose extends ImageView {

    /**
     * Color of the line from top-left to bottom-right; lineColor2 colors the line from top-right
     * to bottom-left.
     */
    private int lineColor;
    private int lineColor2;
    private int circleStrokeColor;
    private int circleColor;
    /**
     * Defaults to -1 when the attribute is absent; it is shared by both line paints and the fill
     * paint.
     */
    private int strokeWidth;
    private int circleStrokeWidth;
    private int iconPadding;
    private int circlePadding;
    private  Paint linePaint;
    private Paint linePaint2;
    private Paint circleFillPaint;
    private Paint circleStrokePaint;
    private boolean circleBg;
    private RectF rect;

    public IconViewClose(Context context) {
        super(context);
        initAttributes(null, 0, 0);
    }

    public IconViewClose(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0, 0);
    }

    public IconViewClose(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public IconViewClose(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The null check makes this build the paint only once, so later changes must go through the
     * setters.
     */
    private void initLinePaint() {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setDither(true);
            linePaint.setStrokeWidth(strokeWidth);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setColor(lineColor);
        }
    }

    private void initLinePaint2() {
        if (linePaint2 == null) {
            linePaint2 = new Paint();
            linePaint2.setAntiAlias(true);
            linePaint2.setDither(true);
            linePaint2.setStrokeWidth(strokeWidth);
            linePaint2.setStrokeCap(Paint.Cap.ROUND);
            linePaint2.setColor(lineColor2);
        }
    }
    private void initCircleFillPaint() {
        if (circleFillPaint == null) {
            circleFillPaint = new Paint();
            circleFillPaint.setAntiAlias(true);
            circleFillPaint.setDither(true);
            circleFillPaint.setColor(circleColor);
            circleFillPaint.setStrokeWidth(strokeWidth);
            circleFillPaint.setStyle(Paint.Style.FILL);
        }
    }
    private void initCircleStrokePaint() {
        if (circleStrokePaint == null) {
            circleStrokePaint = new Paint();
            circleStrokePaint.setAntiAlias(true);
            circleStrokePaint.setDither(true);
            circleStrokePaint.setColor(circleStrokeColor);
            circleStrokePaint.setStrokeWidth(circleStrokeWidth);
            circleStrokePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Reads the styled attributes and creates the paints.
     * @param attrs Attributes to initialize from.
     * @param defStyle Default style to use.
     */
    protected void initAttributes(AttributeSet attrs, int defStyle, int reStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.IconViewClose, defStyle, reStyle);
        if (a != null) {
            // A base color is read first and used as the default for each line, e.g. setting only
            // lineColor to red makes both lines red, while lineColor1 or lineColor2 overrides one
            // line.
            int color = a.getColor(R.styleable.IconViewClose_lineColor, 0xff333333);
            lineColor = a.getColor(R.styleable.IconViewClose_lineColor1, color);
            lineColor2 = a.getColor(R.styleable.IconViewClose_lineColor2, color);
            strokeWidth = a.getDimensionPixelSize(R.styleable.IconViewClose_iconStrokeWidth, -1);
            // A missing circleStrokeWidth stays -1, which makes onDraw skip the circle outline.
            circleStrokeWidth = a.getDimensionPixelSize(R.styleable.IconViewClose_circleStrokeWidth, -1);
            circlePadding = a.getDimensionPixelSize(R.styleable.IconViewClose_circlePadding, 0);
            iconPadding = a.getDimensionPixelSize(R.styleable.IconViewClose_iconPadding, 0);
            circleColor = a.getColor(R.styleable.IconViewClose_circleColor, 0xff333333);
            circleStrokeColor = a.getColor(R.styleable.IconViewClose_circleStrokeColor, 0xff333333);
            circleBg = a.getBoolean(R.styleable.IconViewClose_circleBg, false);
            a.recycle();
        }
        // The paints copy the field values, so they must be built after the attributes are read.
        initLinePaint();
        initLinePaint2();
        initCircleFillPaint();
        initCircleStrokePaint();
        // Created empty here so that onLayout can fill it in before the first draw.
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw the circle background
        if (circleBg) {
            canvas.drawOval(rect, circleFillPaint);
            if (circleStrokeWidth > 0) {
                canvas.drawOval(rect, circleStrokePaint);
            }
        }
        // draw the two crossed lines
        canvas.drawLine(iconPadding, iconPadding, getWidth() - iconPadding, getHeight() - iconPadding, linePaint);
        // In a 48x48 view with iconPadding 12, the lines run from (12,12) to (36,36) and from
        // (36,12) to (12,36).
        canvas.drawLine(getWidth() - iconPadding, iconPadding, iconPadding, getHeight() - iconPadding, linePaint2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For a 48-pixel-wide view with circlePadding 4, the oval spans 4 to 44 horizontally.
        rect.set(circlePadding, circlePadding, getWidth()- circlePadding, getHeight()- circlePadding);
    }

    /**
     * Only the field changes; the lines read it on the next draw.
     */
    public void setIconPadding(int padding) {
        iconPadding = padding;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        if (null != linePaint) {
            linePaint.setColor(lineColor);
        }
        // Both lines get the same color, replacing any separate lineColor2.
        lineColor2 = lineColor;
        if (null != linePaint2) {
            linePaint2.setColor(lineColor);
        }
    }
    /**
     * Updates the two line paints and the fill paint but not the circle outline paint, which keeps
     * circleStrokeWidth.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (null != linePaint) {
            linePaint.setStrokeWidth(this.strokeWidth);
        }
        if (null != linePaint2) {
            linePaint2.setStrokeWidth(this.strokeWidth);
        }
        if (null != circleFillPaint) {
            circleFillPaint.setStrokeWidth(this.strokeWidth);
        }
    }

}
