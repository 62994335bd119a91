/*
 * Offers two bitmap helpers: scaleBitmap returns a filtered copy resized by separate x and y
 * factors, and decodeFile loads an image file tagged with xhigh density and returns null when
 * decoding fails or, outside debug builds, when memory runs out.
 */
package org.velreren.basecore.widget.leonids.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 图片工具
 */

public class BitmapUtils {

    /**
     * 按比例缩放图片
     * @param origin 原图
     * @param ratioX 横向缩放比例
     * @param ratioY 纵向缩放比例
     * @return 新的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratioX, float ratioY) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // For example, a 100×40 bitmap with ratios 0.5 and 2 becomes 50×80. Passing filter true
        // smooths the scaled pixels.
        matrix.postScale(ratioX, ratioY);
        //得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        int w = newBitmap.getWidth();
        int h = newBitmap.getHeight();
        return newBitmap;
    }

    public static Bitmap decodeFile(String path) {
        Bitmap bitmap;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoded bitmap is tagged with xhigh as its source density.
            options.inDensity = DisplayMetrics.DENSITY_XHIGH;
            bitmap = BitmapFactory.decodeFile(path, options);
        }catch (OutOfMemoryError error) {
            ExceptionUtils.logError(error);
            //debug 模式下抛出异常，非 debug 下保持代码健壮性
            if (DebugLog.isDebug()) {
                throw new RuntimeException(error);
            }
            bitmap = null;
        }
        return bitmap;
    }
}
