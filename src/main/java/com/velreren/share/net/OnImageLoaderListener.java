package com.velreren.share.net;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that an image loader fetched for a url.
 */
public interface OnImageLoaderListener {

    void onLoadSuccess(String url, Bitmap bitmap);
}
