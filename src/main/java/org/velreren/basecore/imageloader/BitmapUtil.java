/*
 * Decodes image bytes or streams into bitmaps downsampled to fit the device screen, and reshapes
 * bitmaps into circles or rounded rectangles. Decoding buffers the whole stream, measures the
 * image in a bounds-only pass, derives inSampleSize from the screen's size, then decodes the
 * pixels; an OutOfMemoryError yields null. The shape helpers paint the source through a
 * BitmapShader onto a new transparent ARGB_8888 bitmap.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap转换工具类
 */
public class BitmapUtil {
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * 计算缩放比例
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
                                           int minSideLength, int maxNumOfPixels) {
        // Needs outWidth/outHeight from a bounds-only decode; -1 turns either limit off.
        // lowerBound is the smallest factor keeping the pixel count within maxNumOfPixels,
        // upperBound the largest keeping both sides at least minSideLength. Example: 4000x3000
        // with limits 1920 and 2073600 gives lowerBound ceil(sqrt(12000000/2073600)) = 3 and
        // upperBound min(2, 1) = 1, so 3 is returned.
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // With both limits off the result is 1, with only the pixel limit it is lowerBound,
        // otherwise upperBound. If only minSideLength is set and the image is smaller than it,
        // upperBound is 0 and the check above returns 1.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 计算缩放比例系数
     */
    public static int getPowerOfTwoSampleSize(BitmapFactory.Options options,
                                              int minSideLength, int maxNumOfPixels) {
        int value = calculateSampleSize(options, minSideLength, maxNumOfPixels);
        int ret = 1;
        // Values up to 8 round up to the next power of two (3 becomes 4); larger ones round up to
        // a multiple of 8 (11 becomes 16).
        if (value <= 8) {
            while (ret < value) {
                ret <<= 1;
            }
        } else {
            ret = (value + 7) / 8 * 8;
        }

        return ret;
    }

    /**
     * 捕获OutOfMemoryError时catch掉，避免会死。
     */
    public static Bitmap decodeStream(Context context, InputStream is) {
        // The whole stream is read into memory because decodeBytes decodes the same data twice.
        byte[] bytes = readStreamBytes(is);
        return decodeBytes(context, bytes);
    }

    public static Bitmap decodeBytes(Context context, byte[] bytes) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {

            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The screen's longer side is the minimum side and its area the pixel budget: an
            // 800x600 image on a 1080x1920 screen gets lowerBound 1 and upperBound 0, so it
            // decodes at full size.
            int maxLength = dm.widthPixels > dm.heightPixels ?
                    dm.widthPixels : dm.heightPixels;
            int maxNumOfPixels = dm.widthPixels * dm.heightPixels;
            int cell = BitmapUtil.getPowerOfTwoSampleSize(options, maxLength,
                    maxNumOfPixels);
            options.inTargetDensity = dm.densityDpi;
            options.inSampleSize = cell;
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    /**
     * Copies in 4 KB chunks until read returns -1; an IOException is logged and an empty array
     * returned. The input stream is left open for the caller.
     */
    private static byte[] readStreamBytes(InputStream inputStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while (true) {
                len = inputStream.read(buffer);
                if (-1 == len) {
                    break;
                }
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
            return outStream.toByteArray();
        } catch (IOException e) {
            ImageLoaderLog.error("BitmapUtil", e);
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
            }
        }

        return new byte[0];
    }

    /**
     * 将图片转化为圆图，截取时按照最短边截取
     *
     * @param bitmap 源数据
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        int radius = size / 2;
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        target.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        //按照最短边进行截取，最终为正方形
        if (width > height) {
            // The offset is an integer before conversion: a 301x200 source gives size 200 and
            // translate -50, centring the square on the middle columns.
            float translate = -((width - size) / 2);
            matrix.setTranslate(translate, 0);
        } else {
            float translate = -((height - size) / 2);
            matrix.setTranslate(0, translate);
        }
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        Canvas canvas = new Canvas(target);
        // Clearing to transparent leaves everything outside the circle at zero alpha.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.setBitmap(null);
        return target;
    }


    /**
     * 将图片转化为圆角图
     *
     * @param source 源数据
     * @param radius 圆角大小
     */
    public static Bitmap toRoundCorners(Bitmap source, int radius) {
        // Keeps the full source size without cropping; radius is used for both corner axes.
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap target =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        target.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        RectF rectF = new RectF(0, 0, target.getWidth(), target.getHeight());
        Canvas canvas = new Canvas(target);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        canvas.setBitmap(null);
        return target;
    }
}
