/*
 * Copies a local video file into the shared MediaStore video collection so it shows up in the
 * gallery. insertVideo builds the MediaStore row: before Android Q it sets a file path under the
 * public Movies directory, and from Q on it sets a relative path. It then inserts the row through
 * the ContentResolver and streams the file's bytes into the new entry. The directory helpers are
 * used only on the pre-Q path.
 */
package com.iqiyi.webview.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GalleryUtils {

    private static final String TAG = "GalleryUtils";
    private static final int BUFFER_SIZE = 1024 * 1024 * 8;//8M

    /**
     * 静默close
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LogUtils2.warn(TAG, "fail to close stream", e);
            }
        }
    }
    private static final int INVALID_VALUE = -1;

    /**
     * Returns the path when the directory already exists or mkdirs creates it, and null only when
     * creation fails, which the caller takes as the cue to fall back.
     */
    private static String ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            if (success) {
                return dir.getPath();
            } else {
                return null;
            }
        }
        return dir.getPath();
    }

    /**
     * 获取下载目录
     * @param type 类型见Environment.DIRECTORY_DOWNLOADS、Environment.DIRECTORY_DCIM、或Environment.DIRECTORY_PICTURES等
     */
    private static String getStorageDirectory(String type, String dirName) {
        // External storage root, returned when the public subdirectory cannot be created. For type
        // Movies and dirName video the target is the public Movies directory plus /video; an empty
        // dirName uses the public directory itself.
        String fallback = Environment.getExternalStorageDirectory().getPath();

        String publicDirPath = Environment.getExternalStoragePublicDirectory(type).getPath();
        String dir = dirName;
        if (StringUtils.isNotEmpty(dir)) {
            //在publicDir后面加一个自定义的路径，如image、video等
            dir = publicDirPath + File.separator + dir;
        } else {
            dir = publicDirPath;
        }
        String path = ensureDirectory(dir);
        if (!StringUtils.isEmpty(path)) {
            return path;
        }

        return fallback;

    }

    /**
     * 插入视频
     */
    public static boolean insertVideo(ContentResolver resver, String path, String dir) {
        Uri uri = null;
        File file = new File(path);
        long now = System.currentTimeMillis();
        // MediaStore DATE_ADDED and DATE_MODIFIED are in seconds, while DATE_TAKEN below keeps
        // milliseconds, hence both values.
        long nowInSeconds = now / 1000;

        FileInputStream fi = null;
        OutputStream out = null;

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (StringUtils.isEmpty(mimeType)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("");
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());

        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, nowInSeconds);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, nowInSeconds);
        // Before Q the row carries an absolute file path in DATA; from Q on the system places the
        // file from RELATIVE_PATH, e.g. Movies/video for dir video.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String dest = getStorageDirectory(Environment.DIRECTORY_MOVIES, dir);
            File f = new File(dest);
            f = new File(f, file.getName());
            String data = f.getAbsolutePath();
            values.put(MediaStore.Video.VideoColumns.DATA, data);
        } else {
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, now);
            String path2 = Environment.DIRECTORY_MOVIES + File.separator + dir;
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, path2);

        }
        try {
            // A null URI means the insert failed, so nothing is copied and false is returned. An
            // exception during the copy also yields false.
            uri = resver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            fi = new FileInputStream(file);

            if (uri != null) {
                out = resver.openOutputStream(uri);
                // Copies in 8 MB chunks until read returns -1 at end of file; the buffer is
                // allocated anew on each call.
                byte[] buffer = new byte[BUFFER_SIZE];
                int l = fi.read(buffer);
                while (l != -1) {
                    out.write(buffer, 0, l);
                    l = fi.read(buffer);
                }
            }
            return uri != null;
        } catch (Exception e) {
            LogUtils2.warn(TAG, "insertVideo failed", e);
            return false;
        } finally {
            // Both streams are closed on every exit path, and closeQuietly skips nulls, so a
            // failure before either stream opens needs no extra checks.
            closeQuietly(fi);
            closeQuietly(out);
        }
    }
}
