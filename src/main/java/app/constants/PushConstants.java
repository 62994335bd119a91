/*
 * Holds fixed protocol, timing and permission values for the push client.
 */
package app.constants;

import android.os.Build;

public class PushConstants {
    public static final short PROTOCOL_VERSION = 0x15;
    public static final int TIMEOUT_MS = 10000;
    /**
     * Five minutes: 1000 * 60 * 5 = 300000 ms.
     */
    public static final int HEARTBEAT_MS = 1000 * 60 * 5;
    public static final int MODE_DEFAULT = 1;
    public static final String CLIENT_CODE = "A00000";
    public static final int RETRY_COUNT = 2;

    /**
     * Below API level 26 (O) the last entry is an empty string rather than being left out, so the
     * array always has four entries.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "android.permission.REQUEST_INSTALL_PACKAGES" : ""};

}
