/*
 * Composes the shortcut icon after an image load succeeds. The loaded image and a bundled drawable
 * are both scaled to 48 by 48 dp and layered with the drawable on top. The result goes to
 * createShortcut together with the intent data and name, which are read from ShareShortcut's
 * fields at run time.
 */
package com.velreren.share.model.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.share.R;
import com.velreren.share.helper.ShareUtils;

class ShortcutIconTask implements Runnable {

    final ShortcutImageListener listener;
    final Bitmap loadedBitmap;

    ShortcutIconTask(ShortcutImageListener listener, Bitmap loadedBitmap) {
        this.listener = listener;
        this.loadedBitmap = loadedBitmap;
    }

    @Override
    public void run() {
        Bitmap defaultBottomIcon = BitmapFactory.decodeResource(listener.context.getResources(), R.drawable.share_iqiyi_shortcut_logo);
        Bitmap icon = ShareUtils.scaleBitmap(loadedBitmap, UiUtils.dipToPx(listener.context, ShareShortcut.ICON_WIDTH), UiUtils.dipToPx(listener.context, ShareShortcut.ICON_HEIGHT));
        Bitmap bottomIcon = ShareUtils.scaleBitmap(defaultBottomIcon, UiUtils.dipToPx(listener.context, ShareShortcut.ICON_WIDTH), UiUtils.dipToPx(listener.context, ShareShortcut.ICON_HEIGHT));
        Bitmap composeIcon = listener.shortcut.composeIcon(listener.context, icon, bottomIcon);

        listener.shortcut.createShortcut(listener.context, listener.shortcut.intentData, listener.shortcut.shortcutName, composeIcon);
    }
}
