/*
 * Receives a location result: a success flag, a description and a QYLocation.
 */
package com.velreren.baselib.privacy.permission;

public interface QYLocationCallback {
    void onResult(boolean isSuccess, String desc, QYLocation location);
}
