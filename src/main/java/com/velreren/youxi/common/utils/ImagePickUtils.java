package com.velreren.youxi.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.velreren.youxi.common.app.AppManager;

/**
 * Picking images from the album.
 */
public class ImagePickUtils {
    /**
     * The request code the album's answer comes back with.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 100;

    public static void pickImageFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * The file path of the image the picker returned, or null when there is none.
     */
    public static String getImagePathFromDocument(Intent data) {
        return data == null ? null : FileUtils2.getFilePathFromUri(AppManager.getInstance().getContext(), data.getData());
    }
}
