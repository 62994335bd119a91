package org.velreren.android.pingback.internal.util;

import java.io.Closeable;

/**
 * Closing streams without caring about errors.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
