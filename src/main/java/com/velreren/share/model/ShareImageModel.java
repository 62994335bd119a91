/*
 * Loads a share image by URL through the image-loader wrapper and forwards the outcome to a
 * Callback: a failure message to onFailed, the Bitmap to onSuccess.
 */
package com.velreren.share.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.wrapper.imageloader.ImageLoaderWrapper;

import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * Model to download image
 */
public class ShareImageModel {

    private ShareImageModel() {

    }

    /**
     * 拉取分享图片Bitmap 对象
     *
     * @param context  上下文对象
     * @param url      要拉取的图片url
     * @param callback 拉取的结果回调监听（success or failed）
     */
    public static void loadShareImage(Context context, String url, final Callback callback) {
        // The callback is called without a null check, so callers must pass one. The URL echoed
        // back on success is not forwarded.
        ImageLoaderWrapper.loadImage(context, url, true, new IOnShareImageLoaderListener() {
            @Override
            public void onLoadFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onLoadSuccess(String url, Bitmap bitmap) {
                callback.onSuccess(bitmap);
            }
        });
    }


}
