/*
 * Text view that sends clicks and long clicks landing on a ClickableSpan to that span before the
 * view's own handlers, and trims a trailing gap from the measured height on some API levels.
 * onTouchEvent records the last touch point; performClick and performLongClick map that point
 * through getTextLayout to a character offset and dispatch to the first span there. Spans
 * implementing ISpanClick or ISpanLongClick report whether they handled the event; other spans get
 * onClick and count as handled. Exceptions in span lookup, measuring and long click are rethrown
 * in debug builds and otherwise swallowed.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.qyui.context.UIContext;

public class QyUiTextView extends StaticLayoutTextView {
    /**
     * Touch coordinates in view space, overwritten on every touch event and read when the click or
     * long click fires.
     */
    private PointF lastTouchPoint = new PointF();
    /**
     * Reused by getBottomGap so measuring does not allocate a new Rect.
     */
    private Rect textBounds = new Rect();

    private static final String TAG = "QyUiTextView";

    public QyUiTextView(Context context) {
        this(context, null);
    }

    public QyUiTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyUiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private ClickableSpan getClickableSpanAt(PointF point) {
        if (point == null) {
            return null;
        }
        try {
            // Only a SpannedString is searched; any other text type, a SpannableString included,
            // yields null.
            if (getText() instanceof SpannedString) {
                SpannedString spannedString = (SpannedString) getText();
                int x = (int) point.x;
                int y = (int) point.y;
                // 1. 获得点击处的顶点数
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();
                // 如果有滚动了，也要考虑
                x += getScrollX();
                y += getScrollY();

                // 2. 获得Layout
                Layout layout = getTextLayout();
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    int offset = layout.getOffsetForHorizontal(line, x);
                    if (getText() != null && (offset <= getText().length())) {
                        // A zero-width query returns the spans that cover that offset; when
                        // several overlap, the first one returned wins.
                        ClickableSpan[] spans = spannedString.getSpans(offset, offset, ClickableSpan.class);
                        if (spans.length != 0) {
                            return spans[0];
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (UIContext.isDebug()) {
                throw e;
            }
            // ingore online
        }
        return null;
    }

    private boolean dispatchSpanClick(TextView view, ClickableSpan span) {
        if (span != null) {
            if (span instanceof QyUiTextView.ISpanClick) {
                return ((QyUiTextView.ISpanClick) span).onSpanClick(view);
            } else {
                span.onClick(view);
                return true;
            }
        }
        return false;
    }

    /**
     * A plain ClickableSpan gets onClick for a long press too, and the press counts as handled.
     */
    private boolean dispatchSpanLongClick(TextView view, ClickableSpan span) {
        if (span != null) {
            if (span instanceof QyUiTextView.ISpanLongClick) {
                return ((ISpanLongClick) span).onSpanLongClick(view);
            } else {
                span.onClick(view);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the space between the bottom of the last line's bounds and its baseline plus
     * descent, counted only when the measured height equals the layout height. Example: bounds
     * bottom 120, baseline 100 and descent 8 give a gap of 12.
     */
    public int getBottomGap() {
        textBounds.setEmpty();
        int line = getLineCount() - 1;
        if (line < 0) {
            return 0;
        }
        Layout layout = getTextLayout();
        if (layout == null) {
            return 0;
        }
        int bottomOfLine = getLineBounds(line, textBounds);
        return getMeasuredHeight() == layout.getHeight() ? textBounds.bottom - (bottomOfLine + layout.getPaint().getFontMetricsInt().descent) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Applied only on API levels 17 to 23, and only when extra line spacing is set.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    && getLineSpacingExtra() > 0) {
                int height = getMeasuredHeight();
                int bottomGap = getBottomGap();
                if (bottomGap > 0) {
                    int width = getMeasuredWidth();
                    // Shrinks only the height, by the extra spacing left below the last line.
                    setMeasuredDimension(width, height - bottomGap);
                }
            }
        } catch (Exception e) {
            if (UIContext.isDebug()) {
                throw e;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchPoint.set(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Span handling runs first, so a handled span click keeps the view's OnClickListener from
        // firing.
        if (dispatchSpanClick(this, getClickableSpanAt(lastTouchPoint))) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        try {
            if (dispatchSpanLongClick(this, getClickableSpanAt(lastTouchPoint))) {
                return true;
            }
            return super.performLongClick();
        } catch (Exception e) {
            if (UIContext.isDebug()) {
                throw e;
            }
            // ignore online
            e.printStackTrace();
            // Outside debug builds a failed long click counts as not handled.
            return false;
        }
    }

    public interface ISpanLongClick {
        /**
         * 长点击事件
         *
         * @param view SpanWidget所在的view
         * @return 是否处理了，处理了就不会分发到外层的OnLongClick监听中了
         */
        boolean onSpanLongClick(View view);
    }

    public interface ISpanClick {
        /**
         * 当点击时触发
         *
         * @param view SpanWidget所在的view
         * @return 是否处理了，处理了就不会分发到外层的OnClick监听中了
         */
        boolean onSpanClick(View view);
    }
}
