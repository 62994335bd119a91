/*
 * Receives the result of loading the shortcut image URL. A load error falls back to the bean's
 * logo icon. A success passes the bitmap to ShortcutIconTask through ShareBizHelper.runAsync,
 * which does the scaling and composing.
 */
package com.velreren.share.model.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.ShareBizHelper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.AbstractImageLoader;

class ShortcutImageListener implements AbstractImageLoader.ImageListener {

    final ShareShortcut shortcut;
    final Context context;
    final ShareBean bean;

    ShortcutImageListener(ShareShortcut shortcut, Context context, ShareBean bean) {
        this.shortcut = shortcut;
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void onErrorResponse(int resultCode) {
        shortcut.createShortcutWithIcon(context, bean);
    }

    @Override
    public void onSuccessResponse(final Bitmap imgBitmap, String url) {
        //裁剪
        ShareBizHelper.runAsync(new ShortcutIconTask(this, imgBitmap));
    }
}
