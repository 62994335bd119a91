/*
 * Offers bitmap helpers: saving a bitmap as PNG and registering it with the media store, and
 * stacking bitmaps top to bottom on one canvas. A third helper stretches a five-pixel top strip to
 * the status bar height plus five: scaleHeaderBitmap splits the bitmap into that strip and the
 * rest, rescales the strip, and joins both through concatBitmapsVertically. Exceptions are caught
 * and turned into a null result instead of being thrown.
 */
package com.velreren.youxi.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;

import com.velreren.youxi.common.app.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 *
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * 获取单例
     *
     * @return 实例
     */
    public static final ImageUtil getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final ImageUtil instance = new ImageUtil();
    }

    public static File saveBitmap(Bitmap bitmap, String dir, String fileName) {
        File fileDir = new File(dir, fileName);
        // A file of the same name is deleted first so that the new PNG replaces it.
        if (fileDir.exists()) {
            fileDir.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileDir);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            // Once the PNG is written, the file is inserted into the system image store and a scan
            // broadcast is sent for its file URI, both through AppManager's context.
            MediaStore.Images.Media.insertImage(AppManager.getInstance().getContext().getContentResolver(), fileDir.getAbsolutePath(), fileName, null);
            AppManager.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileDir.getAbsolutePath())));

            return fileDir;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }
        return null;
    }


    public Bitmap concatBitmapsVertically(Bitmap... bitmaps) {
        try {
            int newHeight = 0;
            int newWidth = 0;

            // Width is the widest bitmap and height is the sum of all heights, with nulls skipped;
            // 100x40 and 80x60 give a 100x100 result.
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    newWidth = Math.max(newWidth, bitmap.getWidth());
                    newHeight += bitmap.getHeight();
                }
            }

            // If every entry is null, both sizes are zero and createBitmap throws, which the catch
            // turns into a null return.
            Bitmap result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            int currentHeight = 0;
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, currentHeight, null);
                    currentHeight += bitmap.getHeight();
                }
            }

            return result;
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
        return null;
    }

    public Bitmap scaleHeaderBitmap(Context context, Bitmap bitmap) {
        int headerHeight = 5;
        int statusBarHeight = UiUtils.getStatusBarHeight(context) + headerHeight;

        if (bitmap == null) {
            return null;
        }

        if (bitmap.getHeight() < headerHeight || bitmap.getWidth() == 0) {
            return bitmap;
        }

        try {
            int imgHeight = bitmap.getHeight();
            int imgWidth = bitmap.getWidth();

            Bitmap headerBitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, headerHeight);
            Bitmap bottomBitmap = Bitmap.createBitmap(bitmap, 0, headerHeight, imgWidth, imgHeight - headerHeight);

            // For a 1080x2000 bitmap and a status bar of 60, the 1080x5 strip becomes 1080x65 and
            // is joined to the 1080x1995 remainder, giving 1080x2060.
            int targetHeight = statusBarHeight;
            Bitmap resizedHeaderBitmap = Bitmap.createScaledBitmap(headerBitmap, imgWidth, targetHeight, true);

            return concatBitmapsVertically(resizedHeaderBitmap, bottomBitmap);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

        return null;
    }
}
