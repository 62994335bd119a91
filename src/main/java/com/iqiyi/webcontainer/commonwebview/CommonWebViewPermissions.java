package com.iqiyi.webcontainer.commonwebview;

import com.iqiyi.webview.logging.LogUtils2;

import java.util.Arrays;

/**
 * Receives the permission results that reach a web panel.
 */
public class CommonWebViewPermissions {

    private static final String TAG = "CommonWebViewPermissions";
    private static final CommonWebViewPermissions INSTANCE = new CommonWebViewPermissions();

    public static CommonWebViewPermissions getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils2.debug(TAG, "onRequestPermissionsResult ", requestCode, " ", Arrays.toString(permissions), " ",
                Arrays.toString(grantResults));
    }
}
