/*
 * Reports an image load's result: a bitmap, or a failure message.
 */
package com.velreren.share.model;

import android.graphics.Bitmap;

public interface Callback {
    void onSuccess(Bitmap bitmap);

    void onFailed(String message);
}
