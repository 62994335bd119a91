package com.velreren.youxi.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Shows images through the universal image loader that ImageLoaderUtils2 sets up.
 */
public class ImageLoaderUtils {
    /**
     * A URL is loaded as it is; a plain path is loaded as a local file.
     */
    public static void displayImageOrFile(String urlOrPath, ImageView imageView) {
        if (CommonUtils.isNullOrEmpty(urlOrPath)) {
            return;
        }
        String uri = urlOrPath.contains("://") ? urlOrPath : "file://" + urlOrPath;
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public static void displayImageWithOptions(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void showResourceImage(int resId, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Tells the media store about a saved image, so the album shows it.
     */
    public static void scanMediaFile(File file, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
