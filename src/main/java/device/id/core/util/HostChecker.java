package device.id.core.util;

import android.content.Context;

import org.velreren.context.QyContext;

public class HostChecker {
    /** The host's certificate is compared in the app's main process, which keeps it. */
    public static boolean shouldCompareHost(Context context) {
        return context != null && QyContext.isMainProcess(context);
    }
}
