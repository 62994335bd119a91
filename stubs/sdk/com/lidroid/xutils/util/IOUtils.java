/* Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): quiet close. */
package com.lidroid.xutils.util;

import android.database.Cursor;

public class IOUtils {
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
