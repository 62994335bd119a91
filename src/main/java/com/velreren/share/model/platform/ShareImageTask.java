/*
 * Runnable that passes a loaded bitmap, with the context and bean held by its ShareImageListener,
 * to WeiXinShare.shareBitmap.
 */
package com.velreren.share.model.platform;

import android.graphics.Bitmap;

class ShareImageTask implements Runnable {
    final ShareImageListener listener;
    final Bitmap bitmap ;

    ShareImageTask(ShareImageListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap ;
    }
    @Override
    public void run() {
        listener.weiXinShare.shareBitmap(listener.context, listener.bean, bitmap);
    }
}
