/* Stand-in for the page indicator of the pager-layoutmanager widgets (com.gcssloop.widget, not served by Maven Central): a row of dots, one per page, the current one filled. */
package com.gcssloop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** shown only with two pages or more */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        setVisibility(pageCount > 1 ? VISIBLE : GONE);
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (pageCount - 1)) / 2;
        for (int i = 0; i < pageCount; i++, x += step) {
            paint.setColor(i == currentPage ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
