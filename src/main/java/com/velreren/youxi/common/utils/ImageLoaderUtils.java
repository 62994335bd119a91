package com.velreren.youxi.common.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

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

    public static void showResourceImage(int resId, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }
}
