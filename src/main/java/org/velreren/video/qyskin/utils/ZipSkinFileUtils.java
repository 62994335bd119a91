/*
 * Walks a skin zip file entry by entry and reports each image and JSON entry to an IZipFileLoader.
 * Each entry's path is cut to its bare file name. Non-hidden ".png" entries are decoded to Bitmaps
 * and reported through onImageLoaded. Each top-level key of a ".json" entry is reported through
 * onJsonLoaded as a string. After the last entry onSuccess is called, while a missing file or an
 * IOException leads to onError instead. loadZipFile blocks and is meant for a worker thread;
 * loadZipFileAsync posts it to the job manager. The loader may be null, in which case the file is
 * still read but nothing is reported.
 */
package org.velreren.video.qyskin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 对Zip压缩包中的 文件进行解析 , 主要提供图片和 Json
 */
public class ZipSkinFileUtils {

    private static final String TAG = "ZipFileUtils";

    private static final String JSON_SUFFIX = ".json";

    private static final String PNG_SUFFIX = ".png";

    private ZipSkinFileUtils() {
    }

    private static Bitmap decodeBitmap(InputStream in) {
        Bitmap bitmap = null;
        try {
            // Reads only the current zip entry, because ZipInputStream signals end of stream at
            // the entry boundary. A stream that cannot be decoded yields null, which is passed on
            // to the loader as is.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IllegalArgumentException ex) {
            ExceptionUtils.logException(ex);
        }
        return bitmap;
    }

    private static String readStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        try {
            int length;
            // Reads until -1, which for a ZipInputStream means the end of the current entry, not
            // of the whole file.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The bytes are decoded as UTF-8. Null is returned on an IOException, and the caller
            // treats null the same as empty content.
            return out.toString("UTF-8");
        } catch (IOException ex) {
            DebugLog.logError(TAG, "LoadSkinJsonContent >>> ", ex);
            return null;
        } finally {
            // Only the in-memory buffer is closed. The zip stream must stay open so later entries
            // can still be read.
            IoUtils.closeQuietly(out);
        }
    }

    private static boolean isPngFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Names starting with "." are skipped, and the suffix check is case-sensitive. For
        // example, "._bg.png" and "BG.PNG" are both rejected, while "bg.png" is accepted.
        return !fileName.startsWith(".") && fileName.endsWith(PNG_SUFFIX);
    }

    private static boolean isJsonFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return !fileName.startsWith(".") && fileName.endsWith(JSON_SUFFIX);
    }

    @WorkerThread
    public static void loadZipFile(String skinFilePath, IZipFileLoader loader) {
        // A missing file is reported through onError with an IllegalArgumentException. Neither the
        // stream nor onSuccess is touched.
        if (!IoUtils.isFileExist(skinFilePath)) {
            DebugLog.logError(TAG, "LoadSkinFile >>> ", skinFilePath, " Not Exist !");
            if (loader != null) {
                loader.onError(new IllegalArgumentException("Skin File " + skinFilePath + " Not Exist !"));
            }
            return;
        }
        ZipInputStream inputStream = null;
        try {
            ZipEntry entry;
            inputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(skinFilePath)));
            while ((entry = inputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String fileName = entry.getName();
                // Directory prefixes are dropped, so "skin/res/bg.png" is reported as "bg.png".
                // Files with the same name in different folders therefore reach the loader under
                // the same name.
                int index = fileName.lastIndexOf('/');
                if (index >= 0) {
                    fileName = fileName.substring(index + 1, fileName.length());
                }
                if (isPngFileName(fileName)) {
                    if (loader != null) {
                        loader.onImageLoaded(fileName, decodeBitmap(inputStream));
                    }
                } else if (isJsonFileName(fileName)) {
                    // The entry is parsed even when the loader is null, so its content is consumed
                    // without being reported.
                    parseSkinJson(inputStream, loader);
                }
                // Skips any unread remainder of the entry before getNextEntry moves on. Other file
                // types are skipped this way without being read.
                inputStream.closeEntry();
            }
            // Success is reported even if some images decoded to null or some JSON failed to
            // parse, because those failures do not throw IOException.
            if (loader != null) {
                loader.onSuccess();
            }
        } catch (IOException ex) {
            ExceptionUtils.logException(ex);
            if (loader != null) {
                loader.onError(ex);
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public static void loadZipFileAsync(final String skinFilePath, final IZipFileLoader loader) {
        // Returns at once. All loader callbacks then run on the job manager's thread, not the
        // caller's.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadZipFile(skinFilePath, loader);
            }
        }, "LoadSkinFile");
    }

    private static void parseSkinJson(InputStream in, IZipFileLoader loader) {
        String strJson = readStreamToString(in);
        DebugLog.logDebug(TAG, "ParseSkinJson >>> ", strJson);
        try {
            if (!TextUtils.isEmpty(strJson)) {
                JSONObject jsonObject = new JSONObject(strJson);
                // Each top-level key is reported once. optString turns nested objects, arrays and
                // numbers into their string form. Malformed JSON is only logged, so neither
                // onError nor any onJsonLoaded call happens for that entry.
                Iterator<String> jsonKeys = jsonObject.keys();
                while (jsonKeys.hasNext()) {
                    String key = jsonKeys.next();
                    String jsonValue = jsonObject.optString(key);
                    if (loader != null) {
                        loader.onJsonLoaded(key, jsonValue);
                    }
                }
            }
        } catch (JSONException ex) {
            DebugLog.logError(TAG, "ParseSkinJson >>> ", ex);
        }
    }

}
