/*
 * Small file helpers: readAllBytes reads a whole file into memory in 1 KB chunks and closes both
 * of its streams through closeQuietly.
 */
package com.velreren.xlog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class IoUtils {
    /**
     * Returns null instead of throwing when the file cannot be opened or read; an empty file gives
     * a zero-length array.
     */
    public static byte[] readAllBytes(File file) {

        FileInputStream fis = null;
        ByteArrayOutputStream os = null;
        byte[] ret = null;
        try {
            fis = new FileInputStream(file);
            os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = fis.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            ret = os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                closeQuietly(fis);
            }
            if (os != null) {
                closeQuietly(os);
            }
        }
        return ret;
    }

    /**
     * A null-safe close that prints any IOException and swallows it.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
