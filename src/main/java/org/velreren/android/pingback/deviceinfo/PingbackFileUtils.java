package org.velreren.android.pingback.deviceinfo;

import android.content.Context;

import androidx.annotation.Nullable;

import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small files of the pingback library (the cloud-control cache) in the app's cache folder.
 */
public final class PingbackFileUtils {
    private static final String TAG = "PingbackManager.FileUtils";

    private PingbackFileUtils() {
    }

    @Nullable
    public static File getCacheDir(@Nullable Context context) {
        return context == null ? null : context.getCacheDir();
    }

    /** The file's text, or null when it can't be read. */
    @Nullable
    public static String readFile(File file) {
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            PingbackLogger.logException(TAG, e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean writeFile(String content, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            PingbackLogger.logException(TAG, e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
