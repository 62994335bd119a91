package org.velreren.basecore.constant;

import android.app.Application;

/**
 * Static holders; enabled starts true, isMultiProcess false, and creating an instance always throws.
 */
public class AppConstants {
    public static Application application;
    public static boolean enabled = true;
    public static boolean isMultiProcess = false;

    private AppConstants() {
        throw new IllegalStateException("Utility class");
    }
}
