package com.velreren.share.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.velreren.share.wrapper.debug.DebugLogWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files handed to another app for a share: copied into the share folder and passed as a
 * content uri that the app may read.
 */
public class ShareFileUtils {

    private static final String LOG_TAG = "ShareFileUtils";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private ShareFileUtils() {
    }

    /**
     * Copies src over dest; a failed copy is only logged, and the share then sends what dest
     * holds.
     */
    public static void copyFile(File src, File dest) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            DebugLogWrapper.log(LOG_TAG, "copy ", src, " failed: ", e);
        }
    }

    /**
     * The content uri of file under the app's file provider ("package.fileprovider"), which WeChat
     * is allowed to read.
     */
    public static String getShareFileUri(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        context.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
