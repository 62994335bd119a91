package org.velreren.basecore.io.sp;

import android.content.Context;

import org.velreren.basecore.io.IoUtils;

import java.io.File;

/**
 * Long text values (too large for a preference file), one file per key in the app's "sp_big_string" folder.
 */
public class SPBigStringFileFactory {

    private static volatile SPBigStringFileFactory instance;
    private final File dir;

    private SPBigStringFileFactory(Context context) {
        dir = new File(context.getApplicationContext() != null ? context.getApplicationContext().getFilesDir()
                : context.getFilesDir(), "sp_big_string");
    }

    public static SPBigStringFileFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (SPBigStringFileFactory.class) {
                if (instance == null) {
                    instance = new SPBigStringFileFactory(context);
                }
            }
        }
        return instance;
    }

    /** The value stored under key, or defaultValue when there is none. */
    public String getString(String key, String defaultValue) {
        String value = IoUtils.readFileToString(new File(dir, key));
        return value == null ? defaultValue : value;
    }
}
