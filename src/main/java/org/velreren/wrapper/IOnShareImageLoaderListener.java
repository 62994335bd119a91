package org.velreren.wrapper;

import android.graphics.Bitmap;

/**
 * Result of an image load started for a share: the loaded bitmap with its url, or a failure
 * message.
 */
public interface IOnShareImageLoaderListener {

    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadFailed(String errorMsg);
}
