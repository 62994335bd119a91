/*
 * Requests the runtime permissions passed in the "permissions" extra and, once they are settled,
 * starts Mi push registration when the stored push types include Mi push. onCreate checks each
 * permission in turn. The first one not yet granted triggers a request for the whole array; if
 * none is missing, onCreate calls the result handler itself with a granted result. For its own
 * request code the result handler finishes the activity on every path, so the activity does not
 * stay on screen.
 */
package com.iqiyi.mipush;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.iqiyi.commom.prefs.PushPrefUtils;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.pushservice.PushType;

import java.util.List;

/**
 * Receives the "permissions" extra from the receiver. It finishes itself once a permission
 * result arrives, or at once when no request is needed.
 */
public class PermissionActivity extends Activity {
    /**
     * Ties the system's permission result back to the request made in onCreate; the result handler
     * ignores any other code.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23, or when the extra is absent, there is nothing to ask, so control falls
        // through to finish at once.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            final String[] permissions = getIntent()
                    .getStringArrayExtra("permissions");
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (checkSelfPermission(permissions[i])
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
                        return;
                    }
                }
                // Every permission is already granted, so handle it as a granted result.
                onRequestPermissionsResult(REQUEST_CODE_PERMISSIONS, permissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
                return;
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (grantResults == null) {
                finish();
                return;
            }
            // bReady becomes true if any single result is granted, not only when all are; for
            // example {denied, granted} still starts work, while an empty array leaves it false
            // and only finishes.
            boolean bReady = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    bReady = true;
                }
            }

            if (bReady) {
                String msg = "Permissions granted:" + bReady;
                // Push types come from stored preferences; a null or empty list means nothing to
                // start.
                List<PushType> pushTypeList = PushPrefUtils.getPushType(this);
                if (pushTypeList == null || pushTypeList.isEmpty()) {
                    finish();
                    return;
                } else {
                    // startWork runs once for each Mi push entry found in the stored list.
                    for (PushType pushType : pushTypeList) {
                        if (pushType.value() == PushType.MI_PUSH.value()) {
                            MiPushServiceManager.startWork(this);
                        }
                    }
                }
            }
            finish();
        }
    }
}
