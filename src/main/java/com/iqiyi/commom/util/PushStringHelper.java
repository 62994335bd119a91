package com.iqiyi.commom.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Text and small-file helpers of the push service.
 */
public class PushStringHelper {

    /**
     * null gives "".
     */
    public static String toSafeString(String text) {
        return text == null ? "" : text;
    }

    /**
     * The JSON object in text, or null when text is empty or not a JSON object.
     */
    public static JSONObject parseJsonObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing file is not an error; one that exists and cannot be deleted is.
     */
    public static void deleteFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + path);
        }
    }

    /**
     * The whole file, or null when it is missing or cannot be read.
     */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }
}
