package com.velreren.youxi.business.pic.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.velreren.youxi.ext.image.combine.CombineBitmapBuilder;

/**
 * Lays the images out in a square grid: one image fills the square, up to four take two columns,
 * more take three (at most nine are drawn). Rows are centred vertically and the gaps show the gap
 * colour. A null image leaves its cell empty.
 */
public class GridBitmapLayout implements CombineBitmapBuilder.LayoutManager {
    private static final int MAX_COUNT = 9;

    @Override
    public Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        int count = Math.min(bitmaps == null ? 0 : bitmaps.length, MAX_COUNT);
        if (count == 0) {
            return result;
        }
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int cell = (size - gap * (columns + 1)) / columns;
        int top = (size - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            if (bitmaps[i] == null) {
                continue;
            }
            int left = gap + (i % columns) * (cell + gap);
            int y = top + (i / columns) * (cell + gap);
            canvas.drawBitmap(bitmaps[i], null, new Rect(left, y, left + cell, y + cell), null);
        }
        return result;
    }
}
