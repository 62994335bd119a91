/*
 * Static facade for image loading. Ordinary loads go through a replaceable IImageLoader that
 * defaults to DefaultImageLoader and ignores null replacements. Large downloads always use a fresh
 * LargeImageDownloadUtil with the caller's file listener.
 */
package com.velreren.share.wrapper.imageloader;

import android.content.Context;

import com.velreren.share.delegate.IImageLoader;

import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ImageLoaderWrapper {
    private static IImageLoader loader = new DefaultImageLoader();

    public static void setImageLoader(IImageLoader imageLoader) {
        if (imageLoader != null) {
            loader = imageLoader;
        }
    }

    /**
     * isLoadCacheFirst reaches the delegate as its isNeedCache argument.
     */
    public static void loadImage(Context context, String url, boolean isLoadCacheFirst, IOnShareImageLoaderListener loadListener) {
        loader.loadImage(context, url, isLoadCacheFirst, loadListener);
    }

    public static void downloadLargeImage(Context context, String url, LargeImageDownloadUtil.OnBitmapFileListener loadListener) {
        new LargeImageDownloadUtil().loadFromUrl(context, url, loadListener);
    }
}
