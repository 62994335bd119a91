/*
 * Draws a light grey background and tiles the label strings over it as rotated grey text, with
 * each label in a tile stacked below the one before. The constructor fixes the labels, angle, font
 * size and spacing. draw rotates the canvas, walks a grid of rows and columns, and draws every
 * label at each grid point. setAlpha and setColorFilter have no effect.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.youxi.common.utils.CommonUtils;

import java.util.List;

public class WaterMarkBg extends Drawable {
    private List<String> labels;
    /**
     * Angle in degrees, passed to canvas.rotate, where a positive value rotates clockwise.
     */
    private int degress;
    /**
     * Size in sp, converted to pixels with sp2px on every draw.
     */
    private int fontSize;

    private Context context;
    private Paint paint = new Paint();
    private final int TEXT_HORIZONTAL_GAP = 30;
    private final int TEXT_VERTICAL_GAP = 50;
    private int mHorizontalGap = 0;
    private int mVerticalGap = 0;

    public WaterMarkBg(Context context, List<String> labels, int degress, int fontSize) {
        this.labels = labels;
        this.context = context;
        this.degress = degress;
        this.fontSize = fontSize;
        mHorizontalGap = UIUtils.dp2Px(TEXT_HORIZONTAL_GAP);
        mVerticalGap = UIUtils.dp2Px(TEXT_VERTICAL_GAP);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 14sp at scaledDensity
     * 2.75 gives 38.5 + 0.5 = 39.
     */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5F);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (labels != null && labels.size() > 0 && paint != null && context != null) {
            // Right and bottom equal width and height only when the bounds start at the origin.
            int drawWidth = getBounds().right;
            int drawHeight = getBounds().bottom;
            canvas.drawColor(Color.parseColor("#EDEDF0"));
            paint.setColor(Color.parseColor("#DEDEE2"));
            paint.setAntiAlias(true);
            paint.setTextSize(sp2px(context, fontSize));
            canvas.save();
            canvas.rotate(degress);
            String firstMask = labels.get(0);
            if (!CommonUtils.isNullOrEmpty(firstMask)) {
                float width = paint.measureText(firstMask);
                // Rows start at a tenth of the height. Columns start at minus the width so the
                // rotated grid still covers the left side. Each column step is the first label's
                // width plus the gap, so a 200px label with a 90px gap repeats every 290px.
                for (int y = drawHeight / 10; y <= drawHeight; y += mVerticalGap) {
                    for (float x = -drawWidth; x < drawWidth; x += mHorizontalGap + width) {
                        int addMoveShiftY = 0;
                        for (String info : labels) {
                            // The check covers the whole list, so if any label is empty, no text
                            // is drawn at all.
                            if (!CommonUtils.hasEmptyValue(labels)) {
                                canvas.drawText(info, x, y + addMoveShiftY, paint);
                                // A fixed 50px line step, not scaled by density.
                                addMoveShiftY += 50;
                            }
                        }
                    }
                }
            }
            // Undoes the rotation so later drawing on the same canvas is not rotated.
            canvas.restore();
        }
    }


    @Override
    public void setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
