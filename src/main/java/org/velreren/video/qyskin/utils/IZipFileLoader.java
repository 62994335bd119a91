package org.velreren.video.qyskin.utils;

import android.graphics.Bitmap;

/**
 * Told about the content of a skin zip while ZipSkinFileUtils reads it.
 */
public interface IZipFileLoader {
    void onImageLoaded(String imageName, Bitmap bitmap);

    void onJsonLoaded(String name, String jsonString);

    void onSuccess();

    void onError(Exception exception);
}
