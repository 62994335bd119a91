package com.velreren.youxi.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    /**
     * Closes 'closeable', logging any IOException. Does nothing if 'closeable' is null.
     */
    public static boolean closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            LogUtils2.logException(e);
        }

        // Returns true even when close threw; the IOException is only logged, never rethrown.
        return true;
    }
}
