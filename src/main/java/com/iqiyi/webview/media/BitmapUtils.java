/*
 * Turns Base64 text into a Bitmap and returns null when decoding throws. A null that BitmapFactory
 * returns for non-image bytes is passed through unchanged.
 */
package com.iqiyi.webview.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

    public static Bitmap decodeBase64Bitmap(String base64) {
        try {
            final byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        } catch (Exception e) {
            return null;
        }
    }
}
