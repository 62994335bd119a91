package org.velreren.basecore.widget.ui;

/**
 * Result of a request for several runtime permissions.
 */
public interface IPermissionsCallBack {
    void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode);
}
