/*
 * Draws a single row of text items as black boxes separated by thin white dividers, with a
 * downward black arrow centred under the row, and reports which box a finger lifts inside.
 * setContentArray must be called before the view is measured or drawn, since sizing and drawing
 * both read the item array and the text bounds it caches. Drawing also records each item's
 * rectangle, and touch handling hit-tests against those rectangles, so taps are recognised only
 * after at least one draw.
 */
package com.velreren.youxi.business.chat.ui.popmenu.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.youxi.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PromptView extends View {

    /**
     * Item, divider and arrow sizes are raw pixels used without density scaling; the paint's text
     * size is set separately from 13sp in initPaint.
     */
    private int textPadding = 19;
    private int textSize = 17;
    private int itemWidth = 200;
    private int itemTop = 105;
    private int dividerWidth = 1;
    private int arrowWidth = 45;
    private int arrowHeight = 20;
    private String[] contentArray = null;
    private Paint paint;
    private List<Rect> textBounds = new ArrayList<>();
    private List<RectF> itemRects = new ArrayList<>();
    private RectF backgroundRect;
    private OnItemClickListener onItemClickListener;

    public PromptView(Context context) {
        super(context);
        initPaint(context);
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);

    }

    public PromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PromptView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For a 602-pixel-wide view, arrowLeft = (602 - 45) / 2 = 278, so the triangle spans x 278 to
     * 323 along the bottom of the items and its tip sits at (300, 125).
     */
    private void drawArrow(Canvas canvas) {
        paint.setColor(Color.BLACK);
        Path path = new Path();
        int arrowLeft = (getWidth() - arrowWidth) / 2;
        path.moveTo(arrowLeft, itemTop);
        path.lineTo(arrowLeft + arrowWidth / 2, itemTop + arrowHeight);
        path.lineTo(arrowLeft + arrowWidth, itemTop);
        canvas.drawPath(path, paint);
    }


    /**
     * Item i starts after i items and i dividers, so i = 2 gives left = 2*200 + 2*1 = 402 and
     * right = 602. The first and last items also set the edges of backgroundRect, which onDraw
     * paints before the items.
     */
    private void drawItem(Canvas canvas, int i) {
        paint.setColor(Color.BLACK);
        RectF itemRect = new RectF();
        itemRect.left = i * itemWidth + i * dividerWidth;
        itemRect.top = 0;
        itemRect.right = itemRect.left + itemWidth;
        itemRect.bottom = itemTop;
        canvas.drawRect(itemRect, paint);
        if (i == 0) {
            backgroundRect.left = itemRect.left;
            backgroundRect.bottom = itemRect.bottom;
            backgroundRect.top = 0;
        }
        if (contentArray.length - 1 == i) {
            backgroundRect.right = itemRect.right;
        }
        //保存item按钮位置
        itemRects.add(itemRect);

        // Text is centred horizontally using the bounds measured in setContentArray, and
        // vertically through the shared baseline.
        paint.setColor(Color.WHITE);
        Rect fontBounds = textBounds.get(i);
        canvas.drawText(contentArray[i], itemRect.left + (itemRect.right - itemRect.left - fontBounds.width()) / 2, getFontBaseLine(), paint);
        if (i == contentArray.length - 1) {
            //最后一个条目不需要画分割线
            return;
        }
        // The divider fills the one-pixel gap between this item's right edge and the next item's
        // left edge, in the white left on the paint.
        RectF dividerRect = new RectF();
        dividerRect.left = itemRect.right;
        dividerRect.top = 0;
        dividerRect.right = dividerRect.left + dividerWidth;
        dividerRect.bottom = itemTop;
        canvas.drawRect(dividerRect, paint);
    }

    private void initPaint(final Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int textSizePx = DensityUtils.sp2px(context, 13.0F);
        paint.setTextSize(textSizePx);
        backgroundRect = new RectF();
    }

    /**
     * 获取Item文字的基线位置
     */
    private int getFontBaseLine() {
        // Centres the text in the item band. With a measured height of 125 the band is 105 tall
        // and center = 52; for ascent -30 and descent 8 the offset is 38 / 2 - 8 = 11, giving a
        // baseline of 63.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int itemHeight = (getMeasuredHeight() - arrowHeight);
        int center = itemHeight / 2;
        int offset = (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.descent;
        int baseLine = center + offset;
        return baseLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (contentArray == null) {
            return;
        }
        canvas.drawRoundRect(backgroundRect, 10, 10, paint);
        for (int i = 0; i < contentArray.length; i++) {
            drawItem(canvas, i);
        }
        drawArrow(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three items give a width of 3*200 + 1*2 = 602 and a height of 105 + 20 = 125. The
        // parent's measure specs are not consulted, so the view always asks for exactly this size.
        int width = itemWidth * contentArray.length + dividerWidth * (contentArray.length - 1);
        int height = itemTop + arrowHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < itemRects.size(); i++) {
                //判断点击的位置是否在item内。
                RectF rect = itemRects.get(i);
                // The comparisons are strict, so a lift exactly on an item edge or on a divider
                // column matches no item.
                if (event.getX() > rect.left && event.getX() < rect.right &&
                        event.getY() > rect.top && event.getY() < rect.bottom) {
                    if (this.onItemClickListener != null) {
                        this.onItemClickListener.onItemClick(i);
                        return true;
                    }
                }
            }
        }
        // Every event is consumed, including taps outside any item, so touches never fall through
        // to views beneath.
        return true;
    }

    /**
     * Bounds are measured here with the paint's current text size, so this needs the paint from
     * initPaint. drawItem reads them by the same index as the item.
     */
    public void setContentArray(String[] contentArray) {
        this.contentArray = contentArray;
        //初始化值
        for (int i = 0; i < this.contentArray.length; i++) {
            Rect bounds = new Rect();
            paint.getTextBounds(this.contentArray[i], 0, this.contentArray[i].length(), bounds);
            textBounds.add(bounds);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

}
