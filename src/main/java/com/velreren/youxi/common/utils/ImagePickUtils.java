package com.velreren.youxi.common.utils;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.velreren.youxi.common.app.AppManager;

/**
 * Paths of images picked from the album.
 */
public class ImagePickUtils {
    /**
     * The file path of the image the picker returned, or null when there is none.
     */
    public static String getImagePathFromDocument(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = AppManager.getInstance().getContext().getContentResolver()
                .query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            UiUtils.handleException(e);
        }
        return null;
    }
}
