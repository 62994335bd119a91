/*
 * Receives the zip loader's events for one ThemeSkin and one listener. Image and JSON entries are
 * written straight into the skin's caches as they arrive, while error and success are posted to
 * the skin's main-thread handler as OnSkinLoadFailedRunnable or OnSkinLoadedRunnable.
 */
package org.velreren.video.qyskin.base.theme;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.utils.IZipFileLoader;

class ThemeSkinLoadCallback implements IZipFileLoader {

    final ThemeSkin themeSkin;
    final ILoadSkinListener listener;

    ThemeSkinLoadCallback(ThemeSkin themeSkin, ILoadSkinListener listener) {
        this.themeSkin = themeSkin;
        this.listener = listener;
    }

    @Override
    public void onError(Exception exception) {
        themeSkin.mainHandler.post(new OnSkinLoadFailedRunnable(this, exception));
    }

    @Override
    public void onImageLoaded(String imageName, Bitmap bitmap) {
        int extIndex = imageName.lastIndexOf('.');
        // A name with no dot, or one that starts with a dot such as .png, gives no usable key and
        // is dropped.
        if (extIndex <= 0) {
            // invalid name for skin resources, no extension point
            return;
        }
        // key without extension
        String key = imageName.substring(0, extIndex);
        // ignore 2x
        if (key.endsWith("@2x")) {
            // @2x files are skipped so they never fill a key; only plain and @3x images are
            // cached.
            return;
        }
        // remove 3x
        if (key.endsWith("@3x")) {
            int endIndex = key.length() - 3;
            if (endIndex <= 0) {
                return;
            }
            key = key.substring(0, endIndex);
        }
        DebugLog.log("ThemeSkin", "load skin image >>> ", key, " -> ", bitmap);
        // Wrapping the bitmap with the app resources gives the drawable the device's display
        // density.
        themeSkin.drawableCache.put(key, new BitmapDrawable(QyContext.getAppContext().getResources(), bitmap));
    }

    @Override
    public void onJsonLoaded(String name, String jsonString) {
        DebugLog.log("ThemeSkin", "load skin color >>> ", name, " -> ", jsonString);
        // The entry name is used as the key exactly as given, with no extension stripping, unlike
        // images.
        themeSkin.configValues.put(name, jsonString);
    }

    @Override
    public void onSuccess() {
        themeSkin.mainHandler.post(new OnSkinLoadedRunnable(this));
    }
}
