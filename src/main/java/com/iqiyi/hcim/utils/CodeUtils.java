package com.iqiyi.hcim.utils;

import java.io.Closeable;

public class CodeUtils {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Closes quietly; a null stream is skipped.
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
            L.w(e);
        }
    }
}
