/*
 * Default IImageLoader that adapts the base ImageLoader's callback to the share listener. An error
 * code becomes its decimal string in onLoadFailed, and a loaded bitmap reaches onLoadSuccess
 * together with its URL.
 */
package com.velreren.share.wrapper.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.delegate.IImageLoader;
import com.velreren.share.net.OnImageLoaderListener;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class DefaultImageLoader implements IImageLoader {
    @Override
    public void loadImage(Context context, String url, boolean isNeedCache, final IOnShareImageLoaderListener loadListener) {
        // isNeedCache is passed through as the base loader's last argument. On success the
        // argument order flips: the base callback gives the bitmap and then the URL, while the
        // share listener takes the URL and then the bitmap.
        ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int errorCode) {
                // A null listener is allowed; the load still runs and its result is dropped.
                if (loadListener != null) {
                    loadListener.onLoadFailed(String.valueOf(errorCode));
                }
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (loadListener != null) {
                    loadListener.onLoadSuccess(url, bitmap);
                }
            }
        }, isNeedCache);
    }

    @Override
    public void loadImage(Context context, String url, OnImageLoaderListener listener) {
        //do nothing
    }
}
