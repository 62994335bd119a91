package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.velreren.context.QyContext;

public class StorageHelper {

    /**
     * Shared external storage may not be written: from Android 10 apps get scoped storage, and before it only
     * with the storage permission.
     */
    public static boolean isWriteRestricted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        Context context = QyContext.getAppContext();
        return context == null || context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }
}
