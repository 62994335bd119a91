/*
 * Probes app_webview/webview_data.lock under the app data directory with a non-blocking file lock.
 * If the lock is free, it is released at once. If tryLock returns null, or opening or locking
 * throws, the file is deleted and then recreated empty. Nothing happens when the file does not
 * exist, and every failure is only logged at verbose level.
 */
package com.iqiyi.webview.sensor;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.iqiyi.webview.logging.LogUtils2;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Recreates the WebView data lock file when its lock cannot be acquired.
 */
public class WebViewDataLockHelper {
    private static final String TAG = "MultiProgressWebViewLock";

    /**
     * Context.getDataDir exists only from API 24, so callers must check the version before
     * calling.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void tryLockOrRecreateFile(Context context) {
        try {
            String lockFileName = "webview_data.lock";
            String fullPath = context.getDataDir().getAbsolutePath() + "/app_webview/" + lockFileName;
            File lockFile = new File(fullPath);
            if (!lockFile.exists()) {
                return;
            }

            // try-with-resources closes the file after the probe, so no lock taken here outlives
            // this call.
            try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw")) {
                FileLock lock = raf.getChannel().tryLock();

                if (lock != null) {
                    lock.close();
                } else {
                    boolean isDelete = lockFile.delete();
                    createFileIfMissing(lockFile, isDelete);
                }

            } catch (Exception e) {
                LogUtils2.verbose(TAG, "MultiProgressWebViewLock tryLockOrRecreateFile" + e.toString());
                boolean isDelete = false;
                if (lockFile.exists()) {
                    isDelete = lockFile.delete();
                }
                createFileIfMissing(lockFile, isDelete);
            }
        } catch (Exception e) {
            LogUtils2.verbose(TAG, "MultiProgressWebViewLock tryLockOrRecreateFile fail" + e.toString());
        }
    }

    private static void createFileIfMissing(File lockFile, boolean isDelete) {
        try {
            // The file is recreated only when the delete succeeded and the file has not reappeared
            // since. If the delete failed, the existing file is left as it was.
            if (isDelete && !lockFile.exists()) {
                lockFile.createNewFile();
            }
        } catch (Exception cf) {
            LogUtils2.verbose(TAG, "MultiProgressWebViewLock createFile" + cf.toString());
        }
    }
}
