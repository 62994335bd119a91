package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.velreren.youxi.common.app.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picked and taken photos: names for new image files, cropping through the system cropper
 * (answering with request code 101), and recompressing before upload.
 */
public class BitmapUtils {
    public static final int REQUEST_CODE_CROP = 101;

    /**
     * A new file path in the app's cache for an image made now.
     */
    public static String generateImageName() {
        File dir = AppManager.getInstance().getContext().getExternalCacheDir();
        if (dir == null) {
            dir = AppManager.getInstance().getContext().getCacheDir();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Asks the system to crop the image to a square into the given path; the file it will hold is
     * returned.
     */
    public static File cropImage(Uri source, String path, Activity activity) {
        File out = new File(path);
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        return out;
    }

    public static Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Writes the image again as JPEG at the given quality (0-100) next to it; the new path, or the
     * old one when that fails.
     */
    public static String compressImageToFile(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        String dst = generateImageName();
        try (FileOutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return dst;
        } catch (IOException e) {
            UiUtils.handleException(e);
            return path;
        }
    }
}
